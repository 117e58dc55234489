/*
 * Handles command messages on the continue-read channel by asking ContinueReadManager for a
 * continue-read request tagged with the FCM source.
 */
package com.teltatra.novel.recent

import android.text.TextUtils
import cmd.CmdChannelType
import com.teltatra.novel.receiver.ICmdMessageDealExt
import com.teltatra.push.data.CmdMessage
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import continueread.ContinueReadSource

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = ICmdMessageDealExt::class)
class ContinueReadCmdExt : ICmdMessageDealExt {
    /**
     * Ignores the channel type and the message body. Only the request source is passed on.
     */
    override fun deal(channelType: Int, message: CmdMessage) { // 走继续阅读逻辑
        ContinueReadManager.requestContinueRead(ContinueReadSource.FCM)
    }

    /**
     * Accepts only the command channel type whose name is exactly "continue_read".
     */
    override fun canDeal(channelType: Int, channelName: String) =
            CmdChannelType.getType() == channelType
                    && TextUtils.equals(channelName, "continue_read")
}
