/*
 * Checks cid and oid, packs them into a map and sends them through updateDatas to
 * OrderHelper.contactCustomer. The three-way UpdateListener reply is then folded into
 * CallToUserListener's success or failure callbacks, with the server message or the Volley message
 * passed on as the failure text.
 */
package com.dortefen.peilian.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.dortefen.peilian.entities.ApiBase;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.model.CallToUser;
import com.dortefen.peilian.model.NetWorkModel;

import java.util.HashMap;
import java.util.Map;

public class CallToUserImpl implements CallToUser {

    private Context mContext;
    public CallToUserImpl(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void updateDatas(Map<String, Object> map, UpdateListener<ApiBase> listener) {
        // Concatenating with "" turns each map value into text, and createCall puts non-empty
        // strings under both keys before reaching here.
        OrderHelper.contactCustomer(map.get(CallToUser.KEY_CID) + "",map.get(CallToUser.KEY_OID) + "", listener);
    }

    @Override
    public void createCall(String cid,String oid,final CallToUserListener listener) {
        // A null or empty id fails at once, with no request sent, and the message echoes both
        // values, for example "cid = 12 oid = null".
        if(TextUtils.isEmpty(cid) || TextUtils.isEmpty(oid) ){
            listener.onFail("cid = " + cid + " oid = " + oid);
            return;
        }
        Map<String,Object> map = new HashMap<String, Object>();
        map.put(KEY_CID,cid);
        map.put(KEY_OID,oid);

        // Wraps the caller's listener so that server replies and transport errors both end in
        // onSucess or onFail.
        updateDatas(map, new NetWorkModel.UpdateListener<ApiBase>() {
            @Override
            public void finishUpdate(ApiBase aBase) {
                // Code 0 is success; any other code is a failure with the server's message.
                if (aBase.getCode() == 0){
                    listener.onSucess();
                } else {
                    listener.onFail(aBase.getCodeMsg());
                }
            }

            @Override
            public void onError(int errCode) {

            }

            @Override
            public void onError(VolleyError error) {
                listener.onFail(error.getLocalizedMessage());
            }
        });
    }
}
