package com.teltatra.novel.notes

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import mj.NotesPage
import v9.PageParams

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = IPageUrlExtension::class, filters = ["novelup://notes"])
class NotesPageExt: IPageUrlExtension {

    /**
     * Every call returns a new NotesPage, and nothing is kept between calls.
     */
    override fun createPage(
        context: Context,
        request: RouteRequest,
        holder: PageHolder,
        url: String,
        params: PageParams
    ): Page {
        return NotesPage(context, holder, request)
    }
}
