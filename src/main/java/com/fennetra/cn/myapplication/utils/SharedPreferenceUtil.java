/*
 * Stores app settings in one private SharedPreferences file, reached through the application
 * instance, using static getters and setters for strings, booleans, ints and longs. It also stores
 * whole lists as JSON. Each setter opens its own editor and commits, so every call is a separate
 * write. A list is turned into one JSON string entry by Gson and read back element by element as
 * the requested class.
 */
package com.fennetra.cn.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fennetra.cn.myapplication.App;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceUtil {
    private static final String PERSONAL_DATA = "personal_data";

    public static SharedPreferences getAppSp(){
        // Every helper goes through here, so all keys share the one file named by PERSONAL_DATA.
        return App.getInstance().getSharedPreferences(PERSONAL_DATA,Context.MODE_PRIVATE);
    }

    public static void setShareData(String name, String value) {
        // commit() writes before returning on the calling thread; its boolean success result is
        // not checked.
        getAppSp().edit().putString(name,value).commit();
    }
    public static void setShareData(String name, boolean bo) {
        getAppSp().edit().putBoolean(name,bo).commit();
    }

    public static void setShareData(String name, int value) {
        getAppSp().edit().putInt(name,value).commit();
    }
    public static void setShareDataLong(String name, long value) {
        getAppSp().edit().putLong(name,value).commit();
    }
    public static long getShareDateLong(String name, long defValue) {
        return getAppSp().getLong(name,defValue);
    }
    public static boolean getShareDataBoo(String name, boolean defValue) {
        return getAppSp().getBoolean(name,defValue);
    }
    public static String getShareDataStr(String name) {
        // A missing key reads as the empty string, so an absent key and a stored empty value look
        // the same.
        return getAppSp().getString(name,"");
    }
    public static int getShareDataInt(String name) {
        // A missing key yields -1; use the two-argument overload when -1 can be a real stored
        // value.
        return getAppSp().getInt(name,-1);
    }
    public static int getShareDataInt(String name, int defValue) {
        return getAppSp().getInt(name,defValue);
    }

    public static <T> void setDataList(String tag, List<T> datalist) {

        // A null list writes nothing, so any list stored earlier under this tag stays. An empty
        // list is stored as such (the watchlist after its last entry is removed).
        if (null == datalist)
            return;

        Gson gson = new Gson();

        // Gson writes the list as a JSON array string, such as "[{...},{...}]" for two beans. It
        // is stored through the string setter, so getShareDataStr(tag) returns this raw JSON.
        String strJson = gson.toJson(datalist);

        setShareData(tag, strJson);

    }

    public static <T> List<T> getDataList(String tag, Class<T> cls) {
        List<T> datalist = new ArrayList<T>();
        // The null default tells a tag that was never stored apart from one that holds JSON; a tag
        // that was never stored yields a new empty list.
        String strJson = getAppSp().getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        // The stored string must be a JSON array. Each element is decoded on its own into cls
        // because T is erased at runtime, which is why the caller passes the class.
        JsonArray asJsonArray = new JsonParser().parse(strJson).getAsJsonArray();
        for (JsonElement jsonElement : asJsonArray) {
            datalist.add(gson.fromJson(jsonElement, cls));
        }
        return datalist;
    }
}
