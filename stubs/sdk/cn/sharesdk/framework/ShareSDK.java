// Stand-in for ShareSDK's entry point: the configured platforms, in the order the app's configuration lists
// them (SinaWeibo, QZone, Wechat, WechatMoments, QQ: ShareAdapter indexes this list), one instance per name.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
    private static Context appContext;
    private static Map<String, Platform> platforms;

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context context) {
        if (appContext == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            platforms = new LinkedHashMap<String, Platform>();
            // The platforms are built here in code, with fixed names, client packages and no app
            // keys, whereas ShareSDK reads them from the app's ShareSDK.xml configuration.
            platforms.put("SinaWeibo", new Platform(appContext, "SinaWeibo", "com.sina.weibo", false));
            platforms.put("QZone", new Platform(appContext, "QZone", "com.tencent.mobileqq", false));
            platforms.put(Wechat.NAME, new Wechat(appContext));
            platforms.put("WechatMoments", new Platform(appContext, "WechatMoments", "com.tencent.mm", true));
            platforms.put(QQ.NAME, new QQ(appContext));
        }
    }

    public static synchronized Platform getPlatform(String name) {
        return platforms == null ? null : platforms.get(name);
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    public static synchronized Platform[] getPlatformList() {
        return platforms == null ? null : platforms.values().toArray(new Platform[0]);
    }

    public static void logDemoEvent(int event, Platform platform) {
        Log.d("ShareSDK", "event " + event + " on " + (platform == null ? null : platform.getName()));
    }
}
