/*
 * Registers a page factory for URLs matching the home and novel filters. It builds a HomePage from
 * the route request, page holder and page params, then returns whatever that page's create call
 * produces for the same request.
 */
package com.teltatra.novel.homepage

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import v9.PageParams
import home.HomePage

// 处理小说页面：novelup://home 和 novelup://novel
@ExtensionImpl(
    createMethod = CreateMethod.NEW,
    extension = IPageUrlExtension::class,
    filters = ["novelup://home*", "novelup://novel*"],
)
class HomepagePageExt : IPageUrlExtension {
    /**
     * The result comes straight from HomePage.create, so it may be null as the declared type
     * allows; the context and url arguments play no part in building it.
     */
    override fun createPage(
        context: Context,
        request: RouteRequest,
        pageHolder: PageHolder,
        url: String?,
        pageParams: PageParams
    ): Page? = HomePage(
        pageParams = pageParams,
        pageHolder = pageHolder,
        request = request
    ).create(
        request = request
    )
}
