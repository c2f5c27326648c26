/*
 * Reads and writes single int, String, boolean and long values, and removes keys, in one
 * app-private SharedPreferences file. Each call fetches the preferences from the Context it is
 * given. Every write commits on the calling thread before returning.
 */
package com.welsalio.app.utlis;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    /**
     * All getters and setters share this one file, so one key name holds only one value type;
     * reading a key with a different type's getter throws ClassCastException.
     */
    private static final String PREFERENCES_NAME = "config";

    /**
     * 读取int值
     *
     * @param key
     * @param defValue
     * @return
     */
    public static int getInt(String key, int defValue,Context ctx) {
        // ctx must be non-null here and in every other method except getString.
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * 写入int值
     *
     * @param key
     * @param values
     */
    public static void putInt(String key, int values,Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes to disk synchronously and returns a success flag, which is not checked.
        editor.putInt(key, values).commit();
    }
    /**
     * 读取String值，ctx为空时返回空字符串
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String getString(String key, String defValue,Context ctx) {
        // With a null ctx the result is "" rather than defValue, so getString("k", "x", null)
        // returns "".
        String d = "";
        if(ctx != null){
            SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
           // When the key is absent, defValue comes back unchanged, which is null if the caller
           // passed null.
           d = sp.getString(key, defValue);
        }
        return d;
    }

    /**
     * 写入String值
     *
     * @param key
     * @param values
     */
    public static void putString(String key, String values,Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, values).commit();
    }
    /**
     * 读取boolean标识
     *
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBoolean(String key, boolean defValue,Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 写入boolean标识
     *
     * @param key
     * @param values
     */
    public static void putBoolean(String key, boolean values,Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, values).commit();
    }
    /**
     * 读取long值
     *
     * @param key
     * @param defValue
     * @return
     */
    public static long getLong(String key, long defValue,Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    /**
     * 写入long值
     *
     * @param key
     * @param values
     */
    public static void putLong(String key, long values,Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, values).commit();
    }

    public static void remove(String key,Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is absent still commits and leaves the file as it was.
        editor.remove(key).commit();
    }
}
