package com.teltatra.novel.details

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import v9.PageParams

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = IPageUrlExtension::class, filters = ["novelup://novel/detail*"])
class NovelDetailPageExt : IPageUrlExtension {
    override fun createPage(context: Context, request: RouteRequest, holder: PageHolder, url: String, params: PageParams): Page {
        // The URL and params are not passed to the page.
        return NovelDetailPage(context, holder, request)
    }
}
