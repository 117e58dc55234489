package com.teltatra.novel.message

import aa.RouteRequest
import android.content.Context
import inbox.CommentPage
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import v9.PageParams

/**
 * MessageManifest lists this class with the same interface, creation mode and filter.
 */
@ExtensionImpl(extension = IPageUrlExtension::class, createMethod = CreateMethod.NEW, filters = ["novelup://comment"])
class CommentPageExt : IPageUrlExtension {
    override fun createPage(context: Context, request: RouteRequest, holder: PageHolder, url: String, params: PageParams): Page {
        return CommentPage(context, holder, request)
    }
}
