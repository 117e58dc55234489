package com.teltatra.phx.boot.dispatcher

import android.text.TextUtils
import dispatch.DispatchChain
import dispatch.Dispatcher
import dispatch.finishDispatch
import com.teltatra.framework.router.IDispatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

@ExtensionImpl(extension = IDispatcherExtension::class, createMethod = CreateMethod.NEW)
class UnknownSchemeDispatcher : IDispatcherExtension, Dispatcher {

    override fun priority(): Int {
        return 100
    }

    override fun dispatcher(): Dispatcher {
        return this
    }

    /**
     * Every request that reaches this dispatcher is ended and finished here, whatever its scheme.
     * Nothing is passed on after it.
     */
    override fun dispatch(chain: DispatchChain) {
        val request = chain.request()
        chain.begin(request, chain.index(), this)
        if (TextUtils.isEmpty(request.scheme)) {
            chain.end(request, chain.index(), this)
            chain.finishDispatch(request, chain.index())
        } else {
            chain.end(request, chain.index(), this)
            chain.finishDispatch(request, chain.index())
        }
    }
}
