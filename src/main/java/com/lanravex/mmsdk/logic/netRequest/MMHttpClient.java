/*
 * Builds, signs, encrypts and posts one SDK API request, then decrypts the reply into an MMResult
 * for a callback. The constructor fills a parameter map with device and app defaults and then the
 * caller's parameters. startPostClient signs that map, RSA-encrypts its JSON and posts it with the
 * action number to a fixed API path. The reply's "data" field is decrypted and parsed, and the
 * callback gets code 0 with data, the server's nonzero code with its message, -1 when building or
 * parsing fails, or -2 on network failure. mAnomalyInfoCheck is shared between the send step and
 * the success callback.
 */
package com.lanravex.mmsdk.logic.netRequest;

import android.util.Base64;
import android.util.Log;

import com.lanravex.mmsdk.MMConst;
import com.lanravex.mmsdk.logic.MMAnomalyInfoCheck;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.MMEncrypt;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MMHttpClient {

	protected int actionType;
	public HttpUtil httpClient;
	private Object extraParam;
	
	private HashMap<String, String> requestParamMap;
	
	private MMAnomalyInfoCheck mAnomalyInfoCheck;
	
	
	/**
	 * A null or empty paramsMap leaves only the defaults. putAll runs after addDefaultParams, so a
	 * caller key such as "appId" replaces the default value.
	 */
	public MMHttpClient(int actionType, HashMap<String, String> paramsMap,
			Object extraParam) {
		
		this.actionType = actionType;
		this.extraParam = extraParam;
		requestParamMap = new HashMap<String, String>();
		
		addDefaultParams();

		if (!(paramsMap == null || paramsMap.isEmpty())) {
			requestParamMap.putAll(paramsMap);
		}
		
		httpClient = new HttpUtil();
	}

	public  void startPostClient(final MMClientCallBack clientCallBack) {
		try{
			// The signature is computed before "sign" is put, so it covers every other parameter
			// but not itself.
			String sign = MMEncrypt.createSignWith(requestParamMap);
			requestParamMap.put("sign", sign);
			JSONObject jsonObject = new JSONObject(requestParamMap);
			final String requestJsonString = jsonObject.toString();
			String rsaRequestString = MMEncrypt.encryptByRSA(requestJsonString);
			
			HashMap<String, String> requestParam = new HashMap<String, String>();
			// Only the action number travels unencrypted; every other parameter is inside the RSA
			// "data" string.
			requestParam.put("action", Integer.toString(actionType));
			requestParam.put("data", rsaRequestString);
			
			MMLog.d("request",Integer.toString(actionType)+" ==== " + requestParamMap.toString());
			// The configured URL is stored Base64-encoded and decoded here, and "/v3/sdk/api" is
			// appended for every action type.
			final String baseUrl = new String(Base64.decode(MMConst.getUrl(), Base64.DEFAULT ));
			MMLog.d("MMHttpClient","■■■■■■■■■■■■■startPostClient■■■■■■■■■■■■■■■ \n"+baseUrl);
			final String actionUrl = baseUrl+"/v3/sdk/api";
			
			
			// Every action except the error-log upload gets a fresh anomaly check. apiHttpEnd is
			// called for it in onReqSuccess with the base URL and the plaintext request JSON.
			if(actionType!=MMRequestActionType.API_TYPE_SYSTEM_ERROR_LOG){//系统日志上传接口判断
				mAnomalyInfoCheck = new MMAnomalyInfoCheck();
				mAnomalyInfoCheck.apiHttpStart();
			}
			
			MMLog.d("MMHttpClient","■■■■■■■■■■■■■startPostClient■■■■■■■■■■■■■■■ \n"+actionUrl);
			Log.e("kk---url",actionUrl);
			httpClient.post(
					actionUrl,
					requestParam, 
					new HttpUtil.ReqCallBack() {
						
						@Override
						public void onReqSuccess(String result) {
							Log.e("kk", "服务器返回:"+result);
							//异常处理接口
							if(mAnomalyInfoCheck!=null){
								mAnomalyInfoCheck.apiHttpEnd(actionType,baseUrl,requestJsonString);
								mAnomalyInfoCheck=null;
							}
							
							
							boolean finished = false;
							try {
								// The outer reply must hold a "data" string; a missing key or
								// undecryptable text throws and falls to the -1 path below.
								String encryptString = new JSONObject(result).getString("data");
								String decryptString = MMEncrypt.decryptByRSA(encryptString);
								MMLog.d("result",decryptString);
								MMResult mmResult = new MMResult();
								mmResult.setActionType(actionType);
								mmResult.setExtendData(extraParam);
								JSONObject jsonObject = new JSONObject(decryptString);
								
								int resultCode = jsonObject.getInt("result");
								mmResult.setCode(resultCode);
								// With result 0 a missing "data" key throws, and with any other
								// code a missing "msg" key throws, so either case yields code -1
								// "数据异常" instead.
								if(resultCode == 0){
									
									Object object = jsonObject.get("data");
									
									mmResult.setData(MMDataParser.parseJsonObject(object, actionType));
									
								}else{
									
									mmResult.setErrorMsg(jsonObject.getString("msg"));
									
								}
								
								finished = true;
								clientCallBack.clientFinished(mmResult,jsonObject);
								
							} catch (Exception e) {
								Log.e("kk", "222");
								e.printStackTrace();
								// 结果已交给调用方时不再以 -1 重复回调
								if (finished) return;
								MMResult mmResult = new MMResult();
								mmResult.setCode(-1);
								mmResult.setActionType(actionType);
								mmResult.setErrorMsg("数据异常");
								mmResult.setExtendData(extraParam);
								clientCallBack.clientFinished(mmResult,null);
							}
						}

						@Override
						public void onReqFailed(String errorMsg) {
							Log.e("kk", "333");
							MMResult mmResult = new MMResult();
							mmResult.setActionType(actionType);
							mmResult.setCode(-2);
							mmResult.setErrorMsg("网络请求失败,请稍后再试");
							mmResult.setExtendData(extraParam);
							MMLog.e(errorMsg);
							clientCallBack.clientFinished(mmResult,null);
						}
					});
			
		} catch (Exception e) {
			e.printStackTrace();
			MMResult mmResult = new MMResult();
			mmResult.setCode(-1);
			mmResult.setErrorMsg("数据签名异常");
			mmResult.setExtendData(extraParam);
			clientCallBack.clientFinished(mmResult,null);
		} 
	}

	/**
	 * Requires MMContext's game activity to be set, since its package name becomes "bundleId".
	 */
	private void addDefaultParams(){
		
		DeviceInfo deviceInfo = DeviceInfo.getI();
		
		requestParamMap.put("appId", MMContext.getI().getAppID());
		requestParamMap.put("udid", deviceInfo.getUdid());
		requestParamMap.put("imei", deviceInfo.getImei());
		requestParamMap.put("imsi", deviceInfo.getImsi());
		requestParamMap.put("mac", deviceInfo.getMac());
		requestParamMap.put("gameVer", deviceInfo.getApkVersion());
		requestParamMap.put("sdkVersion", MMConst.getSDKVersion());
		
		
		String deviceInfoString = deviceInfo.getDeviceName() + "&" + deviceInfo.getDpi();
		requestParamMap.put("deviceInfo", deviceInfoString);
		requestParamMap.put("requestId",deviceInfo.getRequestId());
		requestParamMap.put("source",deviceInfo.getSource());
		requestParamMap.put("sourceVer", MMContext.getI().getZipVersion());
		//获取BundleID
		requestParamMap.put("bundleId", MMContext.getGameActivity().getPackageName());
		requestParamMap.put("platform", "android");
		
		requestParamMap.put("gameVerNum", deviceInfo.getApkVersionCode());
		
		// osInfo is a JSON object serialised to a string, so it travels as nested JSON text inside
		// the signed map; a 1080 by 1920 screen gives resolution "1080*1920". On a JSONException
		// the keys put so far remain, and osInfo is still added.
		JSONObject extraParamObj = new JSONObject();
		try {
			extraParamObj.put("deviceName", deviceInfo.getDeviceName());
			extraParamObj.put("systemVersion",deviceInfo.getOsVersion());
			extraParamObj.put("phoneModel",deviceInfo.getDeviceName());
			extraParamObj.put("carrierName",deviceInfo.getCarrierName());
			extraParamObj.put("resolution",deviceInfo.getScreenWidth()+"*"+deviceInfo.getScreenHeight());
			extraParamObj.put("netType",NetworkUtils.getNetworkType());
		} catch (JSONException e) {
		}
		
		requestParamMap.put("osInfo", extraParamObj.toString());
	}
	

}
