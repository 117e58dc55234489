package com.teltatra.novel.view.tab

import android.content.Context
import android.view.View
import com.teltatra.homepage.IHomeSubTabExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import tabview.BaseTabView
import noveltab.GenresTabView

@ExtensionImpl(extension = IHomeSubTabExtension::class, filters = ["novelup://novel/genres"], createMethod = CreateMethod.NEW)
class GenresTabExtension : IHomeSubTabExtension {
    /**
     * Builds a new GenresTabView on each call and passes the click listener through unchanged, so
     * taps are handled by whichever code asked for the tab.
     */
    override fun createTabView(context: Context, clickListener: View.OnClickListener): BaseTabView
            = GenresTabView(context, clickListener)
}
