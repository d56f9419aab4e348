/*
 * Empty screen that inherits all its setup from BaseActivity and adds nothing.
 */
package com.elrevex.smb.engineer.MyOrder.OrderFour;

import com.elrevex.smb.engineer.activity.BaseActivity;

public class ShouQianActivity extends BaseActivity {
}
