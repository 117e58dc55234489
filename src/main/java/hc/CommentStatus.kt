/*
 * Lists the read states of a comment message, with each state's Int stored in CommentInfo.
 */
package hc

enum class CommentStatus(val value: Int) {
    UNREAD(0),
    READED(1),
}
