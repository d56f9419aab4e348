/*
 * Starts a local backend and seeds a session, then builds the guide screen, taps its enter button,
 * builds MainActivity from the intent that tap recorded, and prints the visible texts of the order
 * tab and the personal-centre tab in turn.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.activity.GuideActivity;
import com.elrevex.smb.engineer.activity.MainActivity;
import com.elrevex.smb.engineer.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the backend replacement on 127.0.0.1:8080 and the app's launcher under
 * Robolectric (its host here), signed in as the seeded engineer; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // Session keys are written before any activity starts, since BaseActivity reads the user
        // id in onCreate.
        ShareUtils.setString(app, Global.USER_ID, "10001");
        ShareUtils.setString(app, Global.ACCESS_TOKEN, "token-engineer");

        // setup runs the full create, start and resume cycle, so the view tree exists before show
        // reads it.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        show("引导页 (GuideActivity)", guide);
        guide.findViewById(R.id.guideEnter).performClick();

        // The intent recorded by the click is replayed here, since Robolectric does not start the
        // next activity by itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // Lets network replies and fragment commits land before the texts are read.
        settle();
        show("我的订单 (MainActivity)", main);
        ((TabLayout) main.findViewById(R.id.mainTab)).getTabAt(1).select();
        // Settles again so the personal-centre fragment is committed and filled.
        settle();
        show("个人中心 (MainActivity)", main);
    }

    /**
     * Idles the main looper 100 times with 20 ms pauses, about two seconds, so replies from other
     * threads get posted and handled.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void show(String screen, Activity activity) {
        System.out.println("== " + screen + " ==");
        // Reuses the test helper that walks visible views in depth-first order.
        for (String text : com.elrevex.smb.engineer.AppTest.shownTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
