/*
 * Static wrapper over the app's default SharedPreferences that stores boolean flags, strings, and
 * objects serialized to JSON with Gson, keyed by string. injectContext must run first, since every
 * other method dereferences the static field it sets, and each write commits synchronously.
 */
package com.velmebex.core.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class ExpressPreference {

  /**
   * Stays null until injectContext runs, so calls made before then throw a NullPointerException.
   */
  private static SharedPreferences PREFERENCES = null;

  private static SharedPreferences getAppPreference() {
    return PREFERENCES;
  }

  //初始化
  public static void injectContext(Context context) {
    PREFERENCES = PreferenceManager.getDefaultSharedPreferences(context);
  }

  //清除数据
  public static void clearAppPreferences() {
    getAppPreference().edit().clear().commit();
  }

  //设置布尔标记
  public static void setAppFlag(String key, boolean flag) {
    getAppPreference().edit().putBoolean(key, flag).commit();
  }

  //获取布尔标记
  public static boolean getAppFlag(String key) {
    return getAppPreference().getBoolean(key, false);
  }

  //存数据
  public static void addCustomAppProfile(String key, String val) {
    getAppPreference().edit().putString(key, val).commit();
  }

  public static void saveAnyObject(String key, Object value) {
    String json = "";
    // Null values and empty strings are saved as an empty string; anything else, including
    // non-empty text, is saved as Gson's JSON, so a string is stored with surrounding quotes.
    if (value != null && (!(value instanceof String) || !TextUtils.isEmpty(value.toString()))) {
      Gson gson = new Gson();
      json = gson.toJson(value);
    }

    addCustomAppProfile(key, json);
  }

  //移除当条数据
  public static void removeOneData(String key) {
    getAppPreference().edit().remove(key).commit();
  }

  //取出数据
  public static <T> T getAnyObject(String key, Class<T> tClass) {
    String json = getCustomAppProfile(key);
    // A missing key reads back as empty, and both that and the quoted-empty form return null
    // without calling Gson.
    if (!TextUtils.isEmpty(json) && !json.equals("\"\"")) {
      Gson gson = new Gson();
      return gson.fromJson(json, tClass);
    } else {
      return null;
    }
  }

  public static <T> List<T> getAnyListObject(String key, Type type) {
    String json = getCustomAppProfile(key);
    if (!TextUtils.isEmpty(json) && !json.equals("\"\"")) {
      Gson gson = new Gson();
      return gson.fromJson(json, type);
    } else {
      return null;
    }
  }

  public static String getCustomAppProfile(String key) {
    return getAppPreference().getString(key, "");
  }
}
