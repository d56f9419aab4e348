/*
 * Application class that publishes itself through a static field when created, and offers a helper
 * that removes the saved access token and shows a re-login toast when an error message mentions
 * 401.
 */
package com.elrevex.smb.engineer.achuanxin;

import android.app.Activity;
import android.app.Application;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.utils.ShareUtils;
import com.elrevex.smb.engineer.utils.ToastUtils;

public class AllApplication extends Application {
    public static AllApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // handleAuthError depends on this being set; Application.onCreate runs before any activity
        // is created.
        instance = this;
    }

    /**
     * 登录过期(401)：清除保存的 token，提示重新登录
     */
    public static void handleAuthError(String message, Activity activity) {
        // Matching is by substring, so any message containing 401 counts; a null message does
        // nothing.
        if (message != null && message.contains("401")) {
            ShareUtils.setString(instance, Global.ACCESS_TOKEN, null);
            ToastUtils.set(activity, "登录已过期，请重新登录");
        }
    }
}
