/*
 * Registers the reminder classes by class-name strings: ContinueReadManager as the receiver of the
 * hourly timer event, three extensions plus the permission-check exit hook, and NotifyPermission
 * as the notification permission service.
 */
package com.teltatra.novel.recent;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

/**
 * Registration table for the reminders: continue reading (its push command, its report, and the
 * :service process's timer) and the notification permission.
 */
@Manifest
public class RecentManifest implements ManifestProvider {
    @Override
    public EventReceiverEntry[] eventReceivers() {
        // The event name equals DaemonTimerTask.EVENT, which that task emits every 60 × 60,000 =
        // 3,600,000 ms. The last argument names the :service process.
        return new EventReceiverEntry[]{
            new EventReceiverEntry(RecentManifest.class, "daemon_timer_schedule_job",
                "com.teltatra.novel.recent.ContinueReadManager", CreateMethod.GET, 1073741823, "onSchedule",
                "EMITER", ":service")};
    }

    @Override
    public ImplementationEntry[] extensionImpl() {
        // ContinueReadCmdExt sits beside MessageCmdExt as an ICmdMessageDealExt, so
        // CmdMessageReceiver offers push commands to it as well. DaemonTimerTask is created with
        // NEW, while PermissionCheckManager, as the exit extension, uses GET.
        return new ImplementationEntry[]{
            new ImplementationEntry(RecentManifest.class,
                "com.teltatra.novel.receiver.ICmdMessageDealExt", CreateMethod.NEW,
                "com.teltatra.novel.recent.ContinueReadCmdExt", new String[0], new String[0], 0),
            new ImplementationEntry(RecentManifest.class,
                "com.teltatra.boot.IIntentStatisticExtension", CreateMethod.NEW,
                "com.teltatra.novel.recent.analytic.ContinueReadAnalyticExt", new String[0], new String[0], 0),
            new ImplementationEntry(RecentManifest.class,
                "com.teltatra.kernel.env.startup.boot.OtherProcAlphaTaskWrapper", CreateMethod.NEW,
                "com.teltatra.novel.recent.DaemonTimerTask", new String[0], new String[0], 0),
            new ImplementationEntry(RecentManifest.class,
                "com.teltatra.boot.IExitExtension", CreateMethod.GET,
                "com.teltatra.novel.push.permission.PermissionCheckManager", new String[0], new String[0], 0)};
    }

    @Override
    public ImplementationEntry[] serviceImpl() {
        // NotifyPermission is the class PermissionDismissListener calls to request the permission.
        return new ImplementationEntry[]{
            new ImplementationEntry(RecentManifest.class, "com.teltatra.notification.INotifyPermissionService",
                CreateMethod.GET, "com.teltatra.novel.push.permission.NotifyPermission")};
    }
}
