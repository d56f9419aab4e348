/*
 * Checks that a screen whose server call meets an expired session drops the stored access token
 * and shows the re-login toast, while other errors leave both alone. Each step signs in with
 * "token-expired" and opens a screen that calls the server. expectSignedOut then waits for the
 * toast and checks that the token preference reads null. The second test passes a connection
 * failure message and null straight to AllApplication.handleAuthError, and expects no toast and an
 * unchanged token.
 */
package com.elrevex.smb.engineer;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.achuanxin.AllApplication;
import com.elrevex.smb.engineer.activity.ExchangePrizeActivity;
import com.elrevex.smb.engineer.activity.MainActivity;
import com.elrevex.smb.engineer.activity.myorder.OrderDetailNewActivity;
import com.elrevex.smb.engineer.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class AuthErrorTest extends AppTest {
    private static final String TOLD = "登录已过期，请重新登录";

    private void expectSignedOut() throws Exception {
        waitForToast(TOLD);
        assertEquals(null, ShareUtils.getString(app, Global.ACCESS_TOKEN, null));
        // Clears the recorded toasts so the next step can only pass on a toast of its own.
        ShadowToast.reset();
    }

    @Test
    public void expiredTokenIsClearedAndTheUserTold() throws Exception {
        signIn("10001", "token-expired", null);
        Robolectric.buildActivity(ExchangePrizeActivity.class).setup();
        expectSignedOut();

        // A new sign-in is needed before each step, because the step before it removed the token.
        signIn("10001", "token-expired", null);
        Robolectric.buildActivity(OrderDetailNewActivity.class, new Intent().putExtra(Global.TICKET_ID, "T1")).setup();
        expectSignedOut();

        signIn("10001", "token-expired", null);
        // These two preferences make MainActivity open pending ticket T9 on start, which triggers
        // the call that fails here.
        ShareUtils.setString(app, "sp_xg_ticket_id", "T9");
        ShareUtils.setString(app, "sp_xg_ticket_status", "实施中");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        expectSignedOut();

        signIn("10001", "token-expired", null);
        ((TabLayout) main.findViewById(R.id.mainTab)).getTabAt(1).select();
        expectSignedOut();
    }

    @Test
    public void otherFailuresKeepTheToken() {
        signIn("10001", "token-engineer", null);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A message shaped like a network failure, and null, must both be ignored.
        AllApplication.handleAuthError("failed to connect to service.example/127.0.0.1:8080", activity);
        AllApplication.handleAuthError(null, activity);
        assertEquals("token-engineer", ShareUtils.getString(app, Global.ACCESS_TOKEN, null));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
