/*
 * Empty screen that inherits all its setup from BaseActivity and adds nothing.
 */
package com.elrevex.smb.engineer.activity.mine;

import com.elrevex.smb.engineer.activity.BaseActivity;

public class PersonInformationActivity extends BaseActivity {
}
