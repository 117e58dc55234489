package com.teltatra.novel.content.action.popup

import hg.BookContextCache
import yk.AccountEvent
import zk.MarkNote

/** A mark was stored: its book is the context later marks of that book are added in. */
class NoteAddedCallback(private val action: MarkUnderlineAction, private val book: AccountEvent) {
    fun onNoteAdded(note: MarkNote) {
        // The note itself is not used; only the book is cached.
        BookContextCache.put(book)
    }
}
