/*
 * Lets callers show, dismiss and query a dialog and attach show and dismiss listeners without
 * knowing its concrete type.
 */
package com.lanravex.mmsdk.ui.dialog;

import android.content.DialogInterface;

public interface IDialog {
    void show();

    void dismiss();

    boolean isShow();

    void setOnShowListener(DialogInterface.OnShowListener onShowListener);

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);
}
