/*
 * Connects a native ANR tracer to a Kotlin listener. The companion loads the cv_trace library
 * once, and init() starts the native side at most once. When the native code dumps an ANR, it
 * calls back into onANRDumped. That callback records whether the app is in the foreground, then
 * decides whether the ANR belongs to this process. It first checks how overdue the main looper's
 * head message is; if that is not conclusive, a new thread polls the system's error-state list.
 * Either confirmed path ends in reportAnr, which passes the verdict to the registered listener.
 */
package com.teltatra.trace

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Message
import android.os.Process
import android.os.SystemClock
import androidx.annotation.Keep
import java.util.concurrent.atomic.AtomicBoolean
import kp.AnrEventListener
import kp.RequestParams
import kq.Logger
import kq.ProcessUtils
import ru.LibraryLoader
import t8.AppContext
import w8.ThreadPools

@Keep
class AnrTracker private constructor() {

    private external fun nativeInit(): Boolean

    private val hasInit = AtomicBoolean(false)

    internal var listener: AnrEventListener? = null

    fun setAnrEventListener(listener: AnrEventListener) {
        this.listener = listener
    }

    fun init() {
        if (libraryLoaded) {
            // compareAndSet makes nativeInit run at most once, even if init is called repeatedly
            // or concurrently; in a non-main process it runs on a background pool instead of the
            // calling thread.
            if (hasInit.compareAndSet(false, true)) {
                if (ProcessUtils.isMainProcess()) {
                    nativeInit()
                } else {
                    ThreadPools.background().execute { nativeInit() }
                }
            }
        }
    }

    external fun nativeFree()

    companion object {
        private const val TAG = "AnrTracker"

        // Evaluated when the companion is first initialized; a load failure is logged, and init
        // then does nothing.
        private val libraryLoaded = try {
            LibraryLoader.load(AppContext.get(), "cv_trace")
            true
        } catch (e: Throwable) {
            Logger.logError(e)
            false
        }

        // Snapshot taken at each dump; it selects the overdue threshold in isMainThreadBlocked and
        // is passed on to the listener.
        internal var currentForeground = false

        @JvmStatic
        fun getInstance(): AnrTracker {
            return sInstance
        }

        private val sInstance = AnrTracker()

        /**
         * Call this method when the Native layer dumps ANR.
         */
        @Keep
        @JvmStatic
        fun onANRDumped() {
            currentForeground = RequestParams.instance.isForeground
            checkAnrState()
        }

        private fun checkProcessErrorState(): Boolean {
            try {
                val context = AppContext.get()
                val infoList = (context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                    ?.processesInErrorState ?: return false

                // Entries are checked in order, so a not-responding entry from another uid seen
                // before this pid makes this poll return false; the retry loop then tries again
                // after its interval.
                for (errorPs in infoList) {
                    // Another app is not responding: the ANR is not attributed to this process
                    if (errorPs.uid != Process.myUid() && errorPs.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        return false
                    }
                    if (errorPs.pid == Process.myPid() && errorPs.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        return true
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            return false
        }

        private fun retryCheckErrorState() {
            // Makes up to 25 polls 800 ms apart, about 20 s in all, and stops at the first
            // positive result or at any exception, including an interrupted sleep.
            for (i in 0 until CHECK_ERROR_STATE_COUNT) {
                try {
                    if (checkProcessErrorState()) {
                        reportAnr(true)
                        break
                    } else {
                        Thread.sleep(CHECK_ERROR_STATE_INTERVAL.toLong())
                    }
                } catch (t: Throwable) {
                    Logger.logError(t)
                    break
                }
            }
        }

        private fun checkAnrState() {
            if (isMainThreadBlocked()) {
                reportAnr(false)
            } else {
                // Polling sleeps, so it runs on its own named thread rather than on the thread
                // that delivered the dump callback.
                Thread({ runCheckErrorState() }, CHECK_ANR_STATE_THREAD_NAME).start()
            }
        }

        private fun runCheckErrorState() {
            retryCheckErrorState()
        }

        private fun isMainThreadBlocked(): Boolean {
            try {
                // Reads the head of MessageQueue's private message list by reflection; any failure
                // is logged and treated as not blocked.
                val messagesField = Looper.getMainLooper().queue::class.java.getDeclaredField("mMessages")
                messagesField.isAccessible = true
                val msg = messagesField[Looper.getMainLooper().queue]
                if (msg is Message) {
                    val anrMsgWhen = msg.getWhen()
                    if (anrMsgWhen == 0L) {
                        return false
                    }
                    val now = SystemClock.uptimeMillis()
                    val threshold = (if (currentForeground) FOREGROUND_MSG_THRESHOLD else BACKGROUND_MSG_THRESHOLD)
                    // The thresholds are negative, so this means the head message is overdue by
                    // more than 2 s in the foreground or 10 s in the background. Example: in the
                    // foreground with when = now - 3000, -3000 < -2000, so the thread counts as
                    // blocked; with now - 1500 the result is -1500, so polling starts instead.
                    if (anrMsgWhen - now < threshold) {
                        return true
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logWarn(TAG, "mMessage is null")
                    }
                }
            } catch (e: Throwable) {
                Logger.logError(e)
            }
            return false
        }

        private fun reportAnr(processError: Boolean) {
            // With no listener set, the event is dropped and only the debug log remains.
            getInstance().listener?.onAnrEvent(processError, currentForeground)
            if (Logger.isDebug()) {
                Logger.logInfo(TAG,
                    "report anr processError=$processError, foreground=$currentForeground")
            }
        }

        private const val CHECK_ANR_STATE_THREAD_NAME = "Check-ANR-State-Thread"

        private const val CHECK_ERROR_STATE_COUNT = 5 * 5

        private const val ANR_DUMP_MAX_TIME = 20000

        private const val CHECK_ERROR_STATE_INTERVAL = 800

        private const val FOREGROUND_MSG_THRESHOLD = -2000L

        private const val BACKGROUND_MSG_THRESHOLD = -10000L
    }
}
