// Stand-in for ShareSDK's QQ platform (login works without the QQ client, through the web page).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME, "com.tencent.mobileqq", false);
    }
}
