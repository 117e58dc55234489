/*
 * Watches pages sent with the message_on_phx_page_destroy_for_check_memory event and logs any that
 * stay reachable, in debug builds only. addToWatcher wraps each page in a weak reference tied to
 * referenceQueue and hands the list insert to a single-thread scheduled executor, which
 * ensureExecutorStarted creates on the first such event. Every 10 seconds that executor requests a
 * collection, removes the references the queue reports as cleared, and logs each watched page that
 * is still reachable.
 */
package com.teltatra.novel.crash.memory.leak;

import android.util.Log;

import appenv.AppEnv;
import appenv.BuildType;

import com.teltatra.framework.page.PhxPage;
import com.tencent.common.manifest.EventMessage;
import com.tencent.common.manifest.annotation.CreateMethod;
import com.tencent.common.manifest.annotation.EventReceiver;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhxPageMemoryChecker {
    private static PhxPageMemoryChecker instance;
    /**
     * Holds pages only weakly, so being watched never keeps a page alive; an entry leaves the list
     * only when its reference comes off the queue.
     */
    List<WeakReference<PhxPage>> watchedReferences = Collections.synchronizedList(new ArrayList<>());
    ScheduledExecutorService executor = null;
    /**
     * Each reference made in addToWatcher is registered here, so the periodic task can learn which
     * pages were collected without scanning every entry.
     */
    ReferenceQueue<Reference<PhxPage>> referenceQueue = new ReferenceQueue<>();

    private void addWatchedReference(WeakReference<PhxPage> weakReference, PhxPage page) {
        watchedReferences.add(weakReference);
        Log.e(TAG, "addToWatcher: " + page);
    }

    static String TAG = "PhxPageMemoryChecker";

    /**
     * Starts the check on first use: the first run comes 10 seconds after scheduling and each
     * later one 10 seconds after the previous run ends, so runs never overlap.
     */
    void ensureExecutorStarted() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1);
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {

                    Object collected;
                    // A gc call is only a request, so a page with no strong references left may
                    // still be logged on one run and dropped on a later one.
                    Runtime.getRuntime().gc();
                    // Drains everything that is queued right now; an empty queue makes poll return
                    // null straight away, so the loop ends without blocking. A queued page was
                    // collected, so it is no longer watched.
                    while ((collected = referenceQueue.poll()) != null) {
                        watchedReferences.remove(collected);
                    }
                    // A destroyed page that is still reachable after the collection has leaked.
                    synchronized (watchedReferences) {
                        for (WeakReference<PhxPage> reference : watchedReferences) {
                            PhxPage page = reference.get();
                            if (page != null) {
                                Log.e(TAG, "leak page:" + page);
                            }
                        }
                    }

                }
            }, 10, 10, TimeUnit.SECONDS);
        }

    }

    private PhxPageMemoryChecker() {
    }

    public static PhxPageMemoryChecker getInstance() {
        if (instance == null) {
            synchronized (PhxPageMemoryChecker.class) {
                if (instance == null) {
                    instance = new PhxPageMemoryChecker();
                }
            }
        }
        return instance;
    }

    @EventReceiver(eventName = "message_on_phx_page_destroy_for_check_memory", createMethod = CreateMethod.GET)
    public void addToWatcher(EventMessage msg) {
        // In other build types the message is ignored and no thread is started.
        if (AppEnv.INSTANCE.getBuildType() == BuildType.DEBUG) {
            ensureExecutorStarted();

            if (msg.arg instanceof PhxPage) {
                PhxPage page = (PhxPage) msg.arg;
                // Raw constructor: the queue is typed on references, not on pages
                WeakReference<PhxPage> ref = new WeakReference(page, referenceQueue);

                // Inserting on the worker thread puts the add in line with the periodic check, so
                // the list is changed and scanned on that one thread.
                executor.execute(() -> addWatchedReference(ref, page));
            }
        }

    }


}
