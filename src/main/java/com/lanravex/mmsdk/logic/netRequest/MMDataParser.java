/*
 * Returns the response data unchanged, whatever the action type.
 */
package com.lanravex.mmsdk.logic.netRequest;

public class MMDataParser {

	public static Object parseJsonObject(Object data, int actionType) {
		return data;
	}

}
