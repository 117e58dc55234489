/*
 * Runs a scheduled task at once, on the calling thread.
 */
package task

object TaskScheduler {
    @JvmStatic
    fun run(task: ScheduledTask) = task.run()
}
