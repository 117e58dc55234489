package pipeline

/** Runs its steps in order over the params; each step calls process() to go on to the next. */
class LayoutChain<T>(private val params: T, private val steps: List<LayoutStep<T>>) {
    private var next = 0

    fun getPageParams(): T = params

    fun process() {
        // Each call moves one step on; after the last step it does nothing.
        steps.getOrNull(next++)?.layout(this)
    }
}
