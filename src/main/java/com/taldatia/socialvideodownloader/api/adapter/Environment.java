/*
 * Holds the app's package name in a public static field that is not final.
 */
package com.taldatia.socialvideodownloader.api.adapter;

public class Environment {
    public static String PAC_NAME = "com.taldatia.socialvideodownloader";
}
