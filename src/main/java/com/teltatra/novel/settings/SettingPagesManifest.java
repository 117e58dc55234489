/*
 * Registers the settings module with the manifest library: no event receivers, three page
 * extensions each bound to one novelup URL, and SettingService as the ISettingService
 * implementation.
 */
package com.teltatra.novel.settings;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

/** Registration table for the setting service and the preferences, purchases and invite-update pages. */
@Manifest
public class SettingPagesManifest implements ManifestProvider {
    @Override
    public EventReceiverEntry[] eventReceivers() {
        // Returns a fresh empty array, so this module adds no event receivers.
        return new EventReceiverEntry[0];
    }

    @Override
    public ImplementationEntry[] extensionImpl() {
        return new ImplementationEntry[]{
            new ImplementationEntry(SettingPagesManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.preferences.PreferencesPageExt", new String[]{"novelup://preferences"}, new String[0], 0),
            new ImplementationEntry(SettingPagesManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.purchase.PurchasePageExt", new String[]{"novelup://purchased"}, new String[0], 0),
            new ImplementationEntry(SettingPagesManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.inviteupdate.InviteUpdatePageExt", new String[]{"novelup://inviteupdate"}, new String[0], 0)};
    }

    @Override
    public ImplementationEntry[] serviceImpl() {
        // The service uses GET while the pages use NEW, and classes are named by string, so a move
        // or rename needs this table changed too.
        return new ImplementationEntry[]{
            new ImplementationEntry(SettingPagesManifest.class, "com.teltatra.settings.ISettingService",
                CreateMethod.GET, "com.teltatra.novel.settings.SettingService")};
    }
}
