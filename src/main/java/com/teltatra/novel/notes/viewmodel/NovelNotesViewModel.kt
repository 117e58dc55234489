/*
 * Holds the note shown on a notes screen in LiveData and loads, reloads and opens it. Each public
 * action runs on the background thread pool, so results are published with postValue, and only the
 * final navigation goes back to the main executor. The model subscribes to the delete-notes event
 * when it is created and unsubscribes in onCleared, and each such event reloads the current note.
 */
package com.teltatra.novel.notes.viewmodel

import aa.RouteRequest
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.common.manifest.EventMessage
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.EventReceiver
import hg.NoteRepository
import p10.EventBus
import pc.NoteItem
import w8.ThreadPools
import yk.AccountEvent
import aa.DispatchUtils

class NovelNotesViewModel : ViewModel() {

    companion object {
        private const val EVENT_DELETE_NOTES = "event_delete_notes"
        private const val KEY_NOTE_ITEM = "note_item"
        private const val KEY_BOOK = "book"
        private const val URL_NOVEL_OPEN = "novelup://novel/open"
        private const val KEY_ID = "id"
    }

    /**
     * Holds the single current note; openNoteBook and refresh do nothing until initFromArguments
     * has posted one.
     */
    private val notes = MutableLiveData<NoteItem>()

    init {
        // Paired with the unregister in onCleared, so the model receives events only while it is
        // alive.
        EventBus.getDefault().register(EVENT_DELETE_NOTES, this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(EVENT_DELETE_NOTES, this)
    }

    fun getNotes(): MutableLiveData<NoteItem> {
        return notes
    }

    fun loadNote(request: RouteRequest?) {
        ThreadPools.background().execute { initFromArguments(request, this) }
    }

    fun openNoteBook() {
        ThreadPools.background().execute { openNovelOfNote(this) }
    }

    fun refresh() {
        ThreadPools.background().execute { reloadNote(this) }
    }

    /**
     * Any delete-notes event triggers a reload, whatever the message holds; a current note that no
     * longer exists is then posted again with its position reset.
     */
    @EventReceiver(createMethod = CreateMethod.NONE, eventName = EVENT_DELETE_NOTES)
    fun onDeleteNotes(message: EventMessage) {
        refresh()
    }

    // Uses the passed note if present, otherwise looks up the note of the passed book
    private fun initFromArguments(request: RouteRequest?, model: NovelNotesViewModel) {
        // A null request or missing extras fall through to the book lookup, which then also finds
        // nothing, so no value is posted.
        val noteItem = request?.extras?.getSerializable(KEY_NOTE_ITEM)
        if (noteItem is NoteItem) {
            model.notes.postValue(noteItem)
        } else {
            // If the book extra is missing or is not an AccountEvent, the as? cast gives null and
            // nothing is posted.
            val accountEvent = request?.extras?.getSerializable(KEY_BOOK) as? AccountEvent
            accountEvent?.let { book ->
                NoteRepository.instance.findNote(book.bookId)?.let { note ->
                    model.notes.postValue(note)
                }
            }
        }
    }

    private fun openNovelOfNote(model: NovelNotesViewModel) {
        // Stops if no note is set yet, or if the repository has no book for the note's id.
        val note = model.notes.value ?: return
        val book = NoteRepository.instance.findBook(note.id) ?: return
        // The repository lookups stay on the background thread, and only the navigation is
        // dispatched on the main executor.
        ThreadPools.mainExecutor().execute { openNovel(book) }
    }

    private fun openNovel(book: AccountEvent) {
        val builder: Uri.Builder = Uri.parse(URL_NOVEL_OPEN).buildUpon()
        builder.appendQueryParameter(KEY_ID, book.bookId)
        val url: String = builder.build().toString()
        DispatchUtils.dispatch(RouteRequest(url))
    }

    // Reloads the current note; if it no longer exists, resets its position
    private fun reloadNote(model: NovelNotesViewModel) {
        val current = model.notes.value ?: return
        val fresh = NoteRepository.instance.findNote(current.id)
        if (fresh != null) {
            model.notes.postValue(fresh)
        } else {
            // A copy with its position reset is posted, so the object that observers hold is not
            // changed off the main thread.
            model.notes.postValue(NoteItem(current.id, current.title, 0, 0, current.marks))
        }
    }
}
