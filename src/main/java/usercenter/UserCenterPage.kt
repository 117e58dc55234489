/*
 * Builds a vertical page with a title above a state text, and hands the state text to MeAction,
 * attached to this page.
 */
package usercenter

import aa.RouteRequest
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.teltatra.framework.page.Page
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import com.teltatra.novel.me.action.MeAction
import da.PageHolder

/** The user center: the account state, kept current by MeAction. */
class UserCenterPage(context: Context, pageHolder: PageHolder, request: RouteRequest) : Page(pageHolder, request.pageUrl) {
    private val root = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        val state = KBTextView(context)
        // The title is added before the state text, so it shows above it.
        root.addView(KBTextView(context).apply { setText(R.string.user_center_title); textSize = 22f })
        root.addView(state)
        MeAction(state).attach(this)
    }

    /**
     * Returns the same root each time, built once in init.
     */
    override fun getView(): View = root
}
