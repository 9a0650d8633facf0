package com.dortefen.peilian.model;

import com.android.volley.Request;
import com.talmera.common.net.params.NetRequestParams;

import java.util.Map;

public class ParamFactory {

	/**
	 * The share-info request of a coach: GET http://coach.example/coach/shareinfo?cid=..., whose
	 * reply SimpleNetWorkModel reads as {"code":0,"codeMsg":"","data":{"title","content","url",
	 * "imageurl"}} (ShareInfo).
	 */
	public static NetRequestParams createShareParams(final String cid) {
		return new NetRequestParams() {
			@Override
			public int getMethod() {
				return Request.Method.GET;
			}

			@Override
			public String getUrl() {
				return "http://coach.example/coach/shareinfo?cid=" + cid;
			}

			@Override
			public Map<String, String> getPostParams() {
				return null;
			}
		};
	}
}
