/*
 * Shows a web page in a WebView and exposes this activity to page scripts under the name "app".
 * The address comes from the "URL" extra, or is built from the base URL and "biid"; a pending
 * push-notification click recorded in the global cache replaces it. For pages under VG_BASE_URL,
 * cookies from HttpUtils' shared HTTP client are copied into the WebView before each load, so the
 * page shares the app's session. The back button and Back key step through web history before
 * closing. Login requests from the page reload the start URL on return. onDestroy clears the push
 * record and restarts the app when MainActivity is not registered.
 */
package com.valvazo.hybl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.MainActivity;
import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppActivityManager;
import com.valvazo.hybl.cache.CacheManager;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.BaiduPush;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.PushUtils;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

@SuppressLint("JavascriptInterface")
public class QuizCommunityActivity extends BaseActivity {

	private ImageButton mTopBaby;
	private ImageButton imgReturn;
	private TextView mtitle;
	private ImageButton mHelp;
	private View no_network;
	private Button retry;
	/**
	 * Filled from the "finish" extra; when true, onKeyDown hands every key to default handling, so
	 * Back closes the screen instead of going back in web history.
	 */
	private boolean finishs = false;
	private int str_gift = 5, str_gift2 = 6;
	public static final int str_recharge = 1;
	public static final int str_activity_receive = 2;// 领取活动
	public static final int str_giftcenter = 3;
	/**
	 * Request code for the login screen; onActivityResult matches on it to re-register this
	 * activity and refresh.
	 */
	public static final int toLoginBackRefresh = 4;// 跳转登陆后回调
	public static final int charge1000give1188_recharge = 5;// 充1000送1188
															// 跳转的充值界面
	private String pokerguess = "";
	String biid;
	WebView web_communit;
	String url;
	String title;
	/**
	 * Set to true once any page finishes loading and never reset.
	 */
	private boolean useWebview = false;
	private String price;
	private String strRedirect;
	/**
	 * Activity id sent by doJoinActivityFun and doActivityFun.
	 */
	private String aid;
	/**
	 * Key of the push record used in initViewAndData; onDestroy hands it to
	 * PushUtils.clearBaiduPush, and it stays null when the screen was not opened from a
	 * notification.
	 */
	private String push_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communit);
		no_network = findViewById(R.id.no_network);
		retry = (Button) findViewById(R.id.retry);
		biid = getIntent().getStringExtra("biid");
		url = getIntent().getStringExtra("URL");
		title = getIntent().getStringExtra("TITLE");
		finishs = getIntent().getBooleanExtra("finish", false);
		if (StringUtils.isEmpty(title)) {
			title = "活动";
		}
		mTopBaby = (ImageButton) findViewById(R.id.top_baby);
		// Closes the screen at once; onPageFinished shows this button only while the WebView has
		// history.
		mTopBaby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgReturn = (ImageButton) findViewById(R.id.top_back);
		imgReturn.setVisibility(View.VISIBLE);
		imgReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading dialog shown here is dismissed by onPageFinished when the previous
				// page has loaded.
				if (web_communit != null && web_communit.canGoBack()) {
					web_communit.goBack();
					CommonUtils.showLoadingDialog(QuizCommunityActivity.this);
				} else {
					finish();
				}
			}
		});
		mtitle = (TextView) findViewById(R.id.top_text_center);
		mtitle.setText(title);
		mtitle.setVisibility(View.VISIBLE);
		findViewById(R.id.v_line).setVisibility(View.VISIBLE);
		initViewAndData();
	}

	/**
	 * Builds and loads the WebView only when the network is available; otherwise it shows the
	 * no-network panel, whose retry button runs this method again.
	 */
	private void initViewAndData() {
		if (NetUtils.isNetworkAvailable(this)) {
			no_network.setVisibility(View.GONE);
			web_communit = (WebView) findViewById(R.id.web_communit);
			WebSettings webSetting = web_communit.getSettings();
			webSetting.setAllowFileAccess(false);
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSetting.setBuiltInZoomControls(true);
			webSetting.setJavaScriptEnabled(true);
			webSetting.setDefaultTextEncodingName("UTF-8");
			// Page scripts reach this activity's @JavascriptInterface methods, such as
			// toLoginBackRefresh, through the global object "app".
			web_communit.addJavascriptInterface(QuizCommunityActivity.this, "app");
			if (StringUtils.isEmpty(url)) {
				// Example: biid "42" gives VG_BASE_URL + "app/benefit/indexInfo.do?biid=42".
				url = YYGConstant.VG_BASE_URL + "app/benefit/indexInfo.do" + "?biid=" + biid;
			}
			boolean isPushNotifiClick = StringUtils
					.NullToBoolean(CacheManager.getInstance().globalCacheData.get("IS_PUSH_NOTIFI_CLICK"));
			String push_key_temp = StringUtils
					.NullToStr(CacheManager.getInstance().globalCacheData.get("PUSH_KEY"));
			// The click flag is reset to false so a later opening does not reuse the same push.
			// The push record's key replaces the URL, and a key that does not start with "http" is
			// treated as a biid.
			if (isPushNotifiClick && StringUtils.isNotEmpty(push_key_temp)) {
				CacheManager.getInstance().globalCacheData.put("IS_PUSH_NOTIFI_CLICK", false);
				push_key = push_key_temp;
				BaiduPush baiduPush = PushUtils.getBaiduPush(push_key);
				url = baiduPush.getKey();
				if(StringUtils.isNotEmpty(baiduPush.getActivityname())) {
					mtitle.setText(baiduPush.getActivityname());
				}
				if (!url.startsWith("http"))
					url = YYGConstant.VG_BASE_URL + "app/benefit/indexInfo.do" + "?biid=" + url;
			}

			if (StringUtils.isNotEmpty(url) && !url.startsWith("http")) {
				url = "http://" + url;
			}
			// Session cookies are copied only for the app's own base URL, not for outside hosts.
			if (url.startsWith(YYGConstant.VG_BASE_URL)) {
				setCookies(url);
			}
			web_communit.loadUrl(url);
			web_communit.setVisibility(View.VISIBLE);
			web_communit.requestFocus();
			web_communit.setWebViewClient(new WebViewClient() {
				// Loads every clicked link inside this WebView and returns true, so navigation
				// never hands off to an external browser.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null)
						view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Closes the dialog opened by the back handlers. The close button appears only
					// when there is a page to go back to.
					CommonUtils.dismissLoadingDialog();
					useWebview = true;
					if (web_communit != null && web_communit.canGoBack()) {
						mTopBaby.setVisibility(View.VISIBLE);
					} else {
						mTopBaby.setVisibility(View.GONE);
					}
					super.onPageFinished(view, url);
				}
			});
		} else {
			no_network.setVisibility(View.VISIBLE);
			retry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initViewAndData();
				}
			});
		}
	}

	// 同步cookie
	public void setCookies(String urlTemp) {
		CookieSyncManager.createInstance(this);

		// 获取CookieManager实例
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		List<Cookie> lstCookies = HttpUtils.getHttpClient().getCookieStore().getCookies();
		for (Cookie cookie : lstCookies) {
			String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain()
					+ "; path=" + cookie.getPath();

			cookieManager.setCookie(urlTemp, cookieString);
		}
		CookieSyncManager.getInstance().sync();
	}

	// Called by page scripts on the bridge's own thread; the work runs on the main thread and only
	// for the app's own pages (VG_BASE_URL), never for a foreign page that was linked to.
	@JavascriptInterface
	public void toLoginBackRefresh() {// 跳登陆返回刷新
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!StringUtils.NullToStr(web_communit.getUrl()).startsWith(YYGConstant.VG_BASE_URL)) {
					return;
				}
				// A logged-in user gets an immediate reload; otherwise the login screen opens and
				// the reload happens in onActivityResult.
				if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
					toLoginBackRefreshFun();
				} else {
					Intent it = new Intent(getApplicationContext(), NewLoginActivity.class);
					// 登录成功时finishNotMainActivity不关闭本页面，返回后由refreshWebView刷新
					appActivityManager.removeLastActivity(QuizCommunityActivity.class);
					startActivityForResult(it, toLoginBackRefresh);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == toLoginBackRefresh) {
			appActivityManager.pushOneActivity(this);
			CommonUtils.refreshWebView();
		}
	}

	/**
	 * Reloads the start address held in the url field, not the WebView's current page, after
	 * refreshing cookies for the app's own host.
	 */
	public void toLoginBackRefreshFun() {
		if (url.startsWith(YYGConstant.VG_BASE_URL)) {
			setCookies(url);
		}
		web_communit.loadUrl(url);
	}

	/**
	 * Posts the aid to RECEIVEACTIVITY; on a successful status it refreshes cookies and reloads
	 * the start page. The dialog is dismissed in both cases, and also when building or sending the
	 * request throws.
	 */
	public void doJoinActivityFun() {// 领取活动
		try {
			Map<String, String> searchMap = new HashMap<String, String>();
			searchMap.put("aid", aid);
			CommonUtils.showLoadingDialog(mContext);
			HttpUtils.doPostAsyn(YYGConstant.RECEIVEACTIVITY, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						if (url.startsWith(YYGConstant.VG_BASE_URL)) {
							setCookies(url);
						}
						web_communit.loadUrl(url);
					}
					CommonUtils.dismissLoadingDialog();
				}
			});
		} catch (Exception e) {
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
			LogUtils.e(mContext, e.getMessage());
		}
	}

	/**
	 * Sends a GET with the aid in the query string. A true status shows the "already joined"
	 * toast, and a false status closes this screen.
	 */
	public void doActivityFun() {// 参与充值有礼活动
		try {
			CommonUtils.showLoadingDialog(mContext);
			HttpUtils.doPostAsyn(YYGConstant.PARTICIPATION + "?aid=" + aid, Request.Method.GET, null, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						CustomToast.showCustomToast(mContext, "您已经参与过了", CustomToast.eLength.SHORT);
					} else {
						finish();
					}
					CommonUtils.dismissLoadingDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(mContext, e.getMessage());
		}
	}

	/**
	 * Clears the push record this screen used. If MainActivity is not in AppActivityManager, as
	 * when the screen was opened alone from a notification, the application is restarted so the
	 * user does not end up with no screen.
	 */
	protected void onDestroy() {
		super.onDestroy();
		PushUtils.clearBaiduPush(push_key);
		AppActivityManager mam = AppActivityManager.getInstance();
		if (mam.getActivity(MainActivity.class) == null) {
			CommonUtils.restartApplication(QuizCommunityActivity.this);
		}
	};

	/**
	 * Unless finishs is set, Back with web history goes back one page, shows the loading dialog
	 * and consumes the key. All other keys, and Back with no history, fall through to default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (finishs) {
			flag = super.onKeyDown(keyCode, event);
		} else {
			if (web_communit != null && web_communit.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				web_communit.goBack();
				CommonUtils.showLoadingDialog(this);
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}
}
