// Stand-in for xUtils 2's HttpException: why a request failed (a status other than 2xx, or the
// connection error as its cause).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
