/*
 * Completes blank URLs, URLs that UrlUtils.isHttpUrl accepts and URLs that UrlMatcher matches at
 * this point in the chain, and passes every other URL on with proceed. Each branch exits the chain
 * before it completes with 0 or proceeds, pairing the enter at the top.
 */
package com.teltatra.novel.boot.dispatcher

import aa.Dispatcher
import aa.DispatchChain
import aa.DispatchUtils
import aa.RouteRequest

import com.teltatra.framework.router.IDispatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import cq.UrlUtils

import qd.UrlMatcher

/**
 * 业务路由分发器
 */
@ExtensionImpl(extension = IDispatcherExtension::class, createMethod = CreateMethod.NEW)
class BusinessDispatcher : IDispatcherExtension, Dispatcher {
    /**
     * 获取分发器优先级
     *
     * @return 优先级值（-20）
     */
    override fun getPriority(): Int {
        return -20
    }

    /**
     * 获取分发器实例
     *
     * @return Dispatcher实例
     */
    override fun asDispatcher(): Dispatcher {
        return this
    }

    /**
     * 分发请求处理
     *
     * @param chain 请求链
     */
    override fun dispatch(chain: DispatchChain) {
        val request: RouteRequest = chain.getRequest()
        chain.enter(request, chain.getWindow(), this)
        val url = request.getUrl()
        // A null url, or one made only of whitespace such as "  ", is completed without further
        // routing.
        if (url == null || url.trim().toString()
                .isEmpty()
        ) {
            chain.exit(request, chain.getWindow(), this)
            DispatchUtils.complete(chain, request, chain.getWindow(), 0)
            return
        }
        if (UrlUtils.isHttpUrl(url)) {
            chain.exit(request, chain.getWindow(), this)
            DispatchUtils.complete(chain, request, chain.getWindow(), 0)
            return
        }
        // UrlMatcher receives the extras as well as the url. A match completes the request here
        // instead of passing it on.
        if (UrlMatcher.matches(url, request.getExtras())) {
            chain.exit(request, chain.getWindow(), this)
            DispatchUtils.complete(chain, request, chain.getWindow(), 0)
            return
        }
        // The value written back is the same untrimmed url read above; trimming was used only for
        // the blank test.
        request.setUrl(url)
        chain.exit(request, chain.getWindow(), this)
        chain.proceed(request)
    }
}
