package com.elvezo.worldfmradio.utils;

/**
 * An extra drawer entry from the directory: a title and the page it opens.
 */
public class MenuLink {
    private String title;
    private String url;

    public MenuLink(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
