package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Push registration and the routes of a clicked notification (issue 10). */
public class PushTest extends AppTestBase {

	@After
	public void clearPushCache() {
		CacheManager.getInstance().globalCacheData.clear();
		CacheManager.getInstance().globalPushData.clear();
	}

	/** The user is in the app when a notification of this type and key is tapped; returns what it opens. */
	private Intent click(MainActivity main, String type, String key) {
		Map<String, String> extra = new HashMap<>();
		extra.put("type", type);
		extra.put("key", key);
		MiPushClient.clickNotification(app, null, extra);
		Intent[] opened = new Intent[1];
		assertTrue(waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
		return opened[0];
	}

	private MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> false, 300);
		shadowOf(app).clearNextStartedActivities();
		return main;
	}

	@Test
	public void registrationAtStartStoresTheChannelIdTheLoginSends() {
		ConfigManage config = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
		assertTrue(waitFor(() -> !config.getConfigValue("channelid").isEmpty(), 5000));
		assertEquals(config.getConfigValue("channelid"), ConfigUtils.getChannelid());
	}

	@Test
	public void campaignPushOpensTheCampaignPage() {
		main();
		String url = server.baseUrl() + "page/campaign.html?aid=1";
		MiPushClient.clickNotification(app, "valvazo:{\"type\":\"2\",\"key\":\"" + url + "\"}", null);
		Intent[] opened = new Intent[1];
		assertTrue(waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
		assertEquals(CampaignDetailActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals("活动详情", opened[0].getStringExtra("TITLE"));
		assertEquals(url, opened[0].getStringExtra("URL"));
	}

	@Test
	public void pointsGoodsPushOpensThatGoodsDetail() {
		Intent open = click(main(), "3", "203");
		assertEquals(PointsDetailActivity.class.getName(), open.getComponent().getClassName());
		PointsDetailActivity detail = Robolectric.buildActivity(PointsDetailActivity.class, open).setup().get();
		TextView name = detail.findViewById(R.id.tv_detail_goods_name);
		assertTrue(waitFor(() -> "牛奶兑换券".equals(name.getText().toString()), 10000));
	}

	@Test
	public void memberPushClosesOtherScreensAndRefreshesTheGoodsTab() {
		MainActivity main = main();
		Intent open = click(main, "1", "");
		assertEquals(NullActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("mi_push_huiyuan", open.getStringExtra("type"));
		NullActivity blank = Robolectric.buildActivity(NullActivity.class, open).setup().get();
		RadioGroup tabs = main.findViewById(R.id.rg_main);
		assertTrue(waitFor(() -> tabs.getCheckedRadioButtonId() == R.id.rb_product, 10000));
		assertTrue(blank.isFinishing());
	}
}
