/*
 * Carries one parsed server reply: the raw text, the integer status code, an optional message and
 * a tokener over the data payload. CommonParses.parse fills it, and readers such as OrderGeter
 * consume it.
 */
package com.dortefen.peilian.helper;

import org.json.JSONTokener;

public class CommonBean {
    private String sHttpResult;
    private int code;
    private String codeMsg;
    /**
     * A JSONTokener is stateful, so each nextValue call moves it forward; the payload can be read
     * only once per bean.
     */
    private JSONTokener data;

    public String getsHttpResult() {
        return sHttpResult;
    }

    public void setsHttpResult(String sHttpResult) {
        this.sHttpResult = sHttpResult;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public JSONTokener getData() {
        return data;
    }

    public void setData(JSONTokener data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommonBean{" +
                "sHttpResult='" + sHttpResult + '\'' +
                ", code=" + code +
                ", codeMsg='" + codeMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
