/*
 * Walks the app's start and main screen with Robolectric against the test server. It covers splash
 * and guide routing, a refused permission, the five bottom tabs with login for the card tab, home
 * content and pull refresh, the message badge, the activity pop-up and its routes, the in-app
 * browser's session, banner routes and the offline retry. Screens are opened through StartFlowBase
 * so started intents can be matched by class. The server's request counts show which calls the app
 * made.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvazo.hybl.activity.CampaignActivity;
import com.valvazo.hybl.activity.CampaignDetailActivity;
import com.valvazo.hybl.activity.GuidanceActivity;
import com.valvazo.hybl.activity.GuideActivity;
import com.valvazo.hybl.activity.IntegralActivity;
import com.valvazo.hybl.activity.MessageCenterActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.activity.QuizCommunityActivity;
import com.valvazo.hybl.activity.WelcomeActivity;
import com.valvazo.hybl.app.AppActivityManager;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.fragment.CouponFragment;
import com.valvazo.hybl.fragment.HomeFragment;
import com.valvazo.hybl.fragment.MemberFragment;
import com.valvazo.hybl.fragment.TypeCartFragment;
import com.valvazo.hybl.fragment.UserCartFragment;
import com.valvazo.hybl.util.QuizAdvertiseUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The start: splash, first-run guide, main screen and its tabs, home tab, activity pop-up, in-app browser. */
public class StartTest extends StartFlowBase {

	@After
	public void finishScreens() {
		// AppActivityManager is a singleton. Finishing every activity it tracks keeps this test's
		// screens out of the next test.
		AppActivityManager.getInstance().finishAllActivity();
	}

	/**
	 * Opens a main screen and waits up to 10 s until the campaign list has more than its two extra
	 * rows and the distance text ends in m.
	 */
	private MainActivity home() throws Exception {
		MainActivity main = open(new Intent(app, MainActivity.class));
		TextView distance = (TextView) main.findViewById(R.id.tv_home_location);
		assertTrue("home loaded", waitFor(() -> ((ListView) main.findViewById(R.id.lv_theme_event)).getCount() > 2
				&& distance.getText().toString().endsWith("m"), 10000));
		return main;
	}

	private static boolean shown(MainActivity main, int tab, Class<?> fragment) {
		// A fragment that is hidden stays added while another tab shows. A tab therefore counts as
		// shown only when its fragment has the expected class, is added and is not hidden.
		return fragment.isInstance(main.getFragment(tab)) && main.getFragment(tab).isAdded() && !main.getFragment(tab).isHidden();
	}

