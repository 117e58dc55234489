/*
 * Exposes the account service as a thin layer over AccountManager's single instance. Listener
 * registration, login state, account info, logout and starting a login all delegate to it, and the
 * app context is used where the caller supplies none. showLoginDialog builds a LoginDialog and
 * sends its button clicks and its cancellation to the private companion helpers. Those helpers
 * turn the clicked view's tag into a login or logout action, or report a cancel. One instance is
 * created eagerly in the companion.
 */
package com.teltatra.novel.account

import android.content.Context
import android.content.DialogInterface
import android.view.View

import bd.LoginDialog

import com.teltatra.account.IAccountService
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ServiceImpl

import me.DefaultTitle

import s3.AccountInfo
import s3.AccountKeys
import s3.AccountListener
import s3.LoginCallback
import s3.StringKeys

import t8.AppContext

import uh.DensityUtils

import xc.AccountManager

/**
 * 账户服务实现
 */
@ServiceImpl(
    service = IAccountService::class,
    createMethod = CreateMethod.GET
)
class AccountService private constructor() : IAccountService {
    companion object {
        @JvmField
        val instance = AccountService()

        @JvmStatic
        fun getInstance(): AccountService = instance

        /**
         * Compares the clicked view's tag with the login and logout keys and forwards the matching
         * key with the callback and context. A tag matching neither key does nothing.
         */
        private fun onDialogButtonClick(
            callback: LoginCallback,
            context: Context,
            view: View,
        ) {
            val tag = view.tag
            val keys = AccountKeys.instance
            when (tag) {
                keys.loginKey() ->
                    AccountManager.instance.handleAction(
                        keys.loginKey(), callback, context
                    )

                keys.logoutKey() ->
                    AccountManager.instance.handleAction(
                        keys.logoutKey(), callback, context
                    )
            }
        }

        /**
         * The dialog interface is not read. The cancel is reported with the cancel key, the
         * callback and the text cancel.
         */
        private fun onDialogCanceled(
            callback: LoginCallback,
            dialogInterface: DialogInterface,
        ) {
            AccountManager.instance.reportAction(
                AccountKeys.instance.cancelKey(), callback, "cancel"
            )
        }
    }

    override fun addAccountListener(listener: AccountListener) {
        AccountManager.instance.addListener(listener)
    }

    override fun removeAccountListener(listener: AccountListener) {
        AccountManager.instance.removeListener(listener)
    }

    override fun isLoggedIn(): Boolean = AccountManager.instance.getInfo().isLoggedIn

    override fun getAccountInfo(): AccountInfo = AccountManager.instance.getInfo()

    override fun logoutUser() {
        AccountManager.instance.logout(AppContext.getContext())
    }

    override fun onLoginRequired() {
        AccountManager.instance.startLogin(AppContext.getContext())
        DensityUtils.showToast(DensityUtils.getString(StringKeys.LOGIN_REQUIRED_TEXT), 3000)
    }

    override fun showLoginDialog(
        context: Context,
        callback: LoginCallback,
        subTitle: String?,
        desc: String?,
    ) {
        // A null subTitle or desc falls back to the default title or default message string, so
        // callers may pass null for either.
        val title = subTitle ?: DensityUtils.getString(DefaultTitle.TITLE)
        val message = desc ?: DensityUtils.getString(StringKeys.DEFAULT_MESSAGE)
        val dialog = LoginDialog(context, title, message)

        dialog.setOnButtonClickListener { view ->
            onDialogButtonClick(callback, context, view)
        }

        dialog.setOnCancelListener { dialogInterface ->
            onDialogCanceled(callback, dialogInterface)
        }
        dialog.show()
    }
}
