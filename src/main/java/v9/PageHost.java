package v9;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import aa.RouteRequest;

import com.teltatra.framework.page.PageSource;

/** Creates pages for URLs and attaches them; the page holder is one. */
public interface PageHost {
    Context getContext();

    /** The host's lifecycle: destroyed with the host. */
    LifecycleOwner getLifecycleOwner();

    /** A source for the URL's page, or null when no page is registered for it. */
    PageSource createPage(RouteRequest request, String url);

    void attach(RouteRequest request, PageSource source, String url);
}
