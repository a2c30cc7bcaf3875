/*
 * Drives MainActivity and its BrowserFragment end to end under Robolectric. It covers the address
 * bar, the web client's callbacks, the JavaScript bridge that reports found videos, and the play
 * and download dialogs. It also covers back navigation, recreation and the downloads menu. Each
 * test launches a fresh activity, reaches the fragment's views and WebView fields directly, and
 * reads the last loaded url from the shadow WebView. Dialogs and Butter Knife clicks run from
 * posted work, so the helpers idle the main looper after each click before anything is asserted.
 */
package com.taldatia.socialvideodownloader;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppController app = (AppController) RuntimeEnvironment.getApplication();
    private final DBConnect db = app.getDBConnect();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BrowserFragment browser;

    @Before
    public void launch() {
        // setup runs create, start, resume and visible, so the fragment is attached and its views
        // exist when looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        browser = (BrowserFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private ShadowWebView web() {
        return shadowOf(browser.webView);
    }

    private WebViewClient client() {
        return web().getWebViewClient();
    }

    private BrowserFragment.JavaScriptInterface page() {
        // The bridge is registered under this name, and calling its methods directly reports video
        // urls as the page script would.
        return (BrowserFragment.JavaScriptInterface) web().getJavascriptInterface("_VideoEnabledWebView");
    }

    private AlertDialog latestDialog() {
        // Dialogs are shown from posted work, so the looper is idled before the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Butter Knife lets one click through until the main looper runs again. */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOpensTheStartupPageAndAsksForPermissions() {
        // A fresh install opens DEFAULT_PAGE, shows it in the address bar and keeps the top-site
        // list hidden.
        assertEquals(AppController.DEFAULT_PAGE, web().getLastLoadedUrl());
        assertEquals(AppController.DEFAULT_PAGE, browser.address.getText().toString());
        assertEquals(View.VISIBLE, browser.webView.getVisibility());
        assertEquals(View.GONE, browser.lvTopDownloadUrl.getVisibility());
        // Both storage and phone permissions are requested at launch.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)));
        // The launch counted exactly one use, and the root download folder already exists.
        assertEquals(1, app.getPreference().getInt(AppController.TAG_TIME_USE_APP, 0));
        assertTrue(AppController.rootDirectory.isDirectory());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeListsTopSitesAndTappingOneOpensIt() {
        tap(R.id.ib_home);
        ListView sites = browser.lvTopDownloadUrl;
        assertEquals(View.VISIBLE, sites.getVisibility());
        assertEquals(View.GONE, browser.webView.getVisibility());
        String[] names = activity.getResources().getStringArray(R.array.name_ids);
        String[] urls = activity.getResources().getStringArray(R.array.url_ids);
        // There is one list row per entry of the name resource array.
        assertEquals(names.length, sites.getAdapter().getCount());
        View row = sites.getAdapter().getView(1, null, sites);
        assertEquals(names[1], ((TextView) row.findViewById(R.id.tvUrl)).getText().toString());
        // The round letter icon is drawn over the whole of ivPhoto.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Measuring at a fixed 480-pixel width and laying out gives the row real bounds; without
        // them draw paints nothing.
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        View icon = row.findViewById(R.id.ivPhoto);
        // The sampled point is on the icon's vertical centre line, a sixth of its height from the
        // top, which lies inside a circle inscribed in the view; full alpha there means the circle
        // is painted.
        assertEquals(255, Color.alpha(drawn.getPixel(icon.getLeft() + icon.getWidth() / 2, icon.getTop() + icon.getHeight() / 6)));

        // A click on position 1 loads the url at the same index of url_ids and brings the WebView
        // back.
        sites.performItemClick(null, 1, 1);
        assertEquals(urls[1], web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.webView.getVisibility());
    }

    @Test
    public void addressBarOpensUrlsAndSearchesWhenThePageFails() {
        browser.address.setText("example.com");
        browser.address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://example.com", web().getLastLoadedUrl());

        browser.address.setText("funny cats");
        browser.address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Text with a space becomes a host that cannot be found. The lookup error makes the
        // browser search the typed words on Google, with the space as a plus sign.
        client().onReceivedError(browser.webView, WebViewClient.ERROR_HOST_LOOKUP, "", "http://funny cats");
        assertEquals("https://www.google.com/search?q=funny+cats", web().getLastLoadedUrl());
        client().onReceivedError(browser.webView, WebViewClient.ERROR_HOST_LOOKUP, "", "https://www.google.com/search?q=funny+cats");
        // An error on the search page itself hides the progress bar.
        assertEquals(View.GONE, browser.progressBar.getVisibility());

        browser.webView.loadUrl("http://marker.test");
        client().onReceivedError(browser.webView, WebViewClient.ERROR_HOST_LOOKUP, "", "https://www.google.com/search?q=funny+cats");
        // Once the WebView has moved on, a late error for the search page loads nothing, so the
        // last loaded url stays the marker.
        assertEquals("http://marker.test", web().getLastLoadedUrl());
    }

    @Test
    public void visitedPagesAreSuggestedAndPickingOneOpensIt() throws Exception {
        WebDetail visited = new WebDetail();
        visited.setUrl("https://videos.example.org/cats");
        db.addItemHistory(visited);
        // Setting text starts filtering on the filter's worker thread. The loop sleeps and idles,
        // for at most 200 rounds, until the results are published.
        browser.address.setText("example");
        ListAdapter suggestions = browser.address.getAdapter();
        for (int i = 0; i < 200 && suggestions.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, suggestions.getCount());

        ListView dropDown = new ListView(activity);
        // A ListView holding the suggestions serves as the parent, so position 0 is the visited
        // page.
        dropDown.setAdapter(suggestions);
        browser.address.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals(visited.getUrl(), web().getLastLoadedUrl());
    }

    @Test
    public void pageLoadShowsProgressRecordsHistoryAndDetectsVideosOnce() {
        String url = "http://videos.test/page";
        // Starting a page puts its url in the address bar and shows the progress bar.
        client().onPageStarted(browser.webView, url, null);
        assertEquals(url, browser.address.getText().toString());
        assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
        client().onPageFinished(browser.webView, url);
        assertEquals(View.GONE, browser.progressBar.getVisibility());
        // On finish the browser runs the detection script with 0 as its last argument; the
        // download button's run, tested below, passes 1.
        String script = web().getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:") && script.endsWith(", 0 );"));
        // A video whose url is in a <source> child gives that child's url.
        assertTrue(script.contains("listsrc[listsrc.length]=sources[0].src;"));

        browser.webView.loadUrl(url);
        // Finishing the same url again does not rerun the script, since the last loaded url stays
        // the page, and adds no second history row.
        client().onPageFinished(browser.webView, url);
        assertEquals(url, web().getLastLoadedUrl());
        assertEquals(1, db.getAllItemHistory().size());

        client().onPageFinished(browser.webView, "about:blank");
        client().onPageFinished(browser.webView, "https://www.youtube.com/");
        app.enableHistory(false);
        client().onPageFinished(browser.webView, "http://videos.test/other");
        // about:blank, a YouTube page and any page finished while history is off are not recorded.
        assertEquals(1, db.getAllItemHistory().size());
    }

    @Test
    public void youtubeIsBlockedUntilTheDialogCloses() {
        // Starting a YouTube page loads about:blank, hides the download button and shows a dialog.
        client().onPageStarted(browser.webView, "https://m.youtube.com/watch?v=1", null);
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.dialog_youtube_message), text(dialog, android.R.id.message));
        assertEquals("about:blank", web().getLastLoadedUrl());
        assertEquals(View.GONE, browser.btDownload.getVisibility());
        // The negative button brings the download button back; the positive one, below, sends the
        // browser to Google.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, browser.btDownload.getVisibility());

        client().onPageStarted(browser.webView, "https://m.youtube.com/watch?v=2", null);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.google.com", web().getLastLoadedUrl());
    }

    private void assertPlays(String url) {
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), play.getComponent().getClassName());
        MyPlayerActivity player = Robolectric.buildActivity(MyPlayerActivity.class, play).setup().get();
        // MyPlayerActivity sets the VideoView as its content view, so it is the only child of the
        // content frame.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    private long lastDownloadId() {
        // Robolectric's DownloadManager shadow numbers requests with this static counter, so its
        // value is the id of the latest enqueued request.
        return ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
    }

    private Uri lastDownload() {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(manager).getRequest(lastDownloadId())).getDestination();
    }

    @Test
    public void oneVideoCanBePlayedOrDownloaded() {
        // The file name comes from this page url, not from the video's: the part after the last
        // slash, with its space turned into an underscore.
        browser.goToUrl("http://videos.test/watch/Funny cats");
        page().notifyVideoEnd(new String[]{"http://cdn.test/a.mp4"}, 0);
        AlertDialog dialog = latestDialog();
        assertEquals("http://cdn.test/a.mp4", text(dialog, R.id.tvMessage));
        // The negative button plays the video. The same dialog is clicked again below for the
        // download.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertPlays("http://cdn.test/a.mp4");

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        String folder = Environment.getExternalStorageDirectory() + "/download_video/";
        // DownloadManager is given a file destination in download_video on external storage, and
        // that folder is created.
        assertEquals("file", lastDownload().getScheme());
        assertEquals(new File(folder, "Funny_cats.mp4"), new File(lastDownload().getPath()));
        assertTrue(new File(folder).isDirectory());

        // The download is handed to DownloadVideoService, whose stored row makes the next name unique.
        DownloadVideoServiceTest.handOverFileDownloaderBinder(app);
        // The download also starts DownloadVideoService with an add action. Running that intent
        // stores a row under the DownloadManager id with the same name, url and path.
        Intent queued = shadowOf(app).getNextStartedService();
        assertEquals(DownloadVideoService.ACTION_ADD_DOWNLOAD, queued.getAction());
        Robolectric.buildService(DownloadVideoService.class, queued).create().startCommand(0, 1);
        ItemDownload row = db.getItemDownloadById((int) lastDownloadId());
        assertEquals("Funny_cats", row.getName());
        assertEquals("http://cdn.test/a.mp4", row.getUrl());
        assertEquals(lastDownload().getPath(), row.getPath());
        // With that row stored, a second download from the same page gets a dash and digits before
        // .mp4.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(lastDownload().getPath().matches(".*/Funny_cats-\\d+\\.mp4"));
    }

    @Test
    public void severalVideosAreChosenFromAList() {
        // Blob urls are left out, so three reported urls give two choices.
        page().notifyVideoEnd(new String[]{"http://cdn.test/a.mp4", "blob:x", "http://cdn.test/b.mp4"}, 0);
        AlertDialog dialog = latestDialog();
        ListView choices = dialog.getListView();
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("(3)-http://cdn.test/b.mp4", choices.getAdapter().getItem(1).toString());
        // Picking a row and then the negative button plays that row's url; the positive button
        // downloads the picked one.
        choices.performItemClick(null, 1, 1);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertPlays("http://cdn.test/b.mp4");

        page().notifyVideoEnd(new String[]{"http://cdn.test/c.mp4", "http://cdn.test/d.mp4"}, 0);
        dialog = latestDialog();
        assertEquals("(2)-http://cdn.test/d.mp4", dialog.getListView().getAdapter().getItem(1).toString());
        dialog.getListView().performItemClick(null, 1, 1);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(lastDownload().getPath().endsWith(".mp4"));
    }

    @Test
    public void downloadButtonDetectsByScriptAndSaysWhenNothingIsFound() {
        // An unchanged dialog count is what proves that nothing new was shown.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(R.id.bt_download);
        // The button reruns the detection script with last argument 1 and opens no dialog by
        // itself.
        assertTrue(web().getLastLoadedUrl().endsWith(", 1 );"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // An empty report from the automatic run shows nothing. A report from the button run whose
        // only url is a blob shows the not-detected alert.
        page().notifyVideoEnd(new String[0], 0);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        page().notifyVideoEnd(new String[]{"blob:x"}, 1);
        assertEquals(activity.getString(R.string.download_alert_not_detect_title), text(latestDialog(), android.support.v7.appcompat.R.id.alertTitle));
    }

    @Test
    public void interstitialShowsOnceUsesAllowIt() {
        int shown = ShadowDialog.getShownDialogs().size();
        // After the single launch use the interstitial stays hidden. After two more uses, three in
        // all, the download button shows it as one more dialog.
        activity.showInterstitial();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        app.addTimeUseApp();
        app.addTimeUseApp();
        tap(R.id.bt_download);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void mediaLinkOpensTheDownloadDialogInsteadOfLoading() {
        // A link straight to an mp4 opens the download dialog, and the WebView does not navigate.
        client().shouldOverrideUrlLoading(browser.webView, "http://cdn.test/clip.mp4");
        assertEquals("http://cdn.test/clip.mp4", text(latestDialog(), R.id.tvMessage));
        assertEquals(AppController.DEFAULT_PAGE, web().getLastLoadedUrl());

        client().onPageStarted(browser.webView, "http://videos.test/", null);
        // An ordinary link is loaded by the browser itself, and the override returns true.
        assertTrue(client().shouldOverrideUrlLoading(browser.webView, "http://videos.test/next"));
        assertEquals("http://videos.test/next", web().getLastLoadedUrl());
    }

    @Test
    public void clearHomeAndBackKey() {
        tap(R.id.ivClearText);
        // The clear icon empties the address bar.
        assertEquals("", browser.address.getText().toString());

        // A device's WebView keeps every loaded url in its history and answers canGoBackOrForward
        // from it; Robolectric's does neither.
        browser.webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                super.loadUrl(url);
                shadowOf(this).pushEntryToHistory(url);
            }

            @Override
            public boolean canGoBackOrForward(int steps) {
                WebBackForwardList list = copyBackForwardList();
                int index = list.getCurrentIndex() + steps;
                // Back by one step is allowed only while the current index is 1 or more in the
                // pushed history.
                return index >= 0 && index < list.getSize();
            }
        };
        browser.goToUrl("http://a.test");
        // The YouTube url sits between the two others, yet one back press lands on the first page,
        // so going back skips the YouTube entry.
        browser.goToUrl("https://m.youtube.com/watch");
        browser.goToUrl("http://b.test");
        activity.onBackPressed();
        assertEquals("http://a.test", browser.webView.getUrl());
        assertFalse(activity.isFinishing());

        // With nothing left to go back to, the browser shows the top-site list, empties the
        // address bar and lets the activity finish.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, browser.lvTopDownloadUrl.getVisibility());
        assertEquals("", browser.address.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentUrlSurvivesViewAndActivityRecreation() {
        browser.goToUrl("http://kept.test");
        // Detaching and reattaching rebuilds the fragment's view, and the rebuilt WebView loads
        // the kept url again.
        activity.getSupportFragmentManager().beginTransaction().detach(browser).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(browser).commitNow();
        assertEquals("http://kept.test", web().getLastLoadedUrl());

        // After the activity is recreated, the restored fragment shows and loads the same url.
        controller.recreate();
        browser = (BrowserFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("http://kept.test", browser.address.getText().toString());
        assertEquals("http://kept.test", web().getLastLoadedUrl());
    }

    @Test
    public void downloadsMenuListsVideosAndTrashDeletesThem() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "download_video");
        folder.mkdirs();
        File video = new File(folder, "clip.mp4");
        assertTrue(video.createNewFile());

        // Idling lets the options menu be built before it is read from the action bar's toolbar.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertEquals(activity.getString(R.string.menu_downloads), menu.getItem(0).getTitle());
        // Selecting the item opens the list dialog, whose row shows the file's name as title and
        // its full path.
        activity.onOptionsItemSelected(menu.getItem(0));
        ListView list = latestDialog().getListView();
        DownloadedVideoAdapter adapter = (DownloadedVideoAdapter) list.getAdapter();
        View row = list.getChildAt(0);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(video.getPath(), ((TextView) row.findViewById(R.id.tvPath)).getText().toString());

        // The trash view shows its word, and a tap on the word reaches the trash view.
        View trash = row.findViewById(R.id.downloaded_item_ivTrash);
        View frame = (View) trash.getParent();
        TextView word = (TextView) ((ViewGroup) frame).getChildAt(1);
        assertEquals(activity.getString(R.string.button_delete), word.getText().toString());
        // The touch point is the word's centre offset by the frame's position in the row, which
        // places the word at the frame's top left.
        float x = frame.getLeft() + word.getWidth() / 2f, y = frame.getTop() + word.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap deletes the file, removes its row from the adapter and broadcasts a media scan
        // for the deleted file's uri.
        assertFalse(video.exists());
        assertEquals(0, adapter.getCount());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());
    }
}
