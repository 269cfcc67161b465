/* Stand-in for the MiPush SDK's MiPushMessage: one push message as delivered to a
 * PushMessageReceiver (payload content, notification description, topic or alias it was sent to,
 * the extra key/values, and whether it was shown as a notification). */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String description;
    private String topic;
    private String alias;
    private boolean notified;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = new HashMap<String, String>(extra);
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", description=" + description + ", topic=" + topic
                + ", alias=" + alias + ", notified=" + notified + ", extra=" + extra + "}";
    }
}
