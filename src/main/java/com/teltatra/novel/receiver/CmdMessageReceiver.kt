package com.teltatra.novel.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.teltatra.push.data.CmdMessage
import com.tencent.common.manifest.AppManifest

/** Takes a push command (a broadcast stands for the push) to the first ICmdMessageDealExt that accepts it. */
class CmdMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val message = CmdMessage.from(intent)
        // Only the first accepting extension, in the manifest's order, gets the command. With
        // none, the command is dropped.
        AppManifest.getInstance().getExtensions(ICmdMessageDealExt::class.java)
            .firstOrNull { it.canDeal(message.type, message.name) }
            ?.deal(message.type, message)
    }
}
