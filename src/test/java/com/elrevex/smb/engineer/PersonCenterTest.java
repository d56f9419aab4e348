/*
 * Tests the person centre tab of MainActivity for three roles, and its customer-service button.
 * openPersonCenter builds MainActivity, selects the second main tab and runs the looper.
 * shownRowsOpeningTheirScreens walks ROWS and SCREENS in step, recording 1 for a visible row and 0
 * for a hidden one, and clicks each visible row to check the screen it starts. The chat tests
 * check the staff id handed to ChatActivity, the nickname and picture stored in the easeui
 * preferences, and the toasts for a refused allotment and for no network.
 */
package com.elrevex.smb.engineer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.achuanxin.ChatActivity;
import com.elrevex.smb.engineer.activity.MainActivity;
import com.elrevex.smb.engineer.activity.MyAchievementActivity;
import com.elrevex.smb.engineer.activity.ShenmaClauseContentActivity;
import com.elrevex.smb.engineer.activity.mine.AccountManageActivity;
import com.elrevex.smb.engineer.activity.mine.ComplainAdviseActivity;
import com.elrevex.smb.engineer.activity.mine.CustomMadeMyRequireActivity;
import com.elrevex.smb.engineer.activity.mine.MyBankCardActivity;
import com.elrevex.smb.engineer.activity.mine.PersonInformationActivity;
import com.elrevex.smb.engineer.activity.mine.bill.AllbillListActivity;
import com.elrevex.smb.engineer.activity.mine.gcsteam.ServiceManageActivity;
import com.elrevex.smb.engineer.activity.mine.gcsteam.TaccountManageActivity;
import com.elrevex.smb.engineer.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PersonCenterTest extends AppTest {
    /**
     * Holds eleven rows in the order that ROWS and SCREENS share; help and aboutUs both open
     * ShenmaClauseContentActivity.
     */
    private static final int[] ROWS = {R.id.personInformation, R.id.myAchievement, R.id.accountManage, R.id.MyBankCard,
            R.id.customMadeMyRequire, R.id.complainAdvise, R.id.help, R.id.aboutUs,
            R.id.fragment_person_center_service_it_manage, R.id.fragment_person_center_taccount_manage, R.id.fragment_person_ceter_billLi};
    private static final Class<?>[] SCREENS = {PersonInformationActivity.class, MyAchievementActivity.class, AccountManageActivity.class,
            MyBankCardActivity.class, CustomMadeMyRequireActivity.class, ComplainAdviseActivity.class, ShenmaClauseContentActivity.class,
            ShenmaClauseContentActivity.class, ServiceManageActivity.class, TaccountManageActivity.class, AllbillListActivity.class};

    private MainActivity openPersonCenter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mainTab)).getTabAt(1).select();
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /** Which rows show, as 1 and 0 in the order of ROWS; each shown row opens its screen. */
    private String shownRowsOpeningTheirScreens(MainActivity main) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ROWS.length; i++) {
            View row = main.findViewById(ROWS[i]);
            shown.append(row.getVisibility() == View.VISIBLE ? 1 : 0);
            // Hidden rows are not clicked, since they would start nothing to compare.
            if (row.getVisibility() == View.VISIBLE) {
                row.performClick();
                // Taking the started intent here clears it, so the next row's check only sees its
                // own start.
                assertEquals(SCREENS[i].getName(), nextStarted(main).getComponent().getClassName());
            }
        }
        return shown.toString();
    }

    @Test
    public void engineerSeesTheServerFiguresAndRows() throws Exception {
        signIn("10001", "token-engineer", null);
        MainActivity main = openPersonCenter();
        waitFor(() -> !text(main, R.id.moneyEarned).isEmpty());
        assertEquals("2000.00", text(main, R.id.moneyEarned));
        assertEquals("粉丝\t12", text(main, R.id.fansNumber));
        assertEquals("接单\t3", text(main, R.id.ordersNumber));
        // The engineer sees the first eight rows, but not service management, team accounts or
        // bills.
        assertEquals("11111111000", shownRowsOpeningTheirScreens(main));
    }

    @Test
    public void rolesHideTheirRows() {
        signIn("20001", "token-company", "1001");
        // Role 1001 sees every row except personal information.
        assertEquals("01111111111", shownRowsOpeningTheirScreens(openPersonCenter()));
        signIn("30001", "token-employee", "2001");
        // Role 2001 sees only account management, complaints, help and about us (indices 2, 5, 6
        // and 7).
        assertEquals("00100111000", shownRowsOpeningTheirScreens(openPersonCenter()));
    }

    @Test
    public void customerServiceOpensChatWithTheAllottedStaff() throws Exception {
        signIn("10001", "token-engineer", null);
        MainActivity main = openPersonCenter();
        main.findViewById(R.id.menu_flow).performClick();
        // The chat start is looked up on the application, not on main.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("support_agent", chat.getStringExtra(Global.USER_ID));
        assertEquals("support_agent", ShareUtils.getString(app, "staffname", null));
        // The staff nickname and picture URL are kept in the easeui preferences under the staff id
        // followed by "nickname" and "picUrl".
        waitFor(() -> "客服小美".equals(app.getSharedPreferences("easeui", 0).getString("support_agentnickname", null)));
        assertEquals("http://app.example:8080/images/kf.png", app.getSharedPreferences("easeui", 0).getString("support_agentpicUrl", null));

        ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("[示例客服, 您好，客服小美为您服务, 客服在线时间 9:00-18:00]", shownTexts(chatActivity.getWindow().getDecorView()).toString());
    }

    @Test
    public void customerServiceRefusalAndNoNetworkAreShown() throws Exception {
        // User 99999 is unknown to the backend, which leads to the refusal toast.
        signIn("99999", "token-engineer", null);
        MainActivity main = openPersonCenter();
        main.findViewById(R.id.menu_flow).performClick();
        waitForToast("用户信息有误，无法分配客服");

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.menu_flow).performClick();
        waitForToast(main.getString(R.string.net_error));
        // Neither the refusal nor the missing network started any screen.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void answersWithoutPhotoOrStaffIdOrAfterLeavingBreakNothing() throws Exception {
        signIn("10001", "token-engineer", null);
        backend.user("10001").getAsJsonObject("profile").remove("headPortrait");
        backend.staff("support_agent").remove("userId");
        MainActivity main = openPersonCenter();
        waitForCalls();
        // Without a head portrait, the figures still show.
        assertEquals("粉丝\t12", text(main, R.id.fansNumber));
        main.findViewById(R.id.menu_flow).performClick();
        waitForCalls();
        // Without a staff id in the reply, no chat is opened.
        assertNull(shadowOf(app).peekNextStartedActivity());

        Backend.start();
        synchronized (backend) { // the answer, with a photo, comes after the person centre has been left
            main = openPersonCenter();
            ((TabLayout) main.findViewById(R.id.mainTab)).getTabAt(0).select();
            shadowOf(getMainLooper()).idle();
        }
        // The test passes if the late reply, arriving after the orders tab was selected, throws
        // nothing.
        waitForCalls();
    }
}
