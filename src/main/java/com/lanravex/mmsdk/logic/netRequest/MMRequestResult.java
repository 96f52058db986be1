/*
 * Shared MMRequestCallBack that switches on the action type to turn finished requests into SDK
 * state changes and callbacks. Login-style types either store a user model built from the response
 * data and report success, or report the error message. Player-info submission forwards success or
 * failure to the registered player-info callback. A successful error-log upload clears the stored
 * exception text. Other types, including the online-time report, have no effect beyond logging.
 */
package com.lanravex.mmsdk.logic.netRequest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.lanravex.mmsdk.Model.MMUserModel;
import com.lanravex.mmsdk.logic.MMCallbackManage;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.utils.MMLog;

import java.util.HashMap;

import org.json.JSONObject;

public class MMRequestResult implements MMRequestCallBack {

	private static MMRequestResult instance;

	@Override
	public void onReqFinished(HashMap<String, String> requestParamMap,MMResult mmResult, JSONObject jsonObject) {
		
		// requestParamMap is the map the caller gave to postClient, not the signed map, so it must
		// be non-null for the QQ-login, player-info and error-log branches.
		switch (mmResult.getActionType()) {
		
		case MMRequestActionType.API_TYPE_QQ_LOGIN:
		case MMRequestActionType.API_TYPE_LOGIN:
		case MMRequestActionType.API_TYPE_REGIEST_QUICK:
		case MMRequestActionType.API_TYPE_WX_LOGIN:
		case MMRequestActionType.API_TYPE_TOKEY:
		
			if (mmResult.getCode() == 0) {
				MMUserModel userModel = new MMUserModel();
				
				if(mmResult.getActionType() == MMRequestActionType.API_TYPE_QQ_LOGIN){
					// The data is MMDataParser's unchanged "data" value, so the server must send
					// an object there or the cast throws ClassCastException.
					userModel.createModelFromJsonObject((JSONObject)mmResult.getData());
					// Nickname and head image come from the request, not the response; a missing
					// key leaves null in the model.
					String nickname = requestParamMap.get("nickName");
					String headImg = requestParamMap.get("headImgUrl");
					userModel.setNickName(nickname);
					userModel.setHeadImgUrl(headImg);
					userModel.setUnionId("");
					MMLog.d("MMRequestResult","■■■■■■■■■■■■■onReqFinished■■■■■■■■■■■■■■■ \n"+mmResult.getData());
					MMContext.getI().setUserModel(userModel);
					MMCallbackManage.getI().LoginSucceed();
				}else{
					userModel.createModelFromJsonObject((JSONObject)mmResult.getData());
					MMLog.d("MMRequestResult","■■■■■■■■■■■■■onReqFinished■■■■■■■■■■■■■■■ \n"+mmResult.getData());
					MMContext.getI().setUserModel(userModel);
					MMCallbackManage.getI().LoginSucceed();
				}
			} else {
				MMCallbackManage.getI().loginFailed(mmResult.getErrorMsg());
			}
			break;
			
		case MMRequestActionType.API_ONLINE_TIME:
			// jsonObject is null when the request failed
			Log.e("kkk","00000"+jsonObject);
			break;
		case MMRequestActionType.API_TYPE_SUBMIT_PLAYER_INFO:
			if (mmResult.getCode() == 0) {
				MMCallbackManage.getI().getPlayerInfoCallBack().onSuccess(requestParamMap);
			}else{
				// Failure reports an empty message rather than the server's error text.
				MMCallbackManage.getI().getPlayerInfoCallBack().onFailure("");
			}
			break;
		case MMRequestActionType.API_TYPE_SYSTEM_ERROR_LOG:
			// Clears the stored exception text only after the server accepted its upload (logType 2,
			// not a slow-call report), so a failed upload keeps it for retry.
			if (mmResult.getCode() == 0 && "2".equals(requestParamMap.get("logType"))) {
				Activity activity = MMContext.getGameActivity();
				Application app = activity.getApplication();
				SharedPreferences sp = app.getSharedPreferences("errorInfo", Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putString("exceptionInfo", "");
				edit.commit();
				edit.clear();
			}
			break;
		default:
			break;
		}
	}

	private MMRequestResult() {
	}

	public static MMRequestResult getI() {

		if (instance == null)
			instance = new MMRequestResult();
		return instance;
	}

	public void clear() {
		instance = null;
	}

}
