/*
 * Wraps an org.json JSONObject so callers can chain puts and read values without handling
 * JSONException themselves. Each getter catches the exception and falls back instead of throwing.
 * Scalar getters return a default, zero, false or an empty string. Nested getters return a new
 * empty array, object or builder, so a missing or mistyped key never reaches the caller. Every
 * method reads or writes the single wrapped object, and end() hands that same instance back.
 */
package com.lanravex.mmsdk.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilde {

    /**
     * Every put changes this object directly, and end() returns the same instance, so the code
     * that supplied it sees the changes.
     */
    private final JSONObject mJsonObject;

    public JsonBuilde(JSONObject jsonObject) {
        this.mJsonObject = jsonObject;
    }

    /**
     * Returns this so puts can be chained. If org.json rejects the value, for example a NaN or
     * infinite number, the failure is logged and the chain continues without that key.
     */
    public JsonBuilde put(String key, Object value) {
        try {
            mJsonObject.put(key, value);
        } catch (JSONException e) {
            MMLog.isExceptionInfo(e);
        }
        return this;
    }

    /**
     * 根据json的key 获取对应的值，如果key不存在，则返回默认值
     */
    public String getString(String key, String defValue) {
        try {
            // org.json's getString turns non-string values into text, so a number 5 comes back as
            // "5"; a missing key gives defValue.
            return mJsonObject.getString(key);
        } catch (JSONException e) {
            MMLog.isExceptionInfo(e);
            return defValue;
        }
    }

    /**
     * 根据json的key 获取对应的值，如果key不存在或这值为空，则返回空字符串
     */
    public String getString(String key) {
        String result = "";
        try {
            result = mJsonObject.getString(key);
            // A JSON null is read back as the text "null", so both it and an empty value collapse
            // to "": for example, {"a":null} yields "".
            if (TextUtils.isEmpty(result) || result.equals("null")) {
                result = "";
            }
        } catch (JSONException e) {
            MMLog.isExceptionInfo(e);
        }
        return result;
    }

    /**
     * 根据json的key 获取对应的值，如果key不存在，则返回默认值
     */
    public int getInt(String key, int defValue) {
        try {
            // getInt accepts numbers and numeric strings and truncates fractions, so 12.7 or "12"
            // gives 12; non-numeric text throws and yields defValue.
            return mJsonObject.getInt(key);
        } catch (JSONException e) {
            MMLog.isExceptionInfo(e);
            return defValue;
        }
    }

    /**
     * 根据json的key 获取对应的值，如果key不存在，则返回 0
     */
    public int getInt(String key) {
        // Zero serves both as a real 0 and as "key missing or unreadable"; use the two-argument
        // form to tell them apart.
        int value = 0;
        try {
            value = mJsonObject.getInt(key);
        } catch (JSONException e) {
            MMLog.isExceptionInfo(e);
        }
        return value;
    }

    /**
     * 根据json的key 获取对应的值，如果key不存在，则返回默认值
     */
    public Object get(String key, Object defValue) {
        try {
            return mJsonObject.get(key);
        } catch (JSONException e) {
            MMLog.isExceptionInfo(e);
            return defValue;
        }
    }

    /**
     * 根据json的key 获取对应的值，如果key不存在，则返回 null
     */
    public Object get(String key) {
        Object value = null;
        try {
            value = mJsonObject.get(key);
        } catch (JSONException e) {
            MMLog.isExceptionInfo(e);
        }
        return value;
    }

    /**
     * Closes a chain such as JsonUtils.newJson().put("a", 1).end() by handing back the wrapped
     * object itself.
     */
    public JSONObject end() {
        return mJsonObject;
    }

    public boolean getBoolean(String key) {
        boolean value = false;
        try {
            value = mJsonObject.getBoolean(key);
        } catch (JSONException e) {
            MMLog.isExceptionInfo(e);
        }
        return value;
    }

    public long getLong(String key) {
        long value = 0l;
        try {
            value = mJsonObject.getLong(key);
        } catch (JSONException e) {
            MMLog.isExceptionInfo(e);
        }
        return value;
    }

    public JSONArray getJSONArray(String key) {

        JSONArray jsonArray = null;
        try {
            // Unlike the scalar getters, this prints the stack trace rather than using MMLog. On
            // failure it returns a new empty array that callers can iterate without a null check.
            // That array is not attached to this JSON, so adding to it changes nothing here.
            jsonArray = mJsonObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();

        }

        return jsonArray;
    }

    public JSONObject getJSONObject(String key) {
        JSONObject jsonObject = null;
        try {
            jsonObject = mJsonObject.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return jsonObject;
    }


    public JsonBuilde getJsonBuilde(String key) {
        try {
            // On failure the child builder wraps a new empty object, so reads chained on it return
            // their defaults and puts on it never reach this object.
            JSONObject jsonObject = mJsonObject.getJSONObject(key);
            return new JsonBuilde(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JsonBuilde(new JSONObject());
        }
    }

    @Override
    public String toString() {
        // Delegates to JSONObject.toString, which gives compact JSON text of the current contents.
        return mJsonObject.toString();
    }
}
