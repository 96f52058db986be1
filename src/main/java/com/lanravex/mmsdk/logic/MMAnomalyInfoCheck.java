/*
 * Reports two kinds of diagnostics to the server under API_TYPE_SYSTEM_ERROR_LOG. Slow API calls
 * (logType 1) are timed between apiHttpStart and apiHttpEnd. Crash text (logType 2) is stored by
 * exceptionArrive in the "errorInfo" preferences and posted later by readException. The threshold
 * and on/off switch are static, so they apply to every instance. The start time belongs to each
 * instance, so a start/end pair must use the same object. Both preference methods need MMContext's
 * game activity to be set.
 */
package com.lanravex.mmsdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.lanravex.mmsdk.logic.netRequest.MMNetRequest;
import com.lanravex.mmsdk.logic.netRequest.MMRequestActionType;
import com.lanravex.mmsdk.logic.netRequest.MMRequestResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MMAnomalyInfoCheck {

    /**
     * Threshold in milliseconds: calls lasting at least this long are reported. Changed through
     * setUploadLogTimeout.
     */
    private static int uploadLogTimeout = 10000;
    private static boolean uploadLogSwitch = true;
    private long startTime ;

    public MMAnomalyInfoCheck() {

    }

    public void apiHttpStart(){
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Elapsed time is measured from the last apiHttpStart on this instance. If that was never
     * called, startTime is 0 and the difference always passes the threshold. Example: start 1000,
     * end 12000 gives 11000, which is at least 10000, so the call is reported.
     */
    public void apiHttpEnd(int actionType,String url,String paramJsonString){
        long endTime = System.currentTimeMillis();
        if(uploadLogSwitch &&  endTime - startTime >= uploadLogTimeout){
            pushErrorToServer(endTime,actionType,url,paramJsonString);
        }
    }

    public void pushErrorToServer(long endTime,int actionType,String url,String paramJsonString){
        // Top-level params carry logType and uid. The call details travel as JSON text in
        // "content", with both times sent as strings.
        HashMap<String,String> param = new HashMap<String,String>();
        param.put("logType",String.valueOf(1));
        param.put("uid",MMContext.getI().getUserId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actionType",actionType);
            jsonObject.put("startTime",String.valueOf(startTime));
            jsonObject.put("endTime",String.valueOf(endTime));
            jsonObject.put("desc","api接口大于3秒");
            jsonObject.put("requestParam",paramJsonString);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put failed, the partly built object is still sent.
        param.put("content",jsonObject.toString());
        MMNetRequest.getI().postClient(MMRequestActionType.API_TYPE_SYSTEM_ERROR_LOG,param,MMRequestResult.getI());
    }

    /**
     * Builds a logType 2 record with errorInfo Base64-encoded from its default-charset bytes. It
     * overwrites the single "exceptionInfo" entry, so only the latest crash is kept. commit writes
     * synchronously, so the record is on disk before this returns.
     */
    public void exceptionArrive(String errorInfo,Thread.UncaughtExceptionHandler defaultExceptionHandler,Thread thread,Throwable ex){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logType",String.valueOf(2));
            jsonObject.put("uid",MMContext.getI().getUserId());
            jsonObject.put("content", Base64.encodeToString(errorInfo.getBytes(),Base64.DEFAULT));
        }catch (JSONException e){
            e.printStackTrace();
        }
        Activity activity = MMContext.getGameActivity();
        SharedPreferences sharedPreferences = activity.getApplication().getSharedPreferences("errorInfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("exceptionInfo",jsonObject.toString());
        editor.commit();
        editor.clear();
    }

    public void readException(){
        Activity activity = MMContext.getGameActivity();
        SharedPreferences sharedPreferences = activity.getApplication().getSharedPreferences("errorInfo",Context.MODE_PRIVATE);
        // The entry is not removed after posting, so each call sends it again until
        // exceptionArrive overwrites it.
        String jsonException = sharedPreferences.getString("exceptionInfo","");
        if(!TextUtils.isEmpty(jsonException)){
            HashMap<String,String> param = null;
            try{
                JSONObject jsonObject = new JSONObject(jsonException);
                param = new HashMap<String,String>();
                param.put("logType",jsonObject.getString("logType"));
                param.put("uid",jsonObject.getString("uid"));
                param.put("content",jsonObject.getString("content"));
            }catch (JSONException e) {
                e.printStackTrace();
            }
            // param stays null when the saved text is not valid JSON or lacks one of the three
            // fields, and then nothing is sent.
            if(param!=null){
                MMNetRequest.getI().postClient(MMRequestActionType.API_TYPE_SYSTEM_ERROR_LOG,param,MMRequestResult.getI());
            }
        }
    }

    public static void setUploadLogTimeout(int uploadLogTimeout) {
        // Zero keeps the current value. Any other value is raised to at least 5000 ms: 3000
        // becomes 5000, 8000 stays 8000, and a negative value becomes 5000.
        if(uploadLogTimeout!=0) MMAnomalyInfoCheck.uploadLogTimeout = Math.max(uploadLogTimeout, 5000);
    }

    public static void setUploadLogSwitch(boolean uploadLogSwitch) {
        MMAnomalyInfoCheck.uploadLogSwitch = uploadLogSwitch;
    }

}
