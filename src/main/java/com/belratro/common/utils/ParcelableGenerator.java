/*
 * Converts a plain object type to a Parcelable type and back by serializing the value to JSON with
 * GsonUtils and parsing that JSON as the other class, so fields with matching names carry across.
 */
package com.belratro.common.utils;

import android.os.Parcelable;

import com.blankj.utilcode.util.GsonUtils;

public class ParcelableGenerator {

    private ParcelableGenerator() {}

    /**
     * 类型转换(O -> P)
     */
    public static <O, P extends Parcelable> P generatorO2P(O obj, Class<O> classO, Class<P> classP) {
        String json = GsonUtils.toJson(obj, classO);
        return GsonUtils.fromJson(json, classP);
    }

    /**
     * 类型转换(P -> O)
     */
    public static <O, P extends Parcelable> O generatorP2O(P parcel, Class<O> classO, Class<P> classP) {
        String json = GsonUtils.toJson(parcel, classP);
        return GsonUtils.fromJson(json, classO);
    }


}
