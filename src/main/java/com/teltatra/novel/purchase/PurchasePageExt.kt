package com.teltatra.novel.purchase

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import ik.PurchasePage
import v9.PageParams

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = IPageUrlExtension::class, filters = ["novelup://purchased"])
class PurchasePageExt : IPageUrlExtension {
    /**
     * A new page is created for every call.
     */
    override fun createPage(
        context: Context,
        request: RouteRequest,
        pageContext: PageHolder,
        url: String,
        params: PageParams
    ): Page {
        return PurchasePage(context, pageContext, request)
    }
}
