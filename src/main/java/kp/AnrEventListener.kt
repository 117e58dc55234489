package kp

/** Told of an ANR: whether the process was in the error state, and whether it was in the foreground. */
interface AnrEventListener {
    fun onAnrEvent(processError: Boolean, foreground: Boolean)
}
