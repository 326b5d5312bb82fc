// Stand-in for ShareSDK's WeChat (friends) platform: needs the WeChat client app for every action.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME, "com.tencent.mm", true);
    }

    @Override
    protected Throwable clientMissing() {
        return new WechatClientNotExistException();
    }

    /** Reported when the WeChat client is not installed. */
    public static class WechatClientNotExistException extends Exception {
    }
}
