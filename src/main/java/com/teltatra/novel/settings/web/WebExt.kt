/*
 * Opens http and https URLs as web pages: the router matches the two scheme filters, and
 * createPage builds a WebPage that loads the URL.
 */
package com.teltatra.novel.settings.web

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.teltatra.framework.page.Page
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import da.PageHolder
import v9.PageParams

/** The page of an http or https URL: the web page. */
@ExtensionImpl(createMethod = CreateMethod.NEW, extension = IPageUrlExtension::class, filters = ["http://*", "https://*"])
class WebExt : IPageUrlExtension {
    /**
     * The holder is the WebPage's Context, since PageHolder is a ContextWrapper. The request is
     * unused.
     */
    override fun createPage(context: Context, request: RouteRequest, holder: PageHolder, url: String, params: PageParams): Page =
        WebPage(holder, url)
}
