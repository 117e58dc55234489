/*
 * Tracks an ad-free period and tells listeners when it starts and when it runs out. Login events
 * choose the strategy: type 1 installs and starts a FreeAdsStrategy, while any other type, and
 * every logout, installs a NoAdsStrategy. The adsFree flag records that a free period was
 * announced. onContentResumed compares that flag with the strategy's live state to announce the
 * expiry. Listener changes and notifications are posted to a short-time executor instead of
 * running inline.
 */
package com.teltatra.novel.ad.free

import com.teltatra.novel.content.INovelContentExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import gd.AdsListener
import gd.AdsStrategy
import gd.FreeAdsStrategy
import gd.NoAdsStrategy

import java.util.concurrent.CopyOnWriteArrayList

import on.ConfigReader

import y8.ExecutorHolder
import y8.ExecutorType

import yk.AccountEvent

/**
 * 广告免除管理器
 *
 * 负责管理用户的广告免除状态，包括：
 * - 广告免除状态的监听和通知
 * - 免广告策略的切换和管理
 * - 免广告过期的处理
 */
@ExtensionImpl(createMethod = CreateMethod.GET, extension = INovelContentExtension::class)
class AdsFreeManager : INovelContentExtension {
    /**
     * Set by startFreeTimer and onUserLogin, and cleared by onContentResumed once the strategy
     * reports inactive. This lets the expiry notice go out only once per free period.
     */
    private var adsFree = false

    // 广告免除状态监听器列表
    private val listeners = CopyOnWriteArrayList<AdsListener>()

    // 后台线程执行器，用于处理广告相关的异步操作
    private val executor = ExecutorHolder(ExecutorType.SHORT_TIME_THREAD)

    // 当前使用的广告策略
    private var strategy: AdsStrategy = NoAdsStrategy()

    /**
     * 在后台线程执行任务
     *
     * @param action 要执行的任务
     */
    private fun postTask(action: () -> Unit) {
        // Every task, listener adds and removes included, runs only when the executor reaches it.
        // A listener may therefore not yet be registered when registerListener returns.
        executor.post {
            action.invoke()
        }
    }

    /**
     * 注册广告免除状态监听器
     *
     * 用于监听广告免除状态的变化，如免广告开始、结束等。
     *
     * @param listener 要注册的监听器
     */
    fun registerListener(listener: AdsListener) {
        postTask {
            listeners.add(listener)
        }
    }

    /**
     * 取消注册广告免除状态监听器
     *
     * 移除指定的监听器，不再接收广告免除状态变化的通知。
     *
     * @param listener 要移除的监听器
     */
    fun unregisterListener(listener: AdsListener) {
        postTask {
            listeners.remove(listener)
        }
    }

    /**
     * 启动免广告状态
     *
     * 启动当前策略并通知所有监听器。
     */
    fun startFreeTimer() {
        strategy.start()
        adsFree = true
        postTask {
            for (listener in listeners) {
                listener.onAdsInvalidated()
            }
        }
    }

    /**
     * 判断当前策略是否处于免广告状态
     *
     * @return true表示免广告状态有效，false表示无效
     */
    fun isAdsFreeActive() = strategy.isActive()

    /**
     * 内容变化通知回调
     *
     * @param isQuestion 是否为Question类型
     * @param pos 当前位置
     * @param maxPos 最大位置
     * @param isNoNeedQuestion 是否不需要Question
     */
    override fun onContentChanged(
        isQuestion: Boolean,
        pos: Int,
        maxPos: Int,
        isNoNeedQuestion: Boolean
    ) {
        super.onContentChanged(isQuestion, pos, maxPos, isNoNeedQuestion)
    }

    /**
     * 用户登录通知回调
     *
     * 类型为1时切换为免广告策略并启动免广告状态，否则使用无免广告策略。
     *
     * @param info 用户信息
     */
    override fun onUserLogin(info: AccountEvent) {
        super.onUserLogin(info)
        // Example: a login event of type 1 starts a free period and notifies listeners. A login of
        // type 0 or 2 only swaps in a NoAdsStrategy.
        if (info.type == 1) {
            strategy = FreeAdsStrategy()
            startFreeTimer()
        } else {
            strategy = NoAdsStrategy()
        }
        // Re-syncs the flag with the new strategy. After a type-1 login this replaces the true set
        // by startFreeTimer with whatever the free strategy reports.
        adsFree = isAdsFreeActive()
    }

    /**
     * 用户退出登录通知回调
     *
     * 用户退出登录后，重置为无免广告策略。
     *
     * @param info 用户信息
     */
    override fun onUserLogout(info: AccountEvent) {
        super.onUserLogout(info)
        // Only the strategy changes here and adsFree keeps its value. A later onContentResumed
        // therefore judges expiry against this new strategy.
        strategy = NoAdsStrategy()
    }

    /**
     * 内容恢复通知回调
     *
     * 当内容恢复时，检查广告免除状态。
     */
    override fun onContentResumed() {
        super.onContentResumed()
        // Expiry fires only when the flag is set and the strategy no longer reports active.
        // Clearing the flag afterwards stops later resumes from repeating onAdsFreeExpired.
        if (adsFree && !strategy.isActive()) {
            postTask {
                for (listener in listeners) {
                    listener.onAdsFreeExpired()
                }
            }
            adsFree = false
        }
    }

    /**
     * freeTimeSeconds parses the config string and falls back to 30 when the value is missing or
     * is not an integer: "45" gives 45 and "abc" gives 30. Both values are read once, when the
     * companion is initialised.
     */
    companion object {
        // 免广告时间
        val freeTimeSeconds: Int = ConfigReader.instance.getString("3_6_ads_free_time", "30")
            ?.toIntOrNull()
            ?: 30

        // 免广告时间全局开关
        val isFreeTimeEnabled: Boolean = ConfigReader.instance.getBoolean("3_6_ads_free_time", false)

        // 单例实例
        private val sharedInstance = AdsFreeManager()

        /**
         * 获取单例实例
         *
         * @return AdsFreeManager单例实例
         */
        @JvmStatic
        fun getInstance(): AdsFreeManager = sharedInstance
    }
}
