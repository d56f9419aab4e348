/*
 * Empty screen that inherits all its setup from BaseActivity and adds nothing.
 */
package com.elrevex.smb.engineer.activity.mine.bill;

import com.elrevex.smb.engineer.activity.BaseActivity;

public class AllbillListActivity extends BaseActivity {
}
