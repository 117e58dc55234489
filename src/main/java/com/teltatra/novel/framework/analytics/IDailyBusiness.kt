package com.teltatra.novel.framework.analytics

import com.tencent.common.manifest.annotation.Extension

/** Work that runs once a day. */
@Extension
interface IDailyBusiness {
    /**
     * BusinessInitTask calls this on the first scheduled run of each local day.
     */
    fun runDaily()
}
