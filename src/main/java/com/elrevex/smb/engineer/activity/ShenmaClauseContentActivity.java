/*
 * Shows one in-app web page chosen by a string tag from the launching intent, setting the title
 * bar text and loading that page into a WebView. onCreate reads the intent extras into fields,
 * then initContent wires the back and customer-service buttons, configures the WebView and picks
 * the page in a single switch. The fields set in onCreate must be filled before initContent runs,
 * because the switch reads them.
 */
package com.elrevex.smb.engineer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.utils.ContactKfUtils;
import com.elrevex.smb.engineer.utils.LogUtils;
import com.elrevex.smb.engineer.utils.ShareUtils;

public class ShenmaClauseContentActivity extends BaseActivity {
    private WebView webView;
    private String pageTag, bodyUrl;
    private ImageView kefuButton;
    private String ticketId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenma_clause_content);
        // The tag must be non-null: a Java switch on a null String throws NullPointerException,
        // while an unknown tag only leaves the layout's default title and loads nothing.
        pageTag = getIntent().getStringExtra("webview_Tag");
        ticketId = getIntent().getStringExtra(Global.TICKET_ID);
        bodyUrl = getIntent().getStringExtra(Global.BODY);
        initContent();
    }

    private void initContent() {
        TextView title_name = (TextView) findViewById(R.id.allTitleName);
        ImageView backTo = (ImageView) findViewById(R.id.backTo);
        backTo.setVisibility(View.VISIBLE);
        backTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //接入客服
        kefuButton = (ImageView) findViewById(R.id.menu_flow);
        // The support button starts visible for every tag; only the registration cases below hide
        // it again.
        kefuButton.setVisibility(View.VISIBLE);
        kefuButton.setImageResource(R.drawable.erji);
        kefuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactKfUtils.openkefu(ShenmaClauseContentActivity.this);
            }
        });
        webView = (WebView) findViewById(R.id.aboutUsContent);
        WebSettings settings = webView.getSettings();
        // A cached copy is used whenever one exists, even if expired, and the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the failing page with a bundled local asset, so the user
                // sees that page rather than the WebView's default error view.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps every followed link inside this
                // WebView instead of handing it to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        switch (pageTag) {
            case "register_protocal":
                title_name.setText("示例应用服务条款");
                webView.loadUrl("http://portal.example/register/register_e.html");
                // Both registration-terms tags hide the support button shown earlier.
                kefuButton.setVisibility(View.GONE);
                break;
            case "register_team":
                title_name.setText("示例应用服务条款");
                webView.loadUrl("http://portal.example/register/register_team.html");
                kefuButton.setVisibility(View.GONE);
                break;
            case "about_us":
                //关于我们
                title_name.setText("关于我们");
                webView.loadUrl("http://portal.example/AboutUS/aboutus.html");
                break;
            case "service_protocal":
                //服务协议
                title_name.setText("服务协议");
                // With no saved token, the null default is concatenated as the text "null"; the
                // same happens to a missing ticket id extra.
                String token = ShareUtils.getString(ShenmaClauseContentActivity.this, Global.ACCESS_TOKEN, null);
                long now = System.currentTimeMillis();
                LogUtils.MyLogE("====毫秒数==="+now);
                // Appending the current milliseconds makes each request URL distinct, for example
                // now = 1700 gives a URL ending in time=1700, so a cached copy saved under an
                // earlier URL does not match this one.
                String agreementUrl = "http://portal.example/agreement/agreement.html?token=" + token + "&ticketId=" + ticketId + "&email=1&time=" + now;
                webView.loadUrl(agreementUrl);
                break;
            case "billHelp":
                title_name.setText("开票帮助");
                webView.loadUrl("http://portal.example/Help/bill.html");
                break;
            case "help":
                title_name.setText("帮助");
                webView.loadUrl("http://portal.example/Help/help_gcs.html");
                break;
            case "all_Demend_Right":
                title_name.setText("帮助");
                webView.loadUrl("http://portal.example/Help/help_27.html");
                break;
            case "webview_order_one":
                title_name.setText("帮助");
                webView.loadUrl("http://portal.example/Help/help_28.html");
                break;
            case "webview_order_two":
                title_name.setText("帮助");
                webView.loadUrl("http://portal.example/Help/help_29.html");
                break;
            case "webview_order_three":
                title_name.setText("帮助");
                webView.loadUrl("http://portal.example/Help/help_30.html");
                break;
            case "webview_order_four":
                title_name.setText("帮助");
                webView.loadUrl("http://portal.example/Help/help_31.html");
                break;
            case "webview_order_five":
                title_name.setText("帮助");
                webView.loadUrl("http://portal.example/Help/help_gcs.html");
                break;
            case "main":
                title_name.setText("活动详情");
                // With no body extra, the title is still set but the WebView stays empty.
                if (null != bodyUrl)
                    webView.loadUrl(bodyUrl);
                break;
        }
    }
}
