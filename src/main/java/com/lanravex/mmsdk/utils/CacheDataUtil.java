/*
 * Stores a map's entries as strings in a named private preferences file and reads every entry back
 * as a string map.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps string maps in SharedPreferences under a name.
 */
public class CacheDataUtil {

    /**
     * Adds to the file, so keys already there but missing from map stay; commit writes before
     * returning.
     */
    public static void saveToSharedPreferences(Context context, String name, HashMap<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public static HashMap<String, String> readFromSharedPreferences(Context context, String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
            // String.valueOf turns values that are not strings, such as an int stored elsewhere,
            // into text.
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
