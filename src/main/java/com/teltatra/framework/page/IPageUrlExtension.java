package com.teltatra.framework.page;

import android.content.Context;

import aa.RouteRequest;

import com.tencent.common.manifest.annotation.Extension;

import da.PageHolder;
import v9.PageParams;

/** Creates the page for the URLs that its filters match. */
@Extension
public interface IPageUrlExtension {
    /**
     * Returns null when it makes no page for the URL; UrlPageSource then asks the next matching
     * extension.
     */
    Page createPage(Context context, RouteRequest request, PageHolder holder, String url, PageParams params);
}
