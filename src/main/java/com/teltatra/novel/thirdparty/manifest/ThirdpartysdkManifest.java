/*
 * Binds the third-party SDK module's classes to framework interfaces by name, as extension entries
 * and one service entry, with no event receivers. The manager class is named twice: once as a
 * cold-boot completion task and once as the service behind the SDK interface. Both strings must
 * change together if that class moves.
 */
package com.teltatra.novel.thirdparty.manifest;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

@Manifest
public class ThirdpartysdkManifest implements ManifestProvider {
    @Override // manifest.ManifestProvider
    public EventReceiverEntry[] eventReceivers() {
        // Empty array, not null: nothing here registers for events.
        return new EventReceiverEntry[0];
    }

    @Override // manifest.ManifestProvider
    public ImplementationEntry[] extensionImpl() {
        // Of these five entries, only the URL dispatcher carries a pattern, a wildcard match on a
        // host. The two content extensions and the two startup-related entries pass empty arrays
        // and are keyed by interface alone.
        return new ImplementationEntry[]{new ImplementationEntry(ThirdpartysdkManifest.class, "com.teltatra.novel.IUrlDisPatcherExtension", CreateMethod.GET, "com.teltatra.deeplink.GoogleAppLInk", new String[]{"*reader-site.example*"}, new String[0], 0), new ImplementationEntry(ThirdpartysdkManifest.class, "com.teltatra.novel.content.INovelContentExtension", CreateMethod.GET, "com.teltatra.analytic.UACFirebaseAnalytic", new String[0], new String[0], 0), new ImplementationEntry(ThirdpartysdkManifest.class, "com.teltatra.kernel.env.startup.boot.MainProcAlphaTaskWrapper", CreateMethod.NEW, "com.teltatra.thirdpartysdk.ADBusinessTask", new String[0], new String[0], 0), new ImplementationEntry(ThirdpartysdkManifest.class, "com.teltatra.novel.content.INovelContentExtension", CreateMethod.GET, "com.teltatra.thirdpartysdk.AppsFlyImp", new String[0], new String[0], 0), new ImplementationEntry(ThirdpartysdkManifest.class, "com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask", CreateMethod.GET, "com.teltatra.thirdpartysdk.ThirdPartSdkManager", new String[0], new String[0], 0)};
    }

    @Override // manifest.ManifestProvider
    public ImplementationEntry[] serviceImpl() {
        // Uses GET, as the manager's extension entry does, for the same implementation name.
        return new ImplementationEntry[]{new ImplementationEntry(ThirdpartysdkManifest.class, "com.teltatra.thirdparty.IThirdPartSdk", CreateMethod.GET, "com.teltatra.thirdpartysdk.ThirdPartSdkManager")};
    }
}
