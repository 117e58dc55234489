/*
 * Answers INotesService queries by passing each call to the shared NoteRepository instance, and
 * keeps no state of its own.
 */
package com.teltatra.novel.notes

import com.teltatra.notes.INotesService
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ServiceImpl
import hg.NoteRepository
import pc.NoteItem

@ServiceImpl(createMethod = CreateMethod.GET, service = INotesService::class)
class NotesService private constructor() : INotesService {

    /**
     * Because the constructor is private, instance is the only object of this class that outside
     * code can reach.
     */
    companion object {
        @JvmStatic
        val instance = NotesService()
    }

    override fun getNotes(): List<NoteItem> {
        return NoteRepository.instance.getAllNotes()
    }

    override fun countNotesMatching(bookId: String): Int {
        return NoteRepository.instance.countMarks(bookId)
    }
}
