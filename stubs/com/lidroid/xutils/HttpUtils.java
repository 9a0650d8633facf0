// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): sends each request for real over
// HttpURLConnection on its own thread (see HttpHandler) and answers on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

    private int mTimeout = 15000;

    /** Connect and read timeout in milliseconds for the requests sent after this call. */
    public HttpUtils configTimeout(int timeout) {
        mTimeout = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
            RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, mTimeout);
        handler.start();
        return handler;
    }
}
