package com.taldatia.socialvideodownloader;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	/**
	 * folder chua nhung file download
	 */
	public static File rootDirectory;

	/**
	 * app name
	 */
	public static final String APP_NAME = "com.sampledev.downloadvideo";

	/**
	 * trang mac dinh khi vao ung dung
	 */
	public static final String DEFAULT_PAGE = "http://startpage.example/download/home.jsp";

	public static final String TAG_CURRENT_LANGUAGE = "language";

	/**
	 * so lan download se hien thi RateApp lan dau tien
	 */
	private static final int SHOW_RATE_APP_AFTER_DOWNLOAD = 1;

	/**
	 * so lan su dung se hien thi quang cao intertial dau tien
	 */
	private static final int SHOW_INTERSTITIAL_AFTER_USE = 2;

	/**
	 * so lan moi lan mo app se hien thi popup gioi thieu VPNPRO
	 */
	private static final int MAX_TIME_SHOW_POPUP_INVITE_VPNPRO = 3;

	/**
	 * luu email
	 */
	public static final String TAG_EMAIL = "email";

	/**
	 * password cua khach hang
	 */
	public static final String TAG_PASSWORD = "pasuwaado";

	/**
	 * luu xem user co muon enable dong bo ko
	 */
	public static final String TAG_PASSWORD_SYNCHRONIZE = "synchronize";

	/**
	 * luu so lan su dung app (hien quang cao interstitial)
	 */
	public static final String TAG_TIME_USE_APP = "useapp";

	/**
	 * TAG luu so lan download de hien rate app
	 */
	public static final String TAG_TIME_DOWNLOAD = "download";

	/**
	 * TAG luu so lan play video
	 */
	public static final String TAG_TIME_PLAY = "timeplay";

	/**
	 * luu xem co show Rate App ko
	 */
	public static final String TAG_SHOULD_RATE_APP = "rateapp";

	/**
	 * Tag luu so lan hien popup gio thieu VPNPRO
	 */
	public static final String TAG_TIME_SHOW_POPUP_VPNPRO = "show_popup_vpnpro";

	// dung de dem so lan check xem mo app lan thu may
	public static final String TAG_TIME_CHECK_SHOW_POPUP_VPNPRO = "check_show_popup_vpnpro";

	/**
	 * tag luu kieu trang khi khoi dong: trang mac dinh, trang tuy chinh, hoac
	 * restore page truoc khi tat ung dung
	 */
	public static final String TAG_STARTUP_TYPE = "homepagetype";
	/**
	 * khoi dong ve trang mac dinh
	 */
	public final static int TYPE_HOMEPAGE_BLANK = 0;
	/**
	 * khoi dong den url home page
	 */
	public final static int TYPE_HOMEPAGE_URL = 1;
	/**
	 * khoi dong den trang truoc do khi tat trinh duyet
	 */
	public final static int TYPE_HOMEPAGE_LAST_PAGE = 2;

	/**
	 * TAg luu xem co muon enable history ko
	 */
	public static final String TAG_ENABLE_HISTORY = "enablehistory";
	/**
	 * tag luu url trang chu
	 */
	public static final String TAG_HOMEPAGE_URL = "homepageurl";

	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;

	private static AppController mInstance;

	public DBConnect dbconnect;

	// INFO: declare code google analytics
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

	public static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private SharedPreferences preference;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed as soon as the application is attached, before any SDK class
		// loads, or classes held in secondary dex files may fail to resolve on older runtimes.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The download folder sits on shared external storage; mkdir creates only the last level
		// and its result is ignored, so later writes must cope with the folder being absent.
		rootDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/downloader");
		if (!rootDirectory.exists()) {
			rootDirectory.mkdir();
		}
		dbconnect = new DBConnect(this);
		// mInstance is set only here, so getInstance() returns null before the Application has
		// been created; the static network checks below treat that case as offline.
		mInstance = this;

		FileDownloader.init(getApplicationContext());
		// The application id must be set before sdkInitialize, because initialization reads it.
		FacebookSdk.setApplicationId(APP_ID);
		FacebookSdk.sdkInitialize(getApplicationContext());
		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(this);
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	/**
	 * tra ve db de doc du lieu
	 * 
	 * @return
	 */
	public DBConnect getDBConnect() {
		return dbconnect;
	}

	/**
	 * xoa tat ca data download
	 */
	public void clearDataDownload() {
		deleteDirectory(rootDirectory);
	}

	/**
	 * Deletes depth-first: children go before the folder itself, since a non-empty directory
	 * cannot be deleted. Only the result for the top path is returned; failures on children are
	 * ignored.
	 */
	private boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			// listFiles returns null when the path is not a readable directory; the early return
			// reports success without deleting that path.
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		// When the path never existed this returns false, so clearing a missing download folder
		// reports failure.
		return (path.delete());

	}

	public SharedPreferences getPreference() {
		// The preference handle is created lazily on first use and cached, keyed by the localized
		// app name; changing that string resource switches to a new, empty preference file.
		if (preference == null)
			preference = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		return preference;
	}

	public ImageLoader getImageLoader() {
		// The request queue must exist before the ImageLoader is built, because the loader is
		// bound to that queue.
		getRequestQueue();
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
		}
		return this.mImageLoader;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(com.android.volley.Request<T> req, String tag) {
		// An empty or null tag falls back to TAG, so cancelPendingRequests(TAG) also cancels every
		// request added without a tag.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(com.android.volley.Request<T> request) {
		request.setTag(TAG);
		getRequestQueue().add(request);
	}

	public void cancelPendingRequests(Object tag) {
		// When no request was ever queued there is nothing to cancel, and the queue is not created
		// just for this.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public void setPassword(String password) {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.putString(TAG_PASSWORD, password);
		editor.commit();
	}

	public void removePassword() {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.remove(TAG_PASSWORD);
		editor.commit();
	}

	public String getPassword() {
		return getPreference().getString(TAG_PASSWORD, null);
	}

	public void setSynchronizeStatus(boolean enable) {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.putBoolean(TAG_PASSWORD_SYNCHRONIZE, enable);
		editor.commit();
	}

	public boolean getSynchronizeStatus() {
		return getPreference().getBoolean(TAG_PASSWORD_SYNCHRONIZE, true);
	}

	/**
	 * lay email cua user
	 * 
	 * @return
	 */
	public String getEmail() {
		return getPreference().getString(TAG_EMAIL, null);
	}

	/**
	 * luu email cua user
	 * 
	 * @param email
	 */
	public void setEmail(String email) {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.putString(TAG_EMAIL, email);
		editor.commit();
	}

	/**
	 * remove email
	 */
	public void removeEmail() {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.remove(TAG_EMAIL);
		editor.commit();
	}

	/**
	 * quang cao interstitial
	 * 
	 * @return
	 */
	public boolean shouldShowInterstitialAds() {
		int result = getPreference().getInt(TAG_TIME_USE_APP, 0);
		// Strictly greater than: with the limit 2, ads first show once the use count reaches 3.
		if (result > SHOW_INTERSTITIAL_AFTER_USE)
			return true;
		return false;
	}

	/**
	 * tang so lan su dung app
	 */
	public void addTimeUseApp() {
		// Read and write are separate steps, so two concurrent calls can both read n and both
		// store n + 1.
		int result = getPreference().getInt(TAG_TIME_USE_APP, 0);
		SharedPreferences.Editor editor = getPreference().edit();
		editor.putInt(TAG_TIME_USE_APP, result + 1);
		editor.commit();
	}

	/**
	 * xem app lan dau tien su dung hay ko
	 * 
	 * @return
	 */
	public boolean isFirstTimeUseApp() {
		int result = getPreference().getInt(TAG_TIME_USE_APP, 0);
		if (result == 0)
			return true;
		return false;
	}

	/**
	 * them so lan download
	 */
	public void addDownloadTime() {
		int times = getPreference().getInt(TAG_TIME_DOWNLOAD, 0);
		SharedPreferences.Editor edit = getPreference().edit();
		edit.putInt(TAG_TIME_DOWNLOAD, times + 1);
		edit.apply();
	}

	/**
	 * khong bao gio show rate app nua
	 */
	public void disableShowRateApp() {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.putBoolean(TAG_SHOULD_RATE_APP, false);
		editor.apply();
	}

	/**
	 * xem xem co show rate app ko
	 * 
	 * @return
	 */
	public boolean shouldShowRateApp() {
		boolean result = getPreference().getBoolean(TAG_SHOULD_RATE_APP, true);
		int times = getPreference().getInt(TAG_TIME_DOWNLOAD, 0);
		// Shows once at least 1 download has been counted, until disableShowRateApp stores false.
		if (result && times >= SHOW_RATE_APP_AFTER_DOWNLOAD)
			return true;
		return false;
	}

	/**
	 * them lan play+1 = moi lan play video
	 */
	public void addPlayTime() {
		int times = getPreference().getInt(TAG_TIME_PLAY, 0);
		SharedPreferences.Editor edit = getPreference().edit();
		edit.putInt(TAG_TIME_PLAY, times + 1);
		edit.apply();
	}

	/**
	 * xem shouldShow Ads khi click play video hay ko
	 * 
	 * @return
	 */
	public boolean shouldShowAdsPlayVideo() {
		int times = getPreference().getInt(TAG_TIME_PLAY, 0);
		// True on odd play counts: the 1st, 3rd and 5th plays show ads, while 0, 2 and 4 do not.
		if (times > 0 && times % 2 == 1)
			return true;
		return false;
	}

	public void saveLocale(String lang) {
		SharedPreferences.Editor edit = getPreference().edit();
		edit.putString(TAG_CURRENT_LANGUAGE, lang);
		edit.apply();
	}

	/**
	 * get locale default: "en" or "vi"
	 * 
	 * @return
	 */
	public String getLocale() {
		String lang = Locale.getDefault().getLanguage();
		// Any system language other than Vietnamese falls back to English. This default is used
		// only while no language has been saved.
		if (!lang.equals("vi")) {
			// INFO: if lang = something else => show English Text
			lang = "en";
		}
		return getPreference().getString(TAG_CURRENT_LANGUAGE, lang);
	}

	/**
	 * lay url trang chu
	 * 
	 * @return
	 */
	public String getHomepageUrl() {
		// When no homepage has been set, this returns "about:blank".
		return getPreference().getString(TAG_HOMEPAGE_URL, "about:blank");
	}

	/**
	 * set url trang chu
	 * 
	 * @param url
	 */
	public void setHomepageUrl(String url) {
		SharedPreferences.Editor edit = getPreference().edit();
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		edit.putString(TAG_HOMEPAGE_URL, url);
		edit.apply();
	}

	/**
	 * khoi dong xem trang home page
	 * 
	 * @return
	 */
	public String getStartupUrl() {
		String url;
		// Each startup type picks the page to open: 0 loads DEFAULT_PAGE, 1 loads the saved
		// homepage, and any other value, 2 or unknown, restores the last history url from the
		// database.
		int startupType = getPreference().getInt(TAG_STARTUP_TYPE,
				TYPE_HOMEPAGE_BLANK);
		switch (startupType) {
		case TYPE_HOMEPAGE_BLANK:
			// trang load mac dinh
			url = DEFAULT_PAGE;
			break;
		case TYPE_HOMEPAGE_URL:
			// trang chu
			url = getHomepageUrl();
			break;
		default:
			// trang truoc khi thoat
			url = dbconnect.getLastHistoryUrl();
			break;
		}
		return url;
	}

	/**
	 * tra ve kieu khi load trang
	 * 
	 * @return
	 */
	public int getStartupPageType() {
		// Same default as getStartupUrl.
		return getPreference().getInt(TAG_STARTUP_TYPE, TYPE_HOMEPAGE_BLANK);
	}

	/**
	 * set kieu khoi dong: trang mac dinh, custom page or restore page truoc
	 * khi exit ung dung
	 * 
	 * @param type
	 */
	public void setStartupPageType(int type) {
		SharedPreferences.Editor edit = getPreference().edit();
		edit.putInt(TAG_STARTUP_TYPE, type);
		edit.apply();
	}

	/**
	 * set bat tat history
	 * 
	 * @param enable
	 */
	public void enableHistory(boolean enable) {
		SharedPreferences.Editor edit = getPreference().edit();
		edit.putBoolean(TAG_ENABLE_HISTORY, enable);
		edit.apply();
	}

	/**
	 * co luu lich su ko
	 * 
	 * @return
	 */
	public boolean isEnableHistory() {
		return getPreference().getBoolean(TAG_ENABLE_HISTORY, true);
	}

	/**
	 * tang so lan show popup gioi thieu VPNPRO
	 */
	public void addTimeShowPopupInviteVPNPRO() {
		int time = getTimeShowPopupInviteVPNPRO();
		SharedPreferences.Editor edit = getPreference().edit();
		edit.putInt(TAG_TIME_SHOW_POPUP_VPNPRO, time + 1);
		edit.apply();
	}

	/**
	 * tang so lan check xem mo app lan thu may
	 */
	public void addTimeCheckShowPopupInviteVPNPRO() {
		int time = getTimeCheckShowPopupInviteVPNPRO();
		SharedPreferences.Editor edit = getPreference().edit();
		edit.putInt(TAG_TIME_CHECK_SHOW_POPUP_VPNPRO, time + 1);
		edit.apply();
	}

	/**
	 * lay so lan da show popup gioi thieu VPNPRO
	 * 
	 * @return
	 */
	public int getTimeShowPopupInviteVPNPRO() {
		return getPreference().getInt(TAG_TIME_SHOW_POPUP_VPNPRO, 0);
	}

	/**
	 * lay so lan check xem mo app lan thu may
	 */
	public int getTimeCheckShowPopupInviteVPNPRO() {
		return getPreference().getInt(TAG_TIME_CHECK_SHOW_POPUP_VPNPRO, 0);
	}

	/**
	 * xem co hien thi popup thong bao hay khong (hien tai luon tat)
	 * 
	 * @return
	 */
	public boolean shouldShowPopupInviteVPNPRO(Context context) {
		return false;
	}

	public static boolean isConnectedWifi() {
		boolean flag = false;
		if (mInstance != null) {
			ConnectivityManager conn = (ConnectivityManager) mInstance
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = conn.getActiveNetworkInfo();
			if (ni != null) {
				// Counts only an active Wi-Fi link that is fully connected; a connecting one does
				// not count.
				if (ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI) {
					flag = true;
				}
			}

		}
		return flag;
	}

	public static boolean isOnline() {
		boolean flag = false;
		if (mInstance != null) {
			ConnectivityManager conn = (ConnectivityManager) mInstance
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = conn.getActiveNetworkInfo();
			if (ni != null) {
				// Unlike isConnectedWifi, a network that is still connecting counts as online.
				if (ni.isConnectedOrConnecting()) {
					flag = true;
				}
			}

		}
		return flag;
	}

	public static boolean isValidEmailAddress(String email) {
		// The domain is either a bracketed dotted IPv4 literal, with each part 1 to 3 digits and
		// no range check, or labels ending in a TLD of 2 or more letters. A null email throws.
		String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
		Pattern p = Pattern.compile(ePattern);
		java.util.regex.Matcher m = p.matcher(email);
		return m.matches();
	}

	public String getPhone() {
		// Result format: "<sim serial>_<device id>", or "N_<device id>" when there is no serial.
		// If an exception is thrown, the value built so far, possibly "", is returned.
		String str = "";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			str = mTelephonyMgr.getSimSerialNumber();// get serial sim
			// neu sim rong thi thong tin nay bi rong
			if (str == null)
				str = "";
			// The literal text "null" is treated the same as a missing serial.
			if (str.equalsIgnoreCase("null"))
				str = "";
			if (str.equalsIgnoreCase(""))
				str = "N_" + mTelephonyMgr.getDeviceId();// get imei(to serial
															// sim if get fail)
			else
				str += "_" + mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}
}
