/*
 * Toast helpers plus one shared loading dialog. The dialog lives in a static field, so a
 * showLoadingToast on one screen can be closed by dismissLoadingToast called from anywhere.
 */
package com.elrevex.smb.engineer.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.elrevex.smb.engineer.R;

public class ToastUtils {
    /**
     * At most one loading dialog at a time; it keeps its Context alive until dismissed.
     */
    private static ProgressDialog loadingDialog;

    public static void set(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void setCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The message comes from the net_error string resource.
     */
    public static void showToastNet(Context context) {
        set(context, context.getString(R.string.net_error));
    }

    /**
     * 加载中的提示，同一时间只有一个
     */
    public static void showLoadingToast(Context context) {
        // Any earlier dialog is closed first, so only one stays on screen.
        dismissLoadingToast();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
    }

    public static void dismissLoadingToast() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so a second dismiss does nothing.
            loadingDialog = null;
        }
    }

    /**
     * Both showDialogToast overloads show a centred toast, not a dialog.
     */
    public static void showDialogToast(Context context, int resId) {
        setCenter(context, context.getString(resId));
    }

    public static void showDialogToast(Context context, String text) {
        setCenter(context, text);
    }
}
