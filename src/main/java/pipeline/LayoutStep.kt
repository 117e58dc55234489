package pipeline

/** One step of a layout chain: it works on the chain's params and lets the chain go on. */
abstract class LayoutStep<T> {
    /**
     * Must call chain.process() when done, or the later steps never run.
     */
    abstract fun layout(chain: LayoutChain<T>)
}
