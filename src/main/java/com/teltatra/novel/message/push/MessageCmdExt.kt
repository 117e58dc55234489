package com.teltatra.novel.message.push

import com.teltatra.novel.message.MessageService
import com.teltatra.novel.receiver.ICmdMessageDealExt
import com.teltatra.push.data.CmdMessage
import com.tencent.common.manifest.EventMessage
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.EventReceiver
import com.tencent.common.manifest.annotation.ExtensionImpl
import cmd.CmdChannelType
import p10.EventBus

@ExtensionImpl(extension = ICmdMessageDealExt::class, createMethod = CreateMethod.NEW)
class MessageCmdExt : ICmdMessageDealExt {

    /**
     * Matching uses only the channel type; the channelName text is never inspected.
     */
    override fun canDeal(channelType: Int, channelName: String): Boolean {
        return CmdChannelType.normalMessageType() == channelType
    }

    override fun deal(channelType: Int, message: CmdMessage) {
        // The command is re-emitted as an event instead of syncing here, and the message payload is
        // dropped.
        EventBus.getDefault().emit(EventMessage("event_receive_cmd_normal_message"), EventBus.BACKGROUND)
    }

    /**
     * This event name must match the one emitted in deal(), or the sync never runs.
     */
    @EventReceiver(eventName = "event_receive_cmd_normal_message", createMethod = CreateMethod.NEW)
    fun onReceivedCmdMessage(eventMessage: EventMessage?) {
        MessageService.instance.syncMessages()
    }
}
