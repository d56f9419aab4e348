/*
 * Empty screen that inherits all its setup from BaseActivity and adds nothing.
 */
package com.elrevex.smb.engineer.MyOrder.OrderTwo;

import com.elrevex.smb.engineer.activity.BaseActivity;

public class OrderDetailTwoActivity extends BaseActivity {
}
