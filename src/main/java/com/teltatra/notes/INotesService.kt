/*
 * Service contract that lists note items and counts those matching a book id.
 */
package com.teltatra.notes

import com.tencent.common.manifest.annotation.Service

import pc.NoteItem

@Service
interface INotesService {
    fun getNotes(): List<NoteItem>

    fun countNotesMatching(bookId: String): Int
}
