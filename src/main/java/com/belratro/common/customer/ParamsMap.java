/*
 * HashMap for request parameters whose putParam returns the map, e.g. create().putParam("a",
 * 1).putParam("b", 2).
 */
package com.belratro.common.customer;

import java.util.HashMap;

/**
 * 请求参数，可链式添加
 */
public class ParamsMap extends HashMap<String, Object> {

    public static ParamsMap create() {
        return new ParamsMap();
    }

    public ParamsMap putParam(String key, Object value) {
        put(key, value);
        return this;
    }
}
