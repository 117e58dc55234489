/*
 * Registers this module's pieces with the manifest framework: three event receivers, thirteen
 * extension entries and one service. Receivers name an event string, the receiving class and its
 * method; extensions and the service name an interface and an implementation class as strings plus
 * a CreateMethod, and extensions add URL patterns and a trailing number, which is 0 in every entry
 * here.
 */
package com.teltatra.novel.sdk;

import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.Manifest;

import manifest.ManifestProvider;
import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;

@Manifest
public class NovelSdkManifest implements ManifestProvider {

    @Override
    public EventReceiverEntry[] eventReceivers() {
        // event_delete_notes appears twice, so MarkUnderlineAction and NovelNotesViewModel each
        // have an onDeleteNotes entry for it. Event and method names are unchecked strings, so
        // renaming either method means editing its entry here. All three entries share
        // CreateMethod.NONE, 1073741823, EMITER and an empty last string, unlike the GET in the
        // annotation on PhxPageMemoryChecker.addToWatcher.
        return new EventReceiverEntry[]{
            new EventReceiverEntry(NovelSdkManifest.class,
                "event_delete_notes",
                "com.teltatra.novel.content.action.popup.MarkUnderlineAction",
                CreateMethod.NONE, 1073741823, "onDeleteNotes",
                "EMITER", ""),
            new EventReceiverEntry(NovelSdkManifest.class,
                "event_read_goto_next_page",
                "com.teltatra.novel.content.viewmodel.NovelContentViewModel",
                CreateMethod.NONE, 1073741823, "onGotoNextPage",
                "EMITER", ""),
            new EventReceiverEntry(NovelSdkManifest.class,
                "event_delete_notes",
                "com.teltatra.novel.notes.viewmodel.NovelNotesViewModel",
                CreateMethod.NONE, 1073741823, "onDeleteNotes",
                "EMITER", "")};
    }

    @Override
    public ImplementationEntry[] extensionImpl() {
        // Five INovelContentExtension implementations are registered, all as GET.
        return new ImplementationEntry[]{

            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.novel.content.INovelContentExtension", CreateMethod.GET,
                "com.teltatra.novel.ad.free.AdsFreeManager", new String[]{},
                new String[]{}, 0),

            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.novel.IUrlDisPatcherExtension", CreateMethod.NEW,
                "com.teltatra.novel.tts.TTsPlayerUrlExt",
                new String[]{"novelup://novel/ttsplayer/open*"}, new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.novel.content.INovelContentExtension", CreateMethod.GET,
                "com.teltatra.novel.lib.manager.LibraryOperationManager", new String[]{},
                new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.novel.framework.analytics.IDailyBusiness", CreateMethod.NEW,
                "com.teltatra.novel.lib.analytic.LibraryAnalytic", new String[]{},
                new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.novel.content.INovelContentExtension", CreateMethod.GET,
                "com.teltatra.novel.readview.layout.step.LayoutRecommendStep", new String[]{},
                new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.notes.NotesPageExt",
                new String[]{"novelup://notes"}, new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.framework.page.IPageUrlExtension", CreateMethod.NEW,
                "com.teltatra.novel.download.DownloadPageExt",
                new String[]{"novelup://download"}, new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.novel.content.INovelContentExtension", CreateMethod.GET,
                "com.teltatra.novel.content.MarkWordGuideExt", new String[]{},
                new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.novel.content.INovelContentExtension", CreateMethod.GET,
                "com.teltatra.novel.content.sync.action.UserActionMonitor", new String[]{},
                new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask",
                CreateMethod.GET,
                "com.teltatra.novel.content.sync.AccountSyncBootService", new String[]{},
                new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.homepage.IHomeSubTabExtension", CreateMethod.NEW,
                "com.teltatra.novel.view.tab.ExploreTabExtension",
                new String[]{"novelup://novel"}, new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.homepage.IHomeSubTabExtension", CreateMethod.NEW,
                "com.teltatra.novel.view.tab.GenresTabExtension",
                new String[]{"novelup://novel/genres"}, new String[]{}, 0),
            new ImplementationEntry(NovelSdkManifest.class,
                "com.teltatra.homepage.IHomeSubTabExtension", CreateMethod.NEW,
                "com.teltatra.novel.view.tab.LibraryTabExtension",
                new String[]{"novelup://novel/library"}, new String[]{}, 0),
        };
    }

    @Override
    public ImplementationEntry[] serviceImpl() {
        // The four-argument entry leaves out the pattern arrays and the trailing number that the
        // extension entries carry.
        return new ImplementationEntry[]{new ImplementationEntry(NovelSdkManifest.class,
            "com.teltatra.notes.INotesService", CreateMethod.GET,
            "com.teltatra.novel.notes.NotesService"),};
    }
}
