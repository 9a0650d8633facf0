/*
 * Speaks text aloud with a speech synthesizer and buzzes the vibrator, each gated by its own user
 * preference, through one lazily created shared instance. The synthesizer's voice, speed, volume
 * and audio path are set once when the instance is built. Each speak call does its work on an
 * AsyncTask so that the caller's thread is not blocked.
 */
package com.dortefen.peilian.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Vibrator;

import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;

public class Speaker {
	private static Speaker sInstanse;

	private SpeechSynthesizer mSpeechSynthesizer;
	
	private Vibrator mVibrator;

	private Speaker(Context context) {
		mContext = context;
		init();
	}

	private Context mContext;

	private void init() {
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext);
		mSpeechSynthesizer.setParameter("voice_name", "xiaoyan");
		mSpeechSynthesizer.setParameter("speed", "50");
		// 设置音量
		mSpeechSynthesizer.setParameter("volume", "80");
		mSpeechSynthesizer.setParameter("tts_audio_path", "./sdcard/iflytek.mp3");
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * The instance is built on the first call only. Later calls return it and ignore their context
	 * argument.
	 */
	public static Speaker getInstanse(Context context) {
		if (sInstanse == null) {
			sInstanse = new Speaker(context);
		}
		return sInstanse;
	}

	/**
	 * Vibrates by default.
	 */
	public void speak(final String speakText, final SynthesizerListener synthesizerListener) {
		speak(speakText, synthesizerListener, true);
	}
	
	/**
	 * Voice and vibration are checked separately, so either can happen without the other. When
	 * voice is off, the listener is never handed to the synthesizer.
	 */
	public void speak(final String speakText, final SynthesizerListener synthesizerListener, final boolean vibrate) {
		// 在后台线程中播放语音并震动
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (MySharedPreferences.getVoiceState(mContext)) {
					mSpeechSynthesizer.startSpeaking(speakText, synthesizerListener);
				}
				if (vibrate && MySharedPreferences.getVibratorState(mContext)) {
					// The pattern is off 100 ms, on 500, off 100, on 500: two 500 ms pulses over
					// 1.2 seconds.
					long[] pattern = { 100, 500, 100, 500 }; // 停止 开启 停止 开启
					mVibrator.vibrate(pattern, -1); // -1 表示不重复
				}
				return null;
			}
		}.execute();

	}

}
