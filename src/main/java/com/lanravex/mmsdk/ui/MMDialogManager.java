/*
 * Keeps a stack of open SDK dialogs over the game activity in one process-wide instance.
 * showDialog builds a dialog through MMViewFactory, hides the current top and pushes the new one.
 * The close methods pop, clear or trim the stack; when the top is removed, they reveal the dialog
 * below and call upDataPage on it if it is a web view. For the wait-for-payment view, a task waits
 * five seconds. Unless a payment call was flagged in that time, it then lets the back key or an
 * outside touch cancel the payment by closing every dialog.
 */
package com.lanravex.mmsdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.web.MMWebPayLogic;
import com.lanravex.mmsdk.ui.view.MMBaseView;
import com.lanravex.mmsdk.ui.view.MMWebView;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class MMDialogManager {
    /**
     * Dialogs in the order they were opened; the last element is the visible top, and showDialog
     * has set every one below it INVISIBLE.
     */
    private List<MMDialog> mDialogList = new ArrayList<>();
    /**
     * volatile, so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile MMDialogManager mInstance = null;
    private int viewType;

    private MMDialogManager() {
    }

    public static MMDialogManager getInstance() {
        if (mInstance == null) {
            synchronized (MMDialogManager.class) {
                if (mInstance == null) {
                    mInstance = new MMDialogManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops only the singleton reference; the old instance's dialogs stay open, and the next
     * getInstance call makes a new manager with an empty stack.
     */
    public void clear() {
        mInstance = null;
    }

    /**
     * viewPar must not be null, because its webType entry is read without a check.
     */
    public void showDialog(int viewtype, HashMap<String, String> viewPar) {
        // Recorded before the null check, so it holds the requested type even when no dialog gets
        // built.
        viewType = viewtype;
        Activity activity = MMContext.getGameActivity();
        // createView returns a dialog only for the types it builds; other types show nothing.
        final MMDialog dialog_new = MMViewFactory.createView(activity, viewType, viewPar);
        if (dialog_new == null) return;
        MMBaseView va = dialog_new.getMMBaseView();
        // When present, webType must parse as an int; otherwise parseInt throws
        // NumberFormatException after the view is built but before it is pushed.
        if (viewPar.get("webType") != null) {
            dialog_new.setViewType(Integer.parseInt(viewPar.get("webType")));
        }
        // Hides the current top so that only the new dialog shows; closeDialog or closeIndexDialog
        // later restore it with VISIBLE and onVisible.
        if (mDialogList.size() > 0) {
            final MMDialog oldDialog = mDialogList.get(mDialogList.size() - 1);
            oldDialog.getMMBaseView().onInvisible();
            oldDialog.getView().setVisibility(View.INVISIBLE);
        }
        // Pushed before show, so if show throws, the dialog stays on the stack and the close
        // methods still try to dismiss it.
        mDialogList.add(dialog_new);
        try {
            va.onShow();
            dialog_new.show();
        } catch (Exception e) {
            MMLog.isExceptionInfo(e);
        }
        // Back presses and outside touches do nothing at first; for the wait-pay view, the task
        // below may switch this on later.
        dialog_new.setCancelable(false);
        if (viewtype == MMViewFactory.view_Type_wait_pay) {
            // The TimerTask is used only as a Runnable handed to ThreadUtil.execute; it is not
            // scheduled on a Timer.
            ThreadUtil.execute(new TimerTask() {
                       @Override
                       public void run() {
                           // Both flags are reset when the wait starts, so values left from an
                           // earlier payment don't decide this one.
                           MMWebPayLogic.isClosePay = false;
                           MMWebPayLogic.isCallPay = false;
                           // Grace period: for the first 5000 ms the user cannot dismiss the
                           // dialog.
                           SystemClock.sleep(5000);
                           // Reading isCallPay and installing the cancel listeners form one step
                           // under the lock on MMWebPayLogic.class.
                           synchronized (MMWebPayLogic.class) {
                               // If a payment call was flagged during the wait, the dialog stays
                               // non-cancelable.
                               if (!MMWebPayLogic.isCallPay) {
                                   dialog_new.setCancelable(true);
                                   //返回键支付取消
                                   dialog_new.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                       @Override
                                       public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                           // Only the first press counts; the repeat events sent
                                           // while the key is held fall through and return false.
                                           if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                               // Set before the dialogs close, so isClosePay is
                                               // already true when their onDismiss runs.
                                               MMWebPayLogic.isClosePay = true;
                                               // Calls closeAllDialog on this manager instance,
                                               // even if clear() has since replaced the singleton.
                                               closeAllDialog();
                                               return true;
                                           }
                                           return false;
                                       }
                                   });
                                   //取消支付
                                   dialog_new.setOnTouchOutsideListener(new MMDialog.onTouchOutsideListener() {
                                       @Override
                                       public void onTouchOutside() {
                                           MMWebPayLogic.isClosePay = true;
                                           closeAllDialog();
                                       }
                                   });
                                   // Android's touch-outside cancel is switched on here as well;
                                   // the outside touch itself is handled by the listener above.
                                   dialog_new.setCanceledOnTouchOutside(true);
                               }
                           }
                       }
                   }
            );
        }
    }

    /**
     * Pops the top dialog and reveals the one below; on an empty stack it does nothing.
     */
    public void closeDialog() {
        if (mDialogList.size() > 0) {
            MMDialog dialog = mDialogList.get(mDialogList.size() - 1);
            // Removed from the list before dismissing, so the stack is already updated even if
            // onDismiss or dismiss throws.
            mDialogList.remove(dialog);
            try {
                MMBaseView va = dialog.getMMBaseView();
                va.onDismiss();
                dialog.dismiss();
            } catch (Exception e) {
                MMLog.isExceptionInfo(e);
            }
        }
        // Reverses what showDialog did when it hid this dialog, then calls upDataPage through
        // mjsInteractive if the view is an MMWebView.
        if (mDialogList.size() > 0) {
            MMDialog dialog = mDialogList.get(mDialogList.size() - 1);
            dialog.getView().setVisibility(View.VISIBLE);
            dialog.getMMBaseView().onVisible();
            MMBaseView mbv = dialog.getMMBaseView();
            if (mbv instanceof MMWebView) {
                ((MMWebView) mbv).mjsInteractive.upDataPage();
            }
        }
    }

    /**
     * Dismisses from bottom to top, each dialog in its own try so one failure doesn't stop the
     * rest, then empties the stack.
     */
    public void closeAllDialog() {
        for (MMDialog dialog : mDialogList) {
            try {
                MMBaseView va = dialog.getMMBaseView();
                va.onDismiss();
                dialog.dismiss();
            } catch (Exception e) {
                MMLog.isExceptionInfo(e);
            }
        }
        mDialogList.clear();
    }

    /**
     * Keeps only the top dialog. For example, [A, B, C] dismisses A and B and leaves [C], which
     * stays visible without any onVisible call. There must be at least one dialog; on an empty
     * list, get(-1) throws IndexOutOfBoundsException.
     */
    public void closeBeforeDialog() {
        MMDialog dialog = mDialogList.get(mDialogList.size() - 1);
        mDialogList.remove(dialog);
        for (MMDialog d : mDialogList) {
            try {
                MMBaseView va = d.getMMBaseView();
                va.onDismiss();
                d.dismiss();
            } catch (Exception e) {
                MMLog.isExceptionInfo(e);
            }
        }
        mDialogList.clear();
        mDialogList.add(dialog);
    }

    /**
     * Closes the dialog at a bottom-based index and ignores indexes out of range. Only closing the
     * top reveals the new top: with [A, B, C], index 2 closes C and shows B, while index 0 closes
     * A and leaves B hidden under C.
     */
    public void closeIndexDialog(int index) {
        if (index <= (mDialogList.size() - 1) && index >= 0) {
            boolean isCloseCur = false;
            // Checked before the removal, since the size shrinks afterwards.
            if (index == (mDialogList.size() - 1)) {
                isCloseCur = true;
            }
            MMDialog dialog = mDialogList.get(index);
            mDialogList.remove(dialog);
            try {
                MMBaseView va = dialog.getMMBaseView();
                va.onDismiss();
                dialog.dismiss();
            } catch (Exception e) {
                MMLog.isExceptionInfo(e);
            }
            if (isCloseCur && mDialogList.size() > 0) {
                MMDialog dl = mDialogList.get(mDialogList.size() - 1);
                dl.getView().setVisibility(View.VISIBLE);
                dl.getMMBaseView().onVisible();
                MMBaseView mbv = dl.getMMBaseView();
                if (mbv instanceof MMWebView) {
                    ((MMWebView) mbv).mjsInteractive.upDataPage();
                }
            }
        }
    }


    /**
     * The last type passed to showDialog, which after closes need not match the top dialog.
     */
    public int getViewType() {
        return viewType;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change the stack itself.
     */
    public List<MMDialog> getDialogList() {
        return mDialogList;
    }
}
