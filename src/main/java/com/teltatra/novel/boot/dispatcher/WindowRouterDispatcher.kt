package com.teltatra.novel.boot.dispatcher

import aa.Dispatcher
import aa.DispatchChain
import aa.DispatchUtils
import aa.RouteBuilder
import aa.RouteRequest

import com.teltatra.framework.router.IDispatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import da.PageHolder
import da.PageType
import da.WindowController
import da.WindowType

import kq.Logger

import w8.ThreadPools

/**
 * 窗口路由分发器
 *
 * 处理窗口相关的路由请求，负责协调不同窗口间的内容切换和管理。
 *
 * 主要功能：
 * - 处理新窗口创建和现有窗口内容切换
 * - 支持当前窗口打开、新开窗、后台加载等多种开窗模式
 * - 有Holder的请求直接交给后续分发器处理
 */
@ExtensionImpl(extension = IDispatcherExtension::class, createMethod = CreateMethod.NEW)
class WindowRouterDispatcher : IDispatcherExtension, Dispatcher {

    companion object {
        /**
         * 完成分发处理
         *
         * @param chain 请求链
         * @param request 路由请求
         */
        private fun finishDispatch(chain: DispatchChain, request: RouteRequest) {
            // Runs on a pool thread for hidden windows, so the rest of the chain continues off the
            // calling thread.
            chain.proceed(request)
        }
    }


    /**
     * 分发到窗口Holder
     *
     * 当请求已经绑定了具体的窗口Holder时，直接进行分发。
     *
     */
    private fun dispatchToWindow(holder: PageHolder, chain: DispatchChain, request: RouteRequest) {
         // A request that already has a holder skips window handling; the holder's window is
         // passed to exit, not chain.getWindow().
         chain.exit(request, holder.getWindow(), this)
        chain.proceed(request);
    }


    /**
     * 在当前窗口中打开请求对应的页面。
     *
     * 详细行为说明：
     * - 首先通过 window.getCurrentHolder() 获取当前正在显示的 holder（可能为 null）。
     * - 如果 request.getWhere() == 19，则：
     *     - 如果当前没有 holder，则会创建并添加一个默认类型的 holder。
     *     - 如果 request.isReplace() 为真，会确保 holder 类型切换为 ALT_TYPE。
     *     - 如果请求携带 extras，会把请求绑定到 holder 并调用 flush()。
     *     - 最后：调用 chain.exit()，并用 DispatchUtils.complete(...) 标记本次开窗已完成。
     * - 否则：
     *     - 如果当前没有 holder 存在，会调用 openInNewWindow(...) 新开窗口。
     *     - 把 request.setHolder(holder) 设为供后续 Page 路由使用，退出链并调用 chain.proceed(request)，
     *       将请求交给后续分发器继续处理。
     *
     * @param chain  分发链，包含当前请求上下文与和退出/完成相关的方法（exit / proceed / complete）。
     * @param window 窗口控制器，用于查询和管理当前窗口内的 holder。
     * @param request 路由请求，携带目标 url、where、replace、extras、以及最终使用的 holder 信息；方法会在必要时更新 request.holder。
     */
    private fun openInCurrentWindow(
        chain: DispatchChain,
        window: WindowController,
        request: RouteRequest,
    ) {
        var holder: PageHolder? = window.getCurrentHolder()
        // Where value 19 loads into the current window and completes here; other values fall
        // through to later dispatchers.
        if (request.getWhere() == 19) {
            if (holder == null) {
                // 当前 window 下不存在 holder, create一个
                holder = window.createHolder(WindowController.DEFAULT_TYPE)
                window.addHolder(holder)
            }
            val type: WindowType = holder.getType()
            // A replace request forces the holder to ALT_TYPE; switchTo is skipped when the holder
            // already has that type.
            if (request.isReplace()) {
                val altType: WindowType = WindowController.ALT_TYPE
                if (altType != type) {
                    window.switchTo(altType, holder)
                }
            }
            val extras = request.getExtras()
            // The request is bound to the holder and the window flushed only when extras exist;
            // without extras the dispatch completes with no binding.
            if (extras != null) {
                request.setHolder(holder)
                holder.bindRequest(request)
                window.flush()
            }
            Logger.log(
                "RECOVERY",
                "openUrlInCurrWindow:" + request.getUrl() + ",where:" + request.getWhere()
            )
            chain.exit(request, chain.getWindow(), this)
            DispatchUtils.complete(chain, request, chain.getWindow(), 0)

        } else {
            // With no current holder a new window is opened, which itself exits and completes or
            // proceeds the chain. In this branch the where-19 test is always false.
            if (holder == null) {
                openInNewWindow(chain, window, request, false, true)
                return
            }
            if (request.getWhere() == 19) {
                if (request.isReplace()) {
                    val altType: WindowType = WindowController.ALT_TYPE
                    if (altType != holder.getType()) {
                        window.switchTo(altType, holder)
                    }
                }
            }
            request.setHolder(holder)
            chain.exit(request, chain.getWindow(), this)
            chain.proceed(request)
        }
    }

