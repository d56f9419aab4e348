/*
 * Stand-in for the XG push service's click result (see XGPushManager).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
