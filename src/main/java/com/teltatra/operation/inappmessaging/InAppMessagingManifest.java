/*
 * Ties one request-business class to two request interfaces, scheduled and boot, and declares no
 * services or event receivers.
 */
package com.teltatra.operation.inappmessaging;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

@Manifest
public class InAppMessagingManifest implements ManifestProvider {
    @Override // manifest.ManifestProvider
    public EventReceiverEntry[] eventReceivers() {
        return new EventReceiverEntry[0];
    }

    @Override // manifest.ManifestProvider
    public ImplementationEntry[] extensionImpl() {
        // The same implementation name is listed twice with NEW, once per interface. The two
        // entries are independent, and each links the class to only one interface.
        return new ImplementationEntry[]{new ImplementationEntry(InAppMessagingManifest.class, "com.teltatra.kernel.request.ScheduleComplexReqBusiness", CreateMethod.NEW, "com.teltatra.operation.inappmessaging.info.IAMComplexBusiness", new String[0], new String[0], 0), new ImplementationEntry(InAppMessagingManifest.class, "com.teltatra.kernel.request.BootComplexReqBusiness", CreateMethod.NEW, "com.teltatra.operation.inappmessaging.info.IAMComplexBusiness", new String[0], new String[0], 0)};
    }

    @Override // manifest.ManifestProvider
    public ImplementationEntry[] serviceImpl() {
        // Empty array, so this module adds no service entry.
        return new ImplementationEntry[0];
    }
}
