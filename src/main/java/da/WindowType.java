package da;

/** A holder's kind: the default one, or the alternative that replace requests use. */
public enum WindowType {
    /**
     * isAltActive checks the current holder for ALT.
     */
    DEFAULT, ALT
}
