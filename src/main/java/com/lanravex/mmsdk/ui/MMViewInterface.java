/*
 * Four generic callbacks for SDK views: a waiting timeout, an error title, starting an action by
 * type, and a payment result. Each one receives the calling view, typed as its own MMBaseView
 * subclass.
 */
package com.lanravex.mmsdk.ui;

import com.lanravex.mmsdk.ui.view.MMBaseView;

import java.util.HashMap;

public interface MMViewInterface {
    <V extends MMBaseView> void timeOutForWaiting(HashMap<String, String> viewAction, V viewClass);

    <V extends MMBaseView> void showErrorTitle(String title, String msg, V viewClass);

    <V extends MMBaseView> void startAction(int viewType, HashMap<String, String> viewAction, V viewClass);

    <V extends MMBaseView> void payFinishedResult(Boolean paySuc, V viewClass);
}
