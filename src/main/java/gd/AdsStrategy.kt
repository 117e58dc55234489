package gd

/** Whether ads are off, from when it starts. */
interface AdsStrategy {
    /**
     * Sets the starting point that isActive measures from.
     */
    fun start()

    fun isActive(): Boolean
}
