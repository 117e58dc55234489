package com.teltatra.account;

import android.content.Context;

import com.tencent.common.manifest.annotation.Service;

import s3.AccountInfo;
import s3.AccountListener;
import s3.LoginCallback;

/** The signed-in account: its state, its listeners, login and logout. */
@Service
public interface IAccountService {
    void addAccountListener(AccountListener listener);

    void removeAccountListener(AccountListener listener);

    boolean isLoggedIn();

    AccountInfo getAccountInfo();

    void logoutUser();

    /** Starts login and tells the user that it is needed. */
    void onLoginRequired();

    /** The login dialog; a null subtitle or description shows the default text. */
    void showLoginDialog(Context context, LoginCallback callback, String subTitle, String desc);
}
