package com.talmera.common.bean;

/**
 * The reply envelope that Gson reads: a code (0 = success), its message, and the payload.
 */
public class ApiBase<T> {
	private int code;
	private String codeMsg;
	private T data;

	public int getCode() {
		return code;
	}

	public String getCodeMsg() {
		return codeMsg;
	}

	public T getData() {
		return data;
	}
}
