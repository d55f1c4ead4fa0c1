// Stand-in for MMKV (written from this app's callers), not the library's code: each store is a
// SharedPreferences file; Parcelables are kept as Base64 of their Parcel bytes.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class MMKV {
    private static Context appContext;
    private final SharedPreferences sp;

    private MMKV(SharedPreferences sp) {
        this.sp = sp;
    }

    /** Remembers the application context; returns the stores' folder. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV mmkvWithID(String id) {
        return new MMKV(appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return sp.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return sp.edit().remove(key).commit();
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        String data = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        parcel.recycle();
        return encode(key, data);
    }

    public String decodeString(String key) {
        return sp.getString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public long decodeLong(String key) {
        return sp.getLong(key, 0);
    }

    public long decodeLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public int decodeInt(String key) {
        return sp.getInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public boolean decodeBool(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return decodeParcelable(key, tClass, null);
    }

    /** Reads the value back with the class's CREATOR. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        String data = sp.getString(key, null);
        if (data == null) return defaultValue;
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(tClass + " has no CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }

    public boolean containsKey(String key) {
        return sp.contains(key);
    }

    public void clearAll() {
        sp.edit().clear().commit();
    }
}
