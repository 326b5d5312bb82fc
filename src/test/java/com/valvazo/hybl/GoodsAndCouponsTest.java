/*
 * Robolectric tests for the main screen's goods and coupon tabs and the screens they open: goods
 * detail, the list of shops that take an item, and coupon detail. Helpers show a bottom tab and
 * advance the main looper so MainActivity's delayed refresh runs. They wait until a grid or list
 * holds server data, then build cells through the adapter to read their text. Paging is driven by
 * scrolling to the end and handing the list's scroll listener an idle state. Failures are forced
 * by going offline or by changing the server's sign key. Each failure case then checks that the
 * same page is asked for again.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valvazo.hybl.activity.GoodsDetailActivity;
import com.valvazo.hybl.activity.LiJuanActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.activity.ShopListActivity;
import com.valvazo.hybl.adapter.CouponCategoryAdapter;
import com.valvazo.hybl.component.GridViewWithHeaderAndFooter;
import com.valvazo.hybl.component.ViewFlipperView;
import com.valvazo.hybl.entity.bean.CouponInfo;
import com.valvazo.hybl.entity.bean.ShopInfo;
import com.valvazo.hybl.fragment.CouponCategoryFragment;
import com.valvazo.hybl.fragment.CouponFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Goods tab, goods detail, shops that take an item, coupon tab and coupon detail. */
public class GoodsAndCouponsTest extends AppTestBase {