    /**
     * 直接开一个新的窗口，当前tab场景
     *
     * 该方法负责在新窗口中打开请求指定的页面。
     * 它从窗口中新建 holder，把 holder 绑定/设置到请求上，
     * 并根据参数决定是在前台显示、后台加载还是推到窗口栈中，最后把控制权交给后续分发器继续处理。
     *
     * @param chain   分发链
     * @param window  窗口控制器
     * @param request 路由请求
     * @param hidden  是否以隐藏的方式开窗
     * @param restore 为 true 且当前位于首页时，直接在当前窗口中打开
     */
    private fun openInNewWindow(
        chain: DispatchChain,
        window: WindowController,
        request: RouteRequest,
        hidden: Boolean,
        restore: Boolean,
    ) {
        // In home with restore set and a home page on top, the request opens in the current
        // window. Other in-home cases fall to the final complete with no holder created.
        if (window.isInHome()) {
            if (restore) {
                val curPage = window.getTopPage()
                if (curPage != null && curPage.isType(PageType.HOME)) {
                    //当前界面为首页的情况下不在开新窗口
                    openInCurrentWindow(chain, window, request)
                    return
                }
            }
        } else {
            // Where 19 outside home builds a holder in the background, ALT_TYPE for replace, binds
            // the request and completes the dispatch with code 0.
            if (request.getWhere() == 19) {
                // 在后台创建并加载新的holder
                val windowType: WindowType =
                    if (request.isReplace()) WindowController.ALT_TYPE else WindowController.DEFAULT_TYPE
                val holder: PageHolder = window.createHolder(windowType)
                window.showHolderInBackground(holder, true, false, true)
                request.setHolder(holder)
                holder.bindRequest(request)
                window.flush()
                Logger.log(
                    "RECOVERY",
                    "MSG_LOAD_URL_NEW_BG url:" + request.getUrl() + ",where:" + request.getWhere()
                )
            } else {
                val holder: PageHolder = window.createHolder(
                    if (!request.isReplace() && !window.isAltActive()) WindowController.DEFAULT_TYPE else WindowController.ALT_TYPE)
                // The new holder first gets the home route, then the request proceeds in the same
                // holder.
                RouteBuilder.instance
                    .route("novelup://home")
                    .withHolder(holder)
                    .dispatch()
                window.showHolder(holder, true, false)
                if (!hidden) {
                    window.pushHolder(holder)
                    request.setHolder(holder)
                    chain.exit(request, chain.getWindow(), this)
                    chain.proceed(request)
                    return
                }
                // Hidden windows switch to mode 4 and finish on a pool thread; exit is called
                // before handing off.
                window.switchMode(holder, WindowController.MODE_HIDDEN)
                request.setHolder(holder)
                chain.exit(request, chain.getWindow(), this)
                ThreadPools.getExecutor().execute(
                    { finishDispatch(chain, request) }
                )
                return
            }
        }
        chain.exit(request, chain.getWindow(), this)
        DispatchUtils.complete(chain, request, chain.getWindow(), 0)
    }

    /**
     * 获取分发器优先级
     *
     * @return 优先级值（-30）
     */
    override fun getPriority(): Int {
        // Priority -30.
        return -30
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
     * 处理窗口相关的路由请求，包括：
     * 1. 有Holder的请求直接交给后续分发器
     * 2. 无Holder的请求根据开窗模式进行窗口管理
     *
     * @param chain 请求分发链，包含当前请求和窗口控制器
     */
    override fun dispatch(chain: DispatchChain) {
        val request = chain.getRequest()
        chain.enter(request, chain.getWindow(), this)
        var holder = request.getHolder()
        if (holder != null) {
            dispatchToWindow(holder, chain, request)
            return
        }
        val window: WindowController? = chain.getWindow()
        // A missing or inactive window completes the request with code 0 and no page opened.
        if (window == null || !window.isActive()) {
            chain.exit(request, chain.getWindow(), this)
            DispatchUtils.complete(chain, request, chain.getWindow(), 0)
            return
        }
        // Open mode 1 uses the current window; 2 and 15 open a new one, hidden for 15. Any other
        // mode completes the request with code 0 and no page opened.
        when (val openMode = request.getOpenMode()) {
            1 -> {
                openInCurrentWindow(chain, window, request)
                return
            }
            2, 15 -> {
                // 新开窗：15 时以隐藏方式开窗
                val hidden = openMode == 15
                openInNewWindow(chain, window, request, hidden, false)
                return
            }
            else -> {
                chain.exit(request, chain.getWindow(), this)
                DispatchUtils.complete(chain, request, chain.getWindow(), 0)
            }
        }
    }
}
