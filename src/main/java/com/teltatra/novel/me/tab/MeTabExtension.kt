/*
 * Supplies the home sub-tab for the filter named in the annotation: each createTabView call builds
 * a new MeTabView and passes it the click listener unchanged, so nothing is cached here.
 */
package com.teltatra.novel.me.tab

import android.content.Context
import android.view.View
import com.teltatra.homepage.IHomeSubTabExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import tabview.BaseTabView

@ExtensionImpl(extension = IHomeSubTabExtension::class, createMethod = CreateMethod.NEW, filters = ["novelup://usercenter"])
class MeTabExtension : IHomeSubTabExtension {
    override fun createTabView(context: Context, listener: View.OnClickListener): BaseTabView {
        return MeTabView(context, listener)
    }

}
