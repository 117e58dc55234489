package taskhandler

import android.os.HandlerThread
import android.os.Looper

/** The thread that a [TaskScheduler] delivers its messages on: one thread per policy. */
enum class ThreadPolicy {
    /**
     * The thread is named after the constant; lazy is synchronized, so one starts per policy.
     */
    SHORT_TIME_THREAD;

    /** The looper of this policy's thread, started when first used. */
    val looper: Looper by lazy { HandlerThread(name).apply { start() }.looper }
}
