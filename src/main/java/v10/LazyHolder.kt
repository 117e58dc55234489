package v10

/** A value made on first get. */
class LazyHolder<T>(factory: () -> T) {
    /**
     * Runs the factory once even when threads race; a throw is retried on the next get.
     */
    private val value by lazy(factory)

    fun get(): T = value
}
