/*
 * Chat screen that fills its title and two texts from the launching intent's extras name,
 * kf_message and kf_remind.
 */
package com.elrevex.smb.engineer.achuanxin;

import android.os.Bundle;
import android.widget.TextView;

import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.activity.BaseActivity;

/**
 * 客服聊天
 */
public class ChatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below; a missing extra gives null, which
        // setText shows as empty text.
        setContentView(R.layout.activity_chat);
        ((TextView) findViewById(R.id.allTitleName)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.kf_message)).setText(getIntent().getStringExtra("kf_message"));
        ((TextView) findViewById(R.id.kf_remind)).setText(getIntent().getStringExtra("kf_remind"));
    }
}
