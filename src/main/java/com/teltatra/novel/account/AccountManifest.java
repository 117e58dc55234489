/*
 * Lists the account module's registrations: two page extensions chosen by URL filter and one
 * service, with no event receivers.
 */
package com.teltatra.novel.account;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

/**
 * Registration table for the account module: the account service, the account page and the user
 * center.
 */
@Manifest
public class AccountManifest implements ManifestProvider {
    @Override
    public EventReceiverEntry[] eventReceivers() {
        return new EventReceiverEntry[0];
    }

    @Override
    public ImplementationEntry[] extensionImpl() {
        return new ImplementationEntry[]{
            new ImplementationEntry(AccountManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.account.AccountPageExt",
                new String[]{"novelup://account"}, new String[0], 0),
            new ImplementationEntry(AccountManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.me.MePageExt",
                new String[]{"novelup://usercenter"}, new String[0], 0)};
    }

    @Override
    public ImplementationEntry[] serviceImpl() {
        // AccountSyncTask fetches IAccountService through ServiceManager to add its account
        // listener; this entry maps that service to AccountService.
        return new ImplementationEntry[]{
            new ImplementationEntry(AccountManifest.class, "com.teltatra.account.IAccountService",
                CreateMethod.GET, "com.teltatra.novel.account.AccountService")};
    }
}
