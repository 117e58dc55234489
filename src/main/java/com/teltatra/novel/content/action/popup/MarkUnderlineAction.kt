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

    private val noteService = page.getPageComponent(PageStatService::class.java)

    /**
     * Rebuilds the local list by dropping removed notes and then appending a copy of the added
     * note when isAdd. For example, notes [A, B] with A removed and C added give [B, C].
     */
    private fun updateNoteList(contentChange: NoteChange) {
        val mutableNotes = ArrayList(contentChange.getNotes())
        for ((index, value) in contentChange.getRemovedNotes().withIndex()) {
            // Matching is by content, not identity. Each removed entry drops at most the first
            // note with equal content.
            val toDel = mutableNotes.find { it.getContent() == value.getContent() }
            if (toDel != null) {
                mutableNotes.remove(toDel)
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

        // The local list is updated before the IO work runs, whatever the outcome of the add or
        // delete calls.
        this.updateNoteList(contentChange)

        ThreadPools.io().execute {
            if (contentChange.isAdd()) {
                // In add mode every removed note is deleted with false passed, and then the added
                // note is saved.
                for (delD in contentChange.getRemovedNotes()) {
                    NoteManager.deleteNote(delD, context, false)
                }

                if (contentChange.getAddedNote() != null) {
                    val dataToAdd = contentChange.getAddedNote()!!
                    // Prefers the cached context for this book id and falls back to the event.
                    var contextAdd = BookContextCache.findContext(context.getBookId()) ?: context
                    NoteManager.addNote(2, dataToAdd, contextAdd, NoteAddedCallback(this, contextAdd))
                    noteService.report(
                        "nvl_0228",
                        mapOf(
                            "chapter_id" to dataToAdd.getChapterId(),
                            "mark_content" to dataToAdd.getContent()
                        )
                    )
                }
            } else {
                // In remove mode only the first removed note is deleted and reported.
                val delData = contentChange.getRemovedNotes().firstOrNull()

                if (delData != null) {
                    NoteManager.deleteNote(delData, context)
                    noteService.report(
                        "nvl_0229",
                        mapOf(
                            "chapter_id" to delData.getChapterId(),
                            "mark_content" to delData.getContent()
                        )
                    )
                }
            }
        }
    }

    @EventReceiver(eventName = "event_delete_notes", createMethod = CreateMethod.NONE)
    fun onDeleteNotes(msg: EventMessage) {
        val delData = msg.arg
        // Non-list payloads are ignored.
        if (delData is List<*>) {
            val mutableNotes = ArrayList(noteStore.getNotes())
            val delList = delData as List<MarkNote>
            // This builds a removal-only change against the current notes and updates only the
            // local list, with no NoteManager call.
            updateNoteList(NoteChange(false, null, delList, mutableNotes))
        }
    }

    init {
        // Registers for "event_delete_notes" on construction.
        EventBus.getDefault().register("event_delete_notes", this)
        LifecycleHelper.addObserver(
            page.lifecycle,
            MarkUnderlineLifecycleObserver(
                this
            )
        )
    }
}
