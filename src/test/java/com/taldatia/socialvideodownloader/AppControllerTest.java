/*
 * Checks AppController's preferences, counters, network and phone helpers and shared Volley queue
 * against the Robolectric application. The test casts that application to AppController.
 * Robolectric builds a fresh application for each test, so the values asserted first in each test
 * are the defaults before any setter runs. Tests change state through the public setters and
 * counter methods and read it back. System services' answers are swapped through Robolectric
 * shadows.
 */
package com.taldatia.socialvideodownloader;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {
    /**
     * The cast holds only while the manifest's application class is AppController; otherwise every
     * test fails at construction.
     */
    private final AppController app = (AppController) RuntimeEnvironment.getApplication();

    @Test
    public void startupPageFollowsTheChosenType() {
        // With no startup type chosen, the startup url is DEFAULT_PAGE.
        assertEquals(AppController.DEFAULT_PAGE, app.getStartupUrl());
        app.setHomepageUrl("videos.test");
        assertEquals("http://videos.test", app.getHomepageUrl());
        app.setHomepageUrl("https://videos.test");
        app.setStartupPageType(AppController.TYPE_HOMEPAGE_URL);
        assertEquals(AppController.TYPE_HOMEPAGE_URL, app.getStartupPageType());
        assertEquals("https://videos.test", app.getStartupUrl());

        // With the last-page type, an empty history yields about:blank; once one visit is stored,
        // the startup url becomes that visit's url.
        app.setStartupPageType(AppController.TYPE_HOMEPAGE_LAST_PAGE);
        assertEquals("about:blank", app.getStartupUrl());
        WebDetail last = new WebDetail();
        last.setUrl("http://last.test/");
        app.getDBConnect().addItemHistory(last);
        assertEquals("http://last.test/", app.getStartupUrl());
    }

    @Test
    public void settingsAreKept() {
        // History recording, synchronizing and the locale "en" are the defaults a fresh
        // application reports.
        assertTrue(app.isEnableHistory());
        app.enableHistory(false);
        assertFalse(app.isEnableHistory());
        assertEquals("en", app.getLocale());
        app.saveLocale("vi");
        assertEquals("vi", app.getLocale());
        app.setEmail("me@videos.test");
        app.setPassword("secret");
        assertEquals("me@videos.test", app.getEmail());
        assertEquals("secret", app.getPassword());
        app.removeEmail();
        app.removePassword();
        assertNull(app.getEmail());
        assertNull(app.getPassword());
        assertTrue(app.getSynchronizeStatus());
        app.setSynchronizeStatus(false);
        assertFalse(app.getSynchronizeStatus());
    }

    @Test
    public void countersDecideAdsAndRating() {
        // The asserts pin the thresholds. After two uses the app is no longer on its first use,
        // yet interstitials wait until the third use.
        assertTrue(app.isFirstTimeUseApp());
        app.addTimeUseApp();
        app.addTimeUseApp();
        assertFalse(app.isFirstTimeUseApp());
        assertFalse(app.shouldShowInterstitialAds());
        app.addTimeUseApp();
        assertTrue(app.shouldShowInterstitialAds());

        // One download is enough for the rating prompt, and disabling it overrides the count.
        assertFalse(app.shouldShowRateApp());
        app.addDownloadTime();
        assertTrue(app.shouldShowRateApp());
        app.disableShowRateApp();
        assertFalse(app.shouldShowRateApp());

        // The play-video ad is due after the first play and no longer after the second, so it does
        // not simply stay on once a threshold is passed.
        assertFalse(app.shouldShowAdsPlayVideo());
        app.addPlayTime();
        assertTrue(app.shouldShowAdsPlayVideo());
        app.addPlayTime();
        assertFalse(app.shouldShowAdsPlayVideo());

        // The shown and checked popup counters count separately. With one show and two checks the
        // popup is not due.
        app.addTimeShowPopupInviteVPNPRO();
        app.addTimeCheckShowPopupInviteVPNPRO();
        app.addTimeCheckShowPopupInviteVPNPRO();
        assertEquals(1, app.getTimeShowPopupInviteVPNPRO());
        assertEquals(2, app.getTimeCheckShowPopupInviteVPNPRO());
        assertFalse(app.shouldShowPopupInviteVPNPRO(app));
    }

    @Test
    public void clearDataDownloadDeletesTheFolder() throws Exception {
        // A file inside a nested folder checks that the whole tree goes, not only an empty folder.
        new File(AppController.rootDirectory, "nested").mkdirs();
        assertTrue(new File(AppController.rootDirectory, "nested/clip.mp4").createNewFile());
        app.clearDataDownload();
        assertFalse(AppController.rootDirectory.exists());
    }

    /**
     * A null state clears the active network, as with no connection at all; otherwise an available
     * network of the given type and state is installed.
     */
    private void network(NetworkInfo.State state, int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(state == null ? null
                : ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    @Test
    public void networkStateAndPhone() {
        // A Wi-Fi network that is still connecting counts as online but not as connected Wi-Fi.
        // Mobile data that is connected is also not Wi-Fi.
        network(NetworkInfo.State.CONNECTING, ConnectivityManager.TYPE_WIFI);
        assertTrue(AppController.isOnline());
        assertFalse(AppController.isConnectedWifi());
        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE);
        assertFalse(AppController.isConnectedWifi());
        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI);
        assertTrue(AppController.isConnectedWifi());
        network(null, 0);
        assertFalse(AppController.isOnline());

        // Reading the device id needs READ_PHONE_STATE to be granted on the emulated platform.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        // A sim serial equal to the text "null" gives the prefix N. A real serial is joined to the
        // device id with an underscore.
        shadowOf(telephony).setSimSerialNumber("null");
        assertEquals("N_356938035643809", app.getPhone());
        shadowOf(telephony).setSimSerialNumber("8914800000");
        assertEquals("8914800000_356938035643809", app.getPhone());
    }

    @Test
    public void emailAddressesAreValidated() {
        // A plus tag and a bracketed address literal pass. A host with no dot, a one-letter
        // top-level domain and a space in the local part fail.
        assertTrue(AppController.isValidEmailAddress("first.last+videos@mail.example.org"));
        assertTrue(AppController.isValidEmailAddress("me@[192.168.0.1]"));
        assertFalse(AppController.isValidEmailAddress("me@localhost"));
        assertFalse(AppController.isValidEmailAddress("me@example.c"));
        assertFalse(AppController.isValidEmailAddress("my name@example.org"));
    }

    @Test
    public void requestsShareOneQueueAndAreCancelledByTag() {
        // Repeated calls return the same queue, so every request goes through one instance.
        assertSame(app.getRequestQueue(), app.getRequestQueue());
        // Stopped, the queue keeps what is added and sends nothing.
        app.getRequestQueue().stop();
        // The queue is stopped, so these requests are never sent and only their cancel flags
        // matter.
        Request<String> tagged = new StringRequest("http://127.0.0.1:9/", null, null);
        Request<String> untagged = new StringRequest("http://127.0.0.1:9/", null, null);
        Request<String> emptyTag = new StringRequest("http://127.0.0.1:9/", null, null);
        app.addToRequestQueue(tagged, "videos");
        app.addToRequestQueue(untagged);
        app.addToRequestQueue(emptyTag, "");
        // Requests added without a tag or with an empty tag end up carrying AppController.TAG.
        // Cancelling by that tag therefore reaches both and leaves the one tagged "videos".
        app.cancelPendingRequests(AppController.TAG);
        assertTrue(untagged.isCanceled() && emptyTag.isCanceled());
        assertFalse(tagged.isCanceled());

        // The image loader is likewise built once and then reused.
        ImageLoader loader = app.getImageLoader();
        assertSame(loader, app.getImageLoader());
    }
}
