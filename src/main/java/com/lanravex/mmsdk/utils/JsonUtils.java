/*
 * Static entry points that start a JsonBuilde chain, either over an existing JSONObject or over a
 * new empty one.
 */
package com.lanravex.mmsdk.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * 把JSONObject对象包装为JsonBuilde，以进行点链调用
     *
     * @param content Json数据，如  {key:value}
     */
    public static JsonBuilde seleJson(JSONObject content) {
        return new JsonBuilde(content);
    }

    public static JsonBuilde newJson() {
        return new JsonBuilde(new JSONObject());
    }
}
