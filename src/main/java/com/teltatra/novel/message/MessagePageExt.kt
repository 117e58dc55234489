/*
 * Serves the message page route. The framework calls createPage with the routing request and page
 * holder, and each call returns a new MessagePage built from the context, holder and request.
 */
package com.teltatra.novel.message

import aa.RouteRequest
import android.content.Context
import inbox.MessagePage
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import v9.PageParams

@ExtensionImpl(extension = IPageUrlExtension::class, createMethod = CreateMethod.NEW, filters = ["novelup://message"])
class MessagePageExt : IPageUrlExtension {
    /**
     * Only context, holder and request reach MessagePage; url and params are not used.
     */
    override fun createPage(context: Context, request: RouteRequest, holder: PageHolder, url: String, params: PageParams): Page {
        return MessagePage(context, holder, request)
    }

}
