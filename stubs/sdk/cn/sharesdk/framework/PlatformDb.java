// Stand-in for ShareSDK's PlatformDb: the authorised account of a platform, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
    private final SharedPreferences prefs;

    PlatformDb(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getUserId() {
        return prefs.getString("userId", "");
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public String getUserIcon() {
        return prefs.getString("userIcon", "");
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    void save(String userId, String userName, String userIcon, String token) {
        prefs.edit().putString("userId", userId).putString("userName", userName)
                .putString("userIcon", userIcon).putString("token", token).apply();
    }

    void clear() {
        prefs.edit().clear().apply();
    }
}
