/*
 * Robolectric tests of the app's start path. The guide screen shows GuideFragment, and tapping its
 * enter button finishes it and starts MainActivity, whose window comes to show the order tab
 * labels. A guide opened with the push click extra finishes at once and never adds a fragment.
 * FirstBeginActivity stays open, and every activity in the manifest survives a full
 * create-to-destroy cycle.
 */
package com.elrevex.smb.engineer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.activity.FirstBeginActivity;
import com.elrevex.smb.engineer.activity.GuideActivity;
import com.elrevex.smb.engineer.activity.MainActivity;
import com.elrevex.smb.engineer.guide.GuideFragment;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void guideEntersMainWithOrderTabsAndPersonCentre() throws Exception {
        signIn("10001", "token-engineer", null);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.content) instanceof GuideFragment);

        guide.findViewById(R.id.guideEnter).performClick();
        assertTrue(guide.isFinishing());
        Intent next = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The test waits for the last tab label to appear before it reads the whole text list. If
        // the labels are still loading, the containsAll check below would otherwise fail.
        waitFor(() -> shownTexts(main.getWindow().getDecorView()).contains("已完成"));
        List<String> shown = shownTexts(main.getWindow().getDecorView());
        // The message prints every text that was found, so a failing run shows which labels were
        // missing.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("全部订单", "我的报名", "中标订单", "实施中", "已完成", "我的订单", "个人中心")));
    }

    @Test
    public void guideOpenedFromPushFinishesAtOnce() {
        // The XGPushManager stub counts any intent that carries CLICK_EXTRA as opened from a push,
        // whatever its value.
        Intent intent = new Intent().putExtra(XGPushManager.CLICK_EXTRA, "T1");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertTrue(guide.isFinishing());
        // A null fragment here proves the guide finished before adding GuideFragment.
        assertEquals(null, guide.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Test
    public void firstBeginOpensWithoutLayout() {
        assertFalse(Robolectric.buildActivity(FirstBeginActivity.class).setup().get().isFinishing());
    }

    @Test
    public void everyManifestActivityOpens() throws Exception {
        signIn("10001", "token-engineer", null);
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // This count pins the manifest. Adding or removing an activity fails the test until the
        // number is updated.
        assertEquals(25, activities.length);
        for (ActivityInfo info : activities) {
            // Every activity gets a webview tag and a ticket id, so screens that read these extras
            // on creation find a value.
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("webview_Tag", "about_us").putExtra(Global.TICKET_ID, "T1");
            // asSubclass throws ClassCastException for any manifest entry that is not an Activity,
            // and that fails the test.
            ActivityController<?> controller = Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity.class), intent).setup();
            // Tearing each activity down runs its pause, stop and destroy code as well.
            controller.pause().stop().destroy();
        }
    }
}
