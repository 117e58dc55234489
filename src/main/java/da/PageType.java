package da;

/**
 * Pages check their kind with isType; isInHome looks for HOME.
 */
public enum PageType {
    HOME, NORMAL
}
