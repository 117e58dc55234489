/*
 * Tells the manifest library which classes serve the message features. eventReceivers maps event
 * names to a class and method, extensionImpl maps extension interfaces to implementing classes
 * with their URL filters, and serviceImpl maps the message service interface to its class. Classes
 * are named only by strings, so moving or renaming one means changing its string here as well.
 */
package com.teltatra.novel.message;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

/**
 * Registration table for the messages: the message service, the message and comment pages, the push
 * command and intent report, the Me tab, the badge businesses, and the badge registry's counting
 * events.
 */
@Manifest
public class MessageManifest implements ManifestProvider {
    @Override
    public EventReceiverEntry[] eventReceivers() {
        // There are five receivers. The normal-message command goes to
        // MessageCmdExt.onReceivedCmdMessage, comment deletion goes to
        // MessageViewModel.onDeleteMessageComment, and the unread, chapter and fonts count events
        // all go to the one method BadgeRegistry.onBadgeEvent. The three targets use different
        // CreateMethods (NEW, NONE, GET), but every entry passes the same number, the EMITER
        // string and an empty last argument. MessageCmdExt is also listed in extensionImpl as a
        // push command handler.
        return new EventReceiverEntry[]{
            new EventReceiverEntry(MessageManifest.class, "event_receive_cmd_normal_message",
                "com.teltatra.novel.message.push.MessageCmdExt", CreateMethod.NEW, 1073741823, "onReceivedCmdMessage", "EMITER", ""),
            new EventReceiverEntry(MessageManifest.class, "event_message_comment_delete",
                "com.teltatra.novel.message.viewmodel.MessageViewModel", CreateMethod.NONE, 1073741823, "onDeleteMessageComment", "EMITER", ""),
            new EventReceiverEntry(MessageManifest.class, "badge_event_unread_count",
                "badge.BadgeRegistry", CreateMethod.GET, 1073741823, "onBadgeEvent", "EMITER", ""),
            new EventReceiverEntry(MessageManifest.class, "badge_event_chapter_count",
                "badge.BadgeRegistry", CreateMethod.GET, 1073741823, "onBadgeEvent", "EMITER", ""),
            new EventReceiverEntry(MessageManifest.class, "badge_event_fonts_count",
                "badge.BadgeRegistry", CreateMethod.GET, 1073741823, "onBadgeEvent", "EMITER", "")};
    }

    @Override
    public ImplementationEntry[] extensionImpl() {
        return new ImplementationEntry[]{
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.message.MessagePageExt", new String[]{"novelup://message"}, new String[0], 0),
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.message.CommentPageExt", new String[]{"novelup://comment"}, new String[0], 0),
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.boot.IIntentStatisticExtension", CreateMethod.NEW,
                "com.teltatra.novel.message.push.MessageAnalyticExt", new String[0], new String[0], 0),
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.novel.receiver.ICmdMessageDealExt", CreateMethod.NEW,
                "com.teltatra.novel.message.push.MessageCmdExt", new String[0], new String[0], 0),
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.homepage.IHomeSubTabExtension", CreateMethod.NEW,
                "com.teltatra.novel.me.tab.MeTabExtension", new String[]{"novelup://usercenter"}, new String[0], 0),
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.operation.inappmessaging.badge.BadgeBusiness", CreateMethod.NEW,
                "com.teltatra.novel.message.buisiness.MeNotificationBusiness", new String[0], new String[0], 0),
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.operation.inappmessaging.badge.BadgeBusiness", CreateMethod.NEW,
                "com.teltatra.novel.message.buisiness.MeTabBusiness", new String[0], new String[0], 0),
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.operation.inappmessaging.badge.BadgeBusiness", CreateMethod.NEW,
                "com.teltatra.novel.business.NovelLibraryBusiness", new String[0], new String[0], 0),
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.operation.inappmessaging.badge.BadgeBusiness", CreateMethod.NEW,
                "com.teltatra.novel.content.business.ContentSettingsBusiness", new String[0], new String[0], 0),
            new ImplementationEntry(MessageManifest.class,
                "com.teltatra.operation.inappmessaging.badge.BadgeBusiness", CreateMethod.NEW,
                "com.teltatra.novel.content.business.SettingFontsBusiness", new String[0], new String[0], 0)};
    }

    @Override
    public ImplementationEntry[] serviceImpl() {
        // The message service is registered with CreateMethod.GET, unlike the NEW used for every
        // page and extension in this table.
        return new ImplementationEntry[]{
            new ImplementationEntry(MessageManifest.class, "com.teltatra.message.IMessageService",
                CreateMethod.GET, "com.teltatra.novel.message.MessageService")};
    }
}
