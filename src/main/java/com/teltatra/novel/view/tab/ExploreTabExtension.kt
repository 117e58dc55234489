package com.teltatra.novel.view.tab

import android.content.Context
import android.view.View
import com.teltatra.homepage.IHomeSubTabExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import tabview.BaseTabView
import noveltab.ExploreTabView

@ExtensionImpl(extension = IHomeSubTabExtension::class, filters = ["novelup://novel"], createMethod = CreateMethod.NEW)
class ExploreTabExtension : IHomeSubTabExtension {
    /**
     * Builds a new ExploreTabView on each call and passes the click listener through unchanged, so
     * taps are handled by whichever code asked for the tab.
     */
    override fun createTabView(context: Context, clickListener: View.OnClickListener): BaseTabView
        = ExploreTabView(context, clickListener)
}
