// Stand-in for the Xiaomi push SDK's MiPushMessage: a pushed message.
package com.xiaomi.mipush.sdk;

/**
 * Holds only the payload text, topic and alias.
 */
public class MiPushMessage {

    private final String mContent;
    private final String mTopic;
    private final String mAlias;

    MiPushMessage(String content, String topic, String alias) {
        mContent = content;
        mTopic = topic;
        mAlias = alias;
    }

    public String getContent() {
        return mContent;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getAlias() {
        return mAlias;
    }
}