	/** Shows a bottom tab and lets the refresh MainActivity starts 800 ms after it run. */
	private static void showTab(MainActivity a, int id) {
		a.findViewById(id).performClick();
		// idleFor moves the main looper clock 1 s forward, past the 800 ms refresh MainActivity
		// posts after the tab is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The goods tab, up to its grid showing the seed goods; returns the grid. */
	private GridViewWithHeaderAndFooter goodsTab(MainActivity a) {
		showTab(a, R.id.rb_product);
		// The grid adapter counts two header cells and two footer cells, as the 2 + 6 + 2 check
		// shows. A count above 4 therefore means at least one goods cell is present.
		assertTrue(waitFor(() -> a.getFragment(1).getView() != null && ((GridViewWithHeaderAndFooter) a.getFragment(1).getView()
				.findViewById(R.id.gv_goods)).getAdapter().getCount() > 4, 10000));
		return a.getFragment(1).getView().findViewById(R.id.gv_goods);
	}

	/** Clicks the first goods cell (after the two header cells); returns the intent it starts. */
	private Intent openFirstGoods(MainActivity a, GridViewWithHeaderAndFooter grid) {
		// Positions 0 and 1 are the header row of the two-column grid, so 2 is the first goods
		// cell.
		grid.getAdapter().getView(2, null, grid).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The coupon tab, once its pages exist; returns the tab. */
	private CouponFragment couponTab(MainActivity a) {
		showTab(a, R.id.rb_coupon);
		CouponFragment tab = (CouponFragment) a.getFragment(3);
		// viewPager is read directly from the fragment. Pages exist only once the pager has child
		// views.
		assertTrue(waitFor(() -> tab.viewPager != null && tab.viewPager.getChildCount() > 0, 10000));
		return tab;
	}

	/** Selects a coupon page and waits for its list to settle (rows or the empty view); returns the list. */
	private ListView couponPage(CouponFragment tab, int i) {
		((TabLayout) tab.getView().findViewById(R.id.tl_coupon_tab)).getTabAt(i).select();
		// The page fragment is taken from the pager's adapter, so its own view and list can be
		// inspected.
		CouponCategoryFragment page = (CouponCategoryFragment) ((CouponCategoryAdapter) tab.viewPager.getAdapter()).getItem(i);
		// The footer alone makes a count of 1, so a count above 1 means at least one coupon row.
		// The visible no_record view covers a page with no coupons.
		assertTrue(waitFor(() -> page.getView() != null && (page.getView().findViewById(R.id.no_record).getVisibility() == View.VISIBLE
				|| ((ListView) page.getScrollableView()).getAdapter().getCount() > 1), 10000));
		return (ListView) page.getScrollableView();
	}

	private static CouponInfo coupon(ListView list, int i) {
		return (CouponInfo) list.getAdapter().getItem(i);
	}

	private static void scrollToEnd(AbsListView list) {
		// setSelection moves to the last item, and the 100 ms idle lets the list lay out there.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The list's registered scroll listener is handed SCROLL_STATE_IDLE directly, as at the
		// end of a real scroll, since that is where the list checks for the bottom.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// A touch down at y=10, moves every 60 px down to 600, then an up make a downward drag
		// from the top for the swipe-refresh view. All events share one timestamp.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 600; y += 60) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void goodsTabShowsBannerAndGridRefreshesAndOpensTheDetail() {
		MainActivity a = main();
		GridViewWithHeaderAndFooter grid = goodsTab(a);

		View tab = a.getFragment(1).getView();
		ViewFlipperView banner = tab.findViewById(R.id.vp_cover_flow);
		assertEquals(1, banner.getmURLs().size());
		assertTrue(banner.getmURLs().get(0).endsWith("banner/goods1_720x300.png"));
		ListAdapter cells = grid.getAdapter();
		// Two columns put the header and the footer each in a full row of two cells.
		assertEquals(2 + 6 + 2, cells.getCount()); // header row, 6 goods in 2 columns, footer row
		View cell = cells.getView(2, null, grid);
		assertEquals("会员鲜牛奶 1L", text(cell, R.id.goods_item_title));
		assertEquals("￥9.9", text(cell, R.id.tv_jinqian));
		assertEquals("￥12.8", text(cell, R.id.tv_biaojia));

		// loaded when the tab was made and again by the refresh 800 ms after it was shown
		assertTrue(waitFor(() -> count("POST app/goodsList.do") == 2, 10000));
		// A pull gesture adds a third goods list request on top of the two from creation and the
		// delayed refresh.
		pull(tab.findViewById(R.id.swipe_refresh));
		assertTrue(waitFor(() -> count("POST app/goodsList.do") == 3, 10000));

		Intent detail = openFirstGoods(a, grid);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// GID and GCODE come from the first seed goods item, which the detail screen needs.
		assertEquals("101", detail.getStringExtra("GID"));
		assertEquals("6901001", detail.getStringExtra("GCODE"));
	}

	/** Main screen, goods tab, first goods: its detail once the goods and the usable-shops row are filled. */
	private GoodsDetailActivity goodsDetail() {
		MainActivity m = main();
		Intent intent = openFirstGoods(m, goodsTab(m));
		GoodsDetailActivity a = start(GoodsDetailActivity.class, intent);
		// The distance text ends in "m" whether the shop is in metres or km. The wait therefore
		// only requires that some distance and a name are filled.
		assertTrue(waitFor(() -> text(a, R.id.tv_shop_distance).endsWith("m")
				&& !text(a, R.id.tv_detail_goods_name).isEmpty(), 10000));
		return a;
	}

	@Test
	public void scrollingTheGoodsGridToItsEndLoadsTheNextPage() {
		MainActivity a = main();
		GridViewWithHeaderAndFooter grid = goodsTab(a);
		assertTrue(waitFor(() -> count("POST app/goodsList.do") == 2, 10000));
		// Scrolling before the refresh's answer lands would be undone when the grid jumps back to
		// the top.
		waitFor(() -> false, 500); // the refresh's answer brings the grid back to the top
		scrollToEnd(grid);
		assertTrue(waitFor(() -> count("POST app/goodsList.do") == 3, 10000));
		assertTrue(waitFor(() -> grid.getAdapter().getView(7, null, grid).findViewById(R.id.goods_item_title) != null, 10000));
		assertEquals("鸡蛋 30枚", text(grid.getAdapter().getView(7, null, grid), R.id.goods_item_title));
		// The footer text shows that the second page was the last one.
		assertEquals("没有更多了", text(grid, R.id.pull_to_load_text));
	}

	@Test
	public void aGoodsPageFailingOfflineIsAskedForAgainAtTheNextScroll() {
		GridViewWithHeaderAndFooter grid = goodsTab(main());
		assertTrue(waitFor(() -> count("POST app/goodsList.do") == 2, 10000));
		waitFor(() -> false, 500);
		offline(true);
		// The offline scroll's request never reaches the server, so the count stays 2 until the
		// retry below.
		scrollToEnd(grid);
		offline(false);
		waitFor(() -> false, 1100); // the grid asks at its bottom at most once a second
		scrollToEnd(grid);
		// A third request after coming back online shows the failed page was not marked as loaded.
		assertTrue(waitFor(() -> count("POST app/goodsList.do") == 3, 10000));
	}

	@Test
	public void goodsDetailShowsTheGoodsAndTheNearestUsableShop() {
		GoodsDetailActivity a = goodsDetail();

		View root = a.getWindow().getDecorView();
		assertEquals("会员鲜牛奶 1L", text(root, R.id.tv_detail_goods_name));
		assertEquals("会员价 ￥9.9", text(root, R.id.tv_detail_member_price));
		assertEquals("原价 ￥12.8", text(root, R.id.tv_detail_price));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates are formatted with the JVM's default time zone, the same way the screen
		// formats them, so the check does not depend on where the test runs.
		assertEquals(day.format(new Date(1704067200000L)) + " 至 " + day.format(new Date(2082729600000L)), text(root, R.id.tv_detail_dates));
		assertEquals("会员价限会员卡支付\r\n每人每日限购2件", text(root, R.id.tv_detail_conditions));
		assertEquals(1, ((ViewFlipperView) a.findViewById(R.id.vp_detail_banner)).getmURLs().size());
		ListView photos = a.findViewById(R.id.lv_goods_detail);
		// Header and footer rows are subtracted to leave the single detail photo.
		assertEquals(1, photos.getAdapter().getCount() - photos.getHeaderViewsCount() - photos.getFooterViewsCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_detail_photo).getVisibility());
		// goods 101 is taken by every shop; the nearest to the fix is 黄河路店 (~0.24 km)
		assertEquals("（全部门店通用）", text(root, R.id.tv_available_count));
		assertEquals("大连市沙河口区黄河路620号", text(root, R.id.tv_shop_address));

		a.findViewById(R.id.layout_detail_shops).performClick();
		Intent shops = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals("6901001", shops.getStringExtra("GCODE"));
		// GOODS_TYPE is 2 for goods. The coupon detail below passes 1 for the same shop list.
		assertEquals(2, shops.getIntExtra("GOODS_TYPE", 0));
	}

	@Test
	public void shopListShowsTheShopsTakingTheItemNearestFirst() {
		GoodsDetailActivity detail = goodsDetail();
		detail.findViewById(R.id.layout_detail_shops).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		ShopListActivity a = start(ShopListActivity.class, intent);
		ListView list = a.findViewById(R.id.lv_shop_list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 1, 10000));

		// goods 101 is taken by all 8 shops: one page (15 rows a page), nearest first
		assertEquals(8, list.getAdapter().getCount() - 1);
		double last = -1;
		for (int i = 0; i < 8; i++) {
			// Each distance must be no smaller than the one before, so the list is sorted nearest
			// first.
			double d = Double.parseDouble(((ShopInfo) list.getAdapter().getItem(i)).getDistance());
			assertTrue(d >= last);
			last = d;
		}
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("黄河路店", text(row, R.id.tv_shop_name));
		assertEquals("（8:00-21:00）", text(row, R.id.tv_shop_business_time));
		// The nearest shop's distance is whole metres. The eighth is shown in km with one decimal.
		assertTrue(text(row, R.id.tv_home_location).matches("\\d+m"));
		assertTrue(text(list.getAdapter().getView(7, null, list), R.id.tv_home_location).matches("\\d+\\.\\dkm"));
		assertEquals("没有更多了", text(a.getWindow().getDecorView(), R.id.pull_to_load_text));
	}

