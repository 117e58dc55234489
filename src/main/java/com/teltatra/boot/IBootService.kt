/*
 * Service for the boot count, boot completion, new-user state and the reporting of boot steps.
 */
package com.teltatra.boot

import com.tencent.common.manifest.annotation.Service

@Service
interface IBootService {
    fun getBootTimes(): Int

    fun isBootCompleted(): Boolean

    /**
     * extra may be null when a step has no values.
     */
    fun reportBootStep(step: String, extra: Map<String, String>?)

    fun isNewUser(): Boolean

    /** Whether the boot is still running. */
    fun isBooting(): Boolean = !isBootCompleted()
}
