package com.teltatra.novel.receiver

import com.teltatra.push.data.CmdMessage
import com.tencent.common.manifest.annotation.Extension

/** Carries out the push commands that it accepts by channel type and name. */
@Extension
interface ICmdMessageDealExt {
    fun canDeal(channelType: Int, channelName: String): Boolean

    /**
     * The receiver calls this only after canDeal has returned true for the same command.
     */
    fun deal(channelType: Int, message: CmdMessage)
}
