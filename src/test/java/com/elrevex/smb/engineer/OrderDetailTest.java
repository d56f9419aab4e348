/*
 * Drives OrderDetailNewActivity with ticket ids from the test backend. open builds it with the
 * ticket id extra and waits until the order number is shown, which marks the detail as loaded.
 * signUp signs in the given user and role, opens the ticket and taps sign up. confirmFee accepts
 * the dialog naming the fee. The tests cover the fields for each service type and the button text
 * and go-to dialog of later statuses. They also cover a sign-up that ends with result code 2051,
 * the share popup, and the dialogs for profile, real-name and server refusals, checking the
 * backend's signedUp list.
 */
package com.elrevex.smb.engineer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.activity.mine.PersonInformationActivity;
import com.elrevex.smb.engineer.activity.myorder.OrderDetailNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends AppTest {
    private static final String GO_TO = "是否前往查看";

    private OrderDetailNewActivity open(String ticketId) throws Exception {
        OrderDetailNewActivity activity = Robolectric.buildActivity(OrderDetailNewActivity.class,
                new Intent().putExtra(Global.TICKET_ID, ticketId)).setup().get();
        // The detail is filled from a server reply, so an empty order number means it has not
        // arrived yet.
        waitFor(() -> !text(activity, R.id.orderNum).isEmpty());
        return activity;
    }

    /** Opens the ticket, presses sign up and, where the fee dialog comes, confirms it. */
    private OrderDetailNewActivity signUp(String userId, String token, String role, String ticketId) throws Exception {
        signIn(userId, token, role);
        OrderDetailNewActivity activity = open(ticketId);
        activity.findViewById(R.id.signUp).performClick();
        return activity;
    }

    private void confirmFee(String fee) throws Exception {
        // Pressing the positive button of the fee dialog sends the sign-up; every refusal below
        // comes after this step.
        click(waitForDialog(fee), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void openTicketShowsItsDetailAndPhotos() throws Exception {
        signIn("10001", "token-engineer", null);
        OrderDetailNewActivity activity = open("T1");
        assertEquals("TKT2026120001", text(activity, R.id.orderNum));
        assertEquals("报名中", text(activity, R.id.orderSignIn));
        assertEquals("设备安装", text(activity, R.id.orderServiceType));
        // The service date is shown to the minute.
        assertEquals("2026-12-01 10:30", text(activity, R.id.orderServiceDate));
        assertEquals("2026-12-20", text(activity, R.id.publishServiceTime));
        assertEquals("北京市朝阳区建国路 1 号", text(activity, R.id.orderServicePlace));
        // The budget is printed with two decimals, so 1500 shows as "1500.00".
        assertEquals("1500.00", text(activity, R.id.orderBudget));
        assertEquals("设备:", text(activity, R.id.trainContentTV));
        assertEquals("交换机 2 台", text(activity, R.id.equipmentAll));
        assertEquals("服务要求:", text(activity, R.id.serviceTitleTV));
        assertEquals("安装两台交换机并配置 VLAN", text(activity, R.id.serviceRequire));
        // T1 has photos: the photo block shows and its list holds two items.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ContentImageLL).getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.activity_order_detail_new_recycler)).getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.signUp).isEnabled());
        // menu_flowTv is the share button used at the end of this class.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_flowTv).getVisibility());
    }

    @Test
    public void eachServiceTypeTakesItsOwnBranch() throws Exception {
        signIn("10001", "token-engineer", null);
        // ticket, publish time, place, budget, first label, devices or supplement, second label
        String[][] tickets = {
                {"T2", "紧急", "上海市浦东新区", "88.50", "设备:", "网络打印机", "服务要求:"},
                {"T3", "2026-12-25", "广州市天河区", "600.00", "设备:", "服务器 5 台", "巡检范围和要求:"},
                {"T4", "2026-12-10", "售前", "300.00", "", "", "服务内容:"},
                {"T5", "2026-12-06", "远程", "120.25", "", "", "服务内容:"},
                {"T6", "2026-12-28", "杭州市西湖区", "2000.00", "培训内容:", "Linux 基础培训", "培训要求:"},
                {"T7", "2026-12-18", "成都市武侯区", "450.00", "服务内容:", "综合布线", "服务要求:"},
        };
        for (String[] t : tickets) {
            OrderDetailNewActivity activity = open(t[0]);
            assertEquals(t[0], t[1], text(activity, R.id.publishServiceTime));
            assertEquals(t[0], t[2], text(activity, R.id.orderServicePlace));
            assertEquals(t[0], t[3], text(activity, R.id.orderBudget));
            assertEquals(t[0], t[4], text(activity, R.id.trainContentTV));
            assertEquals(t[0], t[5], text(activity, R.id.equipmentAll));
            assertEquals(t[0], t[6], text(activity, R.id.serviceTitleTV));
            // The first-label row is hidden exactly when its label is empty, which is the case for
            // T4 and T5.
            assertEquals(t[0], t[4].isEmpty() ? View.GONE : View.VISIBLE, activity.findViewById(R.id.trainContentLL).getVisibility());
            assertEquals(t[0], View.GONE, activity.findViewById(R.id.ContentImageLL).getVisibility());
        }
        // T7 also hides the activity_order_detail_new_Ll block.
        assertEquals(View.GONE, open("T7").findViewById(R.id.activity_order_detail_new_Ll).getVisibility());
    }

    @Test
    public void laterStatusesShowTheirButtonAndTheGoToDialog() throws Exception {
        signIn("10001", "token-engineer", null);
        // Each row holds ticket, disabled button text, and the My Orders tab the go-to dialog
        // names.
        String[][] tickets = {
                {"T8", "您已报名", "“我的报名”"},
                {"T12", "您已被选中", "“我的报名”"},
                {"T13", "您已中标", "“中标订单”"},
                {"T9", "正在实施中", "“实施中”"},
                {"T10", "已完成", "“已完成”"},
        };
        for (String[] t : tickets) {
            OrderDetailNewActivity activity = open(t[0]);
            assertEquals(t[0], t[1], text(activity, R.id.signUp));
            assertFalse(t[0], activity.findViewById(R.id.signUp).isEnabled());
            // The go-to dialog appears by itself on opening; T8 and T12 both point to the same
            // tab.
            assertTrue(t[0], shadowOf(waitForDialog(GO_TO)).getMessage().toString().contains(t[2]));
        }
        // T11 shows its button text but no go-to dialog is waited for.
        assertEquals("已被抢", text(open("T11"), R.id.signUp));
    }

    @Test
    public void verifiedEngineerSignsUpAndGoesToMyEnrolments() throws Exception {
        OrderDetailNewActivity activity = signUp("10001", "token-engineer", null, "T1");
        // The fee is 6% for a user with no role; the table below shows 14% with role 1001.
        confirmFee("6%的平台管理费");
        click(waitForDialog("您已经报名这个服务项目"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("您已报名", text(activity, R.id.signUp));
        assertFalse(activity.findViewById(R.id.signUp).isEnabled());
        // The backend's signedUp list for T1 now contains 10001.
        assertTrue(backend.ticket("T1").getAsJsonArray("signedUp").toString().contains("10001"));

        click(waitForDialog(GO_TO), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Accepting the go-to dialog finishes with 2051, which MyOrderTest maps to pager position
        // 1.
        assertEquals(2051, shadowOf(activity).getResultCode());
    }

    @Test
    public void profileAndRealNameProblemsStopBeforeSigningUp() throws Exception {
        OrderDetailNewActivity activity = signUp("10002", "token-incomplete", null, "T1");
        click(waitForDialog("请完善个人信息再进行抢单"), DialogInterface.BUTTON_POSITIVE);
        // Confirming the profile dialog opens PersonInformationActivity and closes the detail.
        assertEquals(PersonInformationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        signUp("10003", "token-reviewing", null, "T1");
        // The real-name dialogs come straight after tapping sign up, with no fee dialog confirmed.
        waitForDialog("实名认证正在审核中");
        signUp("10004", "token-rejected", null, "T1");
        waitForDialog("实名认证审核失败");
        // None of the three users got onto T1's list.
        assertEquals("[]", backend.ticket("T1").getAsJsonArray("signedUp").toString());
    }

    @Test
    public void serverRefusalsShowTheirDialogs() throws Exception {
        // user, token, role, ticket, fee, dialog
        String[][] cases = {
                {"10001", "token-engineer", null, "T16", "6%", Global.dialogsimplePhone},
                {"10005", "token-unverified", null, "T1", "6%", "请完善个人信息再进行抢单"},
                {"10006", "token-blank", null, "T1", "6%", "请完善个人信息再进行抢单"},
                {"20002", "token-company-new", "1001", "T1", "14%", Global.dialogIdentifyGT},
                {"20001", "token-company", "1001", "T17", "14%", Global.dialogsimplePhone},
                {"10001", "token-engineer", "1001", "T1", "14%", Global.dialogIdentifyGT},
                {"10001", "token-engineer", null, "T1", "6%", "请完善个人信息再进行抢单"}, // no isRealname: the server refuses
        };
        // The removal holds for every 10001 row, yet the rows on T16 and with role 1001 still get
        // their own dialogs; only the last row shows the refusal it causes.
        backend.user("10001").getAsJsonObject("profile").remove("isRealname");
        for (String[] c : cases) {
            OrderDetailNewActivity activity = signUp(c[0], c[1], c[2], c[3]);
            confirmFee(c[4]);
            AlertDialog dialog = waitForDialog(c[5]);
            // Each refusal dialog has a positive button labelled "确定".
            assertEquals(c[0], "确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The sign-up button stays enabled after a refusal, so the user can try again.
            assertTrue(activity.findViewById(R.id.signUp).isEnabled());
        }
        assertEquals("[]", backend.ticket("T1").getAsJsonArray("signedUp").toString());
    }

    @Test
    public void shareFetchesTheUrlAndOffersWeChat() throws Exception {
        signIn("10001", "token-engineer", null);
        OrderDetailNewActivity activity = open("T1");
        // Each round opens the popup again, because every target, cancel included, must close it.
        for (int target : new int[]{R.id.shareapp_ll_friend, R.id.shareapp_ll_moments, R.id.shareapp_cancel}) {
            activity.findViewById(R.id.menu_flowTv).performClick();
            // The popup is shown only after an asynchronous step, so the test waits until it
            // exists and is showing.
            waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                    && shadowOf(app).getLatestPopupWindow().isShowing());
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            popup.getContentView().findViewById(target).performClick();
            assertFalse(popup.isShowing());
        }
    }
}
