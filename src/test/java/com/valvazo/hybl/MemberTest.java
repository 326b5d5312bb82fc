/*
 * Exercises the member screens end to end on the test server. It covers the card tab (card number,
 * balance, points, barcode, folding pay description) and the member-code screen with its pay-app
 * buttons. It also covers the "my" tab and the screens its rows open, plus the points shop with
 * its exchange flow, its reload on return and the goods detail. Helpers chain the screens: click
 * asserts which activity a tap starts and hands its intent to start, rows strips the list's header
 * and footer, and pointsShop reaches the shop from the home tab. Server state is read back through
 * server.points, server.coupons and the request counter count, so each check covers both what is
 * shown and what was stored.
 */
package com.valvazo.hybl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvazo.hybl.activity.ComeShopRecordActivity;
import com.valvazo.hybl.activity.IntegralActivity;
import com.valvazo.hybl.activity.InviteFriendsActivity;
import com.valvazo.hybl.activity.MemberDetailsActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.activity.OtherSetActivity;
import com.valvazo.hybl.activity.PersonalDataActivity;
import com.valvazo.hybl.activity.PointExchangeRecordActivity;
import com.valvazo.hybl.activity.PointsDetailActivity;
import com.valvazo.hybl.activity.WelcomeActivity;
import com.valvazo.hybl.entity.FoldableLayout;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Member card tab, member code, "my" tab, points shop and exchange, points goods, records. */
public class MemberTest extends AppTestBase {

	/**
	 * The seeded member's card number as the server holds it, compared with what the screens show.
	 */
	private String card() {
		return server.user(SEED_MOBILE).get("card").getAsString();
	}

	/** Clicks a view and returns the screen it starts (asserting its class). */
	private Intent click(View v, Class<?> expected) {
		// Clearing first means the intent read below can only come from this click; if the click
		// starts nothing, next is null and the assertion fails with a NullPointerException.
		shadowOf(app).clearNextStartedActivities();
		v.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void confirmDialog() {
		// The dialog must already exist, or getLatestDialog returns null and this fails.
		Dialog d = ShadowDialog.getLatestDialog();
		d.getWindow().findViewById(R.id.sure).performClick();
	}

	/** The list's own rows (without header and footer). */
	private static ListAdapter rows(ListView lv) {
		// The cast assumes the ListView carries a header or footer. Counts and positions from the
		// wrapped adapter then start at the first data row, not at the header.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Home tab, its "积分商城" button, then the points shop with its goods and own points. */
	private IntegralActivity pointsShop(MainActivity m) {
		m.findViewById(R.id.rb_home).performClick();
		// The label appearing means the home data has loaded and the shop button is live.
		assertTrue(waitFor(() -> "积分商城".equals(text(m, R.id.tv_home_coupon_store)), 10000));
		IntegralActivity s = start(IntegralActivity.class,
				click(m.findViewById(R.id.ll_home_coupon_store), IntegralActivity.class));
		ListView lv = s.findViewById(R.id.lv);
		// The shop counts as ready only when the list holds four goods, the seeded 500 points are
		// shown and its duihuan flag is set.
		assertTrue(waitFor(() -> rows(lv).getCount() == 4 && "500".equals(text(s, R.id.tv_jifen)) && s.duihuan, 10000));
		return s;
	}

	@Test
	public void cardTabShowsCardBarcodeBalancePointsAndFoldsPayDescription() {
		loginSeedUser();
		// the start-up variables (pay_description among them) arrive with the launcher
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The pay description must reach ConfigUtils before the card tab is built, since the tab
		// reads it from there.
		assertTrue(waitFor(() -> !ConfigUtils.getPaydescription().isEmpty(), 10000));
		MainActivity m = main();
		assertTrue(waitFor(() -> card().equals(text(m, R.id.member_num)), 10000));
		assertEquals("88.00元", text(m, R.id.member_qian));
		assertEquals("500", text(m, R.id.member_jifen));
		Bitmap code = ((BitmapDrawable) ((ImageView) m.findViewById(R.id.member_tiaoma)).getDrawable()).getBitmap();
		assertEquals(500, code.getWidth());
		assertEquals("到店出示会员码，消费即可累积积分", text(m, R.id.wenben));

		FoldableLayout fl = m.findViewById(R.id.fl);
		// The description text sits in the panel the FoldableLayout opens, so its parent's
		// visibility follows the fold.
		View detail = (View) m.findViewById(R.id.wenben).getParent();
		assertTrue(fl.isFolded());
		assertEquals(View.GONE, detail.getVisibility());
		// The tap hides meb_tv at once, but unfolding is animated and only finishes after the main
		// looper is advanced by a second.
		m.findViewById(R.id.btn).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.meb_tv).getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(fl.isFolded());
		assertEquals(View.VISIBLE, detail.getVisibility());
		// A second tap folds the panel back, and once that animation ends meb_tv is visible again.
		m.findViewById(R.id.btn).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(fl.isFolded());
		assertEquals(View.GONE, detail.getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.meb_tv).getVisibility());

		// Blanking the points and counting query_vip requests shows that the refresh button really
		// fetches: exactly one more query, and the text is filled again.
		int queries = count("query_vip");
		((TextView) m.findViewById(R.id.member_jifen)).setText("");
		m.findViewById(R.id.member_shuaxin).performClick();
		assertTrue(waitFor(() -> "500".equals(text(m, R.id.member_jifen)), 10000));
		assertEquals(queries + 1, count("query_vip"));
	}

