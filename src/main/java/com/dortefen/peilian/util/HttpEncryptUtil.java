/*
 * Every request sent through this HttpUtils subclass gets version, imei, token, channelid and os
 * headers added to its params, a 10000 timeout and a log of its URL before the library sends it.
 */
package com.dortefen.peilian.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortefen.peilian.App;

/**
 * 为每个请求添加公共请求头的HTTP工具
 */
public class HttpEncryptUtil extends HttpUtils {

	@Override
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {

		params.addHeader("version", App.sVersion);
		params.addHeader("imei", App.APP_IMEI);
		// The token header carries the same value as the imei header.
		params.addHeader("token", App.APP_IMEI);
		params.addHeader("channelid", App.sChannelId);
		params.addHeader("os", "1");
		
		// 设置超时时间
		this.configTimeout(10000);
		LOGGER.d("zfm1", "url : " + url);

		return super.send(method, url, params, callBack);
	}

}
