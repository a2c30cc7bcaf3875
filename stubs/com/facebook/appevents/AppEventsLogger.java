/*
 * Stand-in for the Facebook SDK's App Events logger (analytics, not rebuilt here): logs nothing.
 */
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
