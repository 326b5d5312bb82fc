/*
 * Robolectric tests for the campaign list and detail, the questionnaire list, the in-app browser
 * bridge and the message centre, run against the replacement server that AppTestBase exposes as
 * server. Each screen is reached as a user would reach it: a click on the main screen, then the
 * Intent it records is read from the shadow activity and started with start(). The checks poll
 * adapters until rows arrive, then read row views the adapter builds. Server traffic is checked
 * through its request log, with entries such as "POST app/messageList.do". setPageCap and offline
 * force paging and failed requests, which shows how lists retry a page.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvazo.hybl.activity.CampaignActivity;
import com.valvazo.hybl.activity.CampaignDetailActivity;
import com.valvazo.hybl.activity.InvestigationActivity;
import com.valvazo.hybl.activity.MessageCenterActivity;
import com.valvazo.hybl.activity.MessageDetailActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.activity.QuizCommunityActivity;
import com.valvazo.hybl.component.TimeTextView;
import com.valvazo.hybl.constant.YYGConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Campaign list and detail, questionnaire list, message centre and message detail. */
public class CampaignTest extends AppTestBase {

	/** The main screen once its home tab shows the server's buttons. */
	private MainActivity home() {
		// main() alone may still show another tab, so the home tab is clicked first.
		MainActivity a = main();
		a.findViewById(R.id.rb_home).performClick();
		// The wait ends only when the label holds the text the server supplies, so the home
		// buttons callers click are in place by then.
		assertTrue(waitFor(() -> a.findViewById(R.id.tv_home_activity) != null
				&& "活动".equals(text(a, R.id.tv_home_activity)), 10000));
		return a;
	}