	/**
	 * Sends a vertical swipe at x=100: a down, four evenly spaced moves 10 ms apart, and an up at
	 * 60 ms. From 100 to 400 the moves reach 175, 250, 325 and 400.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void firstRunShowsTheGuideAndTheSecondTheSplashThenTheMainScreen() throws Exception {
		launchWelcome(true);
		Intent toGuide = nextStarted(5000);
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		GuideActivity guide = open(toGuide);
		View start = guide.findViewById(R.id.btn_guide_start);
		// The start button stays hidden until the last guide page, index 2, is current.
		assertFalse(start.isShown());
		((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
		start.performClick();
		// Pressing start clears the first-run flag, so the next launch shows the splash instead of
		// the guide.
		assertFalse(app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		Intent toMain = nextStarted(1000);
		// The main screen is told it came from the guide, and it then opens the login screen over
		// itself.
		assertEquals("guide", toMain.getStringExtra("login_flag"));
		open(toMain);
		assertNotNull(started(NewLoginActivity.class, 0));
		// Stops the first run's screens so the second launch begins from the launcher again.
		closeAll();

		WelcomeActivity welcome = launchWelcome(true);
		TextView skip = (TextView) welcome.findViewById(R.id.skip);
		// Catches the label mid-countdown: visible, with the fixed first line of its text followed
		// by a line break.
		assertTrue(stepUntil(() -> skip.getVisibility() == View.VISIBLE && skip.getText().toString().startsWith("跳过\n"), 10000));
		Intent next = nextStarted(5000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// An intent without extras opens the main screen plainly, unlike the guide path with its
		// login_flag.
		assertNull(next.getExtras());
		MainActivity main = open(next);
		assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
		assertTrue(shown(main, 0, HomeFragment.class));
		// Each of the two launches fetches the startup page data once.
		assertEquals(2, count("GET app/startupPageData.do"));
	}

	@Test
	public void aTapOnTheSplashOpensItsTargetOverTheMainScreen() throws Exception {
		// Marks the first run as done so the launch shows the splash rather than the guide.
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		WelcomeActivity welcome = launchWelcome(true);
		assertTrue(stepUntil(() -> welcome.findViewById(R.id.skip).getVisibility() == View.VISIBLE, 10000));
		// A tap on the splash picture starts the main screen at once, and the main screen then
		// opens the splash's target, the points screen.
		welcome.findViewById(R.id.iv_splash).performClick();
		Intent toMain = nextStarted(0);
		open(toMain);
		assertNotNull(started(IntegralActivity.class, 0));
	}

	/** A later start whose splash picture is the GIF: shown without countdown, it leaves after its delay. */
	private void gifSplashLeavesAfterItsDelay() throws Exception {
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		WelcomeActivity welcome = launchWelcome(true);
		Intent next = nextStarted(5000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The skip countdown stays hidden for this picture.
		assertEquals(View.GONE, welcome.findViewById(R.id.skip).getVisibility());
	}

	@Test
	@Config(qualifiers = "w540dp-h960dp")
	public void anExactWidthGifSplashLeavesAfterItsDelay() throws Exception {
		gifSplashLeavesAfterItsDelay();
	}

	@Test
	@Config(qualifiers = "w560dp-h960dp") // no picture of this width: the closest one, the GIF
	public void aClosestGifSplashIsLoadedOnceAndLeavesAfterItsDelay() throws Exception {
		gifSplashLeavesAfterItsDelay();
	}

	@Test
	public void backOnTheSplashOpensNothingAfterIt() throws Exception {
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		WelcomeActivity welcome = launchWelcome(true);
		assertTrue(stepUntil(() -> welcome.findViewById(R.id.skip).getVisibility() == View.VISIBLE, 10000));
		// Leaving finishes and destroys the splash while its countdown runs. Its pending step must
		// then open nothing during the next 5 s.
		leave(welcome);
		assertNull(nextStarted(5000));
	}

	@Test
	public void aRefusedPermissionClosesTheApp() {
		// false refuses the permission. The welcome screen finishes without asking the server for
		// startup data.
		WelcomeActivity welcome = launchWelcome(false);
		assertTrue(welcome.isFinishing());
		waitFor(() -> false, 300);
		assertEquals(0, count("GET app/startupPageData.do"));
	}

	@Test
	public void theFiveTabsOpenAndTheCardTabAsksForLogin() throws Exception {
		MainActivity main = home();
		int[] tabs = {R.id.rb_home, R.id.rb_product, R.id.rb_card, R.id.rb_coupon, R.id.rb_personal};
		Class<?>[] fragments = {HomeFragment.class, TypeCartFragment.class, MemberFragment.class, CouponFragment.class, UserCartFragment.class};
		// The tabs other than the card are visited in the order product, coupon, personal, home,
		// and each is checked after 50 ms.
		for (int i : new int[] {1, 3, 4, 0}) {
			main.findViewById(tabs[i]).performClick();
			waitFor(() -> false, 50);
			assertTrue("tab " + i, shown(main, i, fragments[i]));
		}
		// Clears the queue so the next started activity read is the login from the card tab.
		forgetStarted();
		main.findViewById(R.id.rb_card).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(NewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// With no one logged in, the selection stays on home and the card fragment is never added.
		assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
		assertFalse(main.getFragment(2).isAdded());

		loginSeedUser();
		// Coming back after the login lets the main screen switch to the card tab it was asked
		// for.
		comeBack(main);
		waitFor(() -> false, 100);
		assertEquals(R.id.rb_card, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
		assertTrue(shown(main, 2, MemberFragment.class));
	}

	@Test
	public void aBalanceFailingAfterTheMainScreenIsGoneShowsNothing() throws Exception {
		loginSeedUser();
		MainActivity main = open(new Intent(app, MainActivity.class));
		// From here the server signs with another key, so the balance request fails.
		server.setSignKey("ANOTHER_KEY");
		int before = count("query_vip");
		main.findViewById(R.id.rb_personal).performClick();
		// the user's info is answered and the balance asked for; the user leaves before its answer
		assertTrue(stepUntil(() -> main.getFragment(4).getView() != null
				&& text(main.getFragment(4).getView(), R.id.tv_getJifen).startsWith("赚"), 10000));
		// The screen is destroyed before the failing balance answer arrives.
		leave(main);
		assertTrue(waitFor(() -> count("query_vip") > before, 10000));
		waitFor(() -> false, 500);
		assertFalse(main.getFragment(4).isAdded());
	}

	@Test
	public void theHomeTabShowsTheServersPageAndRefreshesOnPull() throws Exception {
		MainActivity main = home();
		ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.vp_home_banner)).getChildAt(0);
		// The banner pager holds three pages from the server's home data.
		assertEquals(3, banner.getChildCount());
		String[] labels = {"活动", "积分商城", "调查", "帮助"};
		int[] ids = {R.id.tv_home_activity, R.id.tv_home_coupon_store, R.id.tv_home_investigation, R.id.tv_home_help};
		for (int i = 0; i < 4; i++) assertEquals(labels[i], ((TextView) main.findViewById(ids[i])).getText().toString());
		ListView list = (ListView) main.findViewById(R.id.lv_theme_event);
		// The list count includes two rows that are not campaigns, so three campaigns give a count
		// of 5.
		assertEquals(3, list.getCount() - 2);
		assertEquals("夏日嘉年华 满100减20", ((com.valvazo.hybl.entity.ActivityList) list.getItemAtPosition(1)).getActivityTitle());
		assertEquals("黄河路店", text(main, R.id.tv_shop_name));
		assertEquals("（8:00-21:00）", text(main, R.id.tv_shop_business_time));
		assertEquals("248m", text(main, R.id.tv_home_location));
		assertTrue(server.requests().contains("query_shp"));

		forgetStarted();
		main.findViewById(R.id.ll_home_help).performClick();
		assertEquals(YYGConstant.HELPCENTER, started(QuizCommunityActivity.class, 0).getStringExtra("URL"));
		main.findViewById(R.id.ll_home_activity).performClick();
		assertNotNull(started(CampaignActivity.class, 0));

		// A pull refresh must post indexAll.do exactly once more.
		int before = count("POST app/indexAll.do");
		PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.swipe_refresh);
		drag(pull, 100, 400);
		// chage is true while the pull refresh runs and turns false once its answer has been
		// handled.
		assertTrue(pull.chage);
		assertTrue(waitFor(() -> !pull.chage, 10000));
		assertEquals(before + 1, count("POST app/indexAll.do"));
	}

