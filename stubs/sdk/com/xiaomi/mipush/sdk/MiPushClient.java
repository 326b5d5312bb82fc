// Stand-in for the Xiaomi push SDK's MiPushClient. registerPush gives this install a registration id (kept in
// the app's SharedPreferences "mipush") and broadcasts the "register" result to the app's receiver, as the
// SDK's push service would. clickNotification is the push server's and user's side: a notification message
// arrives and the user taps it (used by the start command and tests).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class MiPushClient {
    static final String COMMAND_REGISTER = "register";
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String EXTRA_COMMAND = "mipush_command";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId_" + appId, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId_" + appId, regId).apply();
        }
        send(app, new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_COMMAND,
                new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L)));
    }

    /** A notification with this content and extras arrives, and the user taps it. */
    public static void clickNotification(Context context, String content, Map<String, String> extra) {
        Context app = context.getApplicationContext();
        MiPushMessage message = new MiPushMessage(content, null, null, extra);
        send(app, new Intent(ACTION_MESSAGE_ARRIVED).putExtra(EXTRA_MESSAGE, message));
        send(app, new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_MESSAGE, message));
    }

    private static void send(Context app, Intent intent) {
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent, app.getPackageName() + ".permission.MIPUSH_RECEIVE");
    }
}
