/*
 * Template base: onCreate sets the layout from setLayout, then calls initView and initDatas in
 * that order, so views exist before data is loaded.
 */
package com.elrevex.smb.engineer.activity.abmain;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class AbsBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero means no layout; setLayout is called twice here, so it must return the same id both
        // times.
        if (setLayout() != 0) {
            setContentView(setLayout());
        }
        initView();
        initDatas();
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initDatas();
}
