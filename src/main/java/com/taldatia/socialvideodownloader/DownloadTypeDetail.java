/*
 * Plain holder pairing a download type string with its link, with public fields and no behaviour.
 */
package com.taldatia.socialvideodownloader;

public class DownloadTypeDetail {
    public String type;
    public String link;// url link
}
