/*
 * Registers a page extension for the account URL filter. Its createPage always builds an
 * AccountPage from the context, holder and route request. The url and params arguments are never
 * read.
 */
package com.teltatra.novel.account

import aa.RouteRequest

import android.content.Context

import com.teltatra.framework.page.IPageUrlExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import com.teltatra.framework.page.Page
import da.PageHolder

import v9.PageParams

import xc.AccountPage

/**
 * 账户中心页面扩展点
 */
@ExtensionImpl(
    extension = IPageUrlExtension::class,
    filters = ["novelup://account"],
    createMethod = CreateMethod.NEW
)
class AccountPageExt : IPageUrlExtension {
    override fun createPage(
        context: Context,
        request: RouteRequest,
        holder: PageHolder,
        url: String,
        params: PageParams,
    ): Page {
        return AccountPage(context, holder, request)
    }
}
