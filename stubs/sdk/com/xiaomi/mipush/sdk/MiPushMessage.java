// Stand-in for the Xiaomi push SDK's MiPushMessage: a pushed message (notification or pass-through).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final String content;
    private final String topic;
    private final String alias;
    private final HashMap<String, String> extra;
    private final boolean notified;

    /** notified: shown as a notification (true) or passed through to the app (false). */
    public MiPushMessage(String content, String topic, String alias, Map<String, String> extra, boolean notified) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public boolean isNotified() {
        return notified;
    }
}
