/*
 * Binds the settings module's classes to framework interfaces by name, for a manifest loader to
 * find them. Implementations are given only as class-name strings, so moving or renaming a class
 * breaks the match without a compile error.
 */
package com.teltatra.novel.setting;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

@Manifest
public class SettingManifest implements ManifestProvider {
    @Override // manifest.ManifestProvider
    public EventReceiverEntry[] eventReceivers() {
        // An empty array rather than null, so this module declares no event receivers.
        return new EventReceiverEntry[0];
    }

    @Override // manifest.ManifestProvider
    public ImplementationEntry[] extensionImpl() {
        // Two of these entries share the page URL interface and differ only in their wildcard
        // pattern arrays: one covers any http or https address, and the other covers the settings
        // scheme. Two startup tasks register under the same startup wrapper interface.
        return new ImplementationEntry[]{new ImplementationEntry(SettingManifest.class, "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW, "com.teltatra.novel.settings.web.WebExt", new String[]{"http://*", "https://*"}, new String[0], 0), new ImplementationEntry(SettingManifest.class, "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW, "com.teltatra.novel.settings.SettingsExt", new String[]{"novelup://settings*"}, new String[0], 0), new ImplementationEntry(SettingManifest.class, "com.teltatra.kernel.env.startup.boot.MainProcAlphaTaskWrapper", CreateMethod.NEW, "com.teltatra.novel.settings.TUPConfigTask", new String[0], new String[0], 0), new ImplementationEntry(SettingManifest.class, "com.teltatra.novel.content.INovelContentExtension", CreateMethod.GET, "com.teltatra.novel.settings.feedback.FeedBackExt", new String[0], new String[0], 0), new ImplementationEntry(SettingManifest.class, "com.teltatra.kernel.env.startup.boot.MainProcAlphaTaskWrapper", CreateMethod.NEW, "com.teltatra.novel.settings.BootToolTask", new String[0], new String[0], 0)};
    }

    @Override // manifest.ManifestProvider
    public ImplementationEntry[] serviceImpl() {
        // The single service entry uses the shorter constructor, which has no pattern arrays and
        // no trailing number.
        return new ImplementationEntry[]{new ImplementationEntry(SettingManifest.class, "com.teltatra.settings.ISettingService", CreateMethod.GET, "com.teltatra.novel.settings.SettingService")};
    }
}
