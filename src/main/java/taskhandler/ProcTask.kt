package taskhandler

/** Handles the messages that a [TaskScheduler] delivers on its thread. */
interface ProcTask {
    /**
     * The return says whether the message was handled; TaskScheduler ignores it.
     */
    fun handleMessage(message: TaskMessage): Boolean
}
