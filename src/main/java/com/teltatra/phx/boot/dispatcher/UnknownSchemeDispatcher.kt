/*
 * Acts as an end point of the route chain: every request that reaches it is entered, exited and
 * completed with code 0 and never proceeds.
 */
package com.teltatra.phx.boot.dispatcher

import android.text.TextUtils
import aa.DispatchChain
import aa.Dispatcher
import aa.DispatchUtils
import com.teltatra.framework.router.IDispatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

@ExtensionImpl(extension = IDispatcherExtension::class, createMethod = CreateMethod.NEW)
class UnknownSchemeDispatcher : IDispatcherExtension, Dispatcher {

    override fun getPriority(): Int {
        return 100
    }

    override fun asDispatcher(): Dispatcher {
        return this
    }

    override fun dispatch(chain: DispatchChain) {
        val request = chain.getRequest()
        chain.enter(request, chain.getWindow(), this)
        // Both branches do the same thing, so an empty scheme and a non-empty scheme end the same
        // way: exit, then completion with code 0.
        if (TextUtils.isEmpty(request.scheme)) {
            chain.exit(request, chain.getWindow(), this)
            DispatchUtils.complete(chain, request, chain.getWindow(), 0)
        } else {
            chain.exit(request, chain.getWindow(), this)
            DispatchUtils.complete(chain, request, chain.getWindow(), 0)
        }
    }
}
