// Stand-in for xUtils 2's HttpRequest, of which the code uses the method names only.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
