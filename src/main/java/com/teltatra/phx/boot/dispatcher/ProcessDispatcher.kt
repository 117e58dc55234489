/*
 * Routes a request based on the process it is in. In the main process it may bring up the main
 * activity first, then passes the request on down the chain, inline or on a pooled thread. In any
 * other process it turns the route into an intent aimed at the main activity and ends the chain
 * there with code 0. enter always runs first and exit runs before the chain proceeds or completes.
 */
package com.teltatra.phx.boot.dispatcher

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import v8.ActivityTracker
import t8.AppContext
import kq.ProcessUtils
import aa.DispatchChain
import aa.Dispatcher
import aa.RouteRequest
import aa.DispatchUtils
import com.teltatra.framework.router.IDispatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import w8.ThreadPools

@ExtensionImpl(extension = IDispatcherExtension::class, createMethod = CreateMethod.NEW)
class ProcessDispatcher : Dispatcher, IDispatcherExtension {

    override fun getPriority(): Int {
        return -90
    }

    override fun asDispatcher(): Dispatcher {
        return this
    }

    /**
     * Acts only when the request has no holder and is either async or in open mode 2, and only if
     * the tracker reports no main activity. CLEAR_TOP with NEW_TASK brings the main activity up,
     * and any failure is ignored, so routing goes on either way.
     */
    private fun launchTopActivity(request: RouteRequest, context: Context) {
        if (request.holder != null) {
            return
        }
        if (!(request.isAsync || request.openMode == 2)) {
            return
        }
        try {
            if (!ActivityTracker.instance.hasMainActivity()) {
                val intent = Intent(context, ActivityTracker.instance.getMainActivityClass())
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * exit is called before proceed, so on the async path this dispatcher has already left the
     * chain before the next step runs on the executor.
     */
    override fun dispatch(chain: DispatchChain) {
        val context = AppContext.getContext()
        val request = chain.getRequest()
        chain.enter(request, chain.getWindow(), this)

        if (ProcessUtils.isMainProcess()) {
            launchTopActivity(request, context)
            chain.exit(request, chain.getWindow(), this)
            if (request.isAsync) {
                ThreadPools.getExecutor().execute { chain.proceed(request) }
            } else {
                chain.proceed(request)
            }
            return
        }
        // Outside the main process the route is handed over to the main activity
        try {
            // The URL becomes the intent data and any extras are copied over. The main activity in
            // the main process then takes over the route.
            val intent = Intent(context, ActivityTracker.instance.getMainActivityClass())
            // NEW_TASK is needed here because the context comes from AppContext and not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Setting the package keeps the intent inside this app.
            intent.setPackage(context.packageName)
            intent.data = Uri.parse(request.url)
            val extras: Bundle? = request.extras
            if (extras != null) {
                intent.putExtras(extras)
            }
            context.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        chain.exit(request, chain.getWindow(), this)
        // Code 0 completes the request here instead of calling proceed, so in a non-main process
        // no later dispatcher sees it.
        DispatchUtils.complete(chain, request, chain.getWindow(), 0)
    }
}
