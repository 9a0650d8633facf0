/*
 * Turns a push message into a spoken Chinese prompt, chosen by message.getType(). It hands the
 * prompt and the caller's listener to the Speaker singleton.
 */
package com.dortefen.peilian.helper;

import android.content.Context;

import com.iflytek.cloud.speech.SynthesizerListener;
import com.dortefen.peilian.entities.MiPushMessage;
import com.dortefen.peilian.util.OrderUtil;
import com.dortefen.peilian.util.Speaker;

public class PushHelper {

	public static void readMessage(Context context, MiPushMessage message, SynthesizerListener listener) {

		String content = null;

		// Order prompts embed the message's drive date and location; for a type matching no case,
		// content stays null and is passed to speak as is.
		switch (message.getType()) {
		case 23:
			content = "客服妹妹给您派单了,请您注意查看,以免遗漏,谢谢.";
			break;
		case OrderUtil.MESSAGE_PEILIAN:
			content = "您有一单时间为" + message.getDriveDate() + ",地点为" + message.getDrivelocation()
					+ "的陪练订单还未确认.请您尽快确认!";
			break;
		case OrderUtil.MESSAGE_PEIJIA:
			content = "您有一单时间为" + message.getDriveDate() + ",地点为" + message.getDrivelocation()
					+ "的陪驾订单还未确认.请您尽快确认!";
			break;

		case OrderUtil.MESSAGE_COACH:
			content = "您有新消息啦.";
			break;
		
		}

		Speaker.getInstanse(context).speak(content, listener);
	}

}
