package settingsui

import aa.RouteRequest
import com.teltatra.framework.page.TitledPage
import com.teltatra.novel.R
import da.PageHolder
import provider.SettingProvider
import uh.DensityUtils
import v9.PageParams

/** The settings page: the stored settings. */
class SettingsPage(params: PageParams, holder: PageHolder, request: RouteRequest) :
    TitledPage(holder, params.url, DensityUtils.getString(R.string.settings_title), listOf(SettingProvider.getString()))
