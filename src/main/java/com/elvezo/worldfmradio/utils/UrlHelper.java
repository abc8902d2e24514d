package com.elvezo.worldfmradio.utils;

public class UrlHelper {

    /**
     * Joins base and path with exactly one '/': "http://a/" + "/b" and "http://a" + "b" both give
     * "http://a/b".
     */
    public static String buildUrl(String base, String path) {
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return base + "/" + path;
    }
}
