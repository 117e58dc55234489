package yk

import zk.MarkNote

/** What marking a passage changes: whether a mark is added, the mark added, the marks removed, and the marks before. */
class NoteChange(
    private val add: Boolean,
    private val addedNote: MarkNote?,
    private val removedNotes: List<MarkNote>,
    private val notes: List<MarkNote>,
) {
    fun isAdd(): Boolean = add

    /**
     * May be null. The list getters return the very lists passed in, not copies.
     */
    fun getAddedNote(): MarkNote? = addedNote

    fun getRemovedNotes(): List<MarkNote> = removedNotes

    fun getNotes(): List<MarkNote> = notes
}
