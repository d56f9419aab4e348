/*
 * Empty screen that inherits all its setup from BaseActivity and adds nothing.
 */
package com.elrevex.smb.engineer.activity;

public class MyAchievementActivity extends BaseActivity {
}
