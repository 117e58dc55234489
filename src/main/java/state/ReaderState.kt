package state

/** Whether the reader may recover the last open book. */
object ReaderState {
    /**
     * Volatile, so a change made on one thread is seen by reads on others.
     */
    @Volatile
    private var recoverAllowed = true

    @JvmStatic
    fun isRecoverAllowed(): Boolean = recoverAllowed

    @JvmStatic
    fun setRecoverAllowed(allowed: Boolean) {
        recoverAllowed = allowed
    }
}
