// Stand-in for the Xiaomi push SDK's PushMessageReceiver: turns the push service's broadcasts
// (actions and extras described at the top of MiPushClient) into onReceiveMessage and
// onCommandResult. Messages are dropped while the app is not registered.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.Charset;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.xiaomi.mipush.COMMAND_RESULT".equals(intent.getAction())) {
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("command_arguments"),
                    intent.getLongExtra("result_code", 0), intent.getStringExtra("reason")));
        } else if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(intent.getAction())
                && MiPushClient.registration(context).contains("regid")) {
            byte[] payload = intent.getByteArrayExtra("mipush_payload");
            onReceiveMessage(context, new MiPushMessage(
                    payload == null ? "" : new String(payload, Charset.forName("UTF-8")),
                    intent.getStringExtra("topic"), intent.getStringExtra("alias")));
        }
    }

    public abstract void onReceiveMessage(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
