/*
 * Robolectric tests of ShenmaClauseContentActivity, which chooses its title and web address from
 * the "webview_Tag" extra. The open helper builds the activity with a tag, ticket id T1 and a BODY
 * address, then checks the title text and the WebView's last loaded URL. One test walks a table of
 * tags, checks the customer-service button's visibility, and feeds a load error to the
 * WebViewClient. The other taps that button and expects ChatActivity to start.
 */
package com.elrevex.smb.engineer;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.achuanxin.ChatActivity;
import com.elrevex.smb.engineer.activity.ShenmaClauseContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTest {

    /**
     * BODY is given for every tag, but only the "main" row expects that address to be loaded.
     */
    private ShenmaClauseContentActivity open(String tag, String title, String url) {
        Intent intent = new Intent().putExtra("webview_Tag", tag).putExtra(Global.TICKET_ID, "T1")
                .putExtra(Global.BODY, "http://portal.example/activity/1.html");
        ShenmaClauseContentActivity activity = Robolectric.buildActivity(ShenmaClauseContentActivity.class, intent).setup().get();
        assertEquals(tag, title, text(activity, R.id.allTitleName));
        String loaded = shadowOf((WebView) activity.findViewById(R.id.aboutUsContent)).getLastLoadedUrl();
        // The check is a prefix match because the service_protocal address ends in "time="
        // followed by a value the test does not fix.
        assertTrue(tag + " loaded " + loaded, loaded.startsWith(url));
        return activity;
    }

    @Test
    public void eachTagLoadsItsPageUnderItsTitle() {
        signIn("10001", "token-engineer", null);
        // Each row holds a tag, the expected title and the expected URL prefix. In the
        // service_protocal row, token and ticketId must match the signIn token and the T1 extra.
        String[][] pages = {
                {"register_protocal", "示例应用服务条款", "http://portal.example/register/register_e.html"},
                {"register_team", "示例应用服务条款", "http://portal.example/register/register_team.html"},
                {"about_us", "关于我们", "http://portal.example/AboutUS/aboutus.html"},
                {"service_protocal", "服务协议", "http://portal.example/agreement/agreement.html?token=token-engineer&ticketId=T1&email=1&time="},
                {"billHelp", "开票帮助", "http://portal.example/Help/bill.html"},
                {"help", "帮助", "http://portal.example/Help/help_gcs.html"},
                {"all_Demend_Right", "帮助", "http://portal.example/Help/help_27.html"},
                {"webview_order_one", "帮助", "http://portal.example/Help/help_28.html"},
                {"webview_order_two", "帮助", "http://portal.example/Help/help_29.html"},
                {"webview_order_three", "帮助", "http://portal.example/Help/help_30.html"},
                {"webview_order_four", "帮助", "http://portal.example/Help/help_31.html"},
                {"webview_order_five", "帮助", "http://portal.example/Help/help_gcs.html"},
                {"main", "活动详情", "http://portal.example/activity/1.html"},
        };
        for (String[] page : pages) {
            ShenmaClauseContentActivity activity = open(page[0], page[1], page[2]);
            // Only the two tags starting with "register" expect menu_flow to be hidden; every
            // other tag expects it visible.
            int kefu = page[0].startsWith("register") ? View.GONE : View.VISIBLE;
            assertEquals(page[0], kefu, activity.findViewById(R.id.menu_flow).getVisibility());
        }
        WebView webView = open("about_us", "关于我们", "http://portal.example/AboutUS/aboutus.html").findViewById(R.id.aboutUsContent);
        // An error code of -2 is passed to the activity's own WebViewClient, which must replace
        // the page with the local error asset.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://portal.example/AboutUS/aboutus.html");
        assertEquals("file:///android_asset/error.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void kefuButtonOpensCustomerService() throws Exception {
        signIn("10001", "token-engineer", null);
        ShenmaClauseContentActivity activity = open("help", "帮助", "http://portal.example/Help/help_gcs.html");
        activity.findViewById(R.id.menu_flow).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // reads the same one.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
