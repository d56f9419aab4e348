/*
 * Reads and writes strings in one private preferences file named config, which holds the session
 * token, user id and role.
 */
package com.elrevex.smb.engineer.utils;

import android.content.Context;

/**
 * 保存在本地的配置
 */
public class ShareUtils {
    private static final String NAME = "config";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply writes in the background; a null value removes the key, which is how
        // handleAuthError clears the token.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
