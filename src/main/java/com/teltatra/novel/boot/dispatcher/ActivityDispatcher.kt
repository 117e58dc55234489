/*
 * Launches the Activity class carried by a request through RouterHolder, passing the url and
 * extras as intent extras. Each dispatch first calls startDispatch and enter on the chain, then
 * always exits before it finishes, completes or proceeds. An empty url finishes with -100, a
 * launched Activity completes with 0, and a request without an Activity class is passed on with
 * proceed.
 */
package com.teltatra.novel.boot.dispatcher

import aa.Dispatcher
import aa.DispatchChain
import aa.DispatchUtils
import aa.RouteRequest

import android.content.Intent
import android.text.TextUtils

import com.teltatra.framework.router.IDispatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import ld.ActivityTarget

import r9.RouterHolder

import t8.AppContext

/**
 * Activity路由分发器
 */
@ExtensionImpl(extension = IDispatcherExtension::class, createMethod = CreateMethod.NEW)
class ActivityDispatcher : IDispatcherExtension, Dispatcher {

    /**
     * 获取分发器优先级
     *
     * @return 优先级值（-100）
     */
    override fun getPriority(): Int {
        return -100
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
     * 处理逻辑：
     * 1. 检查URL是否为空，如果为空则完成分发并退出
     * 2. 获取请求的Activity类，如果存在则启动Activity
     * 3. 如果没有Activity类，则继续处理链
     *
     * @param chain 分发链，包含当前请求和上下文信息
     */
    override fun dispatch(chain: DispatchChain) {
        val request: RouteRequest = chain.getRequest()
        chain.startDispatch(request, chain.getWindow())
        chain.enter(request, chain.getWindow(), this)
        // TextUtils.isEmpty treats both null and an empty string as empty, so a request without a
        // url never reaches the Activity check.
        if (TextUtils.isEmpty(request.getUrl())) {
            chain.exit(request, chain.getWindow(), this)
            chain.finish(request, chain.getWindow(), -100)
            return
        }
        val cls = request.getActivityClass()
        if (cls != null) {
            RouterHolder.instance.route(ActivityTarget.TARGET, Intent(
                AppContext.getContext(), cls
            ).also {
                it.putExtra("url", request.getUrl())
                it.putExtra("extra", request.getExtras())
            })
            // Exiting before completing pairs this call with the enter made at the start.
            chain.exit(request, chain.getWindow(), this)
            DispatchUtils.complete(chain, request, chain.getWindow(), 0)
            return
        } else {
            chain.exit(request, chain.getWindow(), this)
            chain.proceed(request)
        }
        return
    }

}
