package taskhandler

import android.os.Handler
import android.os.Message

/** Delivers its messages to the task on the policy's thread, when they are due. */
class TaskScheduler(policy: ThreadPolicy, private val task: ProcTask) : Handler(policy.looper) {
    override fun handleMessage(msg: Message) {
        // Only what is passed on; arg1, arg2 and obj are dropped.
        task.handleMessage(TaskMessage(msg.what))
    }
}
