package aa;

/** One step of routing; it passes the request on with chain.proceed or ends it. */
public interface Dispatcher {
    /**
     * A dispatcher that neither proceeds nor finishes leaves the chain unfinished.
     */
    void dispatch(DispatchChain chain);
}
