/*
 * A base-activity subclass that returns 0 as its layout and leaves view and data setup empty.
 */
package com.elrevex.smb.engineer.activity;

import com.elrevex.smb.engineer.activity.abmain.AbsBaseActivity;

public class FirstBeginActivity extends AbsBaseActivity {
    @Override
    protected int setLayout() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initDatas() {

    }
}
