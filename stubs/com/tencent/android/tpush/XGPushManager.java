/*
 * Stand-in for the XG push service (a push host, not rebuilt here). An activity counts as opened
 * from a push notification when its intent carries CLICK_EXTRA.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {
    public static final String CLICK_EXTRA = "xg_push_clicked";

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(CLICK_EXTRA)) {
            return null;
        }
        return new XGPushClickedResult();
    }
}
