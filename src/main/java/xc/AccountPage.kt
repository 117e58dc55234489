/*
 * Builds the account screen as a vertical column of a title, a state line and one button, all made
 * in the constructor. A MeAction bound to this page fills the state line, and the override also
 * relabels the button. A click asks the account service for the login state again instead of going
 * by the label.
 */
package xc

import aa.RouteRequest
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import b9.ServiceManager
import com.teltatra.account.IAccountService
import com.teltatra.framework.page.Page
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import com.teltatra.novel.me.action.MeAction
import da.PageHolder
import s3.AccountInfo

/** The account page: the account state, and a button that opens the login dialog, or logs out when logged in. */
class AccountPage(context: Context, holder: PageHolder, request: RouteRequest) : Page(holder, request.pageUrl) {
    private val root = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        val service = ServiceManager.getService(IAccountService::class.java)
        val button = Button(context)
        val state = KBTextView(context)
        root.addView(KBTextView(context).apply { setText(R.string.account_title); textSize = 22f })
        root.addView(state)
        root.addView(button)
        object : MeAction(state) {
            override fun show(info: AccountInfo) {
                super.show(info)
                // The label comes from the same info the state line shows, so the two change
                // together.
                button.setText(if (info.isLoggedIn) R.string.logout else R.string.login)
            }
        }.attach(this)
        button.setOnClickListener {
            // When the service lookup returned null, a click does nothing.
            if (service?.isLoggedIn == true) service.logoutUser() else service?.showLoginDialog(context, { _, _ -> }, null, null)
        }
    }

    override fun getView(): View = root
}
