/*
 * Routes incoming web links to the novel detail page. handleUrl takes the host and the id query
 * parameter from UrlUtils and, when the host contains the configured domain text and an id is
 * present, loads a detail URL built from that id through UrlRouter and returns true. Any host
 * containing that text matches, a subdomain included. One shared instance is created lazily
 * through the companion.
 */
package com.teltatra.deeplink

import android.os.Bundle

import com.teltatra.novel.IUrlDisPatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import cq.UrlUtils

import n9.UrlRouter

import v10.LazyFactory
import v10.LazyHolder

@ExtensionImpl(
    extension = IUrlDisPatcherExtension::class,
    filters = ["*reader-site.example*"],
    createMethod = CreateMethod.GET
)
class GoogleAppLInk private constructor() : IUrlDisPatcherExtension {
    private val domain = "reader-site.example"

    override fun handleUrl(
        url: String,
        extras: Bundle?,
    ): Boolean {
        val host = UrlUtils.getHost(url)
        if (host != null && host.contains(domain)) {
            val id = UrlUtils.getQueryParam(url, "id")
            if (id != null) {
                UrlRouter.load(
                    "novelup://novel/detail?id=$id",
                    3,
                )
                return true
            }
        }
        // A URL with another host or without an id parameter is reported as not handled.
        return false
    }

    companion object {
        @JvmStatic
        fun getInstance(): GoogleAppLInk = instanceLazy.get()

        private val instanceLazy: LazyHolder<GoogleAppLInk> = LazyFactory.create { GoogleAppLInk() }
    }
}
