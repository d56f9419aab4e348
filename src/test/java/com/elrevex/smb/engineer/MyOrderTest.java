/*
 * Tests the My Orders part of MainActivity: its five order tabs and the results an order detail
 * hands back. It also tests the pending order that MainActivity opens on start from the
 * preferences sp_xg_ticket_id and sp_xg_ticket_status. The pushed-order tests set those two
 * preferences, plus role, employee id and manager flag, before building MainActivity, then inspect
 * the intent it starts. Afterwards both preferences read back as "". The last test covers cases
 * that must start nothing: an unknown service type, an error reply without a body, and a reply
 * arriving after My Orders was left.
 */
package com.elrevex.smb.engineer;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.MyOrder.OrderFour.AnZhuangActivity;
import com.elrevex.smb.engineer.MyOrder.OrderFour.PeiXunActivity;
import com.elrevex.smb.engineer.MyOrder.OrderFour.ShouQianActivity;
import com.elrevex.smb.engineer.MyOrder.OrderTwo.OrderDetailTwoActivity;
import com.elrevex.smb.engineer.activity.MainActivity;
import com.elrevex.smb.engineer.activity.ShenmaClauseContentActivity;
import com.elrevex.smb.engineer.activity.myorder.AssignOrderActivity;
import com.elrevex.smb.engineer.activity.myorder.OrderDetailActivity;
import com.elrevex.smb.engineer.activity.myorder.OrderDetailNewActivity;
import com.elrevex.smb.engineer.activity.myorder.ReadyFinishActivity;
import com.elrevex.smb.engineer.guide.MyOrderFragment;
import com.elrevex.smb.engineer.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderTest extends AppTest {

    private MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.myOrderVP);
    }

    @Test
    public void tabsPageAndHelpFollowTheShownTab() {
        signIn("10001", "token-engineer", null);
        MainActivity main = openMain();
        TabLayout tabs = main.findViewById(R.id.myOrderTab);
        assertEquals(5, tabs.getTabCount());
        assertEquals("[全部订单, 我的报名, 中标订单, 实施中, 已完成]", shownTexts(tabs).toString());

        String[] titles = {"我的订单", "我的报名订单", "我的中标订单", "我的实施中订单", "我的已完成订单"};
        String[] helps = {"webview_order_one", "webview_order_two", "webview_order_three", "webview_order_four", "webview_order_five"};
        // Runs from the last page to the first, so each setCurrentItem moves away from the page
        // shown; setting the page already shown would not produce a page change.
        for (int position = 4; position >= 0; position--) {
            pager(main).setCurrentItem(position);
            assertEquals(titles[position], text(main, R.id.allTitleName));
            // Global.ORDER_KIND follows the index of the shown page.
            assertEquals(position, Global.ORDER_KIND);
            // The help button opens ShenmaClauseContentActivity, and its webview_Tag names the
            // help for the current page.
            main.findViewById(R.id.menu_flowTv).performClick();
            Intent help = nextStarted(main);
            assertEquals(ShenmaClauseContentActivity.class.getName(), help.getComponent().getClassName());
            assertEquals(helps[position], help.getStringExtra("webview_Tag"));
        }
    }

    @Test
    public void goToFromAnOrderShowsItsTab() throws Exception {
        signIn("10001", "token-engineer", null);
        ShareUtils.setString(app, "sp_xg_ticket_id", "T9");
        ShareUtils.setString(app, "sp_xg_ticket_status", "报名中");
        MainActivity main = openMain();
        // A pending ticket in status "报名中" opens OrderDetailNewActivity; its intent is then reused
        // to deliver results.
        Intent detail = nextStarted(main);
        assertEquals(OrderDetailNewActivity.class.getName(), detail.getComponent().getClassName());

        // Result codes map to pager positions 1, 2, 3, 4 and 1; for example 2051 lands on position
        // 1, the same tab as 2047.
        int[] results = {2047, 2048, 2049, 2050, 2051};
        int[] positions = {1, 2, 3, 4, 1};
        for (int i = 0; i < results.length; i++) {
            shadowOf(main).receiveResult(detail, results[i], null);
            // The page switch is posted, so the main looper runs for a second before the position
            // is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(results[i] + "", positions[i], pager(main).getCurrentItem());
            // Each result also makes MyOrderFragment the content of the main screen.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof MyOrderFragment);
        }
    }

    @Test
    public void pushedOrderOpensByItsStatus() throws Exception {
        // ticket, pushed status, role, manager, screen
        Object[][] pushes = {
                {"T1", "报名中", null, null, OrderDetailNewActivity.class},
                {"T12", "被选中", null, null, OrderDetailTwoActivity.class},
                {"T13", "客户确认协议中", null, null, OrderDetailTwoActivity.class},
                {"T9", "订单进行中", null, null, AnZhuangActivity.class},
                {"T4", "实施中", null, null, ShouQianActivity.class},
                {"T6", "等待验收", null, null, PeiXunActivity.class},
                {"T9", "已签到", "1001", null, AssignOrderActivity.class},
                {"T9", "已签到", null, "1", AssignOrderActivity.class},
                {"T4", "实施中", "2001", null, ShouQianActivity.class},
                {"T10", "完成", null, null, ReadyFinishActivity.class},
                {"T14", "维权中", null, null, OrderDetailActivity.class},
                {"T15", "取消", null, null, OrderDetailActivity.class},
        };
        for (Object[] push : pushes) {
            // Only the "2001" role runs as employee 30001 with employee id E30001; every other row
            // signs in 10001 and clears the employee id with null.
            boolean employee = "2001".equals(push[2]);
            signIn(employee ? "30001" : "10001", employee ? "token-employee" : "token-engineer", (String) push[2]);
            ShareUtils.setString(app, Global.EMPLOYEEID, employee ? "E30001" : null);
            ShareUtils.setString(app, "ismanager", (String) push[3]);
            ShareUtils.setString(app, "sp_xg_ticket_id", (String) push[0]);
            ShareUtils.setString(app, "sp_xg_ticket_status", (String) push[1]);
            MainActivity main = openMain();
            // Some screens start only after a server reply, so the test waits until any start is
            // recorded.
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent opened = nextStarted(main);
            // The row's status is the failure message. The ticket id matters as well as the
            // status: T9 opens AnZhuangActivity when in progress, but AssignOrderActivity when
            // signed in with role 1001 or manager "1".
            assertEquals(push[1] + "", ((Class<?>) push[4]).getName(), opened.getComponent().getClassName());
            assertEquals(push[0], opened.getStringExtra(Global.TICKET_ID));
            // The consumed preferences are overwritten with "", not removed, so they read ""
            // rather than the default null.
            assertEquals("", ShareUtils.getString(app, "sp_xg_ticket_id", null));
            assertEquals("", ShareUtils.getString(app, "sp_xg_ticket_status", null));
        }
    }

    @Test
    public void pushedOrderThatCannotOpenStartsNothing() throws Exception {
        signIn("10001", "token-engineer", null);
        // T4 otherwise opens ShouQianActivity for "实施中", as the table above shows.
        backend.ticket("T4").addProperty("serviceName", "咨询服务");
        // T4: no screen for its service type; T404: the server answers an error without a body
        for (String ticketId : new String[]{"T4", "T404", "T9"}) {
            ShareUtils.setString(app, "sp_xg_ticket_id", ticketId);
            ShareUtils.setString(app, "sp_xg_ticket_status", "实施中");
            MainActivity main;
            // The whole open, and for T9 the switch to the second main tab, runs while holding the
            // backend object's lock.
            synchronized (backend) { // T9: the answer comes after My Orders has been left
                main = openMain();
                if (ticketId.equals("T9")) {
                    ((TabLayout) main.findViewById(R.id.mainTab)).getTabAt(1).select();
                    shadowOf(getMainLooper()).idle();
                }
            }
            // Outstanding calls must finish before asserting, or a late start would go unnoticed.
            waitForCalls();
            assertNull(ticketId, shadowOf(main).peekNextStartedActivity());
        }
    }
}
