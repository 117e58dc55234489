/*
 * Registers one event receiver, and no extensions or services.
 */
package com.teltatra.novel.crash;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

/**
 * Registration table for the crash module: the page memory checker hears of destroyed pages.
 */
@Manifest
public class CrashManifest implements ManifestProvider {
    @Override
    public EventReceiverEntry[] eventReceivers() {
        // The event name equals PhxPage.EVENT_DESTROY, so each destroyed page's event reaches
        // PhxPageMemoryChecker's addToWatcher; the other arguments are handed to the registry as
        // they stand.
        return new EventReceiverEntry[]{
            new EventReceiverEntry(CrashManifest.class,
                "message_on_phx_page_destroy_for_check_memory",
                "com.teltatra.novel.crash.memory.leak.PhxPageMemoryChecker",
                CreateMethod.GET, 1073741823, "addToWatcher",
                "EMITER", "")};
    }

    @Override
    public ImplementationEntry[] extensionImpl() {
        return new ImplementationEntry[0];
    }

    @Override
    public ImplementationEntry[] serviceImpl() {
        return new ImplementationEntry[0];
    }
}
