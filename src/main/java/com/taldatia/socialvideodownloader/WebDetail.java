package com.taldatia.socialvideodownloader;

/**
 * A history or bookmark row: its id, the page title and the url.
 */
public class WebDetail {
    private int id;
    private String title;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The address bar's suggestion list shows, and fills in, the url.
     */
    @Override
    public String toString() {
        return url;
    }
}
