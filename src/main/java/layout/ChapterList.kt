package layout

/** The reader's list: the current chapter's id and index, and the entries shown. */
class ChapterList(val currentId: String?, val index: Int, val items: List<Any>)
