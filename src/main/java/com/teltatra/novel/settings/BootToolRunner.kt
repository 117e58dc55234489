package com.teltatra.novel.settings

import android.os.StrictMode
import appenv.AppEnv
import appenv.BuildType
import y6.TaskResult

/** The developers' boot tools: a debug build logs the main thread's disk and network access. */
class BootToolRunner(name: String) : TaskResult(name) {
    override fun run() {
        if (AppEnv.buildType == BuildType.DEBUG) {
            // The policy covers only the thread that runs this task, so the task must run on the
            // main thread to watch it.
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
        }
    }
}
