/*
 * Gives a page its context, its view and a lifecycle that it drives itself through setState.
 * Destroying moves the lifecycle to DESTROYED, then emits EVENT_DESTROY with the page on the
 * default event bus, where the crash table's memory checker receives it.
 */
package com.teltatra.framework.page;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tencent.common.manifest.EventMessage;

import p10.EventBus;

/** A page's view and lifecycle; a destroyed page is reported to the memory checker. */
public abstract class PhxPage implements LifecycleOwner {
    /**
     * Must equal the event name in CrashManifest's receiver entry, or destroyed pages do not reach
     * the checker.
     */
    public static final String EVENT_DESTROY = "message_on_phx_page_destroy_for_check_memory";

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final Context context;

    protected PhxPage(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public abstract View getView();

    public void setState(Lifecycle.State state) {
        lifecycle.setCurrentState(state);
    }

    public void destroy() {
        // LifecycleRegistry does not allow a move from INITIALIZED straight to DESTROYED, so a
        // page that never started is first put in CREATED.
        if (lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED) {
            setState(Lifecycle.State.CREATED);
        }
        setState(Lifecycle.State.DESTROYED);
        EventBus.getDefault().emit(new EventMessage(EVENT_DESTROY, this));
    }
}
