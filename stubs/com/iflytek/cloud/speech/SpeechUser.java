// Stand-in for iFlytek's SpeechUser, the sign-in to the speech cloud. Speaking goes to the
// platform's TextToSpeech (see SpeechSynthesizer), which needs no account: login completes at
// once, without an error, on the main thread.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

    private static final SpeechUser sUser = new SpeechUser();

    public static SpeechUser getUser() {
        return sUser;
    }

    public void login(Context context, String user, String password, String params,
            final SpeechListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(null);
            }
        });
    }
}
