/*
 * Generic contract for a model that takes a parameter map and reports one typed result, an integer
 * error code, or a Volley error.
 */
package com.dortefen.peilian.model;

import com.android.volley.VolleyError;

import java.util.Map;

public interface NetWorkModel<T> {
    public void updateDatas(Map<String, Object> map, UpdateListener<T> listener);

    public interface UpdateListener<T> {
        public void finishUpdate(T t);

        public void onError(int errCode);

        public void onError(VolleyError error);
    }
}
