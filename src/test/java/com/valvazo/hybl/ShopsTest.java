/*
 * Exercises the shop map and shop search screens against the test server's query_shp answers. It
 * covers the home card that opens the map, keyword search with paging and its empty state, and the
 * menu that hands a route to an installed map app. The helpers build each screen with Robolectric
 * and wait for its list adapter to fill, because the shops arrive asynchronously. Map apps count
 * as installed when a PackageInfo is registered with the package manager shadow.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.valvazo.hybl.activity.ShopMapActivity;
import com.valvazo.hybl.activity.ShopMapSearchActivity;
import com.valvazo.hybl.entity.bean.ShopInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Nearby shops on the map, shop search and navigation with a map app. */
public class ShopsTest extends AppTestBase {

	/** The map screen with its shops loaded (the user's fix is the location stand-in's default). */
	private ShopMapActivity shopMap() {
		// setup drives the activity through create, start and resume, which sets off its shop
		// loading.
		ShopMapActivity a = Robolectric.buildActivity(ShopMapActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_shop_list);
		// More than one row is waited for, because the tests read shops starting at position 1.
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 1, 10000));
		return a;
	}

	private static String shopName(ListView list, int position) {
		// The cast needs a ShopInfo row at that position, so the search list's footer must not be
		// passed here.
		return ((ShopInfo) list.getAdapter().getItem(position)).getShpname();
	}

	private ShopMapSearchActivity search(String keyword) {
		ShopMapSearchActivity a = Robolectric.buildActivity(ShopMapSearchActivity.class).setup().get();
		EditText key = a.findViewById(R.id.ev_map_search_key);
		key.setText(keyword);
		// Sending IME_ACTION_SEND through the field's editor action starts the search, as the
		// keyboard's send key would.
		key.onEditorAction(EditorInfo.IME_ACTION_SEND);
		return a;
	}

	@Test
	public void homeShopCardOpensTheMapCentredOnTheUserWithAMarkerPerShop() {
		MainActivity main = main();
		main.findViewById(R.id.ll_nearby_cvs).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopMapActivity.class.getName(), open.getComponent().getClassName());

		ShopMapActivity a = start(ShopMapActivity.class, open);
		ListView list = a.findViewById(R.id.lv_shop_list);
		// Nine rows are expected, matching the nine markers checked below. Positions 1 and 8 check
		// both ends of the order.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 9, 10000));
		assertEquals("黄河路店", shopName(list, 1));
		assertEquals("金州新区店", shopName(list, 8));
		assertTrue(server.requests().contains("query_shp"));

		MapView mapView = a.findViewById(R.id.wv_shop_location);
		assertEquals(View.VISIBLE, ((View) mapView.getParent()).getVisibility());
		TencentMap map = mapView.getMap();
		// Zoom 15, the centre latitude and a single 1000 m circle describe a view centred on the
		// user. The marker list follows the list's order, so marker 1 is the shop in row 1.
		assertEquals(15, map.getZoomLevel());
		assertEquals(38.914, map.getMapCenter().getLatitude(), 1e-6);
		assertEquals(1, map.getCircles().size());
		assertEquals(1000, map.getCircles().get(0).getRadius(), 0);
		assertEquals(9, map.getMarkers().size());
		Marker nearest = map.getMarkers().get(1);
		assertEquals("黄河路店", nearest.getTitle());
		assertEquals(121.61235, nearest.getPosition().getLongitude(), 1e-6);
	}

	@Test
	public void searchSendsTheKeywordAndListsMatchesNearestFirst() {
		ShopMapActivity map = shopMap();
		map.findViewById(R.id.ib_map_search).performClick();
		assertEquals(ShopMapSearchActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		ShopMapSearchActivity a = search("广场");
		ListView list = a.findViewById(R.id.lv_shop_search_result);
		// Three rows: the two matching shops and the footer, whose text says there is nothing more
		// to load.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 10000));
		assertEquals("中山广场店", shopName(list, 0));
		assertEquals("星海广场店", shopName(list, 1));
		assertEquals("没有更多了", text(a, R.id.pull_to_load_text));

		EditText key = a.findViewById(R.id.ev_map_search_key);
		// A whitespace-only keyword is handled on the spot. The count and the empty view are
		// checked without waiting: one row remains and the empty view shows.
		key.setText(" ");
		key.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_record).getVisibility());
	}

	@Test
	public void searchAsksForEachNextPageOnceAndAgainAfterAFailure() {
		// With one shop per page, each accepted onBottom should lead to exactly one more query_shp
		// request.
		server.setPageCap(1);
		ShopMapSearchActivity a = search("店");
		ListView list = a.findViewById(R.id.lv_shop_search_result);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2, 10000)); // a shop and the footer
		// The query count before paging. The end asserts that only one further query was sent in
		// total.
		int queries = count("query_shp");
		System.setProperty("hybl.location.error", "2"); // no fix for this page
		try {
			bottom(list).onBottom();
			// Runs the queued main-looper work so the page attempt completes while the location
			// error property is still set.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// System properties are shared by the whole JVM. Clearing the property in finally
			// keeps a failing step from leaving it set for other tests.
			System.clearProperty("hybl.location.error");
		}
		// The failed attempt must not block later paging: this bottom asks for the page again.
		bottom(list).onBottom();
		bottom(list).onBottom(); // the bottom again before the page has arrived
		assertTrue(waitFor(() -> list.getAdapter().getCount() >= 3, 10000));
		// Lets 300 ms pass so that a duplicate page, had one been requested, would have time to
		// arrive before the counts are checked.
		waitFor(() -> false, 300);
		assertEquals(3, list.getAdapter().getCount());
		// queries + 1 means the attempt without a location fix sent no request, and the two later
		// bottoms sent one between them.
		assertEquals(queries + 1, count("query_shp"));
		assertEquals("西安路店", shopName(list, 1));
	}

	@Test
	public void searchWithNoMatchShowsTheEmptyText() {
		ShopMapSearchActivity a = search("不存在的店");
		// The request is awaited first, then 300 ms more for its answer to be applied, because an
		// empty answer gives no row count to wait for.
		assertTrue(waitFor(() -> server.requests().contains("query_shp"), 10000));
		waitFor(() -> false, 300);
		ListView list = a.findViewById(R.id.lv_shop_search_result);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_record).getVisibility());
		assertEquals(a.getString(R.string.shop_search_no_data), text(a, R.id.tv_wenzi));
	}

	@Test
	public void navigationOpensTheInstalledMapAppWithTheRoute() {
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		// Registering the package with the package manager shadow makes the app see this map app
		// as installed.
		shadowOf(app.getPackageManager()).installPackage(amap);
		ShopMapActivity a = shopMap();
		ListView list = a.findViewById(R.id.lv_shop_list);
		// Clicking row 1, the nearest shop, opens the choice of map apps.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.btn_map_baidu).getVisibility());
		menu.findViewById(R.id.btn_map_amap).performClick();
		// The button dismisses the menu. Waiting for that lets the click's work finish before the
		// started intent is read.
		assertTrue(waitFor(() -> !popup.isShowing(), 5000));

		Intent navi = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		assertEquals("com.autonavi.minimap", navi.getPackage());
		String uri = navi.getData().toString();
		// The start point is the user's position. The destination is the shop's coordinates with
		// six decimals plus its encoded address, and t=2 comes last.
		assertTrue(uri, uri.startsWith("amapuri://route/plan/?sid=BGVIS1&slat=38.914&slon=121.6147&sname="
				+ Uri.encode("黄河路店")));
		assertTrue(uri, uri.endsWith("&dlat=38.915280&dlon=121.612350&dname=" + Uri.encode("大连市沙河口区黄河路620号") + "&t=2"));
	}

	@Test
	public void navigationFromASearchResultKeepsAnAddressWithAHash() {
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(app.getPackageManager()).installPackage(baidu);
		// This keyword matches a single shop whose address contains a # character.
		ShopMapSearchActivity a = search("火车站");
		ListView list = a.findViewById(R.id.lv_shop_search_result);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2, 10000));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_map_baidu).performClick();
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));

		Uri route = shadowOf(a).getNextStartedActivity().getData();
		// getQueryParameter decodes the value. An unencoded # would start the URI fragment and cut
		// the destination short, so the full address here shows the app encoded it.
		assertEquals("name:大连市中山区长江路260号1#楼|latlng:38.925930,121.630170", route.getQueryParameter("destination"));
		assertEquals("walking", route.getQueryParameter("mode"));
	}

	@Test
	public void navigationWithoutAMapAppOnlyTellsTheUser() {
		ShopMapActivity a = shopMap();
		ListView list = a.findViewById(R.id.lv_shop_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("您还未安装地图应用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getLatestPopupWindow());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
