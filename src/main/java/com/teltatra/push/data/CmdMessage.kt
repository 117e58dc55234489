package com.teltatra.push.data

import android.content.Intent

/** A command that came by push: its channel type (CmdChannelType), its channel name and its content. */
class CmdMessage(val type: Int, val name: String, val content: String) {
    companion object {
        const val ACTION = "com.teltatra.push.action.CMD_MESSAGE"
        /**
         * A missing type reads as 0, and a missing name or content reads as empty text, never
         * null.
         */
        const val EXTRA_TYPE = "type"
        const val EXTRA_NAME = "name"
        /**
         * The extra keys must match the ones the push broadcast is sent with.
         */
        const val EXTRA_CONTENT = "content"

        /** The command of a push broadcast. */
        @JvmStatic
        fun from(intent: Intent) = CmdMessage(
            intent.getIntExtra(EXTRA_TYPE, 0),
            intent.getStringExtra(EXTRA_NAME).orEmpty(),
            intent.getStringExtra(EXTRA_CONTENT).orEmpty(),
        )
    }
}
