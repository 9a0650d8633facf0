/*
 * Declares the request for contacting a customer by cid and oid, with results reported through a
 * separate two-method success or failure listener.
 */
package com.dortefen.peilian.model;

import com.dortefen.peilian.entities.ApiBase;

public interface CallToUser extends NetWorkModel<ApiBase> {

    public void createCall(String cid,String oid, CallToUserListener listener);

    static final String KEY_CID = "cid";
    static final String KEY_OID = "oid";

    public interface CallToUserListener {
        public void onFail(String errorMsg);
        public void onSucess();
    }
}
