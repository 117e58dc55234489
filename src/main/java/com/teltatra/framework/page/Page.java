package com.teltatra.framework.page;

import android.content.Context;
import android.os.Bundle;

import aa.RouteRequest;
import da.PageType;

/** The page type that the router creates, reuses and attaches. */
public abstract class Page extends PhxPage {
    private String url;
    private Bundle extras;
    private RouteRequest request;

    /**
     * The URL may be null; such a page is never reused by matches().
     */
    protected Page(Context context, String url) {
        super(context);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Whether this page shows the URL, so that the router reuses it. */
    public boolean matches(String url) {
        // A null argument never matches, even when this page's own URL is also null.
        return url != null && url.equals(this.url);
    }

    /**
     * Only the stored URL changes, so later calls to matches() compare against the new one.
     */
    public void changeUrl(String url) {
        this.url = url;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public RouteRequest getRequest() {
        return request;
    }

    public void bindRequest(RouteRequest request) {
        this.request = request;
    }

    /**
     * Subclasses override this, and isType() compares with whatever the override returns.
     */
    public PageType getType() {
        return PageType.NORMAL;
    }

    public boolean isType(PageType type) {
        return getType() == type;
    }
}
