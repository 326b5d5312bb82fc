package com.valvazo.hybl;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import com.mob.tools.utils.UIHandler;
import com.tencent.map.geolocation.*;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;

public class TmpShareTest extends AppTestBase {
	@Test
	public void share() {
		ShareSDK.initSDK(app);
		final List<String> got = new ArrayList<>();
		PlatformActionListener l = new PlatformActionListener() {
			public void onComplete(Platform p, int a, HashMap<String, Object> r) { Message m = new Message(); m.obj = "ok " + p.getName() + " " + Thread.currentThread().getName(); UIHandler.sendMessage(m, cb); }
			public void onError(Platform p, int a, Throwable t) { Message m = new Message(); m.obj = "err " + t.getClass().getSimpleName(); UIHandler.sendMessage(m, cb); }
			public void onCancel(Platform p, int a) { Message m = new Message(); m.obj = "cancel"; UIHandler.sendMessage(m, cb); }
			final Handler.Callback cb = msg -> { got.add(msg.obj + " main=" + (android.os.Looper.myLooper() == android.os.Looper.getMainLooper())); return false; };
		};
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(l);
		qq.showUser(null);
		assertTrue(waitFor(() -> got.size() == 1, 3000));
		System.out.println("GOT " + got + " id=" + ShareSDK.getPlatform(QQ.NAME).getDb().getUserId() + " tok=" + qq.getDb().getToken() + " valid=" + qq.isValid());
		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.setPlatformActionListener(l);
		wx.authorize();
		assertTrue(waitFor(() -> got.size() == 2, 3000));
		System.setProperty("hybl.sharesdk.result", "cancel");
		qq.share(new Platform.ShareParams());
		assertTrue(waitFor(() -> got.size() == 3, 3000));
		System.clearProperty("hybl.sharesdk.result");
		System.out.println("GOT " + got + " list=" + ShareSDK.getPlatformList()[2].getName() + ShareSDK.getPlatformList()[4].getName());
		final List<String> loc = new ArrayList<>();
		System.setProperty("hybl.location.error", "404");
		TencentLocationManager.getInstance(app).requestLocationUpdates(TencentLocationRequest.create().setInterval(500), new TencentLocationListener() {
			public void onLocationChanged(TencentLocation t, int e, String r) { loc.add(e + r); TencentLocationManager.getInstance(app).removeUpdates(this); }
			public void onStatusUpdate(String n, int s, String d) {}
		});
		waitFor(() -> false, 1500);
		System.clearProperty("hybl.location.error");
		System.out.println("LOC " + loc);
	}
}
