package da;

import com.teltatra.framework.page.Page;

/** The page the user sees: the top page of the window. */
public final class PageManager {
    /**
     * One shared instance. It keeps no state of its own and reads the window each call.
     */
    private static final PageManager INSTANCE = new PageManager();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when no window is registered or the window has no current holder.
     */
    public Page getCurrentPage() {
        WindowController window = WindowController.getInstance();
        return window == null ? null : window.getTopPage();
    }
}