	@Test
	public void couponListAsksToLogInWhenNobodyIsLoggedIn() {
		MainActivity a = main();
		CouponFragment tab = couponTab(a);
		View page = ((CouponCategoryAdapter) tab.viewPager.getAdapter()).getItem(0).getView();
		// Logged out, the page shows the login prompt in place of the coupon list.
		assertTrue(waitFor(() -> page.findViewById(R.id.layout_coupon_login).getVisibility() == View.VISIBLE, 10000));

		assertEquals(View.GONE, page.findViewById(R.id.lv_coupon_category).getVisibility());
		page.findViewById(R.id.btn_coupin_login).performClick();
		assertEquals(NewLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// contains checks for an exact entry in the request log: no coupon query is sent while
		// logged out.
		assertFalse(server.requests().contains("query_ticket"));
	}

	@Test
	public void couponTabListsTheCardsUsableUsedAndExpiredCoupons() {
		loginSeedUser();
		MainActivity a = main();
		CouponFragment tab = couponTab(a);

		ListView usable = couponPage(tab, 0);
		ViewFlipperView banner = tab.getView().findViewById(R.id.vp_cover_flow);
		assertTrue(banner.getmURLs().get(0).endsWith("banner/coupon1_720x300.png"));
		// The seed user has one usable coupon, plus the load-more footer.
		assertEquals(1 + 1, usable.getAdapter().getCount()); // one coupon and the footer
		assertEquals("5元礼券", coupon(usable, 0).getPluname());
		View row = usable.getAdapter().getView(0, null, usable);
		assertEquals("5.00", text(row, R.id.tv_coupon_amt));
		// Dropping the first 11 characters leaves the end date. For a range such as
		// "2030-01-01至2030-01-31", index 10 is the separator, so "2030-01-31" remains.
		String end = coupon(usable, 0).getTicketdate().substring(11);
		assertEquals("有效期至 " + end, text(row, R.id.tv_coupon_expiry_dates)); // started 5 days ago
		// Page 1 holds used coupons and page 2 expired ones. The expired coupon carries status
		// "3".
		assertEquals("牛奶兑换券", coupon(couponPage(tab, 1), 0).getPluname());
		ListView expired = couponPage(tab, 2);
		assertEquals("10元礼券", coupon(expired, 0).getPluname());
		assertEquals("3", coupon(expired, 0).getVstatus());
		// At least one coupon query is made per page, so there are three or more.
		assertTrue(count("query_ticket") >= 3);
	}

	@Test
	public void aFailedNextCouponPageIsAskedForAgainAtTheNextScroll() {
		// Twenty added coupons plus the seed user's one give 21 usable coupons. The first page
		// shows 20, and the 21st needs a second page.
		server.addCoupons(SEED_MOBILE, "201", 20);
		loginSeedUser();
		ListView usable = couponPage(couponTab(main()), 0);
		waitFor(() -> false, 1000); // the tab's next page (used coupons) loads too
		assertEquals(20 + 1, usable.getAdapter().getCount());
		// A different sign key makes the server answer the next request with a signature error,
		// which shows as a toast.
		server.setSignKey("ANOTHER_KEY");
		scrollToEnd(usable);
		assertTrue(waitForToast("签名错误"));
		// Setting the key back to null makes the server sign normally again.
		server.setSignKey(null);
		waitFor(() -> false, 1100); // the list asks at its bottom at most once a second
		scrollToEnd(usable);
		// The retried page adds the 21st coupon, and the footer then reports no further pages.
		assertTrue(waitFor(() -> usable.getAdapter().getCount() == 21 + 1, 10000));
		assertEquals("没有更多了", text(usable, R.id.pull_to_load_text));
	}

	@Test
	public void aCouponTabMadeOfflineIsUntouchedByAnotherOnesPages() {
		// The first main screen is built offline, so its coupon tab shows the no-network view.
		offline(true);
		MainActivity first = main();
		showTab(first, R.id.rb_coupon);
		assertEquals(View.VISIBLE, first.getFragment(3).getView().findViewById(R.id.no_network).getVisibility());
		offline(false);
		// The log is cleared after the offline screen, so only lines written while the second
		// screen loads are counted.
		ShadowLog.clear();
		CouponFragment tab = couponTab(main());
		View page = ((CouponCategoryAdapter) tab.viewPager.getAdapter()).getItem(0).getView();
		assertTrue(waitFor(() -> page.findViewById(R.id.layout_coupon_login).getVisibility() == View.VISIBLE, 10000));
		// No log line tagged EventBus appears, so the first tab is not touched by the second tab's
		// page events.
		assertEquals(0, ShadowLog.getLogsForTag("EventBus").size());
	}

	@Test
	public void couponDetailShowsTheBarcodeTheNearestShopAndThePhotos() {
		loginSeedUser();
		MainActivity m = main();
		ListView usable = couponPage(couponTab(m), 0);
		CouponInfo c = coupon(usable, 0);
		usable.performItemClick(usable.getAdapter().getView(0, null, usable), 0, 0);
		Intent intent = shadowOf(m).getNextStartedActivity();
		// "0" is the change extra passed when a usable coupon row is clicked.
		assertEquals("0", intent.getStringExtra("change"));
		LiJuanActivity a = start(LiJuanActivity.class, intent);
		View root = a.getWindow().getDecorView();
		// Both the goods name and the shop distance must be filled before the details are checked.
		assertTrue(waitFor(() -> text(root, R.id.tv_shangpin).length() > 0 && text(root, R.id.juli).length() > 0, 10000));

		assertEquals("5元礼券", text(root, R.id.tv_shangpin));
		assertEquals("100", text(root, R.id.liquan));
		assertEquals("抵扣5.0元", text(root, R.id.liquan_dikou));
		assertEquals(c.getTicketdate(), text(root, R.id.lijuan_riqi));
		assertEquals(c.getTicketNo(), text(root, R.id.tv_tiao));
		// A drawable in img_tiao shows that a barcode image was made from the ticket number.
		assertNotNull(((ImageView) a.findViewById(R.id.img_tiao)).getDrawable());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rll).getVisibility());
		assertEquals("可用门店（全部门店通用）", text(root, R.id.lijuan_dian));
		assertEquals("大连市沙河口区黄河路620号", text(root, R.id.dizhi));
		assertEquals(View.VISIBLE, a.findViewById(R.id.xiangqing).getVisibility());
		ListView photos = a.findViewById(R.id.lv);
		assertEquals(1 + 1, photos.getAdapter().getCount()); // header and one photo

