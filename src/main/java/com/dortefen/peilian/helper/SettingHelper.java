/*
 * Sends the settings-screen requests to the coach service: payment account, affiche, feedback,
 * version and message list. Each method builds a fresh HttpEncryptUtil and RequestParams, adds its
 * fields as query-string parameters plus a random r value, and sends asynchronously. The caller's
 * RequestCallBack receives the raw string response, and nothing is shared between calls.
 */
package com.dortefen.peilian.helper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortefen.peilian.util.HttpEncryptUtil;

public class SettingHelper {

	/**
	 * 获取收款账户状态
	 * 
	 * @param callBack
	 * @param userid
	 */
	public static void getPayAccountState(RequestCallBack<String> callBack, String userid) {

		// HttpEncryptUtil is used through the HttpUtils type; a new instance per call keeps each
		// request independent of the others.
		HttpUtils http = new HttpEncryptUtil();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", userid);
		// Math.random() yields a new value per call, so repeated requests with the same cid carry
		// a different URL each time.
		params.addQueryStringParameter("r", String.valueOf(Math.random()));
		http.send(HttpRequest.HttpMethod.GET, "http://coach-service.example/", params, callBack);

	}

	/**
	 * Saves the alipayname/alipayaccount pair and the bank card details in one request; although
	 * sent as POST, every value is added as a query-string parameter, so all of them travel in the
	 * URL.
	 */
	public static void postCommitData(RequestCallBack<String> requestCallBack, String userid, String accountusername,
			String account, String bankusername, String banktype, String banknumber) {
		HttpUtils http = new HttpEncryptUtil();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", userid);
		params.addQueryStringParameter("alipayname", accountusername);
		params.addQueryStringParameter("alipayaccount", account);
		params.addQueryStringParameter("bankusername", bankusername);
		params.addQueryStringParameter("banktype", banktype);
		params.addQueryStringParameter("bankcardnumber", banknumber);
		params.addQueryStringParameter("r", String.valueOf(Math.random()));

		http.send(HttpRequest.HttpMethod.POST, "http://coach-service.example/account/save", params, requestCallBack);
	}

	/**
	 * 获取银行卡信息
	 * 
	 * @param requestCallBack
	 * @param userid
	 */
	public static void getPayAccountData(RequestCallBack<String> requestCallBack, String userid) {
		HttpUtils http = new HttpEncryptUtil();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", userid);
		params.addQueryStringParameter("r", String.valueOf(Math.random()));
		http.send(HttpRequest.HttpMethod.GET, "http://coach-service.example/account/get", params, requestCallBack);

	}

	/**
	 * Requests affiche/lastdetail for the given coach id; getList and getDetails below follow the
	 * same pattern with affiche/list and affiche/detail.
	 */
	public static void getLastDetails(RequestCallBack<String> requestCallBack, String userid) {
		HttpUtils httpUtils = new HttpEncryptUtil();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", userid);
		params.addQueryStringParameter("r", String.valueOf(Math.random()));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://coach-service.example/affiche/lastdetail", params,
				requestCallBack);
	}

	public static void getList(RequestCallBack<String> requestCallBack, String userid) {
		HttpUtils httpUtils = new HttpEncryptUtil();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", userid);
		params.addQueryStringParameter("r", String.valueOf(Math.random()));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://coach-service.example/affiche/list", params, requestCallBack);
	}

	public static void getDetails(RequestCallBack<String> requestCallBack, String id) {
		HttpUtils httpUtils = new HttpEncryptUtil();
		RequestParams params = new RequestParams();
		// Only this request is keyed by an item id rather than the user's cid.
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("r", String.valueOf(Math.random()));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://coach-service.example/affiche/detail", params,
				requestCallBack);
	}

	/**
	 * Requests affiche/lastid for the coach; what the returned string means is left to the
	 * callback.
	 */
	public static void getVersion(RequestCallBack<String> requestCallBack, String userid) {
		HttpUtils httpUtils = new HttpEncryptUtil();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", userid);
		params.addQueryStringParameter("r", String.valueOf(Math.random()));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://coach-service.example/affiche/lastid", params,
				requestCallBack);
	}

	/**
	 * Feedback text goes out in a GET query string as the comment parameter, alongside the coach
	 * id.
	 */
	public static void postFeedBackMsg(RequestCallBack<String> requestCallBack, String msg, String userid) {
		HttpUtils httpUtils = new HttpEncryptUtil();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", userid);
		params.addQueryStringParameter("comment", msg);
		params.addQueryStringParameter("r", String.valueOf(Math.random()));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://coach-service.example/coachcomment/submit", params,
				requestCallBack);

	}

	public static void getCoachNotify(RequestCallBack<String> requestCallBack, String userid, String lastpagesize,
			String nowpagesize) {
		HttpUtils httpUtils = new HttpEncryptUtil();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", userid);
		// Note the mapping: lastpagesize is sent as pageIndex and nowpagesize as pageSize, both as
		// the caller's strings without checks.
		params.addQueryStringParameter("pageIndex", lastpagesize);
		params.addQueryStringParameter("pageSize", nowpagesize);
		params.addQueryStringParameter("r", String.valueOf(Math.random()));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://coach-service.example/message/list/", params,
				requestCallBack);
	}

}
