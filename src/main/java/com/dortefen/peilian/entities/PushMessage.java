package com.dortefen.peilian.entities;

/**
 * One item of message/list/, read by Gson: the message text, or the JSON text of a
 * PushMessageOrder, and its time as yyyy-MM-dd HH:mm:ss.
 */
public class PushMessage {

	private String message;
	private String createtime;

	public String getMessage() {
		return message;
	}

	public String getCreatetime() {
		return createtime;
	}
}
