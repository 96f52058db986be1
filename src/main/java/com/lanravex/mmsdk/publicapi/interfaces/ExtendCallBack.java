/*
 * Callback for an extension request: a string map on success, and an error text on failure.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

import java.util.HashMap;

public interface ExtendCallBack {
    void onSuccess(HashMap<String, String> map);

    void onFailure(String errorInfo);
}
