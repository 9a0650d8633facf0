/*
 * Fixes ApiBase's type parameter to ShareInfo, so callers get a concrete, non-generic type.
 */
package com.dortefen.peilian.entities;

import com.talmera.common.bean.ApiBase;

public class ApiShareInfo extends ApiBase<ShareInfo> {

}
