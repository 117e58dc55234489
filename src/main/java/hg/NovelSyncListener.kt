package hg

/** Hears the book events that the server answers a sync with; a timestamp of 0: the server lacks the book. */
interface NovelSyncListener {
    /**
     * event is a SyncEventType value; each listener hears every event.
     */
    fun onBookEvent(bookId: String, timeStamp: Long, event: Int)
}
