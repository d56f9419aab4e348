/*
 * Logs a message at error level under the fixed tag MyLog.
 */
package com.elrevex.smb.engineer.utils;

import android.util.Log;

public class LogUtils {
    public static void MyLogE(String message) {
        Log.e("MyLog", message);
    }
}
