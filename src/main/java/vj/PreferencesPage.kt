package vj

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.TitledPage
import com.teltatra.novel.R
import da.PageHolder
import uh.DensityUtils

/** The reading preferences page. */
class PreferencesPage(context: Context, holder: PageHolder, request: RouteRequest) :
    TitledPage(holder, request.pageUrl, DensityUtils.getString(R.string.splash_preferences), listOf(DensityUtils.getString(R.string.preferences_text)))