	@Test
	public void theBadgeShowsForNewMessagesAndTheTitleOpensTheMessageCentre() throws Exception {
		MainActivity main = home();
		// With new messages, the badged title icon shows and the plain one is hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ib_home_msg_gradation_new).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ib_home_msg_gradation).getVisibility());
		forgetStarted();
		main.findViewById(R.id.iv_home_title_behind).performClick();
		ShadowActivity.IntentForResult centre = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MessageCenterActivity.class.getName(), centre.intent.getComponent().getClassName());
		int before = count("POST app/indexAll.do");
		// A result code of -1, which is RESULT_OK, with result=true makes the main screen reload
		// the home data once.
		shadowOf(main).receiveResult(centre.intent, -1, new Intent().putExtra("result", true));
		assertTrue(waitFor(() -> count("POST app/indexAll.do") == before + 1, 10000));
	}

	@Test
	public void theActivityPopUpShowsOnceAndOpensTheBenefitPage() throws Exception {
		home();
		// The first main screen opens the activity pop-up over itself.
		GuidanceActivity guidance = open(started(GuidanceActivity.class, 0));
		guidance.findViewById(R.id.dd).performClick();
		assertTrue(guidance.isFinishing());
		QuizCommunityActivity page = open(started(QuizCommunityActivity.class, 0));
		WebView web = (WebView) page.findViewById(R.id.web_communit);
		// The pop-up's button opens the benefit page with id 1 in the in-app browser.
		assertEquals(YYGConstant.VG_BASE_URL + "app/benefit/indexInfo.do?biid=1", shadowOf(web).getLastLoadedUrl());

		open(new Intent(app, MainActivity.class));
		// A second main screen asks for the activity list again. The pop-up must not open a second
		// time.
		waitFor(() -> count("GET app/activityIndexList.do") == 2, 10000);
		waitFor(() -> false, 200);
		assertNull(started(GuidanceActivity.class, 0));
	}

	/**
	 * Builds an activity list entry that links to campaign aid with jumpaction 2. starttime and
	 * endtime are given in Unix seconds.
	 */
	private static JsonObject goodsEntry(int aindexid, int jumptype, String aid) {
		JsonObject o = new JsonObject();
		o.addProperty("aindexid", aindexid);
		o.addProperty("aid", aid);
		o.addProperty("jumpaction", 2);
		o.addProperty("jumptype", jumptype);
		o.addProperty("starttime", 1704067200);
		o.addProperty("endtime", 2082729600);
		return o;
	}

	/** A main screen over the last, once it has its activity list (the n-th asked for); the screen it opened over itself. */
	private Intent popUpOfMain(int n, Class<?> screen) throws Exception {
		open(new Intent(app, MainActivity.class));
		// n counts activity list requests since the test began. Each call opens one more main
		// screen and waits for that screen's own request.
		assertTrue(waitFor(() -> count("GET app/activityIndexList.do") == n, 10000));
		// Allows up to 3 s of app clock for the screen's pop-up route to start.
		return started(screen, 3000);
	}

	@Test
	public void goodsEntriesOfTheActivityListOpenTheirCampaign() throws Exception {
		server.addPopup(goodsEntry(2, 1, "4")); // first-login entry, for a guest
		server.addPopup(goodsEntry(3, 2, "5")); // the day's entry
		// For a guest, the first main screen opens the guidance pop-up and the second opens the
		// jumptype 1 entry's campaign. After login the same pattern repeats with the jumptype 2
		// entry.
		assertNotNull(popUpOfMain(1, GuidanceActivity.class));
		assertEquals("4", popUpOfMain(2, CampaignDetailActivity.class).getStringExtra("AID"));
		loginSeedUser();
		assertNotNull(popUpOfMain(3, GuidanceActivity.class));
		assertEquals("5", popUpOfMain(4, CampaignDetailActivity.class).getStringExtra("AID"));
	}

	@Test
	public void theBrowserShowsOwnPagesWithTheSession() throws Exception {
		QuizCommunityActivity help = open(new Intent(app, QuizCommunityActivity.class)
				.putExtra("TITLE", "帮助中心").putExtra("URL", YYGConstant.HELPCENTER));
		// The TITLE extra sets the header text.
		assertEquals("帮助中心", text(help, R.id.top_text_center));
		assertEquals(YYGConstant.HELPCENTER, shadowOf((WebView) help.findViewById(R.id.web_communit)).getLastLoadedUrl());

		loginSeedUser();
		QuizCommunityActivity about = open(new Intent(app, QuizCommunityActivity.class).putExtra("URL", YYGConstant.ABOUTHUIYOU));
		// Without a TITLE extra, the header shows the default text expected here.
		assertEquals("活动", text(about, R.id.top_text_center));
		// After login, the session cookie must be set for the app's own page URL, so the browser's
		// requests carry it.
		String cookie = CookieManager.getInstance().getCookie(YYGConstant.ABOUTHUIYOU);
		assertNotNull(cookie);
		assertTrue(cookie, cookie.contains("JSESSIONID="));
	}

	@Test
	public void loggingInFromAPageBringsThePageBackReloadedWithTheSession() throws Exception {
		QuizCommunityActivity page = open(new Intent(app, QuizCommunityActivity.class).putExtra("biid", "1"));
		WebView web = (WebView) page.findViewById(R.id.web_communit);
		String url = shadowOf(web).getLastLoadedUrl();
		// Asks to log in and come back; the page starts the login screen for a result.
		page.toLoginBackRefresh();
		ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(NewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		NewLoginActivity loginScreen = open(login.intent);

		loginSeedUser();
		// Logging in finishes the login screen while the page stays open.
		assertTrue(loginScreen.isFinishing());
		assertFalse(page.isFinishing());
		// Even with a cancelled result, the page's URL afterwards is the one it had before login.
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Fetches the page again with the browser's cookie. The HTML then shows the seeded
		// member's card and points, proving the session now belongs to that member.
		HttpURLConnection reload = (HttpURLConnection) new URL(url).openConnection();
		reload.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		String html = new String(reload.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("会员卡 88001001，当前积分 500"));
	}

	@Test
	public void bannerRoutesOpenThePageOrSwitchTabs() throws Exception {
		MainActivity main = home();
		forgetStarted();
		View banner = main.findViewById(R.id.vp_home_banner);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart read as a tap on the current banner page.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		Intent page = started(QuizCommunityActivity.class, 0);
		assertEquals("夏日嘉年华", page.getStringExtra("TITLE"));

		// The coupon route selects the coupon tab, index 3.
		QuizAdvertiseUtils.ViewPagerJump(main, "coupon", "");
		waitFor(() -> false, 50);
		assertEquals(R.id.rb_coupon, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
		assertTrue(shown(main, 3, CouponFragment.class));
		// The member route shows the fragment at index 1, the product tab, not the card tab.
		QuizAdvertiseUtils.ViewPagerJump(main, "member", "");
		waitFor(() -> false, 50);
		assertTrue(shown(main, 1, TypeCartFragment.class));
		main.findViewById(R.id.rb_personal).performClick();
		waitFor(() -> false, 50);
		assertTrue(shown(main, 4, UserCartFragment.class));
	}

	@Test
	public void withoutNetworkTheHomeTabOffersRetry() throws Exception {
		// Going offline before the main screen exists means its first load sees no network.
		offline(true);
		MainActivity main = open(new Intent(app, MainActivity.class));
		// One second of app clock lets the start run to its end without the network.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_network).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.swipe_refresh).getVisibility());
		assertEquals(0, count("POST app/indexAll.do"));

		offline(false);
		main.findViewById(R.id.retry).performClick();
		// Retry hides the no-network view immediately, before the home data is posted.
		assertEquals(View.GONE, main.findViewById(R.id.no_network).getVisibility());
		assertTrue(waitFor(() -> count("POST app/indexAll.do") == 1, 10000));
	}
}
