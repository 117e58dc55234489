package sd

import com.teltatra.kernel.env.event.OtherProcBootCompletedTask
import com.teltatra.kernel.env.startup.boot.AllProcAlphaTaskWrapper
import com.teltatra.kernel.env.startup.boot.MainProcAlphaTaskWrapper
import com.teltatra.kernel.env.startup.boot.OtherProcAlphaTaskWrapper
import com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask
import com.tencent.common.manifest.AppManifest
import kq.Logger
import kq.ProcessUtils
import ld.BootCompanion
import startup.StartupTaskBase
import w8.ThreadPools
import y6.TaskResult

/**
 * Runs the boot: at application start the alpha tasks of this process in dependency order, then,
 * once the main page shows, the cold-boot-complete tasks and the tasks queued meanwhile.
 */
class ColdBootManager private constructor() {
    private val state = BootState()
    private val queued = ArrayList<TaskResult>()

    fun getBootState(): BootState = state

    /** Runs the task with the cold-boot-complete tasks, or now when the boot has completed. */
    fun addTask(task: TaskResult) {
        // The check and the add share the lock with onMainPageShown's drain, so a task is never
        // queued after the drain and left there.
        synchronized(this) {
            if (!state.isCompleted()) {
                queued.add(task)
                return
            }
        }
        // Runs outside the lock, so a slow task doesn't hold up other callers.
        run(task)
    }

    /** Called by the application at start. */
    fun startBoot() {
        synchronized(this) {
            // A restart forgets the earlier runs and drops the queued tasks.
            state.reset()
            queued.clear()
        }
        BootCompanion.instance.onBoot()
        runTasks(AppManifest.getInstance().getExtensions(AllProcAlphaTaskWrapper::class.java))
        if (ProcessUtils.isMainProcess()) {
            runTasks(AppManifest.getInstance().getExtensions(MainProcAlphaTaskWrapper::class.java))
        } else {
            // In other processes the boot-completed tasks run at once, within startBoot.
            runTasks(AppManifest.getInstance().getExtensions(OtherProcAlphaTaskWrapper::class.java))
            AppManifest.getInstance().getExtensions(OtherProcBootCompletedTask::class.java).forEach {
                it.onTaskRun(it.javaClass.simpleName)
            }
        }
    }

    /** Called when the main page shows; the second call does nothing. */
    fun onMainPageShown() {
        synchronized(this) {
            // completing is set while the tasks run, so a call made meanwhile also returns.
            if (state.isCompleted() || state.completing) return
            state.completing = true
        }
        runTasks(AppManifest.getInstance().getExtensions(ColdBootCompleteTask::class.java))
        val waiting = synchronized(this) {
            // completed is set under the lock as the queue is taken, so addTask either queues
            // before this or runs the task itself.
            state.completed = true
            ArrayList(queued).also { queued.clear() }
        }
        // Queued tasks run in the order they were added.
        waiting.forEach { run(it) }
    }

    /** Runs the tasks, each after the tasks it depends on; unknown dependencies are ignored. */
    private fun runTasks(tasks: List<StartupTaskBase>) {
        // The lowest priority value comes first; sortedBy is stable, so equal priorities keep
        // their order.
        val pending = tasks.sortedBy { it.getPriority() }.toMutableList()
        val names = pending.map { it.getName() }.toSet()
        while (pending.isNotEmpty()) {
            // Takes the first task whose known dependencies have all run; names outside this batch
            // are ignored. When none is ready, as in a cycle, the first one runs anyway, so the
            // loop always ends.
            val next = pending.firstOrNull { task ->
                task.getDependencies().orEmpty().none { it in names && it !in state.ran }
            } ?: pending.first()
            pending.remove(next)
            val task = next.createTask()
            // Environment 0 runs on this thread; any other value goes to the executor, and its
            // name reaches state.ran only when the executor starts it.
            if (next.getRunEnvironment() == 0) run(task) else ThreadPools.getExecutor().execute { run(task) }
        }
    }

    private fun run(task: TaskResult) {
        // Added before the task runs, so a failed task still counts as run.
        state.ran.add(task.name)
        try {
            task.run()
        } catch (e: Exception) {
            // A failing task is logged and doesn't stop the rest.
            Logger.logError(e)
        }
    }

    /** Whether the boot has completed, and the names of the tasks run, in order. */
    class BootState {
        /**
         * Synchronized because executor threads add to it too.
         */
        val ran: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
        internal var completing = false
        internal var completed = false

        fun isCompleted(): Boolean = completed

        internal fun reset() {
            ran.clear()
            completing = false
            completed = false
        }
    }

    companion object {
        @JvmStatic
        val instance = ColdBootManager()
    }
}
