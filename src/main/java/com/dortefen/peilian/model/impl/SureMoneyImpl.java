/*
 * Confirms an order by posting oid and driveenddate as form parameters to the order-complete
 * endpoint through the shared Volley helper. sureMoney builds the key map and delegates to
 * updateDatas, which unpacks it and hands the parsed ApiBase or the Volley error to the caller's
 * listener unchanged.
 */
package com.dortefen.peilian.model.impl;

import android.content.Context;

import com.android.volley.VolleyError;
import com.dortefen.peilian.App;
import com.dortefen.peilian.entities.ApiBase;
import com.dortefen.peilian.model.NetWorkModel;
import com.dortefen.peilian.model.SureMoney;
import com.dortefen.peilian.volley.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class SureMoneyImpl implements SureMoney{

    private final Context mContext;

    public SureMoneyImpl(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void updateDatas(Map<String, Object> map, final UpdateListener<ApiBase> listener) {
        // Both values are cast to String, so any map passed in directly must hold strings under
        // both keys, or a ClassCastException is thrown.
        String oid = (String) map.get(KEY_OID);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("driveenddate", (String) map.get(KEY_DRIVEENDDATE));
        // The request queue is obtained with the application context, not the context given to the
        // constructor.
        VolleyUtil.getsInstance(App.getApplication()).addGsonRequest(
                "http://coach.example//order/complete", ApiBase.class, params,
                new VolleyUtil.RequestListner<ApiBase>() {
                    @Override
                    public void onSuccess(ApiBase status) {
                        listener.finishUpdate(status);
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        listener.onError(error);
                    }
                });
    }

    @Override
    public void sureMoney(String oid,String driveenddate,UpdateListener<ApiBase> listener) {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put(KEY_OID,oid);
        map.put(KEY_DRIVEENDDATE,driveenddate);
        updateDatas(map,listener);
    }
}
