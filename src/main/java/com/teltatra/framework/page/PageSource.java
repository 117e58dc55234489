package com.teltatra.framework.page;

/** Where a page comes from; null when none can be made. */
public interface PageSource {
    /**
     * Callers must handle null. UrlPageSource returns it when no extension makes a page.
     */
    Page getPage();
}
