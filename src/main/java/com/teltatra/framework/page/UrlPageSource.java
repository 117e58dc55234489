/*
 * Asks the registry for the page extensions whose filters match the URL, and returns the first
 * non-null page any of them creates, or null when none does.
 */
package com.teltatra.framework.page;

import android.content.Context;

import aa.RouteRequest;

import com.tencent.common.manifest.AppManifest;

import da.PageHolder;
import v9.PageHost;
import v9.PageParams;

/** The page of the first IPageUrlExtension whose filter matches the URL. */
public class UrlPageSource implements PageSource {
    private final Context context;
    private final RouteRequest request;
    private final PageHost host;
    private final String url;

    public UrlPageSource(Context context, RouteRequest request, PageHost host, String url) {
        this.context = context;
        this.request = request;
        this.host = host;
        this.url = url;
    }

    @Override
    public Page getPage() {
        for (IPageUrlExtension extension : AppManifest.getInstance().getExtensions(IPageUrlExtension.class, url)) {
            // The host is cast to PageHolder, so it must be one; each extension gets its own
            // PageParams for the URL.
            Page page = extension.createPage(context, request, (PageHolder) host, url, new PageParams(url));
            if (page != null) {
                return page;
            }
        }
        return null;
    }
}
