// Stand-in for xUtils 2's HttpHandler: the thread that runs one request. The parameters go in the
// URL's query string for every method, the headers are sent (a null value as an empty one), and
// the callback runs on the main thread: onSuccess with the body for a 2xx status, else onFailure.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Unlike xUtils, where HttpHandler is an async task run on a shared pool, each request here starts
 * its own thread, so nothing caps how many run at once.
 */
public class HttpHandler<T> extends Thread {

    private final HttpRequest.HttpMethod mMethod;
    private final String mUrl;
    private final RequestParams mParams;
    private final RequestCallBack<T> mCallBack;
    private final int mTimeout;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack, int timeout) {
        mMethod = method;
        mUrl = url;
        mParams = params;
        mCallBack = callBack;
        mTimeout = timeout;
    }

    @Override
    public void run() {
        try {
            StringBuilder url = new StringBuilder(mUrl);
            char separator = mUrl.indexOf('?') < 0 ? '?' : '&';
            for (NameValuePair pair : mParams.getQueryStringParams()) {
                String value = pair.getValue() == null ? "" : pair.getValue();
                url.append(separator).append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                separator = '&';
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(mMethod.name());
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            for (NameValuePair header : mParams.mHeaders) {
                connection.setRequestProperty(header.getName(),
                        header.getValue() == null ? "" : header.getValue());
            }
            if (mMethod == HttpRequest.HttpMethod.POST) {
                // An empty body: the parameters are in the query string.
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                String message = "HTTP " + status + " " + connection.getResponseMessage();
                connection.disconnect();
                fail(new HttpException(message, null), message);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            @SuppressWarnings("unchecked")
            final ResponseInfo<T> info = new ResponseInfo<T>((T) body.toString("UTF-8"));
            // Only onSuccess and onFailure are ever called here; xUtils also calls the callback's
            // onStart and onLoading.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onSuccess(info);
                }
            });
        } catch (Exception e) {
            fail(new HttpException(e.toString(), e), e.toString());
        }
    }

    private void fail(final HttpException error, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onFailure(error, message);
            }
        });
    }
}
