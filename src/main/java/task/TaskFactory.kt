/*
 * Makes a fresh ScheduledTask for a scheduler key and a book id.
 */
package task

object TaskFactory {
    @JvmStatic
    fun create(key: String, bookId: String): ScheduledTask = ScheduledTask(key, bookId)
}
