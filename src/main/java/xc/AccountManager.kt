package xc

import android.content.Context
import com.teltatra.novel.content.INovelContentExtension
import com.tencent.common.manifest.AppManifest
import s3.AccountInfo
import s3.AccountKeys
import s3.AccountListener
import s3.LoginCallback
import signin.SignInClient
import yk.AccountEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one holder of the signed-in account and of the account listeners: login through the sign-in
 * service, logout, and the login dialog's actions. Listeners hear a login as its account sync
 * finished, a logout as an account change; the content extensions hear both.
 */
class AccountManager private constructor() {
    private val listeners = CopyOnWriteArrayList<AccountListener>()

    @Volatile
    private var info = AccountInfo()

    fun addListener(listener: AccountListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: AccountListener) {
        listeners.remove(listener)
    }

    fun getInfo(): AccountInfo = info

    fun startLogin(context: Context) {
        // A no-op callback: the caller of startLogin hears only through the listeners.
        handleAction(AccountKeys.instance.loginKey(), { _, _ -> }, context)
    }

    /** Carries out a login or logout action of the dialog and reports it; other actions are ignored. */
    fun handleAction(action: Int, callback: LoginCallback, context: Context) {
        val keys = AccountKeys.instance
        when (action) {
            keys.loginKey() -> SignInClient.signIn(context) { account ->
                info = AccountInfo(account.id, account.name)
                // Content extensions hear first, then the callback, then the listeners; all see
                // the new info.
                contentExtensions().forEach { it.onUserLogin(AccountEvent().apply { type = action }) }
                reportAction(action, callback, "login")
                listeners.forEach { it.onSyncFinished(action, callback, info) }
            }

            keys.logoutKey() -> {
                // A logout while signed out changes nothing, but is still reported to the callback
                // and listeners.
                logout(context)
                reportAction(action, callback, "logout")
            }
        }
    }

    fun logout(context: Context) {
        // Signed out already, so no extension or listener hears a second logout.
        if (!info.isLoggedIn) {
            return
        }
        info = AccountInfo()
        contentExtensions().forEach { it.onUserLogout(AccountEvent().apply { type = AccountKeys.instance.logoutKey() }) }
        // Listeners get onAccountChanged with the empty info, not onSyncFinished.
        listeners.forEach { it.onAccountChanged(info) }
    }

    /** Tells the callback and the listeners how an action ended. */
    fun reportAction(action: Int, callback: LoginCallback, msg: String) {
        callback.onResult(action, info)
        listeners.forEach { it.onMessage(action, callback, msg) }
    }

    private fun contentExtensions() = AppManifest.getInstance().getExtensions(INovelContentExtension::class.java)

    companion object {
        @JvmStatic
        val instance = AccountManager()
    }
}