	/** Taps a home button of the main screen; returns the screen it opens, started. */
	private <T extends Activity> T openFromHome(int button, Class<T> screen) {
		MainActivity m = home();
		// The click only records the start request in Robolectric, so the new screen is started by
		// hand from that Intent, which keeps its extras.
		m.findViewById(button).performClick();
		Intent intent = shadowOf(m).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static int rows(ListView list) {
		// -1 stands for no adapter yet, so a wait for a real count stays false instead of failing
		// on null. Footers such as the load-more row are not counted, so an adapter count of 4
		// with one footer gives 3. Headers are not subtracted.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter inflate a fresh row each time. The row is not
		// attached to the list, but the click listeners the adapter sets on it still fire.
		return list.getAdapter().getView(i, null, list);
	}

	private CampaignActivity campaigns() {
		CampaignActivity a = openFromHome(R.id.ll_home_activity, CampaignActivity.class);
		ListView list = a.findViewById(R.id.simple_listview);
		// Three rows is the seed count for the ongoing tab, the one that shows first.
		assertTrue(waitFor(() -> rows(list) == 3, 10000));
		return a;
	}

	/** Taps a campaign row; returns the detail screen it opens, started. */
	private CampaignDetailActivity detail(CampaignActivity a, int i) {
		row(a.findViewById(R.id.simple_listview), i).performClick();
		// The TITLE extra is checked on every detail Intent, for either row type.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("活动详情", intent.getStringExtra("TITLE"));
		return start(CampaignDetailActivity.class, intent);
	}

	/** The text a countdown of that type shows on its first tick. */
	private String firstTick(long ms, TimeTextView.eDownTimeType type) {
		TimeTextView v = new TimeTextView(app);
		// A no-op listener is set before startCommon, so the countdown starts with one in place.
		v.setmTimeFinishListener(new TimeTextView.TimeFinishListener() {
			public void timeFinish() {
			}

			public void timeTick(boolean isFirst) {
			}
		});
		v.startCommon(ms, 1000L, type);
		// idle() runs the first tick posted to the main looper. cancel() then stops later ticks,
		// so the text read is the first tick's text.
		shadowOf(Looper.getMainLooper()).idle();
		v.cancel();
		return v.getText().toString();
	}

	@Test
	public void countdownsKeepTheHoursAndCountAllTheSecondsLeft() {
		// 65 minutes reads "65:00", not "05:00", so minutes absorb the hours. 90000 ms reads as 90
		// whole seconds, not 1:30. DuringArray(3725000) is 3725 s = 1 h 2 min 5 s, so the first
		// three slots are zero-padded and the last three stay null.
		assertEquals("65:00", firstTick(65 * 60000L, TimeTextView.eDownTimeType.gambling));
		assertEquals("距离比赛开始90秒", firstTick(90000L, TimeTextView.eDownTimeType.quisoccer));
		assertArrayEquals(new String[] { "01", "02", "05", null, null, null }, TimeTextView.DuringArray(3725000L));
	}

	@Test
	public void campaignListShowsTheOngoingTabThenTheEndedTab() {
		CampaignActivity a = campaigns();
		ListView list = a.findViewById(R.id.simple_listview);
		View first = row(list, 0);
		assertEquals("夏日嘉年华 满100减20", text(first, R.id.tv_title));
		// Ongoing rows hide iv_image_bg. Ended rows show it, as checked below.
		assertEquals(View.GONE, first.findViewById(R.id.iv_image_bg).getVisibility());
		// The footer text says there are no further pages after the first load.
		assertEquals("没有更多了", text(a.getWindow().getDecorView(), R.id.pull_to_load_text));

		// ll_jieshu switches to the ended tab. The same ListView is refilled, so the earlier list
		// reference is still valid.
		a.findViewById(R.id.ll_jieshu).performClick();
		assertTrue(waitFor(() -> rows(list) == 2, 10000));
		View ended = row(list, 0);
		assertEquals("春节年货节", text(ended, R.id.tv_title));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.iv_image_bg).getVisibility());
		assertTrue(server.requests().contains("POST app/activityList.do"));
	}

	@Test
	public void campaignDetailShowsThePageOrThePictures() {
		CampaignActivity a = campaigns();
		// Row 0's campaign opens as a web page: the WebView is shown and loads the campaign page
		// for aid=1.
		CampaignDetailActivity page = detail(a, 0);
		WebView wv = page.findViewById(R.id.wv);
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/hybl/page/campaign.html?aid=1"));

		// Row 1's campaign has no page. Its detail hides the WebView and fills lv_pic_and_goods
		// with two pictures instead.
		CampaignDetailActivity pictures = detail(a, 1);
		ListView photos = pictures.findViewById(R.id.lv_pic_and_goods);
		assertTrue(waitFor(() -> photos.getAdapter().getCount() == 2, 10000));
		assertEquals(View.GONE, pictures.findViewById(R.id.wv).getVisibility());
	}

	@Test
	public void questionnaireListOpensTheQuestionnairePage() {
		InvestigationActivity a = openFromHome(R.id.ll_home_investigation, InvestigationActivity.class);
		ListView list = a.findViewById(R.id.simple_listview);
		assertTrue(waitFor(() -> rows(list) == 3, 10000));
		assertEquals("调查", text(a.getWindow().getDecorView(), R.id.top_text_center));
		assertEquals("门店服务满意度调查", text(row(list, 0), R.id.tv_title));

		row(list, 0).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// A questionnaire row opens the same browser screen used for other pages, with the title
		// and survey URL passed as extras.
		assertEquals(QuizCommunityActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("门店服务满意度调查", intent.getStringExtra("TITLE"));
		assertTrue(intent.getStringExtra("URL").endsWith("/hybl/page/survey.html?id=1"));
	}

	@Test
	public void aQuestionnairePageThatFailedIsAskedForAgain() {
		// A cap of one row per page means the second questionnaire needs a second page request.
		server.setPageCap(1);
		InvestigationActivity a = start(InvestigationActivity.class, null);
		ListView list = a.findViewById(R.id.simple_listview);
		assertTrue(waitFor(() -> rows(list) == 1, 10000));
		offline(true); // the request fails at once
		// This bottom event fails while offline. The next one, made online, must ask for the same
		// page again and not skip past it.
		bottom(list).onBottom();
		offline(false);
		bottom(list).onBottom();
		assertTrue(waitFor(() -> rows(list) == 2, 10000));
		assertEquals("您最想兑换的礼品", text(row(list, 1), R.id.tv_title));
	}

	@Test
	public void theBrowserBridgeServesOwnPagesOnTheMainThread() throws Exception {
		// A page outside the app's own pages gets no file access. toLoginBackRefresh on it starts
		// nothing for result, so no login screen opens.
		QuizCommunityActivity foreign = start(QuizCommunityActivity.class,
				new Intent(app, QuizCommunityActivity.class).putExtra("URL", "http://example.org/offer.html"));
		assertFalse(((WebView) foreign.findViewById(R.id.web_communit)).getSettings().getAllowFileAccess());
		foreign.toLoginBackRefresh();
		assertNull(shadowOf(foreign).getNextStartedActivityForResult());

		loginSeedUser();
		QuizCommunityActivity own = start(QuizCommunityActivity.class, new Intent(app, QuizCommunityActivity.class).putExtra("biid", "1"));
		WebView web = own.findViewById(R.id.web_communit);
		String url = shadowOf(web).getLastLoadedUrl();
		// Loading another URL first makes it possible to tell a reload of the original page apart
		// from doing nothing.
		web.loadUrl(YYGConstant.HELPCENTER); // a link to another own page
		// The bridge method is called from a thread named like the WebView's JavaScript bridge
		// thread. Right after join the loaded URL is unchanged, so the work was posted, not run on
		// that thread.
		Thread bridge = new Thread(own::toLoginBackRefresh, "JavaBridge");
		bridge.start();
		bridge.join();
		assertEquals(YYGConstant.HELPCENTER, shadowOf(web).getLastLoadedUrl());
		// Once the main looper runs the posted work, the WebView has loaded the page's first URL
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void readingAMessageMarksItReadAndTheCentreReloads() {
		loginSeedUser();
		MainActivity m = home();
		m.findViewById(R.id.iv_home_title_behind).performClick();
		Intent open = shadowOf(m).getNextStartedActivity();
		// A controller is kept so the centre can later be paused, stopped and restarted, as when
		// the detail screen covers it.
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class, open).setup();
		MessageCenterActivity center = c.get();
		ListView list = center.findViewById(R.id.simple_listview);
		assertTrue(waitFor(() -> rows(list) == 4, 10000)); // the member's welcome + 3 seed messages
		assertEquals("欢迎加入会员", text(row(list, 0), R.id.tv_title));
		// 0xff3f3f3f is the title colour of an unread message. Row 1 keeps it at the end, while
		// row 0 turns 0xff8f8f8f once read.
		assertEquals(0xff3f3f3f, ((TextView) row(list, 0).findViewById(R.id.tv_title)).getCurrentTextColor());

		row(list, 0).performClick();
		// The detail is started for a result, and that result makes the centre reload.
		Intent show = shadowOf(center).getNextStartedActivityForResult().intent;
		c.pause().stop();
		MessageDetailActivity detail = start(MessageDetailActivity.class, show);
		assertTrue(waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_content).startsWith("欢迎加入会员，新会员赠送"), 10000));
		// This message has plain text content, so the WebView in the detail stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.wv).getVisibility());
		detail.findViewById(R.id.top_back).performClick();
		assertTrue(detail.isFinishing());

		// The count is taken just before the result arrives, so the wait below needs exactly one
		// new list request.
		int lists = count("POST app/messageList.do");
		shadowOf(center).receiveResult(show, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// Restart, start and resume replay the centre coming back to the front after the detail
		// closes.
		c.restart().start().resume();
		assertTrue(waitFor(() -> count("POST app/messageList.do") == lists + 1, 10000));
		assertTrue(waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.tv_title)).getCurrentTextColor() == 0xff8f8f8f, 10000));
		assertEquals(0xff3f3f3f, ((TextView) row(list, 1).findViewById(R.id.tv_title)).getCurrentTextColor());
	}

	@Test
	public void messageCentreAsksForEachPageOnceAndAgainAfterAFailure() {
		server.setPageCap(1);
		loginSeedUser();
		MessageCenterActivity center = start(MessageCenterActivity.class, null);
		ListView list = center.findViewById(R.id.simple_listview);
		// With a cap of one row, the first page is asked for twice: once in onCreate and once in
		// onResume.
		assertTrue(waitFor(() -> count("POST app/messageList.do") == 2, 10000)); // onCreate and onResume
		// A condition that is never true makes waitFor a plain one-second pause.
		waitFor(() -> false, 1000); // both replies shown
		assertEquals(1, rows(list));
		offline(true); // the request fails at once
		bottom(list).onBottom();
		offline(false);
		bottom(list).onBottom();
		// A second bottom event while the page is still on its way must not send another request.
		// The total of 3 requests shows this, since the offline attempt never reached the server.
		bottom(list).onBottom(); // the bottom again before the page has arrived
		assertTrue(waitFor(() -> rows(list) >= 2, 10000));
		waitFor(() -> false, 300);
		assertEquals(2, rows(list));
		assertEquals(3, count("POST app/messageList.do"));
		assertEquals("积分商城上新", text(row(list, 1), R.id.tv_title));
	}

	@Test
	public void messageCentreLoggedOutAsksForLoginAndClosesOnBack() {
		// With nobody logged in, setup alone makes the centre start the login screen for a result.
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup();
		MessageCenterActivity center = c.get();
		Intent ask = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(NewLoginActivity.class.getName(), ask.getComponent().getClassName());

		NewLoginActivity login = start(NewLoginActivity.class, ask);
		// forget_back leaves the login screen without logging in. Its result, passed back to the
		// centre, makes the centre finish.
		login.findViewById(R.id.forget_back).performClick();
		shadowOf(center).receiveResult(ask, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(center.isFinishing());
		waitFor(() -> false, 300);
		// The short pause gives any list request time to show up. None must appear, because the
		// centre closes before loading.
		assertFalse(server.requests().contains("POST app/messageList.do"));
	}
}
