/*
 * Contract for confirming an order's payment by oid and drive end date, which travel as map
 * entries under the two keys below.
 */
package com.dortefen.peilian.model;

import com.dortefen.peilian.entities.ApiBase;

public interface SureMoney extends NetWorkModel<ApiBase>{

    public void sureMoney(String oid,String driveenddate,UpdateListener<ApiBase> listener);

    static final String KEY_OID = "oid";
    static final String KEY_DRIVEENDDATE = "driveenddate";
}
