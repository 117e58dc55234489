/*
 * Answers player-open URLs by opening the TTS player through Router.
 */
package com.teltatra.novel.tts

import android.os.Bundle
import com.teltatra.novel.IUrlDisPatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import player.OpenRequest
import player.Router

@ExtensionImpl(
    createMethod = CreateMethod.NEW,
    extension = IUrlDisPatcherExtension::class, filters = ["novelup://novel/ttsplayer/open*"]
)
class TTsPlayerUrlExt : IUrlDisPatcherExtension {
    override fun handleUrl(url: String, params: Bundle?): Boolean {
        // Any URL with this prefix, query parts included, opens the same request with source 2 and
        // autoplay on; the rest of the URL and params are not read.
        if (url.startsWith("novelup://novel/ttsplayer/open")) {
            val req = OpenRequest()
            req.source = 2
            req.autoPlay = true
            Router.open(req)
            return true
        }
        return false
    }

}
