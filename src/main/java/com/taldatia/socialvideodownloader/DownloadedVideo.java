package com.taldatia.socialvideodownloader;

import android.graphics.Bitmap;

/**
 * A downloaded video file as DownloadedVideoAdapter shows it: title, last-modified text, the
 * file's path and a thumbnail, which may be null.
 */
public class DownloadedVideo {
    private final String title;
    private final String lastModified;
    private final String uri;
    private final Bitmap thumb;

    public DownloadedVideo(String title, String lastModified, String uri, Bitmap thumb) {
        this.title = title;
        this.lastModified = lastModified;
        this.uri = uri;
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getUri() {
        return uri;
    }

    public Bitmap getThumb() {
        return thumb;
    }
}
