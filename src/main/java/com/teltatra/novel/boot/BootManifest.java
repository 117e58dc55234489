package com.teltatra.novel.boot;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

/**
 * Registration table for the boot modules: the router's dispatchers, novel's and phx's.
 */
@Manifest
public class BootManifest implements ManifestProvider {
    @Override
    public EventReceiverEntry[] eventReceivers() {
        return new EventReceiverEntry[0];
    }

    @Override
    public ImplementationEntry[] extensionImpl() {
        return new ImplementationEntry[]{
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.framework.router.IDispatcherExtension", CreateMethod.NEW,
                "com.teltatra.novel.boot.dispatcher.ActivityDispatcher", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.framework.router.IDispatcherExtension", CreateMethod.NEW,
                "com.teltatra.novel.boot.dispatcher.WindowRouterDispatcher", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.framework.router.IDispatcherExtension", CreateMethod.NEW,
                "com.teltatra.novel.boot.dispatcher.BusinessDispatcher", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.framework.router.IDispatcherExtension", CreateMethod.NEW,
                "com.teltatra.novel.boot.dispatcher.PageRouterDispatcher", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.framework.router.IDispatcherExtension", CreateMethod.NEW,
                "com.teltatra.phx.boot.dispatcher.ProcessDispatcher", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.framework.router.IDispatcherExtension", CreateMethod.NEW,
                "com.teltatra.phx.boot.dispatcher.UnknownSchemeDispatcher", new String[0], new String[0], 0)};
    }

    @Override
    public ImplementationEntry[] serviceImpl() {
        return new ImplementationEntry[0];
    }
}
