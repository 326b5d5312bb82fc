package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvazo.hybl.activity.GoodsDetailActivity;
import com.valvazo.hybl.activity.LiJuanActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.activity.ShopListActivity;
import com.valvazo.hybl.component.GridViewWithHeaderAndFooter;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.component.ViewFlipperView;
import com.valvazo.hybl.entity.bean.CouponInfo;
import com.valvazo.hybl.entity.bean.ShopInfo;
import com.valvazo.hybl.fragment.CouponCategoryFragment;
import com.valvazo.hybl.fragment.CouponFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** Goods tab, goods detail, shops that take an item, coupon tab and coupon detail. */
public class GoodsAndCouponsTest extends AppTestBase {

	private MainActivity main() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> false, 300);
		return a;
	}

	private static String text(Activity a, View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private int count(String request) {
		return Collections.frequency(server.requests(), request);
	}

	/** The goods tab, up to its grid showing the seed goods; returns the grid. */
	private GridViewWithHeaderAndFooter goodsTab(MainActivity a) {
		a.findViewById(R.id.rb_product).performClick();
		assertTrue(waitFor(() -> a.findViewById(R.id.gv_goods) != null
				&& ((GridViewWithHeaderAndFooter) a.findViewById(R.id.gv_goods)).getAdapter().getCount() > 4, 10000));
		return a.findViewById(R.id.gv_goods);
	}

	/** Clicks the first goods cell (after the two header cells); returns the intent it starts. */
	private Intent openFirstGoods(MainActivity a, GridViewWithHeaderAndFooter grid) {
		grid.getAdapter().getView(2, null, grid).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 600; y += 60) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void goodsTabShowsBannerAndGridRefreshesAndOpensTheDetail() {
		MainActivity a = main();
		GridViewWithHeaderAndFooter grid = goodsTab(a);

		ViewFlipperView banner = a.findViewById(R.id.vp_cover_flow);
		assertEquals(1, banner.getmURLs().size());
		assertTrue(banner.getmURLs().get(0).endsWith("banner/goods1_720x300.png"));
		ListAdapter cells = grid.getAdapter();
		assertEquals(2 + 6 + 2, cells.getCount()); // header row, 6 goods in 2 columns, footer row
		View cell = cells.getView(2, null, grid);
		assertEquals("会员鲜牛奶 1L", text(a, cell, R.id.goods_item_title));
		assertEquals("￥9.9", text(a, cell, R.id.tv_jinqian));
		assertEquals("￥12.8", text(a, cell, R.id.tv_biaojia));

		int before = count("POST app/goodsList.do");
		pull(a.findViewById(R.id.swipe_refresh));
		assertTrue(waitFor(() -> count("POST app/goodsList.do") == before + 1, 10000));

		Intent detail = openFirstGoods(a, grid);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("GID"));
		assertEquals("6901001", detail.getStringExtra("GCODE"));
	}

	@Test
	public void goodsDetailShowsTheGoodsAndTheNearestUsableShop() {
		MainActivity m = main();
		Intent intent = openFirstGoods(m, goodsTab(m));
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> text(a, a.getWindow().getDecorView(), R.id.tv_shop_distance).endsWith("m"), 10000));

		View root = a.getWindow().getDecorView();
		assertEquals("会员鲜牛奶 1L", text(a, root, R.id.tv_detail_goods_name));
		assertEquals("会员价 ￥9.9", text(a, root, R.id.tv_detail_member_price));
		assertEquals("原价 ￥12.8", text(a, root, R.id.tv_detail_price));
		assertEquals("2024-01-01 至 2036-01-01", text(a, root, R.id.tv_detail_dates));
		assertEquals("会员价限会员卡支付\r\n每人每日限购2件", text(a, root, R.id.tv_detail_conditions));
		assertEquals(1, ((ViewFlipperView) a.findViewById(R.id.vp_detail_banner)).getmURLs().size());
		ListView photos = a.findViewById(R.id.lv_goods_detail);
		assertEquals(1, photos.getAdapter().getCount() - photos.getHeaderViewsCount() - photos.getFooterViewsCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_detail_photo).getVisibility());
		// goods 101 is taken by every shop; the nearest to the fix is 黄河路店 (~0.24 km)
		assertEquals("（全部门店通用）", text(a, root, R.id.tv_available_count));
		assertEquals("大连市沙河口区黄河路620号", text(a, root, R.id.tv_shop_address));

		a.findViewById(R.id.layout_detail_shops).performClick();
		Intent shops = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals("6901001", shops.getStringExtra("GCODE"));
		assertEquals(2, shops.getIntExtra("GOODS_TYPE", 0));
	}

	@Test
	public void shopListShowsTheShopsTakingTheItemNearestFirst() {
		Intent intent = new Intent(app, ShopListActivity.class).putExtra("GCODE", "6901002").putExtra("GOODS_TYPE", 2);
		ShopListActivity a = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.lv_shop_list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 1, 10000));

		// goods 102 is taken by shops 1, 2, 5 and 6: one page of 4, nearest first
		assertEquals(4, list.getAdapter().getCount() - 1);
		double last = -1;
		for (int i = 0; i < 4; i++) {
			double d = Double.parseDouble(((ShopInfo) list.getAdapter().getItem(i)).getDistance());
			assertTrue(d >= last);
			last = d;
		}
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("西安路店", text(a, row, R.id.tv_shop_name));
		assertEquals("（9:00-22:00）", text(a, row, R.id.tv_shop_business_time));
		assertTrue(text(a, row, R.id.tv_home_location).matches("\\d+(\\.\\d)?km|\\d+m"));
		assertEquals("没有更多了", text(a, a.getWindow().getDecorView(), R.id.pull_to_load_text));
		assertTrue(server.requests().contains("query_shpplu"));
	}

	@Test
	public void couponListAsksToLogInWhenNobodyIsLoggedIn() {
		MainActivity a = main();
		a.findViewById(R.id.rb_coupon).performClick();
		CouponFragment tab = (CouponFragment) a.getFragment(3);
		assertTrue(waitFor(() -> tab.viewPager != null && tab.viewPager.getChildCount() > 0, 10000));

		CouponCategoryFragment usable = (CouponCategoryFragment) tab.getChildFragmentManager().getFragments().get(0);
		View page = usable.getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_coupon_login).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.lv_coupon_category).getVisibility());
		page.findViewById(R.id.btn_coupin_login).performClick();
		assertEquals(NewLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!server.requests().contains("query_ticket"));
	}
}
