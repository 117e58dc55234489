/*
 * Holds one window's stack of pages and serves as their Context, lifecycle owner and page host.
 * bindRequest turns a route URL into a page source only when an IPageUrlExtension entry matches
 * it, attach builds that page on the main thread and pushes it, and back pops the top page. The
 * stack is guarded by the holder's monitor, and each change asks the window to flush.
 */
package da;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import aa.RouteRequest;

import com.tencent.common.manifest.AppManifest;
import com.teltatra.framework.page.IPageUrlExtension;
import com.teltatra.framework.page.Page;
import com.teltatra.framework.page.PageSource;
import com.teltatra.framework.page.UrlPageSource;

import java.util.ArrayList;
import java.util.List;

import v9.PageHost;
import w8.ThreadPools;

/**
 * One holder of the window: a stack of pages, the top one shown; back returns to the page below.
 */
public class PageHolder extends ContextWrapper implements PageHost, LifecycleOwner {
    private final WindowController window;
    /**
     * Starts at CREATED in the constructor and reaches DESTROYED only in destroy, which is when
     * observers added through getLifecycle get onDestroy.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    /**
     * Ordered bottom to top, with the last element as the shown page; it is read and written only
     * inside synchronized blocks.
     */
    private final List<Page> pages = new ArrayList<>();
    private WindowType type;
    private int mode;

    public PageHolder(WindowController window, WindowType type) {
        super(window.getContext());
        this.window = window;
        this.type = type;
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    public WindowController getWindow() {
        return window;
    }

    public WindowType getType() {
        return type;
    }

    public void setType(WindowType type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The top page, or null. */
    public synchronized Page getPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** Loads the request's page into this holder. */
    public void bindRequest(RouteRequest request) {
        String url = request.getPageUrl();
        // A null URL, or one with no matching extension, leaves the stack unchanged.
        PageSource source = url == null ? null : createPage(request, url);
        if (source != null) {
            attach(request, source, url);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public PageSource createPage(RouteRequest request, String url) {
        if (AppManifest.getInstance().getEntries(IPageUrlExtension.class, url).isEmpty()) {
            return null;
        }
        return new UrlPageSource(this, request, this, url);
    }

    /** Creates the page on the main thread and puts it on top. */
    @Override
    public void attach(RouteRequest request, PageSource source, String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts the same call to the main thread and returns, so page setup, the push and
            // the flush all run there.
            ThreadPools.mainExecutor().execute(() -> attach(request, source, url));
            return;
        }
        Page page = source.getPage();
        if (page == null) {
            return;
        }
        page.setExtras(request.getExtras());
        page.bindRequest(request);
        // The page is fully set up before it is pushed, so getPage never returns a page that is
        // still being bound.
        page.setState(Lifecycle.State.CREATED);
        synchronized (this) {
            pages.add(page);
        }
        window.flush();
    }

    /** Closes the top page; false when it is the only one. */
    public boolean back() {
        Page page;
        synchronized (this) {
            // The bottom page is never popped: with [A, B], back removes B and returns true, and
            // then with [A] it returns false.
            if (pages.size() < 2) {
                return false;
            }
            page = pages.remove(pages.size() - 1);
        }
        // The window is flushed before the removed page is destroyed, and both happen outside the
        // lock.
        window.flush();
        page.destroy();
        return true;
    }

    public void destroy() {
        List<Page> closed;
        synchronized (this) {
            // Copies, then clears, under the lock, so the pages are destroyed bottom first without
            // holding it.
            closed = new ArrayList<>(pages);
            pages.clear();
        }
        for (Page page : closed) {
            page.destroy();
        }
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
    }
}
