/*
 * Sends a map as a JSON POST body and blocks the calling thread until the exchange ends, so
 * callers must run it off the main thread. A non-200 status or any exception triggers a recursive
 * retry, and results reach the listeners only through ThreadUtil.executeOnMain. A 200 body is
 * joined and handed to success, which parses it into a JSONObject; every final failure calls
 * onErrorResponse with no details.
 */
package com.lanravex.hotfix.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    
    public static void httpPost(String httpUrl, Map<String, String> map, Network.Listener<JSONObject> sucessStringListener, Network.ErrorListener errorListener, int count) {
        HttpURLConnection urlConnection = null;
        InputStreamReader inReader = null;
        String sResult = null;
        try {
            // A null map sends an empty body rather than "{}".
            sResult = "";
            if (map != null) {
                JSONObject jsonObject = new JSONObject(map);
                sResult = jsonObject.toString();
            }
            //创建一个URL对象
            URL mURL = new URL(httpUrl);
            
            //调用URL的openConnection()方法,获取HttpURLConnection对象
            urlConnection = (HttpURLConnection) mURL.openConnection();
            
            urlConnection.setDoInput(true);//表示从服务器获取数据
            urlConnection.setDoOutput(true);//表示向服务器写数据
            //使用POST方法
            urlConnection.setRequestMethod("POST");
            //设置请求头信息
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // Connecting may take 15 s but each read only 3 s; a timeout throws and counts as one
            // failed attempt.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(3000);
            
            //开始连接请求
            urlConnection.connect();
            //得到输出流
            OutputStream out = urlConnection.getOutputStream();
            
            out.write(sResult.getBytes());
            
            out.flush();
            out.close();
            
            // Only exactly 200 counts as success; any other status, including other 2xx codes, is
            // retried like a failure.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获取url的输入流
                inReader = new InputStreamReader(urlConnection.getInputStream());
                //把文件流放到缓存里
                BufferedReader input = new BufferedReader(inReader);
                StringBuffer buffer = new StringBuffer();
                String line = "";
                //把文件流转化为字符串
                while ((line = input.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line body is joined into one string,
                    // which is harmless for JSON.
                    buffer.append(line);
                }
                sResult = buffer.toString();
                success(sResult, sucessStringListener, errorListener);
            } else {
                // count starts at 0, so the request is tried at most three times: attempts with
                // count 0 and 1 retry, and the attempt made with count 2 reports the error.
                if (count < 2) {
                    count++;
                    httpPost(httpUrl, map, sucessStringListener, errorListener, count);
                } else {
                    error("error response code:" + urlConnection.getResponseCode(), errorListener);
                }
                
            }
        } catch (Exception e) {
            if (count < 2) {
                count++;
                httpPost(httpUrl, map, sucessStringListener, errorListener, count);
            } else {
                error("exception" + e.toString(), errorListener);
            }
        } finally {
            // This runs only after any nested retry returns, so each attempt's connection stays
            // open until all later attempts finish.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inReader != null) {
                try {
                    inReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    /**
     * Entry point that starts the attempt counter at 0.
     */
    public static void httpPost(String httpUrl, Map<String, String> map, Network.Listener<JSONObject> sucessStringListener, Network.ErrorListener errorListener) {
        httpPost(httpUrl, map, sucessStringListener, errorListener, 0);
    }
    
    private static void error(final String resport, final Network.ErrorListener errorListener) {
        ThreadUtil.executeOnMain(new TimerTask() {
            @Override
            public void run() {
                errorListener.onErrorResponse();
            }
        });
    }
    
    /**
     * Parsing and onResponse both run on the main thread, since the whole body is posted there.
     */
    private static void success(final String resport, final Network.Listener<JSONObject> sucessStringListener, final Network.ErrorListener errorListener) {
        ThreadUtil.executeOnMain(new TimerTask() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    // A body that is not a JSON object goes to the error listener.
                    jsonObject = new JSONObject(resport);
                    sucessStringListener.onResponse(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorListener.onErrorResponse();
                }
            }
        });
    }
}
