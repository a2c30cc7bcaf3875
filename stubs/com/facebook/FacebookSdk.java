/*
 * Stand-in for the Facebook SDK (analytics and sign-in, not rebuilt here): set-up calls that do
 * nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
    }

    public static void sdkInitialize(Context context) {
    }
}
