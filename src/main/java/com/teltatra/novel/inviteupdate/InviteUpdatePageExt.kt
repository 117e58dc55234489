/*
 * Registers a page factory for the exact inviteupdate URL, returning a new InviteUpdatePage built
 * from the context, page holder and route request on every call.
 */
package com.teltatra.novel.inviteupdate

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.teltatra.framework.page.Page
import da.PageHolder
import invite.InviteUpdatePage
import v9.PageParams

@ExtensionImpl(
    createMethod = CreateMethod.NEW,
    extension = IPageUrlExtension::class,
    filters = ["novelup://inviteupdate"],
)
class InviteUpdatePageExt : IPageUrlExtension {

    /**
     * Always returns a non-null page; the url and page params arguments take no part in building
     * it.
     */
    override fun createPage(
        context: Context,
        request: RouteRequest,
        pageHolder: PageHolder,
        url: String,
        pageParams: PageParams
    ): Page {
        return InviteUpdatePage(
            context = context,
            pageHolder = pageHolder,
            request = request
        )
    }
}
