/*
 * Supplies one service binding, a splash handler behind the splash ad service interface, and
 * declares no extensions or event receivers. The interface is named by string, so it must match
 * that interface's full name exactly.
 */
package com.teltatra.splash.manifest;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

@Manifest
public class SplashManifest implements ManifestProvider {
    @Override // manifest.ManifestProvider
    public EventReceiverEntry[] eventReceivers() {
        return new EventReceiverEntry[0];
    }

    @Override // manifest.ManifestProvider
    public ImplementationEntry[] extensionImpl() {
        return new ImplementationEntry[0];
    }

    @Override // manifest.ManifestProvider
    public ImplementationEntry[] serviceImpl() {
        // Uses NEW here, whereas the service entries in the other manifests use GET.
        return new ImplementationEntry[]{new ImplementationEntry(SplashManifest.class, "com.teltatra.boot.ADSplashService", CreateMethod.NEW, "com.teltatra.splash.AppSplashHandler")};
    }
}
