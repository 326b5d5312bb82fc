// Stand-in for MobTools' UIHandler: runs a Handler.Callback with the message on the main (UI) thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
    private UIHandler() {
    }

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
