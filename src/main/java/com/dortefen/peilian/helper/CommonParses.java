/*
 * Turns a reply string into a CommonBean and wraps the data field in a new tokener only when code
 * is 0; empty input or any parse error gives null.
 */
package com.dortefen.peilian.helper;

import android.text.TextUtils;

import com.dortefen.peilian.util.LOGGER;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonParses {

    public static CommonBean parse(String returnstr) throws JSONException {
        CommonBean resultBean = null;

        try {
            // Null or empty text skips parsing, so null is returned.
            if (!TextUtils.isEmpty(returnstr)) {
                resultBean = new CommonBean();
                resultBean.setsHttpResult(returnstr);
                JSONTokener jsonParser = new JSONTokener(returnstr);
                // The cast fails unless the top level is an object, and the catch turns that into
                // null.
                JSONObject temp = (JSONObject) jsonParser.nextValue();
                int code = temp.getInt("code");
                resultBean.setCode(code);
                // a reply that answers an action carries no data
                if (code == 0 && temp.has("data")) {
                    // Android's getString turns a nested array or object back into its JSON text,
                    // which is then tokenized anew.
                    JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                    resultBean.setData(temp2);
                }
                // With a null fallback, codeMsg stays null when the key is absent.
                resultBean.setCodeMsg(temp.optString("codeMsg", null));
            }
        } catch (Exception e) {
            LOGGER.e("peilian", e.toString());
            // no readable code: callers take null as a failure, not as code 0
            resultBean = null;
        }
        return resultBean;
    }
}
