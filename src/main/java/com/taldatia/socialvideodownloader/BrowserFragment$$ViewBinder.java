/*
 * Connects BrowserFragment's view fields and tap handlers to views found by id in its inflated
 * layout, and clears those fields again. bind looks up each view with findRequiredView and casts
 * it where the field type needs it. It then attaches listeners that forward taps to the fragment's
 * doDownload, doClearText and doGoHome, and list-row taps to onItemSuggestClick. unbind sets the
 * stored fields to null but leaves the listeners on the views.
 */
package com.taldatia.socialvideodownloader;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BrowserFragment$$ViewBinder<T extends com.taldatia.socialvideodownloader.BrowserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field or method in the error that findRequiredView raises
    // when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.auto_complete_textView, "field 'address'");
    target.address = finder.castView(view, R.id.auto_complete_textView, "field 'address'");
    view = finder.findRequiredView(source, R.id.activity_main_webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.activity_main_webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.bt_download, "field 'btDownload' and method 'doDownload'");
    // btDownload is typed as a plain View, so no cast is needed before storing it.
    target.btDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doDownload();
      }
    });
    view = finder.findRequiredView(source, R.id.tvTopDownloadUrl, "field 'tvTopDownloadUrl'");
    target.tvTopDownloadUrl = finder.castView(view, R.id.tvTopDownloadUrl, "field 'tvTopDownloadUrl'");
    view = finder.findRequiredView(source, R.id.lv_top_download_url, "field 'lvTopDownloadUrl' and method 'onItemSuggestClick'");
    target.lvTopDownloadUrl = finder.castView(view, R.id.lv_top_download_url, "field 'lvTopDownloadUrl'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position is forwarded; the row view and row id are dropped.
        target.onItemSuggestClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.contentLoading, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.contentLoading, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.adView, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.adView, "field 'mAdView'");
    // ivClearText and ib_home are bound only for their tap handlers and are not kept in fields, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ivClearText, "method 'doClearText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClearText();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_home, "method 'doGoHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doGoHome();
      }
    });
  }

  /**
   * Only the seven view fields are reset; the handlers set in bind keep a reference to the target.
   */
  @Override public void unbind(T target) {
    target.address = null;
    target.webView = null;
    target.btDownload = null;
    target.tvTopDownloadUrl = null;
    target.lvTopDownloadUrl = null;
    target.progressBar = null;
    target.mAdView = null;
  }
}
