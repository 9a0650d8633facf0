/*
 * Runs one Volley request for each updateDatas call and turns its reply into either a bean or an
 * Error for the listener. Volley's parse step runs off the main thread and decodes the body as
 * ApiBase of the class given at construction; the delivery step then checks the envelope's code
 * and data. Each failure, whether transport, parse or a non-zero code, goes through onError.
 * onError tells the listener first, then Env's disposer if one was set. All instances share one
 * queue, made on the first request.
 */
package com.talmera.common.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmera.common.Env;
import com.talmera.common.bean.ApiBase;
import com.talmera.common.net.params.NetRequestParams;

import java.util.Map;

/**
 * Fetches a NetRequestParams with Volley (its method code is Volley's Request.Method) and reads
 * the reply as ApiBase of T. Code 0 with data hands the data to the listener, anything else an
 * Error; both on the main thread. Errors then go to Env's FloorErrorDisposer.
 */
public class SimpleNetWorkModel<T> implements NetWorkModel<T> {
	/**
	 * Made on the first request from the application context, so the queue holds no activity.
	 */
	private static RequestQueue sQueue;

	private final Context mContext;
	private final Class<T> mClass;

	public SimpleNetWorkModel(Context context, Class<T> clazz) {
		mContext = context;
		mClass = clazz;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public void updateDatas(final NetRequestParams params, final UpdateListener<T> listener) {
		Request<ApiBase<T>> request = new Request<ApiBase<T>>(params.getMethod(), params.getUrl(),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A ParseError built from an exception carries no reply and gives -1; one
						// built from the reply, as when the bean is null, keeps its HTTP status,
						// for example 200.
						int status = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
						// String.valueOf turns a null message into the text "null" instead of
						// passing null on.
						onError(listener, new Error(status, String.valueOf(error.getMessage())));
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley sends these as the form body for methods that carry one, such as POST.
				return params.getPostParams();
			}

			@Override
			protected Response<ApiBase<T>> parseNetworkResponse(NetworkResponse response) {
				try {
					// Takes the charset from the Content-Type header, falling back to UTF-8.
					String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					// The parameterized TypeToken keeps T's runtime class, which erasure would
					// lose, so data is built as an mClass rather than a generic map.
					ApiBase<T> bean = new Gson().fromJson(json,
							TypeToken.getParameterized(ApiBase.class, mClass).getType());
					// Gson gives null for an empty body, which is reported as a parse error.
					if (bean == null) {
						return Response.error(new ParseError(response));
					}
					return Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(ApiBase<T> bean) {
				// A code of 0 with null data is still an error, reported with code 0 and the
				// reply's message.
				if (bean.getCode() == 0 && bean.getData() != null) {
					listener.finishUpdate(bean.getData());
				} else {
					onError(listener, new Error(bean.getCode(), bean.getCodeMsg()));
				}
			}
		};
		// The lock keeps two first calls on different threads from each making a queue.
		synchronized (SimpleNetWorkModel.class) {
			if (sQueue == null) {
				sQueue = Volley.newRequestQueue(mContext.getApplicationContext());
			}
		}
		sQueue.add(request);
	}

	private void onError(UpdateListener<T> listener, Error error) {
		listener.onError(error);
		if (Env.getFloorErrorDisposer() != null) {
			Env.getFloorErrorDisposer().onError(error);
		}
	}
}
