package com.teltatra.novel.me.action

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import b9.ServiceManager
import com.teltatra.account.IAccountService
import com.teltatra.novel.R
import s3.AccountInfo
import s3.AccountListener
import s3.LoginCallback
import uh.DensityUtils

/** Shows the account state in a text view and, as an account listener, keeps it current. */
open class MeAction(private val state: TextView) : AccountListener {
    /** Shows the current state and follows it until the owner is destroyed. */
    fun attach(owner: LifecycleOwner) {
        // Without the account service, nothing is shown or followed.
        val service = ServiceManager.getService(IAccountService::class.java) ?: return
        service.addAccountListener(this)
        // Listening starts before the first show, so a change made after the state is read is not
        // missed.
        owner.lifecycle.addObserver(MeActionObserver(this))
        show(service.accountInfo)
    }

    open fun show(info: AccountInfo) {
        state.text = if (info.isLoggedIn) DensityUtils.getString(R.string.account_user, info.name) else DensityUtils.getString(R.string.account_not_logged_in)
    }

    override fun onAccountChanged(info: AccountInfo) = show(info)

    override fun onSyncFinished(event: Int, callback: LoginCallback, info: AccountInfo) = show(info)

    /**
     * Messages do not change the shown state.
     */
    override fun onMessage(event: Int, callback: LoginCallback, msg: String) {}
}
