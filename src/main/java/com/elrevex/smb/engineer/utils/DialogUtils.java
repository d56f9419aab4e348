/*
 * Builds and immediately shows an alert with a title, a message and up to two optional buttons.
 */
package com.elrevex.smb.engineer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    /**
     * 提示框，按钮文字为 null 时不显示该按钮
     */
    public static void setAlertDialog(Context context, String title, String message,
                                      String negativeText, DialogInterface.OnClickListener negativeListener,
                                      String positiveText, DialogInterface.OnClickListener positiveListener) {
        // The caller gets no reference to the dialog; a button given a null listener still appears
        // and simply closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        builder.show();
    }
}
