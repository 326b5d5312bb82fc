// Stand-in for ShareSDK's Platform. The user "authorises" as the account named by the setting
// hybl.sharesdk.user (default "hybl_tester"); the id is made from platform + account, the token is new for each
// authorisation. The setting hybl.sharesdk.result ("complete" default, "cancel", "error") is how the user ends
// the authorisation or share screen. Platforms that need their client app (WeChat) report
// WechatClientNotExistException when it is not installed. Results reach the listener on a worker thread,
// as the SDK's do (callers move them to the UI thread with UIHandler).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final String clientPackage;
    private final boolean clientRequired;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context, String name, String clientPackage, boolean clientRequired) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.clientPackage = clientPackage;
        this.clientRequired = clientRequired;
        this.db = new PlatformDb(this.context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE));
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** The stand-in has no client single sign-on to switch off. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(db.getToken());
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Authorises first when needed, then reports the user's info. */
    public void showUser(String account) {
        run(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        run(ACTION_SHARE);
    }

    /** The exception the platform reports when its client app is needed but not installed. */
    protected Throwable clientMissing() {
        return new IllegalStateException(name + " client not installed");
    }

    private void run(final int action) {
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (clientRequired && !isClientValid()) {
                    l.onError(Platform.this, action, clientMissing());
                    return;
                }
                String result = System.getProperty("hybl.sharesdk.result", "complete");
                if ("cancel".equals(result)) {
                    l.onCancel(Platform.this, action);
                } else if ("error".equals(result)) {
                    l.onError(Platform.this, action, new RuntimeException(name + " action " + action + " failed"));
                } else {
                    HashMap<String, Object> res = new HashMap<String, Object>();
                    if (action != ACTION_SHARE) {
                        synchronized (Platform.this) {
                            if (!isValid()) {
                                String user = System.getProperty("hybl.sharesdk.user", "hybl_tester");
                                String id = name.toLowerCase() + "_" + Integer.toHexString((name + ":" + user).hashCode());
                                db.save(id, user, "", UUID.randomUUID().toString().replace("-", ""));
                            }
                            res.put("id", db.getUserId());
                            res.put("nickname", db.getUserName());
                        }
                    }
                    l.onComplete(Platform.this, action, res);
                }
            }
        }).start();
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /** The stand-in sends no image, so a local image path is not kept. */
        public void setImagePath(String imagePath) {
        }
    }
}
