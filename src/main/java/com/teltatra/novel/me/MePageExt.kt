/*
 * Registers a page factory for the usercenter URL, creating a new UserCenterPage from the context,
 * page holder and route request on every call; the url and page params arguments are not
 * consulted.
 */
package com.teltatra.novel.me

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import v9.PageParams
import usercenter.UserCenterPage

@ExtensionImpl(
    createMethod = CreateMethod.NEW,
    extension = IPageUrlExtension::class,
    filters = ["novelup://usercenter"],
)
class MePageExt : IPageUrlExtension {
    /**
     * Returns a non-null page for every request.
     */
    override fun createPage(
        context: Context,
        request: RouteRequest,
        pageHolder: PageHolder,
        url: String,
        pageParams: PageParams
    ): Page {
        return UserCenterPage(
            context = context,
            pageHolder = pageHolder,
            request = request
        )
    }
}