	@Test
	public void memberCodeShowsRotatedBarcodeAndOpensPayApps() {
		loginSeedUser();
		MainActivity m = main();
		assertTrue(waitFor(() -> card().equals(text(m, R.id.member_num)), 10000));
		MemberDetailsActivity d = start(MemberDetailsActivity.class,
				click(m.findViewById(R.id.member_tiaoma), MemberDetailsActivity.class));
		assertTrue(waitFor(() -> card().equals(text(d, R.id.tv)), 10000));
		Bitmap code = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.ma)).getDrawable()).getBitmap();
		// The member code is drawn as wide as the display, since the screen shows it rotated.
		assertEquals(d.getWindowManager().getDefaultDisplay().getWidth(), code.getWidth());
		// Fill-after keeps the rotated pose once the animation has ended.
		assertTrue(d.findViewById(R.id.rl).getAnimation().getFillAfter());

		// no Alipay on this device: the tap says so; WeChat is there: its scheme is opened
		shadowOf(app).checkActivities(true);
		ResolveInfo wechat = new ResolveInfo();
		wechat.activityInfo = new android.content.pm.ActivityInfo();
		wechat.activityInfo.packageName = "com.tencent.mm";
		wechat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
		Intent weixin = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(weixin, wechat);
		d.findViewById(R.id.zhi).performClick();
		assertTrue(waitForToast("无法跳转到支付宝，请检查您是否安装了支付宝！"));
		shadowOf(app).clearNextStartedActivities();
		d.findViewById(R.id.wei).performClick();
		assertEquals(Uri.parse("weixin://"), shadowOf(app).getNextStartedActivity().getData());
		// Tapping the v_dianji area closes the member-code screen.
		d.findViewById(R.id.v_dianji).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void myTabShowsMemberAndItsRowsOpenTheirScreens() {
		loginSeedUser();
		MainActivity m = main();
		m.findViewById(R.id.rb_personal).performClick();
		// The points value appearing means the member data has loaded on the tab.
		assertTrue(waitFor(() -> "500".equals(text(m, R.id.jifen_num)), 10000));
		assertEquals("会员小李", text(m, R.id.user_name));
		assertEquals("88.00元", text(m, R.id.jindou_num));
		assertEquals("赚500积分", text(m, R.id.tv_getJifen));
		// The points record screen receives the current points as its jifen extra.
		assertEquals("500", click(m.findViewById(R.id.re_jifen), PointExchangeRecordActivity.class).getStringExtra("jifen"));
		click(m.findViewById(R.id.re_yaoqing), InviteFriendsActivity.class);
		click(m.findViewById(R.id.re_otherset), OtherSetActivity.class);
		click(m.findViewById(R.id.user_avatar), PersonalDataActivity.class);
		ComeShopRecordActivity visits = start(ComeShopRecordActivity.class,
				click(m.findViewById(R.id.re_laidian), ComeShopRecordActivity.class));
		ListView lv = visits.findViewById(R.id.simple_listview);
		// The seeded visit history has three rows, and with all of them loaded the footer shows
		// its no-more text.
		assertTrue(waitFor(() -> rows(lv).getCount() == 3, 10000));
		View first = rows(lv).getView(0, null, lv);
		assertEquals("中山广场店", text(first, R.id.tv_diaoming));
		assertEquals("35.50", text(first, R.id.xiaofeijine));
		assertEquals("没有更多了", text(visits, R.id.pull_to_load_text));
	}

	@Test
	public void loggedOutMyTabShowsPointsToEarnAndAsksForLogin() {
		MainActivity m = main();
		m.findViewById(R.id.rb_personal).performClick();
		// Even logged out, the tab loads the points to earn, shows the not-logged-in name and a
		// zero balance, and the points row leads to login.
		assertTrue(waitFor(() -> "赚500积分".equals(text(m, R.id.tv_getJifen)), 10000));
		assertEquals("未登录", text(m, R.id.user_name));
		assertEquals("0元", text(m, R.id.jindou_num));
		click(m.findViewById(R.id.re_jifen), NewLoginActivity.class);
	}

	@Test
	public void pointsShopRefusesWhenShortThenExchangesAndRecordsIt() {
		loginSeedUser();
		MainActivity m = main();
		IntegralActivity s = pointsShop(m);
		ListView lv = s.findViewById(R.id.lv);
		// Row 3 costs 5000 points, more than the 500 held, so the shop refuses locally and no
		// use_vipcnt request is sent.
		View cooker = rows(lv).getView(3, null, lv);
		assertEquals("5000", text(cooker, R.id.hongyuan));
		cooker.findViewById(R.id.duihuan).performClick();
		assertTrue(waitForToast("积分不足"));
		assertEquals(0, count("use_vipcnt"));

		// Row 0 costs 100 points: 500 - 100 leaves 400 on the server, and one coupon is added at
		// the head of the member's list.
		int coupons = server.coupons(SEED_MOBILE).size();
		View five = rows(lv).getView(0, null, lv);
		assertEquals("5元礼券", text(five, R.id.tv_mingcheng));
		assertEquals("抵扣5.0元", text(five, R.id.huiyuan));
		five.findViewById(R.id.duihuan).performClick();
		confirmDialog();
		assertTrue(waitForToast("兑换成功，请在礼券中查看"));
		assertEquals(400, server.points(SEED_MOBILE));
		assertEquals(coupons + 1, server.coupons(SEED_MOBILE).size());
		assertEquals("5元礼券", server.coupons(SEED_MOBILE).get(0).get("pluname").getAsString());
		// The shop refreshes its own points display after the exchange.
		assertTrue(waitFor(() -> "400".equals(text(s, R.id.tv_jifen)), 10000));

		m.findViewById(R.id.rb_personal).performClick();
		assertTrue(waitFor(() -> "400".equals(text(m, R.id.jifen_num)), 10000));
		PointExchangeRecordActivity r = start(PointExchangeRecordActivity.class,
				click(m.findViewById(R.id.re_jifen), PointExchangeRecordActivity.class));
		// The record screen shows the points passed in its intent at once, before its list loads.
		assertEquals("400", text(r, R.id.tv_jifen));
		ListView records = r.findViewById(R.id.simple_listview);
		assertTrue(waitFor(() -> rows(records).getCount() == 1, 10000));
		View row = rows(records).getView(0, null, records);
		assertEquals("5元礼券", text(row, R.id.tv_name));
		// The single record shows the 100 points spent on the 5-yuan coupon.
		assertEquals("100", text(row, R.id.tv_point));
		assertEquals("抵扣5元", text(row, R.id.tv_cut));
		assertEquals("没有更多了", text(r, R.id.pull_to_load_text));
	}

	@Test
	public void pointsShopReloadedOnReturnShowsNoRowsItNoLongerHolds() {
		// Opened without login and without an intent.
		IntegralActivity s = start(IntegralActivity.class, null);
		ListView lv = s.findViewById(R.id.lv);
		assertTrue(waitFor(() -> rows(lv).getCount() == 4 && s.duihuan, 10000));
		// While this block holds the server's lock, the reload started by loadingForced stays
		// unanswered. Idling the looper applies what the shop does straight away, and no exchange
		// button may remain for rows it no longer holds.
		synchronized (server) { // the reload's reply waits
			s.loadingForced(); // as onResume does on return
			shadowOf(getMainLooper()).idle();
			assertNull(lv.findViewById(R.id.duihuan));
		}
		// Once the lock is released the reply arrives, and the four rows come back with their
		// buttons.
		assertTrue(waitFor(() -> rows(lv).getCount() == 4 && lv.findViewById(R.id.duihuan) != null, 10000));
	}

	@Test
	public void pointsGoodsDetailExchangesWithItsButton() {
		loginSeedUser();
		IntegralActivity s = pointsShop(main());
		ListView lv = s.findViewById(R.id.lv);
		// Tapping row 1 opens the detail screen for goods 202.
		Intent intent = click(rows(lv).getView(1, null, lv), PointsDetailActivity.class);
		assertEquals("202", intent.getStringExtra("GID"));
		PointsDetailActivity d = start(PointsDetailActivity.class, intent);
		assertTrue(waitFor(() -> "10元礼券".equals(text(d, R.id.tv_detail_goods_name)), 10000));
		// The price is 200 points, so the exchange below leaves 500 - 200 = 300 on the server.
		assertEquals("200积分", text(d, R.id.tv_detail_member_price));
		assertEquals("抵扣10.0元", text(d, R.id.tv_detail_price));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_exchange).getVisibility());
		d.findViewById(R.id.btn_exchange).performClick();
		// The confirm dialog may appear only after the screen has checked with the server, so the
		// test waits until it is shown with its sure button.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.sure) != null, 10000));
		assertEquals("确认使用200积分兑换该商品么？",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_select));
		confirmDialog();
		assertTrue(waitForToast("兑换成功，请在礼券中查看"));
		assertEquals(300, server.points(SEED_MOBILE));
		assertEquals("10元礼券", server.coupons(SEED_MOBILE).get(0).get("pluname").getAsString());

		// the session is gone when the exchange is recorded: the refusal is shown, not a success
		int coupons = server.coupons(SEED_MOBILE).size();
		// Dropping the cookies ends the session, so the server refuses the exchange with the 401
		// text. No coupon is added, and the stored user id is cleared.
		HttpUtils.clearCookie();
		d.findViewById(R.id.btn_exchange).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.sure) != null, 10000));
		confirmDialog();
		assertTrue(waitForToast("您的账号已在别处登录，请重新登录!"));
		assertEquals(coupons, server.coupons(SEED_MOBILE).size());
		assertTrue(UserUtils.getUserId().isEmpty());
	}
}
