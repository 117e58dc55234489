/*
 * Registers this module's implementations with the manifest framework: no event receivers or
 * services, and four extension entries. Each entry gives the declaring manifest, the interface and
 * implementation class names as strings, CreateMethod.NEW or GET, URL patterns, an empty second
 * array and a trailing number.
 */
package com.teltatra.novel.home;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.ManifestProvider;
import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;

@Manifest
public class HomePageManifest implements ManifestProvider {

    @Override
    public EventReceiverEntry[] eventReceivers() {
        return new EventReceiverEntry[0];
    }

    @Override
    public ImplementationEntry[] extensionImpl() {
        // Class names here are plain strings the compiler does not check, so renaming a class
        // means editing its entry. The open-book entry is under IUrlDisPatcherExtension, not
        // IPageUrlExtension, so it is not weighed against the home and detail pages;
        // AppConfigManager is a GET entry with no patterns.
        return new ImplementationEntry[]{
            new ImplementationEntry(HomePageManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.homepage.HomepagePageExt", new String[]{
                "novelup://home*", "novelup://novel*"}, new String[]{}, 0),
            // Priority 1: asked before the home page, whose filter takes every novel URL.
            new ImplementationEntry(HomePageManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.details.NovelDetailPageExt", new String[]{
                "novelup://novel/detail*"}, new String[]{}, 1),
            new ImplementationEntry(HomePageManifest.class,
                "com.teltatra.novel.IUrlDisPatcherExtension", CreateMethod.NEW,
                "com.teltatra.novel.homepage.OpenBookUrlExt", new String[]{
                "novelup://novel/open*"}, new String[]{}, 0),
            new ImplementationEntry(HomePageManifest.class,
                "com.teltatra.kernel.request.BootComplexReqBusiness", CreateMethod.GET,
                "com.teltatra.novel.config.AppConfigManager", new String[]{},
                new String[]{}, 0)};
    }

    @Override
    public ImplementationEntry[] serviceImpl() {
        return new ImplementationEntry[0];
    }
}
