package com.taldatia.socialvideodownloader;

/**
 * A top download site offered on the start screen: its name and url.
 */
public class PageSuggestion {
    private final String name;
    private final String url;

    public PageSuggestion(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