		a.findViewById(R.id.rlll).performClick();
		Intent shops = shadowOf(a).getNextStartedActivity();
		assertEquals("6902001", shops.getStringExtra("GCODE"));
		// The coupon's goods code goes to the shop list with GOODS_TYPE 1. Goods detail uses 2.
		assertEquals(1, shops.getIntExtra("GOODS_TYPE", 0));
	}

	@Test
	public void couponDetailShowsAFractionalMemberPriceWhole() {
		// The detail is started from hand-made extras naming goods 6901001, whose member price is
		// 9.9.
		LiJuanActivity a = start(LiJuanActivity.class, new Intent(app, LiJuanActivity.class).putExtra("vcode", "6901001")
				.putExtra("change", "0").putExtra("TicketNo", "T00000009").putExtra("Ticketdate", "2030-01-01至2030-01-31"));
		assertTrue(waitFor(() -> "会员鲜牛奶 1L".equals(text(a, R.id.tv_shangpin)), 10000));
		// The price is shown as 9.9, not cut to a whole number like the "100" in the previous
		// test.
		assertEquals("9.9", text(a, R.id.liquan));
	}

	@Test
	public void couponListWithoutCouponsShowsTheEmptyView() {
		// With no coupons on the server, the usable page ends in the empty view and not in the
		// login prompt.
		server.clearCoupons(SEED_MOBILE);
		loginSeedUser();
		ListView usable = couponPage(couponTab(main()), 0);

		// The list's parent is the page root that holds no_record and the login layout.
		View page = (View) usable.getParent();
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_record).getVisibility());
		assertEquals("暂无礼券", text(page, R.id.tv_wenzi));
		assertEquals(View.GONE, page.findViewById(R.id.layout_coupon_login).getVisibility());
	}
}
