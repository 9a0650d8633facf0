package com.dortefen.peilian.entities;

/**
 * A reply that carries only code and codeMsg (call/toUser, order/complete), read by Gson.
 */
public class ApiBase extends com.talmera.common.bean.ApiBase<Object> {
}
