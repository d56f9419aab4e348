/*
 * Hosts the parallax guide pages in a single GuideFragment, wrapping the base context so the
 * parallax library can handle inflation.
 */
package com.elrevex.smb.engineer.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.guide.GuideFragment;
import com.prolificinteractive.parallaxpager.ParallaxContextWrapper;
import com.tencent.android.tpush.XGPushManager;

public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parallax);

        // When the push manager returns a non-null result for this start, the guide closes
        // immediately without adding its fragment.
        if (XGPushManager.onActivityStarted(GuideActivity.this) != null) {
            finish();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new GuideFragment()).commit();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context before the layout is inflated, so the parallax pager library's context
        // wrapper takes part in inflation.
        super.attachBaseContext(new ParallaxContextWrapper(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
