package com.teltatra.phx.boot.dispatcher

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import activities.ServerResponse
import appcontext.AppContext
import common.ProcessState
import dispatch.DispatchChain
import dispatch.Dispatcher
import dispatch.RouteRequest
import dispatch.finishDispatch
import com.teltatra.framework.router.IDispatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import threading.ThreadPools

@ExtensionImpl(extension = IDispatcherExtension::class, createMethod = CreateMethod.NEW)
class ProcessDispatcher : Dispatcher, IDispatcherExtension {

    override fun priority(): Int {
        return -90
    }

    override fun dispatcher(): Dispatcher {
        return this
    }

    /**
     * This starts the main activity only for a request nobody has handled, only when the request
     * is async or in mode 2, and only if no main activity exists yet.
     */
    private fun launchTopActivity(request: RouteRequest, context: Context) {
        if (request.handledBy != null) {
            return
        }
        if (!(request.isAsync || request.mode == 2)) {
            return
        }
        // Launch failures are swallowed so that they never stop the route from proceeding.
        try {
            if (!ServerResponse.instance.hasMainActivity()) {
                val intent = Intent(context, ServerResponse.instance.getMainActivityClass())
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * In the main process the request continues down the chain. In any other process the route is
     * sent to the main activity as an intent, and the chain finishes here.
     */
    override fun dispatch(chain: DispatchChain) {
        val context = AppContext.get()
        val request = chain.request()
        chain.begin(request, chain.index(), this)

        if (ProcessState.isMainProcess()) {
            launchTopActivity(request, context)
            // The span is ended before proceeding because an async request continues later on a
            // background thread.
            chain.end(request, chain.index(), this)
            if (request.isAsync) {
                ThreadPools.backgroundExecutor().execute { chain.proceed(request) }
            } else {
                chain.proceed(request)
            }
            return
        }
        // Outside the main process the route is handed over to the main activity
        try {
            val intent = Intent(context, ServerResponse.instance.getMainActivityClass())
            // NEW_TASK is required to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Restricting the package keeps the intent inside this app.
            intent.setPackage(context.packageName)
            intent.data = Uri.parse(request.uri)
            val extras: Bundle? = request.extras
            if (extras != null) {
                intent.putExtras(extras)
            }
            context.startActivity(intent)
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
        chain.end(request, chain.index(), this)
        chain.finishDispatch(request, chain.index())
    }
}
