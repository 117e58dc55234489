package layout

import model.Chapter

/** A chapter shown in the reader's list. */
class ChapterEntry(val chapter: Chapter)
