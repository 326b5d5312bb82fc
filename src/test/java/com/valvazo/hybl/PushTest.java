/*
 * Drives notification clicks through MiPushClient.clickNotification and checks which screen the
 * app starts for each payload, and that the channel id saved at startup is the one the login
 * sends. Payloads come in two forms: a message string (tap) or type/key extras (click). Each test
 * reads the started intent from the application shadow.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.valvazo.hybl.activity.CampaignDetailActivity;
import com.valvazo.hybl.activity.NullActivity;
import com.valvazo.hybl.activity.PointsDetailActivity;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.cache.CacheManager;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.util.ConfigUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Push registration and the routes of a clicked notification. */
public class PushTest extends AppTestBase {

	@After
	public void clearPushCache() {
		// Both maps live on the CacheManager singleton and outlast a test. Emptying them after
		// each test keeps one test's stored push data from steering the next test's click.
		CacheManager.getInstance().globalCacheData.clear();
		CacheManager.getInstance().globalPushData.clear();
	}

	/** A notification with this message or these extras is tapped; returns what it opens. */
	private Intent tap(String message, Map<String, String> extra) {
		// The app handles the click and may start its screen later, so the started intent is
		// polled for below rather than read at once.
		MiPushClient.clickNotification(app, message, extra);
		// A one-element array lets the lambda store the intent it finds, because a local variable
		// captured by a lambda must be effectively final.
		Intent[] opened = new Intent[1];
		// getNextStartedActivity removes the intent it returns from the queue. The assignment
		// inside the condition therefore keeps it on the poll that first sees it.
		assertTrue(waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
		return opened[0];
	}

	/**
	 * Builds the extras form of a payload: the route goes in type and its argument in key, and the
	 * message string is null.
	 */
	private Intent click(String type, String key) {
		Map<String, String> extra = new HashMap<>();
		extra.put("type", type);
		extra.put("key", key);
		return tap(null, extra);
	}

	@Test
	public void registrationAtStartStoresTheChannelIdTheLoginSends() {
		ConfigManage config = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
		// The channel id is filled in some time after the app starts, so the test polls until it
		// is non-empty before comparing.
		assertTrue(waitFor(() -> !config.getConfigValue("channelid").isEmpty(), 5000));
		assertEquals(config.getConfigValue("channelid"), ConfigUtils.getChannelid());
	}

	@Test
	public void campaignPushOpensTheCampaignPage() {
		main();
		String url = server.baseUrl() + "page/campaign.html?aid=1";
		// The message form is the valvazo: prefix followed by JSON whose type is 2 and whose key
		// is the page URL.
		Intent open = tap("valvazo:{\"type\":\"2\",\"key\":\"" + url + "\"}", null);
		assertEquals(CampaignDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("活动详情", open.getStringExtra("TITLE"));
		assertEquals(url, open.getStringExtra("URL"));
	}

	@Test
	public void pointsGoodsPushOpensThatGoodsDetail() {
		main();
		Intent open = click("3", "203");
		assertEquals(PointsDetailActivity.class.getName(), open.getComponent().getClassName());
		// Starting the detail screen with the push intent makes it load goods 203, whose name
		// arrives asynchronously.
		PointsDetailActivity detail = start(PointsDetailActivity.class, open);
		assertTrue(waitFor(() -> "牛奶兑换券".equals(text(detail, R.id.tv_detail_goods_name)), 10000));
	}

	@Test
	public void memberPushClosesOtherScreensAndRefreshesTheGoodsTab() {
		MainActivity main = main();
		Intent open = click("1", "");
		assertEquals(NullActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("mi_push_huiyuan", open.getStringExtra("type"));
		// Starting the blank screen carries out the route: the main screen, already open, switches
		// to the product tab, and the blank screen finishes itself.
		NullActivity blank = start(NullActivity.class, open);
		RadioGroup tabs = main.findViewById(R.id.rg_main);
		assertTrue(waitFor(() -> tabs.getCheckedRadioButtonId() == R.id.rb_product, 10000));
		assertTrue(blank.isFinishing());
	}
}
