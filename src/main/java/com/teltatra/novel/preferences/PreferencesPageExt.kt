package com.teltatra.novel.preferences

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import v9.PageParams
import vj.PreferencesPage

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = IPageUrlExtension::class, filters = ["novelup://preferences"])
class PreferencesPageExt : IPageUrlExtension {
    /**
     * Each call creates a separate page object, and none is reused.
     */
    override fun createPage(
        context: Context,
        request: RouteRequest,
        pageContext: PageHolder,
        url: String,
        params: PageParams
    ): Page {
        return PreferencesPage(context, pageContext, request)
    }
}
