package com.teltatra.novel.settings

import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import v9.PageParams
import aa.RouteRequest
import settingsui.SettingsPage

@ExtensionImpl(
    createMethod = CreateMethod.NEW, extension = IPageUrlExtension::class, filters = ["novelup://settings*"]
)
class SettingsExt : IPageUrlExtension {
    override fun createPage(
        context: Context,
        routeRequest: RouteRequest,
        pageHolder: PageHolder,
        url: String,
        pageParams: PageParams
    ): Page {
        // The context and the URL are not used. The page is built only from the params, the holder
        // and the route request.
        return SettingsPage(pageParams, pageHolder, routeRequest)
    }
}
