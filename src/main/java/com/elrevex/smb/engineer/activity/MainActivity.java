/*
 * Main screen that hosts two tabs and swaps a content area between an order fragment and a
 * personal-centre fragment. Tab selection and returned activity results both go through
 * showFragment, which replaces whatever fragment is shown, so only one page is live at a time.
 */
package com.elrevex.smb.engineer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.guide.MyOrderFragment;
import com.elrevex.smb.engineer.guide.PersonCenterFragment;

/**
 * 主页：底部“我的订单”“个人中心”两个标签
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout mainTab = (TabLayout) findViewById(R.id.mainTab);
        mainTab.addTab(mainTab.newTab().setText(R.string.myOrder));
        mainTab.addTab(mainTab.newTab().setText(R.string.personCenter));
        mainTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is orders, any other position the personal centre; a new fragment is
                // built on each selection, so page state is not kept across tab switches.
                showFragment(tab.getPosition() == 0 ? MyOrderFragment.newInstance() : PersonCenterFragment.newInstance());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // On recreation the fragment manager restores the earlier fragment, so the default one is
        // added only on a first start.
        if (savedInstanceState == null) {
            showFragment(MyOrderFragment.newInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes the current fragment in mainContent; commit is asynchronous, so the swap
        // happens on a later looper pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    /**
     * 订单页“前往”返回：2047-2050 对应我的订单的第 1-4 页，2051 对应“我的报名”
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: result 2049 opens page 2049 − 2046 = 3; 2047 gives page 1 and 2050 gives page
        // 4.
        if (resultCode >= 2047 && resultCode <= 2050) {
            showFragment(MyOrderFragment.newInstance(resultCode - 2046));
        } else if (resultCode == 2051) {
            // 2051 reuses page 1; any other result code leaves the current page as it is.
            showFragment(MyOrderFragment.newInstance(1));
        }
    }
}
