package aa;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import da.PageHolder;

/**
 * A URL to open and how to open it. Open mode 1 loads into the current window, 2 opens a new one,
 * 15 a new hidden one; where 19 loads without showing.
 */
public class RouteRequest {
    private String url;
    private Bundle extras;
    private PageHolder holder;
    private Class<? extends Activity> activityClass;
    /**
     * Defaults to loading into the current window.
     */
    private int openMode = 1;
    private int where;
    private boolean replace;
    private boolean newPage;
    private boolean async;

    public RouteRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The URL that the page router loads. */
    public String getPageUrl() {
        // Same field as getUrl, so setUrl changes both.
        return url;
    }

    public String getScheme() {
        // Null for a null URL and for a URL with no scheme, such as a bare path.
        return url == null ? null : Uri.parse(url).getScheme();
    }

    public Bundle getExtras() {
        return extras;
    }

    public RouteRequest setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public PageHolder getHolder() {
        return holder;
    }

    public void setHolder(PageHolder holder) {
        this.holder = holder;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public int getWhere() {
        return where;
    }

    public void setWhere(int where) {
        this.where = where;
    }

    public boolean isReplace() {
        return replace;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    public boolean isNewPage() {
        return newPage;
    }

    public void setNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    /** An async request continues on a pool thread after the process dispatcher. */
    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }
}
