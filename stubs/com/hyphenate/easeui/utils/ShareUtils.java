/*
 * Replacement for the EaseUI chat kit's ShareUtils (not served): saves to its own SharedPreferences.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

public class ShareUtils {
    public static final String NAME = "easeui";

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
