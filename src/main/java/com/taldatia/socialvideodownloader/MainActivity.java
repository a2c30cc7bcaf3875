/*
 * Sets up the app's single screen. On a fresh start it adds a BrowserFragment opened at
 * AppController's startup url and counts one more use; the interstitial ad is requested on every
 * creation, recreation included. The back key is offered to the browser first. The options menu's
 * one item opens a dialog listing the files in the download folder through DownloadedVideoAdapter.
 */
package com.taldatia.socialvideodownloader;

import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: holds the BrowserFragment, the interstitial ad and the list of downloaded videos.
 */
public class MainActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing BrowserFragment, so adding
        // another would stack a second one. For the same reason the use counter rises only on a
        // fresh launch.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, BrowserFragment.newInstance(AppController.getInstance().getStartupUrl()))
                    .commit();
            AppController.getInstance().addTimeUseApp();
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial() {
        // Whether the ad shows is left to AppController's counters; the ad itself was requested in
        // onCreate.
        if (AppController.getInstance().shouldShowInterstitialAds()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        BrowserFragment browser = (BrowserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Only when goBackInWebView reports false does the default back action run and close the
        // activity.
        if (!browser.goBackInWebView()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.menu_downloads);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu holds a single item, so any selection opens the downloads list.
        showDownloadedVideos();
        return true;
    }

    /**
     * Lists the files in the folder that BrowserFragment.download saves to.
     */
    private void showDownloadedVideos() {
        List<DownloadedVideo> videos = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read; the dialog then
        // opens with an empty list.
        File[] files = new File(Environment.getExternalStorageDirectory(), BrowserFragment.DOWNLOAD_FOLDER).listFiles();
        if (files != null) {
            for (File file : files) {
                // The thumbnail is taken from the video's frames and may be null for a file that
                // cannot be decoded as video.
                videos.add(new DownloadedVideo(file.getName(),
                        DateFormat.getDateFormat(this).format(file.lastModified()), file.getPath(),
                        ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND)));
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_downloads)
                .setAdapter(new DownloadedVideoAdapter(this, videos), null)
                .setPositiveButton(R.string.button_close, null)
                .show();
    }
}
