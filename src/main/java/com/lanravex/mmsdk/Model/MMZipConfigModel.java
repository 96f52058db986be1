/*
 * Parses a resource-package config JSON into a version string, the name stored under "mmcysdk.js"
 * in the nested "js" object, and a map from each key of the nested "ui" object to a width, height
 * and type item. A negative width or height is replaced by the device screen size on that axis.
 * Lookup by page name searches the model held by MMContext, not this instance, so
 * setZipConfigModel must have been called for lookups to find anything.
 */
package com.lanravex.mmsdk.Model;

import android.text.TextUtils;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MMZipConfigModel extends MMBaseModel
{
    private String version;//资源压缩包版本号
    private String js;// js 引入名称
    /**
     * Keyed by the raw key of the "ui" object, including any ".html" suffix; stays null if parsing
     * fails before the "ui" step.
     */
    private HashMap<String, MMZipConfigUIItemModel> uiGroup;//各 html 页面 及 ui 样式

    @Override
    public void createModelFromJsonObject(JSONObject json)
    {
        try
        {
            // A missing "version" throws straight to the outer catch, leaving every field null.
            version = json.getString("version");
            try
            {
                // "js" and "ui" are read as strings and parsed again, so they may be nested
                // objects or JSON text. A failure here only leaves js null; ui parsing still runs.
                JSONObject js1 = new JSONObject(json.getString("js"));
                js = js1.getString("mmcysdk.js");
            } catch (Exception e)
            {
            }

            // Any later failure, such as an entry missing width, height or type, exits through the
            // outer catch. Entries already put stay in uiGroup and the rest are dropped.
            JSONObject object = new JSONObject(json.getString("ui"));
            uiGroup = new HashMap<String, MMZipConfigUIItemModel>();
            Iterator<String> keyValuesIterator = object.keys();
            while (keyValuesIterator.hasNext())
            {
                String key = keyValuesIterator.next();//获取UI下的 html
                String value = object.getString(key);//获取UI 下的 width - height -type
                JSONObject jsonObjectValue = new JSONObject(value);
                MMZipConfigUIItemModel uiItemModel = new MMZipConfigUIItemModel();
                int height = jsonObjectValue.getInt("height");
                int width = jsonObjectValue.getInt("width");
                // Example: {"width":-1,"height":400} on a 1080-pixel-wide screen gives width 1080
                // and height 400.
                if(height<0) height = DeviceInfo.getI().getScreenHeight();
                if(width<0) width = DeviceInfo.getI().getScreenWidth();
                uiItemModel.setHeight(height);
                uiItemModel.setWidth(width);
                uiItemModel.setType(jsonObjectValue.getString("type"));
                uiGroup.put(key, uiItemModel);
            }
        } catch (Exception e)
        {

        }
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getJs()
    {
        return js;
    }

    public void setJs(String js)
    {
        this.js = js;
    }

    public HashMap<String, MMZipConfigUIItemModel> getUiGroup()
    {
        return uiGroup;
    }

    public void setUiGroup(HashMap<String, MMZipConfigUIItemModel> uiGroup)
    {
        this.uiGroup = uiGroup;
    }

    /**
     * Strips one trailing ".html", then re-appends it when comparing, so "pay" and "pay.html" both
     * match the key "pay.html", but a key stored without the suffix never matches. Returns null
     * when nothing matches. htmlName must not be null, because endsWith runs before the empty
     * check.
     */
    public MMZipConfigUIItemModel getConfigUIItemByHtmlName(String htmlName) {
        if(htmlName.endsWith(".html")){
            htmlName = htmlName.substring(0,htmlName.length() - ".html".length());
        }
        MMZipConfigModel configModel = MMContext.getI().getZipConfigModel();
        MMZipConfigUIItemModel uiItemModel = null;
        // The name ".html" alone becomes empty after stripping and returns null.
        if (!TextUtils.isEmpty(htmlName) && configModel != null && configModel.getUiGroup() != null) {
            Iterator<Map.Entry<String, MMZipConfigUIItemModel>> iter = configModel.getUiGroup().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, MMZipConfigUIItemModel> entry = iter.next();
                Object key = entry.getKey();
                if (key.toString().equals(htmlName + ".html")) {
                    uiItemModel = entry.getValue();
                }
            }
        }
        return uiItemModel;
    }
}
