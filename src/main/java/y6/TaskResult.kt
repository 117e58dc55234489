package y6

/** The work that a boot task creates; the cold-boot manager runs it under the task's name. */
abstract class TaskResult(val name: String) : Runnable
