/*
 * Singleton factory for per-request Midway builders, which collect a URL, method, parameters and
 * listeners through chained setters. start runs a POST on a new thread through HttpUtils.httpPost,
 * and that thread reads the builder's fields when it runs, so parameters and listeners must be set
 * before start is called. MMStart first ensures an error listener exists, adds an MD5 "sign" built
 * from the sorted parameters, and then calls start.
 */
package com.lanravex.hotfix.network;

import com.lanravex.mmsdk.utils.MD5;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class Network {
    protected Network() {
        
    }
    
    protected static Network networkUtil;
    
    public static synchronized Network getI() {
        if (networkUtil == null) {
            networkUtil = new Network();
        }
        return networkUtil;
    }
    
    /**
     * Method codes compared by Midway.start; they are plain instance fields that Midway reads
     * through its enclosing Network.
     */
    public int GET = 10000;
    public int POST = 10001;
    
    public Midway doGet(String shttpUrl) {
        return new Midway(GET, shttpUrl);
    }
    
    public Midway doPost(String shttpUrl) {
        return new Midway(POST, shttpUrl);
    }
    
    
    public class Midway {
        private int mRequestMethod;
        private String mUrl;
        private Map<String, String> mParameter;
        private ErrorListener mErrorListener;
        private Listener<JSONObject> mSucessStringListener;
        
        protected Midway(int requestMethod, String url) {
            mRequestMethod = requestMethod;
            mUrl = url;
        }
        
        public Midway setSucessListener(Listener<JSONObject> sucess) {
            mSucessStringListener = sucess;
            return this;
        }
        
        public Midway setErrorListener(ErrorListener error) {
            mErrorListener = error;
            return this;
        }
        
        /**
         * Creates the map lazily, so a builder with no addParam calls keeps mParameter null; a
         * repeated key overwrites the earlier value.
         */
        public Midway addParam(String key, String vel) {
            if (mParameter == null) {
                mParameter = new HashMap<>();
            }
            mParameter.put(key, vel);
            return this;
        }
        
        public void start() {
            if (mRequestMethod == GET) {
            
            } else if (mRequestMethod == POST) {
                // Each POST gets its own raw thread rather than ThreadUtil's pool; listener
                // callbacks still arrive on the main thread through HttpUtils.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtils.httpPost(mUrl, mParameter, mSucessStringListener, mErrorListener);
                    }
                }).start();
            }
        }
        
        public void stop() {
        
        }
        
        public void MMStart() {
            // A no-op listener keeps HttpUtils from calling onErrorResponse on null.
            if (mErrorListener == null) {  /*如果没有设置错误回调, 就不响应错误*/
                setErrorListener(new ErrorListener() {
                    @Override
                    public void onErrorResponse() {
                    }
                });
            }
            /*设置sign秘钥**/
            String s = sortMap(mParameter);
            // The sign is computed before "sign" is put, so it never covers itself. With no
            // parameters mParameter is null, so this block throws, the exception is only printed,
            // and the request still starts unsigned.
            try {
                String encrypt32byte = MD5.encrypt32byte(s);
                mParameter.put("sign", encrypt32byte);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            /*开始请求*/
            start();
        }
        
        
        /**
         * Builds key=value pairs joined by & in ascending key order, skipping null or empty
         * values; for example {b=2, a=1, c=} gives "a=1&b=2". Returns null for a null or empty
         * map.
         */
        public String sortMap(Map<String, String> oldmap) {
            if (oldmap == null || oldmap.isEmpty()) {
                return null;
            }
            TreeMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
                @Override
                public int compare(String obj1, String obj2) {
                    // 升序排序
                    return obj1.compareTo(obj2);
                }
            });
            map.putAll(oldmap);
            Set<String> keySet = map.keySet();
            Iterator<String> iter = keySet.iterator();
            boolean isFrist = true;
            StringBuilder sbd = new StringBuilder();
            
            while (iter.hasNext()) {
                String key = iter.next();
                String value = oldmap.get(key);
                if (value == null || value.isEmpty()) {
                    continue;
                }
                if (isFrist) {
                    isFrist = false;
                    sbd.append(key).append("=").append(value);
                } else {
                    sbd.append("&").append(key).append("=").append(value);
                }
                
            }
            return sbd.toString();
        }
        
    }
    
    public interface Listener<T> {
        /** Called with a response that has been parsed into the requested type. */
        void onResponse(T response);
    }
    
    public interface ErrorListener {
        /**
         * Callback method that an error has been occurred.
         */
        void onErrorResponse();
    }
    
}
