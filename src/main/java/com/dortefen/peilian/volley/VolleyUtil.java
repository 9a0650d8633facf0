package com.dortefen.peilian.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dortefen.peilian.util.MyVolley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Form requests on MyVolley's queue whose replies Gson reads.
 */
public class VolleyUtil {
	private static VolleyUtil sInstance;

	public static synchronized VolleyUtil getsInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VolleyUtil();
		}
		return sInstance;
	}

	/**
	 * POSTs params as a form to url and reads the reply as a clazz bean. The listener is called on
	 * the main thread: onSuccess with the bean, onFail for a network error or a reply that is not
	 * such a bean.
	 */
	public <T> void addGsonRequest(String url, final Class<T> clazz, final HashMap<String, String> params,
			final RequestListner<T> listener) {
		Request<T> request = new Request<T>(Request.Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onFail(error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			protected Response<T> parseNetworkResponse(NetworkResponse response) {
				try {
					String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					T bean = new Gson().fromJson(json, clazz);
					if (bean == null) {
						return Response.error(new ParseError(response));
					}
					return Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(T bean) {
				listener.onSuccess(bean);
			}
		};
		request.setShouldCache(false);
		MyVolley.getRequestQueue().add(request);
	}

	public interface RequestListner<T> {
		void onFail(VolleyError error);

		void onSuccess(T t);
	}
}
