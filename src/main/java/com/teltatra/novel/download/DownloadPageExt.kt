package com.teltatra.novel.download

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import sg.DownloadPage
import v9.PageParams

/**
 * Registered as the page factory for the download route filter. CreateMethod.NEW builds a new
 * instance per lookup.
 */
@ExtensionImpl(
    createMethod = CreateMethod.NEW,
    extension = IPageUrlExtension::class,
    filters = ["novelup://download"]
)
class DownloadPageExt : IPageUrlExtension {
    override fun createPage(
        context: Context,
        routeRequest: RouteRequest,
        pageHolder: PageHolder,
        url: String,
        pageParams: PageParams
    ): Page {
        return DownloadPage(context, pageHolder, routeRequest)
    }
}
