package da;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.teltatra.framework.page.Page;

import java.util.ArrayList;
import java.util.List;

import w8.ThreadPools;

/**
 * The window of the main activity: a stack of page holders, the top one shown in the container.
 */
public class WindowController {
    public static final WindowType DEFAULT_TYPE = WindowType.DEFAULT;
    public static final WindowType ALT_TYPE = WindowType.ALT;
    /** The mode of a holder that loads out of sight. */
    public static final int MODE_HIDDEN = 4;

    /**
     * Set by each new controller. destroy clears it only while it still points at that controller.
     */
    private static WindowController instance;

    private final Context context;
    private final ViewGroup container;
    private final List<PageHolder> holders = new ArrayList<>();
    private PageHolder current;
    private Page shown;
    private boolean active = true;

    public WindowController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        instance = this;
    }

    /** The window of the running main activity, or null. */
    public static WindowController getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isActive() {
        return active;
    }

    public synchronized PageHolder getCurrentHolder() {
        return current;
    }

    public PageHolder createHolder(WindowType type) {
        return new PageHolder(this, type);
    }

    /**
     * An existing holder keeps its place in the stack, but it still becomes current.
     */
    public synchronized void addHolder(PageHolder holder) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        current = holder;
    }

    public void switchTo(WindowType type, PageHolder holder) {
        holder.setType(type);
    }

    /** Whether the home page is on top. */
    public boolean isInHome() {
        Page page = getTopPage();
        return page != null && page.isType(PageType.HOME);
    }

    public Page getTopPage() {
        PageHolder holder = getCurrentHolder();
        return holder == null ? null : holder.getPage();
    }

    public synchronized boolean isAltActive() {
        return current != null && current.getType() == ALT_TYPE;
    }

    /** Adds the holder below the current one, where back reaches it. */
    public synchronized void showHolderInBackground(PageHolder holder, boolean animate, boolean notify, boolean load) {
        // Inserting at the current holder's index shifts current up one place, so current stays on
        // top and nothing needs a flush. With no current holder, the new one goes to the end.
        if (!holders.contains(holder)) {
            holders.add(current == null ? holders.size() : holders.indexOf(current), holder);
        }
    }

    public void showHolder(PageHolder holder, boolean animate, boolean notify) {
        addHolder(holder);
        flush();
    }

    /** Puts the holder on top of the stack and shows it. */
    public void pushHolder(PageHolder holder) {
        synchronized (this) {
            // Removing first moves a holder that is already stacked to the top instead of listing
            // it twice.
            holders.remove(holder);
            holders.add(holder);
            current = holder;
        }
        flush();
    }

    /** Mode 4 hides the holder: the holder below it is shown instead. */
    public void switchMode(PageHolder holder, int mode) {
        synchronized (this) {
            holder.setMode(mode);
            // Any other mode, or hiding a holder that isn't current, leaves current as it is.
            // flush then finds the same top page.
            if (mode == MODE_HIDDEN && current == holder) {
                // Null when every other holder is hidden, and flush then empties the container.
                current = lastVisible(holder);
            }
        }
        flush();
    }

    private PageHolder lastVisible(PageHolder except) {
        // Scans from the top down, so the nearest visible holder beneath wins.
        for (int i = holders.size() - 1; i >= 0; i--) {
            PageHolder holder = holders.get(i);
            if (holder != except && holder.getMode() != MODE_HIDDEN) {
                return holder;
            }
        }
        return null;
    }

    /** Goes back a page, or closes the top holder; false when there is nothing to go back to. */
    public boolean back() {
        PageHolder closed;
        synchronized (this) {
            if (current == null) {
                return false;
            }
            // A holder that handles back itself ends here, before any flush.
            if (current.back()) {
                return true;
            }
            PageHolder previous = lastVisible(current);
            // The last visible holder is never closed this way, and back reports false.
            if (previous == null) {
                return false;
            }
            closed = current;
            holders.remove(closed);
            current = previous;
        }
        // The new top page is shown before the closed holder is destroyed. Both run outside the
        // lock.
        flush();
        closed.destroy();
        return true;
    }

    /** Shows the top page of the current holder. */
    public void flush() {
        // Views may only be touched on the main thread. Other threads repost the whole flush, so
        // it reads the stack as it is when it runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPools.mainExecutor().execute(this::flush);
            return;
        }
        Page top = getTopPage();
        // Same page: no lifecycle change and no view churn.
        if (top == shown) {
            return;
        }
        // Only a page that is at least STARTED is moved down to CREATED. A page below that is left
        // alone.
        if (shown != null && shown.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            shown.setState(Lifecycle.State.CREATED);
        }
        // The container holds at most one page's view.
        container.removeAllViews();
        if (top != null) {
            container.addView(top.getView());
            top.setState(Lifecycle.State.RESUMED);
        }
        // Recorded even when null, so the next flush with a page shows it.
        shown = top;
    }

    public void destroy() {
        List<PageHolder> closed;
        synchronized (this) {
            active = false;
            // The holders are copied, and each is destroyed after the lock is released.
            closed = new ArrayList<>(holders);
            holders.clear();
            current = null;
            // A newer controller may already have replaced the instance. Only this controller's
            // own registration is cleared.
            if (instance == this) {
                instance = null;
            }
        }
        for (PageHolder holder : closed) {
            holder.destroy();
        }
    }
}
