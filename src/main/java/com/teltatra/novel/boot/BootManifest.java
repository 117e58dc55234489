/*
 * Lists the boot registrations: six router dispatchers, startup tasks for the main process and for
 * cold boot completion, a task for other processes, the recovery manager under two extension
 * types, and two services. None of these extension entries carries a filter, so no URL selects
 * them. Which dispatcher runs first rests on each one's getPriority, not on its place in this
 * table.
 */
package com.teltatra.novel.boot;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

/**
 * Registration table for the boot modules: the router's dispatchers, novel's and phx's, the boot
 * tasks and services that no other table lists, and the launch intent's book recovery.
 */
@Manifest
public class BootManifest implements ManifestProvider {
    @Override
    public EventReceiverEntry[] eventReceivers() {
        return new EventReceiverEntry[0];
    }

    @Override
    public ImplementationEntry[] extensionImpl() {
        // Dispatchers from the novel and phx packages share one extension type, so the router sees
        // them together; MainActivity hands http URLs to UrlMatcher before dispatch, since the
        // business dispatcher ends web URLs. PreferencesTask runs at main-process start, while the
        // three ColdBootCompleteTask entries run once MainActivity first resumes.
        // AnrTrackerInitTask is registered with NEW, while SettingsBadgeManager and
        // UnlockSyncManager use GET. RecoverManager appears twice; as an IIntentCallExtension, it
        // may receive an ACTION_MAIN intent, because MainActivity calls onIntentCall on the first
        // such extension whose shouldHandleIntent accepts it.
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
                "com.teltatra.phx.boot.dispatcher.UnknownSchemeDispatcher", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.kernel.env.startup.boot.MainProcAlphaTaskWrapper", CreateMethod.NEW,
                "com.teltatra.novel.preferences.splash.PreferencesTask", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask", CreateMethod.NEW,
                "com.teltatra.novel.boot.business.AnrTrackerInitTask", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask", CreateMethod.GET,
                "com.teltatra.novel.content.manager.SettingsBadgeManager", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask", CreateMethod.GET,
                "com.teltatra.novel.manager.UnlockSyncManager", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.kernel.env.event.OtherProcBootCompletedTask", CreateMethod.GET,
                "com.teltatra.daemon.launch.ProcBootCompletedTask", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.novel.content.INovelContentExtension", CreateMethod.GET,
                "com.teltatra.novel.recover.RecoverManager", new String[0], new String[0], 0),
            new ImplementationEntry(BootManifest.class,
                "com.teltatra.boot.IIntentCallExtension", CreateMethod.GET,
                "com.teltatra.novel.recover.RecoverManager", new String[0], new String[0], 0)};
    }

    @Override
    public ImplementationEntry[] serviceImpl() {
        // MainActivity shows the preferences splash only when this service reports it enabled;
        // IBootService maps to BootService.
        return new ImplementationEntry[]{
            new ImplementationEntry(BootManifest.class, "com.teltatra.boot.IBootService", CreateMethod.GET,
                "com.teltatra.novel.boot.BootService"),
            new ImplementationEntry(BootManifest.class, "com.teltatra.account.IPreferencesSplashService",
                CreateMethod.NEW, "com.teltatra.novel.preferences.splash.PreferencesSplashService")};
    }
}
