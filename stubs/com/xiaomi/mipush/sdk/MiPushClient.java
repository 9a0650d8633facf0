/*
 * Stand-in for the Xiaomi push SDK's MiPushClient, the app's side of the push service. The push
 * service itself is played by whoever sends the broadcast below (a run or a test).
 *
 * To push a message, send a broadcast to the app's package (setPackage("com.dortefen.peilian")):
 *   action  "com.xiaomi.mipush.RECEIVE_MESSAGE"
 *   extras  "mipush_payload"  byte[]  the message content, UTF-8 (the JSON text the app reads)
 *           "topic", "alias"  String  optional
 * PushMessageReceiver hands it to onReceiveMessage while the app is registered (registerPush
 * called and no unregisterPush since); MaintenanceNotifyReceiver reads the same payload bytes.
 *
 * Command results come back to the app the same way, as the broadcast
 *   action  "com.xiaomi.mipush.COMMAND_RESULT"
 *   extras  "command" String, "command_arguments" ArrayList<String>,
 *           "result_code" long (0 = success), "reason" String
 * which PushMessageReceiver hands to onCommandResult: registerPush answers "register" with the
 * registration id, setAlias answers "set-alias" with the alias.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = registration(context).getString("regid", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            registration(context).edit().putString("regid", regId).apply();
        }
        Logger.log("registered app " + appId + " as " + regId);
        answer(context, "register", regId);
    }

    public static void unregisterPush(Context context) {
        registration(context).edit().remove("regid").apply();
        Logger.log("unregistered");
    }

    public static void setAlias(Context context, String alias, String category) {
        Logger.log("alias " + alias);
        answer(context, "set-alias", alias);
    }

    /** Where the registration id is kept while the app is registered. */
    static SharedPreferences registration(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    private static void answer(Context context, String command, String argument) {
        ArrayList<String> arguments = new ArrayList<String>();
        arguments.add(argument);
        Intent intent = new Intent("com.xiaomi.mipush.COMMAND_RESULT");
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        intent.putStringArrayListExtra("command_arguments", arguments);
        context.sendBroadcast(intent);
    }
}
