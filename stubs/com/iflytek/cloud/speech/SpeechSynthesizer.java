// Stand-in for iFlytek's SpeechSynthesizer: hands the text to the platform's TextToSpeech, in
// Chinese. There is one synthesizer for the whole app, so any caller can stop what another
// started. Text asked for before the engine is ready is spoken once it is; null text speaks
// nothing. "speed" (50 = normal) and "volume" (0-100) are applied; other parameters are not used.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class SpeechSynthesizer implements TextToSpeech.OnInitListener {

    private static SpeechSynthesizer sInstance;

    private final TextToSpeech mTts;
    private final Bundle mParams = new Bundle();
    private SynthesizerListener mListener;
    private String mPending;

    private SpeechSynthesizer(Context context) {
        mTts = new TextToSpeech(context.getApplicationContext(), this);
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (mListener != null) {
                    mListener.onSpeakBegin();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (mListener != null) {
                    mListener.onCompleted(null);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (mListener != null) {
                    mListener.onCompleted(new SpeechError("speaking failed"));
                }
            }
        });
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context) {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer(context);
        }
        return sInstance;
    }

    public void setParameter(String key, String value) {
        if ("speed".equals(key)) {
            mTts.setSpeechRate(Float.parseFloat(value) / 50);
        } else if ("volume".equals(key)) {
            mParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Float.parseFloat(value) / 100);
        }
    }

    public synchronized void startSpeaking(String text, SynthesizerListener listener) {
        if (text == null) {
            return;
        }
        mListener = listener;
        if (mTts.speak(text, TextToSpeech.QUEUE_FLUSH, mParams, "speech") != TextToSpeech.SUCCESS) {
            mPending = text;
        }
    }

    public synchronized void stopSpeaking() {
        mPending = null;
        mTts.stop();
    }

    @Override
    public synchronized void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            mTts.setLanguage(Locale.CHINA);
            if (mPending != null) {
                mTts.speak(mPending, TextToSpeech.QUEUE_FLUSH, mParams, "speech");
                mPending = null;
            }
        }
    }
}
