/*
 * Plays the bundled shaking sound when a push broadcast's raw mipush_payload bytes contain the
 * text baddress. Each broadcast gets its own MediaPlayer, which is released when playback
 * completes or when setup fails, and any other error is only logged.
 */
package com.dortefen.peilian.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.dortefen.peilian.util.LOGGER;

public class MaintenanceNotifyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			byte[] data = intent.getByteArrayExtra("mipush_payload");
			if (data != null) {
				// ISO-8859-1 maps every byte to exactly one character, so decoding can't fail on
				// unusual bytes, and an ASCII keyword matches exactly as written.
				String result = new String(data, "iso-8859-1");
				if (result.indexOf("baddress") > -1) {
					MediaPlayer mediaPlayer = new MediaPlayer();
					try {
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
						Uri uri = Uri.parse("android.resource://com.dortefen.peilian/raw/shaking");
						mediaPlayer.setDataSource(context, uri);
						// prepare() is synchronous, so the receiver waits here until the local
						// resource is ready to play.
						mediaPlayer.prepare();
						mediaPlayer.start();
					} catch (Exception e1) {
						mediaPlayer.release();
						LOGGER.e("peilian",e1.toString());
					}
				}
			}
		} catch (Exception e) {
			LOGGER.e("peilian",e.toString());
		}
	}
}
