// Stand-in for xUtils 2's RequestParams: the request's headers and query-string parameters.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Only headers and query-string parameters are kept; xUtils' RequestParams also carries body
 * parameters, which this stub lacks.
 */
public class RequestParams {

    final List<NameValuePair> mHeaders = new ArrayList<NameValuePair>();
    private final List<NameValuePair> mQueryStringParams = new ArrayList<NameValuePair>();

    public void addHeader(String name, String value) {
        mHeaders.add(new BasicNameValuePair(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        mQueryStringParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        return mQueryStringParams;
    }
}
