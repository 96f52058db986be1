/*
 * Process-wide entry point that runs each API request on a worker thread and keeps at most one
 * registered MMHttpClient per action type, keyed by the type's decimal string. Posting a type
 * cancels and replaces any client still registered for it. On completion the waiting view is
 * dismissed and the caller's callback runs on the main thread, and the finished client is
 * unregistered.
 */
package com.lanravex.mmsdk.logic.netRequest;

import com.lanravex.mmsdk.ui.custom.MMWaitingView;
import com.lanravex.mmsdk.utils.ThreadUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class MMNetRequest {

	private static MMNetRequest instance;
	
	private static final String TAG = MMNetRequest.class.getSimpleName();
	private HashMap<String, MMHttpClient> allRequest = new HashMap<String, MMHttpClient>();

	private MMNetRequest() {
	}
	
	/**
	 * A type with no registered client is ignored; for type 103 the key is "103".
	 */
	public void cancelClient(final int actionType){

		String key = Integer.toString(actionType);
		MMHttpClient client = allRequest.get(key);

		if (client != null) {
			client.httpClient.cancel();
			allRequest.remove(key);
		}
		
	}
	
	
	public void postClient(final int actionType,
			final HashMap<String, String> paramsMap,
			final MMRequestCallBack requestCallBack){
		
		postClient(actionType, paramsMap, requestCallBack,null);
	}
	
	public void postClient(final int actionType,
			final HashMap<String, String> paramsMap,
			final MMRequestCallBack requestCallBack,final Object extraParam) {

		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				String key = Integer.toString(actionType);
				MMHttpClient client = allRequest.get(key);

				if (client != null) {
					client.httpClient.cancel();
					allRequest.remove(key);
				}

				client = new MMHttpClient(actionType, paramsMap,extraParam);
				allRequest.put(key, client);
				// Kept so that completion can check by identity whether this instance is still the
				// registered one.
				final MMHttpClient current = client;
				
				client.startPostClient(new MMClientCallBack<MMResult>() {

					@Override
					public void clientFinished(final MMResult mmResult, final JSONObject json) {
						
						ThreadUtil.executeOnMain(new Runnable(){

							@Override
							public void run() {
								MMWaitingView.dismissprogress();
								if (null != requestCallBack) {
									requestCallBack.onReqFinished(paramsMap,
											mmResult,json);
								}

							}
							
						});

						
						// Removes the client by actionType after completion, unless a newer request
						// of the same type has replaced it.
						if (allRequest.get(key) == current) {
							cancelClient(mmResult.getActionType());
						}
						
					}
				});
			}
		});

	}

	/**
	 * Created lazily. After clear(), the next call builds a new instance with an empty request
	 * map, so earlier clients are no longer tracked.
	 */
	public static MMNetRequest getI() {

		if (instance == null)
			instance = new MMNetRequest();

		return instance;
	}

	public void clear() {
		instance = null;
	}

}
