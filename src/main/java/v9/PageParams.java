package v9;

/** What a page is created with. */
public class PageParams {
    /**
     * Final and set once; the URL may be null, as nothing here checks it.
     */
    private final String url;

    public PageParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
