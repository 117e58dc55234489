/*
 * Answers boot queries by delegating to BootCompanion for the boot count and new-user state, and
 * to ColdBootManager for cold-boot completion. It also reports new-user boot steps to
 * StatisticsManager, and one instance is held in the companion.
 */
package com.teltatra.novel.boot

import a7.StatisticsManager

import com.teltatra.boot.IBootService
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ServiceImpl

import java.util.HashMap

import ld.BootCompanion

import sd.ColdBootManager

/**
 * 启动服务实现
 *
 * 提供启动次数、冷启动完成状态的查询，以及新用户启动步骤的上报。
 */
@ServiceImpl(service = IBootService::class, createMethod = CreateMethod.GET)
class BootService : IBootService {
    companion object {
        @JvmStatic
        fun getInstance(): BootService = instance

        // 单例实例
        private val instance = BootService()
    }

    /**
     * 获取应用启动次数
     */
    override fun getBootTimes(): Int = BootCompanion.instance.getBootTimes()

    /**
     * 检查冷启动是否完成
     *
     * @return true表示冷启动完成，false表示仍在启动过程中
     */
    override fun isBootCompleted(): Boolean = ColdBootManager.instance.getBootState().isCompleted()

    override fun reportBootStep(step: String, extra: Map<String, String>?) {
        // Steps are reported only for new users; for anyone else the call does nothing.
        if (isNewUser()) {
            val map: MutableMap<String, String> = HashMap()
            map.put("action_name", "new_user_step")
            map.put("step_name", step)
            if (extra != null) {
                // Extras are copied last, so an extra keyed action_name or step_name replaces the
                // fixed value. For example, an extra step_name=x is reported as x.
                map.putAll(extra)
            }
            StatisticsManager.getInstance().report("PHX_PERFORMANCE_LOG", map)
        }
    }

    override fun isNewUser(): Boolean {
        return BootCompanion.instance.isNewUser()
    }
}
