// Stand-in for the Xiaomi push SDK's Constants. The stand-in push service has one endpoint, the
// app's own broadcasts (see MiPushClient), so choosing the official one changes nothing.
package com.xiaomi.mipush.sdk;

public class Constants {

    public static void useOfficial() {
        Logger.log("official push service");
    }
}
