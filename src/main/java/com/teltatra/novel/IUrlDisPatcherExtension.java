package com.teltatra.novel;

import android.os.Bundle;

import com.tencent.common.manifest.annotation.Extension;

/** Handles the URLs that its filters match before any page is looked for; true when it took the URL. */
@Extension
public interface IUrlDisPatcherExtension {
    /**
     * Returning false leaves the URL to other handlers.
     */
    boolean handleUrl(String url, Bundle bundle);
}
