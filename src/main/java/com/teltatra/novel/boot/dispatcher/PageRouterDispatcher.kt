/*
 * Delivers a routed URL into a page. When the request's holder already shows a page that matches
 * the URL, that page is updated in place. Otherwise a page source is built and attached to the
 * PageHost. The request must carry a page URL and its holder must be a PageHost, or routeToPage
 * does nothing. After either path the chain is exited and completed with 0.
 */
package com.teltatra.novel.boot.dispatcher

import aa.Dispatcher
import aa.DispatchChain
import aa.DispatchUtils
import aa.RouteRequest

import com.teltatra.framework.page.PageSource
import com.teltatra.framework.page.UrlPageSource
import com.teltatra.framework.router.IDispatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import com.teltatra.framework.page.Page

import kq.Logger

import v9.PageHost

/**
 * page 路由分发器
 *
 * 处理标准Page格式的路由请求，负责将请求路由到相应的Page进行处理。
 *
 * 主要功能：
 * - 处理标准Page URL的路由分发
 * - 复用已有Page或创建新的Page
 */
@ExtensionImpl(extension = IDispatcherExtension::class, createMethod = CreateMethod.NEW)
class PageRouterDispatcher : IDispatcherExtension, Dispatcher {

    companion object

    /**
     * 将请求路由到Page：可复用时复用当前Page，否则创建新的Page并挂载到PageHost
     */
    private fun routeToPage(dispatchChain: DispatchChain, request: RouteRequest) {
        val url: String = request.getPageUrl() ?: return
        val holder: Any? = request.getHolder()
        val pageHost: PageHost = if (holder is PageHost) holder else return

        // 尝试获取当前的Page实例进行复用
        val page: Page? = request.getHolder()?.getPage()
        // Reuse needs both an existing page and page.matches(url). The extras and the request are
        // set before changeUrl, so the page holds them when it switches URL.
        if (page != null && page.matches(url)) {
            // 复用现有Page实例
            page.setExtras(request.getExtras())
            page.bindRequest(request)
            page.changeUrl(url)
        } else {
            // 创建新的PageSource
            var source: PageSource? = null
            // A new-page request always gets a fresh UrlPageSource, and any other request asks the
            // PageHost to create one. If that source is null, nothing is attached, yet the chain
            // still completes with 0.
            if (request.isNewPage()) {
                source = UrlPageSource(pageHost.getContext(), request, pageHost, url)
            } else {
                source = pageHost.createPage(request, url)
            }
            Logger.log("PageRouterDispatcher", "load url page is : $source")
            if (source != null) {
                pageHost.attach(request, source, url)
            }
        }
        dispatchChain.exit(request, dispatchChain.getWindow(), this)
        DispatchUtils.complete(dispatchChain, request, dispatchChain.getWindow(), 0)

    }

    /**
     * 获取分发器优先级
     *
     * @return 优先级值（-10）
     */
    override fun getPriority(): Int {
        return -10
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
     * 分发请求，请求为空时直接返回。
     */
    override fun dispatch(chain: DispatchChain) {
        val request: RouteRequest = chain.getRequest() ?: return
        routeToPage(chain, request)

    }
}
