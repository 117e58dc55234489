package hg

/** The events of a book that a sync reports. */
enum class SyncEventType(val value: Int) {
    /**
     * The value is the type of a SyncRequest that the server sends back.
     */
    UPDATE(1),
}
