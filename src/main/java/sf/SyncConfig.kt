package sf

/** What a queued sync request sends: the whole book, or the chapter the reader is at. */
object SyncConfig {
    /**
     * The values go in SyncRequests; a first sync queues WHOLE_CHANGED for every book.
     */
    const val WHOLE_CHANGED = 1
    const val CHAPTER_CHANGED = 2
}
