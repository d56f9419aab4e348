/*
 * Empty screen that inherits all its setup from BaseActivity and adds nothing.
 */
package com.elrevex.smb.engineer.activity.mine.gcsteam;

import com.elrevex.smb.engineer.activity.BaseActivity;

public class ServiceManageActivity extends BaseActivity {
}
