/*
 * Keeps a page's underline notes in MarkNoteStore in step with edits and saves them.
 * saveMarkUnderline reads the pending NoteChange, updates the in-memory list at once, then on the
 * IO executor deletes and adds notes through NoteManager and reports stats. event_delete_notes bus
 * messages update the list in the same way but save nothing. The init block connects the instance
 * to the event bus and the page lifecycle.
 */
package com.teltatra.novel.content.action.popup

import com.teltatra.framework.page.BasePage
import com.teltatra.novel.ext.LifecycleHelper
import com.tencent.common.manifest.EventMessage
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.EventReceiver

import dl.MarkNoteStore

import hg.BookContextCache

import oj.NoteManager

import p10.EventBus

import pl.PageStatService

import w8.ThreadPools

import yk.AccountEvent
import yk.NoteChange

import zk.MarkNote

class MarkUnderlineAction(
    private val page: BasePage,
    private val noteStore: MarkNoteStore
) {

    /**
     * Looked up once at construction; the IO-thread tasks below report through it.
     */
    private val statService = page.getPageComponent(PageStatService::class.java)

    /**
     * Each removed note drops at most one entry, the first whose content is equal. For example,
     * with [A, B, A2], where A2 has A's content, removing A leaves [B, A2]. A copy of the added
     * note is then appended, and the new list replaces the store's.
     */
    private fun updateNoteList(contentChange: NoteChange) {
        val mutableNotes = ArrayList(contentChange.getNotes())
        for ((index, removedNote) in contentChange.getRemovedNotes().withIndex()) {
            val match = mutableNotes.find { it.getContent() == removedNote.getContent() }
            if (match != null) {
                mutableNotes.remove(match)
            }
        }

        if (contentChange.isAdd()) {
            if (contentChange.getAddedNote() != null) {
                mutableNotes.add(contentChange.getAddedNote()!!.copyNote())
            }

        }
        noteStore.setNotes(mutableNotes)
    }

    fun saveMarkUnderline(context: AccountEvent) {
        val contentChange = noteStore.getContentChange()

        // The list is updated on the calling thread before any IO work, so the store shows the
        // change right away.
        this.updateNoteList(contentChange)

        ThreadPools.io().execute {
            // Add case: every removed note is deleted first, then the added note is saved with the
            // book's cached context when one exists, otherwise the given context.
            if (contentChange.isAdd()) {
                for (removedNote in contentChange.getRemovedNotes()) {
                    NoteManager.deleteNote(removedNote, context, false)
                }

                if (contentChange.getAddedNote() != null) {
                    val addedNote = contentChange.getAddedNote()!!
                    var addContext = BookContextCache.findContext(context.getBookId()) ?: context
                    NoteManager.addNote(2, addedNote, addContext, NoteAddedCallback(this, addContext))
                    statService.report(
                        "nvl_0228",
                        mapOf(
                            "chapter_id" to addedNote.getChapterId(),
                            "mark_content" to addedNote.getContent()
                        )
                    )
                }
            } else {
                // Remove case: only the first removed note is deleted and reported.
                val removedNote = contentChange.getRemovedNotes().firstOrNull()

                if (removedNote != null) {
                    NoteManager.deleteNote(removedNote, context)
                    statService.report(
                        "nvl_0229",
                        mapOf(
                            "chapter_id" to removedNote.getChapterId(),
                            "mark_content" to removedNote.getContent()
                        )
                    )
                }
            }
        }
    }

    @EventReceiver(eventName = "event_delete_notes", createMethod = CreateMethod.NONE)
    fun onDeleteNotes(msg: EventMessage) {
        // A payload that is not a List is ignored; its elements are used as MarkNote.
        val payload = msg.arg
        if (payload is List<*>) {
            val mutableNotes = ArrayList(noteStore.getNotes())
            val removedNotes = payload as List<MarkNote>
            updateNoteList(NoteChange(false, null, removedNotes, mutableNotes))
        }
    }

    /**
     * Runs after statService is set, because property initializers and init blocks run in order.
     * From this point the event bus and the page lifecycle observer both hold this instance.
     */
    init {
        EventBus.getDefault().register("event_delete_notes", this)
        LifecycleHelper.addObserver(
            page.lifecycle,
            MarkUnderlineLifecycleObserver(
                this
            )
        )
    }
}
