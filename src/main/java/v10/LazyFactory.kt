/*
 * Wraps a factory in a LazyHolder that calls it on the first get.
 */
package v10

object LazyFactory {
    @JvmStatic
    fun <T> create(factory: () -> T): LazyHolder<T> = LazyHolder(factory)
}
