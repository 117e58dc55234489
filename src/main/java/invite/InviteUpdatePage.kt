package invite

import aa.RouteRequest
import android.content.Context
import com.teltatra.framework.page.TitledPage
import com.teltatra.novel.R
import da.PageHolder
import uh.DensityUtils

/** The page that invites the user to update the app. */
class InviteUpdatePage(context: Context, pageHolder: PageHolder, request: RouteRequest) :
    TitledPage(pageHolder, request.pageUrl, DensityUtils.getString(R.string.upgrade_message), listOf(DensityUtils.getString(R.string.invite_update_text)))
