package qd

import android.os.Bundle
import com.teltatra.novel.IUrlDisPatcherExtension
import com.tencent.common.manifest.AppManifest

/**
 * any() stops at the first extension that takes the URL; later ones are not asked.
 */
object UrlMatcher {
    /** Offers the URL to the IUrlDisPatcherExtensions whose filters match it; true when one takes it. */
    @JvmStatic
    fun matches(url: String, extras: Bundle?): Boolean =
        AppManifest.getInstance().getExtensions(IUrlDisPatcherExtension::class.java, url).any { it.handleUrl(url, extras) }
}
