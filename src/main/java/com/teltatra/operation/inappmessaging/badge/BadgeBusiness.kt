/*
 * Defines the contract a business follows to take part in badge prompts. Only getBusinessTag must
 * be implemented; every other member has a default: a new BadgeStrategy on each call, no default
 * observer, and null for both event lists.
 */
package com.teltatra.operation.inappmessaging.badge

import androidx.annotation.Keep
import com.tencent.common.manifest.annotation.Extension
import badge.BadgeObserver
import badgestrategy.BadgeStrategy

@Extension
@Keep
interface BadgeBusiness {
    /**
     * new 提示业务统计标识
     */
    fun getBusinessTag(): String

    /**
     * 各个业务各自实现对应的管理策略
     */
    fun getStrategy(): BadgeStrategy = BadgeStrategy()

    /**
     * new 提示红点 默认观察者
     */
    fun getDefaultObserver() : BadgeObserver? = null

    /**
     * 按照事件统计，该业务的 new 提示条数
     */
    fun getFollowCountingEvents(): List<String>? = null


    /**
     * 待标注该业务已消费的事件
     */
    fun getFollowMarkClassEvents(): List<String>? = null

}
