package taskext

/** Run once by name at a moment of the boot that its interface names. */
interface TaskExtension {
    fun onTaskRun(name: String)
}
