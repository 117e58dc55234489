package ra

import startup.StartupTaskBase

/**
 * Whatever task is passed, the result is the same empty list.
 */
object TaskUtils {
    /** No dependencies: the task may run first. */
    @JvmStatic
    fun emptyDependencies(task: StartupTaskBase): List<String> = emptyList()
}
