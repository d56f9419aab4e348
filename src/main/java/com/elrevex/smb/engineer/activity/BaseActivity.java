/*
 * Base for most screens: on creation it keeps a reference to itself, a Gson instance and the saved
 * user id, and it can show one inflated layout as a bottom popup and later close it.
 */
package com.elrevex.smb.engineer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.utils.ShareUtils;
import com.google.gson.Gson;

public class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected Gson gson;
    protected String user_Id;
    protected View popview;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        gson = new Gson();
        // Read once at creation, so a later sign-in is not seen until the activity is recreated;
        // null when no id is stored.
        user_Id = ShareUtils.getString(this, Global.USER_ID, null);
    }

    /**
     * 在底部弹出布局
     */
    public void setPopWindow(int layout) {
        // popview is exposed so subclasses can find views inside the shown layout.
        popview = View.inflate(this, layout, null);
        // Focusable popup spanning the full width; each call replaces the stored reference, so
        // dispopwindow closes only the latest popup.
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dispopwindow() {
        // Does nothing if no popup has been shown yet.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
