package com.taldatia.socialvideodownloader;

/**
 * Makes a file name from a url or a page title.
 */
public class NameFile {
    private static final String DEFAULT_NAME = "video";

    /**
     * Keeps the part after the last '/', with each run of spaces and characters that file systems
     * refuse turned into one '_'; a null or empty result gives "video".
     */
    public static String getNameFromURL(String url) {
        if (url == null) {
            return DEFAULT_NAME;
        }
        String name = url.substring(url.lastIndexOf('/') + 1).trim().replaceAll("[\\\\:*?\"<>|\\s]+", "_");
        return name.isEmpty() ? DEFAULT_NAME : name;
    }
}
