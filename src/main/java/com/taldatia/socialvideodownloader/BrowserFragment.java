/*
 * A browser screen that loads pages in a WebView, finds video URLs in them and offers to play or
 * download each one. goToUrl is the single way in for navigation, reached from the address bar,
 * history suggestions, the preset page list, the static textUserType and restored state.
 * MyWebViewClient updates the address bar, records history and injects a detection script once per
 * page. The script reports back through JavaScriptInterface on a WebView thread, which posts the
 * play/download dialogs to the main thread. download passes the chosen URL to DownloadManager and
 * notifies DownloadVideoService, and the address text is carried across view re-creation in
 * savedState.
 */
package com.taldatia.socialvideodownloader;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class BrowserFragment extends Fragment {
    /**
     * Request code sent with the permission request in checkGrantPermission.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;
    /**
     * Fixed mobile user agent that the WebView sends with every page load.
     */
    private static final String AGENT = "Mozilla/5.0 (Linux; Android 4.4.2; Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
    private static final String YOUTUBE_DOMAIN = "youtube.com";
    /**
     * Injected after each page load: it gathers every video element's src, or the first source
     * child's src when src is empty, skips elements that throw, and passes the list with mode 0 to
     * the bridge registered as _VideoEnabledWebView.
     */
    private static final String SCRIPT_AUTO_DETECT_VIDEO = "javascript:var vids = document.getElementsByTagName('video');var listsrc = [];for (var i =0; i< vids.length ; i++ ) { try {if (vids[i].src.length >0) { listsrc[listsrc.length]=vids[i].src;} else { var sources = vids[i].getElementsByTagName('source');listsrc[listsrc.length]=sources[0].src;} } catch (err){}} _VideoEnabledWebView.notifyVideoEnd( listsrc , 0 );";
    /**
     * Mode numbers that the two scripts report back; download also takes one, where only
     * DETECT_MANUAL changes the file name.
     */
    private static final int DETECT_AUTO = 0;
    private static final String URL_CURRENT = "URL_CURRENT";
    static final String DOWNLOAD_FOLDER = "download_video";
    /**
     * Static, so it is shared by all instances and outlives any one view; set by newInstance, by
     * the search and preset paths, and used as the query in the onReceivedError fallback search.
     */
    public static String textUserType;
    private static final int DETECT_MANUAL = 1;
    /**
     * Same script as the automatic one except for mode 1, which makes notifyVideoEnd report when
     * nothing was found.
     */
    private static final String SCRIPT_MANUAL_DETECT_VIDEO = "javascript:var vids = document.getElementsByTagName('video');var listsrc = [];for (var i =0; i< vids.length ; i++ ) { try {if (vids[i].src.length >0) { listsrc[listsrc.length]=vids[i].src;} else { var sources = vids[i].getElementsByTagName('source');listsrc[listsrc.length]=sources[0].src;} } catch (err){}} _VideoEnabledWebView.notifyVideoEnd( listsrc , 1 );";

    @Bind(R.id.auto_complete_textView)
    AutoCompleteTextView address;
    @Bind(R.id.activity_main_webView)
    WebView webView;
    /**
     * Stops downloadDialogInList from stacking a second list dialog; cleared on dismiss and on
     * download.
     */
    boolean isShowingDownload;
    @Bind(R.id.bt_download)
    View btDownload;
    @Bind(R.id.tvTopDownloadUrl)
    TextView tvTopDownloadUrl;
    @Bind(R.id.lv_top_download_url)
    ListView lvTopDownloadUrl;
    @Bind(R.id.contentLoading)
    ContentLoadingProgressBar progressBar;
    @Bind(R.id.adView)
    AdView mAdView;
    /**
     * Index of the selected row in the list dialog; reset to 0 each time that dialog is built.
     */
    private int type;
    /**
     * Holds the address text from onDestroyView until the next onCreateView or
     * onSaveInstanceState, because the fragment instance can outlive its view.
     */
    private Bundle savedState = null;

    /**
     * The url goes into the static field rather than fragment arguments, so the next onCreateView
     * of any instance loads it; a null url leaves the preset list showing.
     */
    public static BrowserFragment newInstance(String url) {
        textUserType = url;
        return new BrowserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        // Must run before any field below is used; every @Bind field stays null until then.
        ButterKnife.bind(this, view);

        // Suggestions come from HistorySuggestionAdapter as WebDetail items, and picking one
        // navigates straight to its URL.
        address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebDetail detail = (WebDetail) parent.getItemAtPosition(position);
                goToUrl(detail.getUrl());
            }
        });
        address.setAdapter(new HistorySuggestionAdapter(getActivity(), AppController.getInstance().getDBConnect()));
        // JavaScript must be on for both detection scripts and the bridge to work.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(AGENT);

        // The bridge name must match the object that both scripts call.
        webView.addJavascriptInterface(new JavaScriptInterface(), "_VideoEnabledWebView");
        webView.setWebViewClient(new MyWebViewClient());

        address.setOnEditorActionListener(new addressEditorActionListener());
        address.setOnFocusChangeListener(new addressFocusChangeListener());

        // Permissions are requested on every view creation; download writes to external storage.
        checkGrantPermission();

        // Pairs names and URLs by index, so url_ids needs at least as many entries as name_ids.
        List<PageSuggestion> suggestionList = new ArrayList<>();
        String[] name_ids = getResources().getStringArray(R.array.name_ids);
        String[] url_ids = getResources().getStringArray(R.array.url_ids);
        for (int x = 0; x < name_ids.length; x++) {
            PageSuggestion pageSuggestion = new PageSuggestion(name_ids[x], url_ids[x]);
            suggestionList.add(pageSuggestion);
        }
        lvTopDownloadUrl.setVisibility(View.VISIBLE);
        lvTopDownloadUrl.setAdapter(new PageSuggestionAdapter(getActivity(), suggestionList));

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // textUserType loads first and saved state second, so when both exist the saved address is
        // the page that ends up loaded.
        if (textUserType != null) {
            goToUrl(textUserType);
        }
        // A kept savedState (only the view was destroyed) wins over the bundle, which is used only
        // after the whole fragment was re-created.
        if (savedInstanceState != null && savedState == null) {
            savedState = savedInstanceState.getBundle(URL_CURRENT);
        }
        if (savedState != null) {
            address.setText(savedState.getCharSequence(URL_CURRENT));
            goToUrl(address.getText().toString().trim());
        }
        // Cleared so a later view creation does not reload the same address.
        savedState = null;
        return view;
    }

    @OnItemClick(R.id.lv_top_download_url)
    void onItemSuggestClick(int position) {
        // Shows the URL, stores its parsed form for the error fallback search, then loads the raw
        // text.
        PageSuggestion item = (PageSuggestion) lvTopDownloadUrl.getAdapter().getItem(position);
        address.setText(item.getUrl());
        String link = address.getText().toString();
        textUserType = Request.parse(link);
        goToUrl(link);
    }

    @OnClick(R.id.bt_download)
    void doDownload() {
        // Loading a javascript: URL runs the script inside the current page instead of navigating;
        // the result comes back in notifyVideoEnd with DETECT_MANUAL.
        webView.loadUrl(SCRIPT_MANUAL_DETECT_VIDEO);
        ((MainActivity) getActivity()).showInterstitial();
    }

    @OnClick(R.id.ivClearText)
    void doClearText() {
        address.setText("");
    }

    @OnClick(R.id.ib_home)
    void doGoHome() {
        // Returns to the preset list and clears back history; the loaded page is only hidden.
        address.setText("");
        webView.clearHistory();
        webView.setVisibility(View.GONE);
        lvTopDownloadUrl.setVisibility(View.VISIBLE);
        tvTopDownloadUrl.setVisibility(View.VISIBLE);
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void notifyVideoEnd(final String[] listurl, int type) {
            Activity activity = getActivity();
            // Dialogs need a live activity, so results are dropped once the fragment is detached
            // or the activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                final List<DownloadTypeDetail> list = new ArrayList<>();
                for (int i = 0; i < listurl.length; i++) {
                    try {
                        if (listurl[i].startsWith("http")) {
                            DownloadTypeDetail dtd = new DownloadTypeDetail();
                            dtd.type = String.valueOf(i + 1);
                            dtd.link = listurl[i];
                            list.add(dtd);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Automatic mode stays silent on an empty list, so pages without video raise no
                // dialog.
                if (type == DETECT_MANUAL && list.isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showCanNotDetectVideo();
                        }
                    });
                }
                if (list.size() == 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadTypeDetail item = list.get(0);
                            downloadDialog(item.link);
                        }
                    });

                } else if (list.size() > 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialogInList(list);
                        }
                    });

                }
            }
        }
    }

    public class MyWebViewClient extends WebViewClient {
        /**
         * False from page start until the detection script runs or a file link opens a dialog;
         * while it is true, link loads fall back to default WebView handling.
         */
        public boolean runScript = false;

        /**
         * While runScript is false this method handles every load itself and returns true so the
         * WebView does not. A URL whose extension has a known MIME type, such as a .mp4 link
         * mapping to video/mp4, opens the download dialog instead of navigating. One with an
         * extension but no known type is loaded into the same WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (runScript) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (extension != null) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    if (mimeType != null) {
                        downloadDialog(url);
                        runScript = true;
                        return true;
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset so that onPageFinished runs the detection script once for this new page.
            runScript = false;
            address.setText(url);
            // This may load about:blank; that start calls back here, but about:blank has no
            // youtube.com in it, so it does not repeat.
            checkYoutubeDomain(url);
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);

            // Skips blank pages, youtube.com and disabled history; an existing entry is deleted
            // first so the page is stored once, as the newest entry with its current title.
            DBConnect connect = AppController.getInstance().getDBConnect();
            if (!url.equals("about:blank") && !url.contains(YOUTUBE_DOMAIN) && AppController.getInstance().isEnableHistory()) {

                if (connect.containItemHistory(url)) {
                    connect.deleteHistory(url);
                }
                WebDetail webDetail = new WebDetail();
                webDetail.setTitle(view.getTitle());
                webDetail.setUrl(url);
                connect.addItemHistory(webDetail);
            }
            // runScript makes the automatic script run only once until the next onPageStarted
            // resets it.
            if (!runScript) {
                if (webView != null) {
                    webView.loadUrl(SCRIPT_AUTO_DETECT_VIDEO);
                }
                runScript = true;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(View.GONE);
            if (failingUrl == null || !failingUrl.contains("https://www.google.com/search?")) {
                webView.loadUrl("https://www.google.com/search?q=" + textUserType);
            }
        }
    }

    class addressEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String link = address.getText().toString();
                textUserType = Request.parse(link);
                goToUrl(link);
                handled = true;

            } else {
                handled = true;
            }
            return handled;
        }
    }

    class addressFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    }

    /**
     * For a youtube.com URL it blanks the WebView at once, hides the download button and shows a
     * dialog: the positive button opens Google, the negative one reloads blank, and dismissal
     * shows the button again. Returns whether the dialog was shown; the caller here ignores it.
     */
    private boolean checkYoutubeDomain(String url) {
        if (url != null && url.contains(YOUTUBE_DOMAIN)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_youtube_title);
            builder.setMessage(R.string.dialog_youtube_message);
            builder.setPositiveButton(R.string.button_search_video, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToUrl("https://www.google.com");
                }
            });
            // Blanked before the dialog appears so the page does not stay loaded behind it.
            goToUrl("about:blank");
            btDownload.setVisibility(View.GONE);
            builder.setNegativeButton(R.string.button_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToUrl("about:blank");
                        }
                    });

            builder.setCancelable(true);

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    btDownload.setVisibility(View.VISIBLE);
                }
            });

            builder.show();
            return true;
        }
        return false;
    }

    public void downloadDialogInList(final List<DownloadTypeDetail> listLinks) {
        if (!isShowingDownload) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.dialog_download_title));
            final CharSequence[] LIST_DOWNLOAD = new String[listLinks.size()];
            for (int i = 0; i < listLinks.size(); i++) {
                LIST_DOWNLOAD[i] = "(" + listLinks.get(i).type + ")" + "-" + listLinks.get(i).link;
            }
            type = 0;

            builder.setSingleChoiceItems(LIST_DOWNLOAD, type, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    type = which;
                }
            });
            builder.setNegativeButton(R.string.button_open,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new DoPlayVideoEvent(listLinks.get(type).link).onClick(dialog, which);
                        }
                    });
            builder.setPositiveButton(R.string.button_download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShowingDownload = false;
                    // Always DETECT_AUTO, so the file name comes from the current page title.
                    download(listLinks.get(type).link, DETECT_AUTO, webView.getTitle());
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowingDownload = false;
                }
            });
            builder.show();
            isShowingDownload = true;
        }
    }

    /**
     * Shows the single URL in a custom layout, with Open wired to the player and Download to
     * DoDownloadEvent.
     */
    public void downloadDialog(String url) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.dialog_download_title);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_download, null);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(url);
        dialog.setView(view);
        dialog.setNegativeButton(R.string.button_open, new DoPlayVideoEvent(url));
        dialog.setPositiveButton(R.string.button_download, new DoDownloadEvent(url));
        dialog.show();
    }

    class DoPlayVideoEvent implements DialogInterface.OnClickListener {
        final String url;

        DoPlayVideoEvent(String url) {
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The player gets the link as the "URL" extra.
            Intent i = new Intent(getActivity(), MyPlayerActivity.class);
            i.putExtra("URL", url);
            startActivity(i);
        }
    }

    class DoDownloadEvent implements DialogInterface.OnClickListener {
        final String url;

        DoDownloadEvent(String url) {
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The page title at the moment of the tap becomes the base of the file name.
            download(url, DETECT_AUTO, webView.getTitle());
        }
    }


    /**
     * Files go under the external storage root in download_video, created if absent, where mkdir
     * makes only that one level. DETECT_MANUAL names the file with the current millis and no
     * extension; any other mode uses the title-derived name plus ".mp4". The path joins a
     * directory that already ends in a separator with "/", giving ".../download_video//name.mp4".
     * After enqueueing, the service receives the id, name, url and path so it can track the
     * download.
     */
    public void download(String url, int type, String nameDownload) {
        String DIR_DOWNLOAD = Environment.getExternalStorageDirectory() + File.separator + DOWNLOAD_FOLDER + File.separator;
        File desFile = new File(DIR_DOWNLOAD);
        if (!desFile.exists()) {
            desFile.mkdir();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("file://");

        // Millisecond timestamp used as the whole file name in manual mode.
        String privateName = String.valueOf(System.currentTimeMillis());
        String name = makeVideoName(NameFile.getNameFromURL(nameDownload));
        String typeVideo = ".mp4";

        String title;
        if (type == DETECT_MANUAL) {
            title = privateName;
        } else {
            title = name + typeVideo;
        }
        String path = DIR_DOWNLOAD + "/" + title;
        Log.e("@@@", name + "/" + title);
        sb.append(path);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.parse(sb.toString()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns a long id, narrowed to int here, so the service must read the "id" extra
        // as an int.
        int id = (int) dm.enqueue(request);
        getActivity().startService(new Intent(getActivity(), DownloadVideoService.class).setAction(DownloadVideoService.ACTION_ADD_DOWNLOAD)
                .putExtra("id", id).putExtra("name", name).putExtra("url", url).putExtra("path", path));
        Toast.makeText(getActivity(), "Downloading Start", Toast.LENGTH_SHORT).show();

    }

    /**
     * When a download with this name is already recorded, appends "-" and the current millis, so
     * "clip" becomes "clip-" followed by the timestamp and does not reuse the name.
     */
    private String makeVideoName(String videoName) {
        DBConnect dbConnect = AppController.getInstance().getDBConnect();
        if (dbConnect.containItemDownloadByVideoName(videoName)) {
            //rename
            return videoName + "-" + System.currentTimeMillis();
        }
        return videoName;
    }

    private void showCanNotDetectVideo() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.download_alert_not_detect_title);
        // The string is parsed as HTML so its markup renders in the dialog.
        dialog.setMessage(Html.fromHtml(getString(R.string.download_alert_not_detect_message)));
        dialog.setPositiveButton(R.string.button_close, null);
        dialog.show();
    }

    public void checkGrantPermission() {
        // Asks for storage read/write and phone state in one request.
        String[] LIST_PERMISSION = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};

        ActivityCompat.requestPermissions(getActivity(), LIST_PERMISSION, REQUEST_PERMISSION_CODE);
    }

    public void goToUrl(String url) {
        lvTopDownloadUrl.setVisibility(View.GONE);
        tvTopDownloadUrl.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        String link = url;
        if (!link.startsWith("http://") && !link.startsWith("https://") && !link.equals("about:blank")) {
            link = "http://" + link;
        }
        webView.loadUrl("about:blank");
        webView.loadUrl(link);
        address.setText(url);
        hideKeyboard();
    }

    public void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(address.getWindowToken(), 0);
    }

    /**
     * Walks back from one step, skipping blank and youtube.com entries, and goes to the first
     * other page. With history [a, about:blank, b] and b current, step -1 is blank, so step -2
     * goes to a. With no such page it resets to the preset list and returns false.
     */
    public boolean goBackInWebView() {
        boolean canNavigate = false;
        WebBackForwardList list = webView.copyBackForwardList();
        int index = -1;
        while (webView.canGoBackOrForward(index)) {
            // Offsets are relative to the current index of the copied back/forward list.
            String url = list.getItemAtIndex(list.getCurrentIndex() + index).getUrl();
            if (url != null && !url.equals("about:blank") && !url.contains(YOUTUBE_DOMAIN)) {
                webView.goBackOrForward(index);
                canNavigate = true;
                break;
            }
            index--;
        }
        if (!canNavigate) {
            address.setText("");
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            lvTopDownloadUrl.setVisibility(View.VISIBLE);
            tvTopDownloadUrl.setVisibility(View.VISIBLE);
        }
        return canNavigate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The address text is saved here because the address view lives only as long as the
        // fragment's view.
        savedState = saveState();
    }

    /**
     * Saves the state of the fragment
     *
     * @return the newly created {@link Bundle} with the state of the
     * fragment stored in it
     */
    private Bundle saveState() {
        Bundle state = new Bundle();

        state.putCharSequence(URL_CURRENT, address.getText().toString().trim());

        return state;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefers the copy taken in onDestroyView, since after the view is gone the address field
        // no longer holds the live value.
        outState.putBundle(URL_CURRENT, savedState != null ? savedState : saveState());
    }
}
