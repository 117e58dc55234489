package lj

import hc.CommentInfo

/** The newest comment first. */
class CommentComparator : Comparator<CommentInfo> {
    override fun compare(a: CommentInfo, b: CommentInfo): Int = b.time.compareTo(a.time)
}
