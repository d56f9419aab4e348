/*
 * Shows one service ticket, found by the ticket id in the launching intent, and lets the user sign
 * up for it or share it. onCreate stores the access token, binds the views and calls
 * loadPreferences, which caches profile values and starts the detail request. The detail callback
 * parses a MarketDetail, sets the sign-up button from the ticket status and calls
 * bindTicketDetail, which picks bind helpers by service type. Tapping sign-up runs
 * checkEngineerInfo, then confirmation dialogs, then submitSignUp. Follow-up dialogs go through
 * delayed messages to messageHandler, and onDestroy drops any still pending.
 */
package com.elrevex.smb.engineer.activity.myorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevex.smb.engineer.Bean.DevicesBean;
import com.elrevex.smb.engineer.Bean.EngineerInfo;
import com.elrevex.smb.engineer.Bean.MarketDetail;
import com.elrevex.smb.engineer.Bean.SupplementBean;
import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.adapter.image.ImagePreviewAdapter;
import com.elrevex.smb.engineer.achuanxin.AllApplication;
import com.elrevex.smb.engineer.activity.BaseActivity;
import com.elrevex.smb.engineer.activity.mine.PersonInformationActivity;
import com.elrevex.smb.engineer.utils.DialogUtils;
import com.elrevex.smb.engineer.utils.LogUtils;
import com.elrevex.smb.engineer.utils.NetUtils;
import com.elrevex.smb.engineer.utils.ShareUtils;
import com.elrevex.smb.engineer.utils.ToastUtils;
import com.elrevex.smb.engineer.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qiniu.android.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the back image and the sign-up button only; the share view
 * gets its own anonymous listener in onCreate.
 */
public class OrderDetailNewActivity extends BaseActivity implements OnClickListener {

    private Context context;
    private TextView trainContentView, equipmentView;
    private LinearLayout trainContentLayout;
    private LinearLayout contentImageLayout;
    private TextView orderNumView, statusView, serviceTypeView, serviceDateView, publishTimeView, servicePlaceView, budgetView, serviceRequireView;
    private TextView serviceTitleView;//"服务内容:","服务要求:"
    /**
     * Read from the intent in loadTicketDetail, then sent both as the detail query parameter and
     * in the sign-up JSON body.
     */
    private String ticketId;
    /**
     * Null until the detail response is parsed; bindTicketDetail and every bind helper dereference
     * it, so they may only run from the detail callback.
     */
    private MarketDetail marketDetail;
    /**
     * Set in onCreate before loadPreferences; when it is null or empty the detail and
     * engineer-info requests are skipped without any message.
     */
    private String accessToken;

    /**
     * The value "1001" changes the profile dialog text, the fee text, the sign-up URL and how
     * sign-up error codes are mapped.
     */
    private String role;

    private String isRealName, sex, email, workLife, introduction, nickName, headPortrait;
    private String tipTitle = "温馨提示";
    private Button signUpButton;
    private RecyclerView photoRecycler;
    private LinearLayout detailLayout;
    private LinearLayout imagesContainer;
    /**
     * Filled by bindDevices from the unescaped supplement JSON.
     */
    private DevicesBean devicesBean;

    /**
     * These label strings are swapped into trainContentView and serviceTitleView by the bind
     * helpers, depending on service type and on whether supplement JSON exists.
     */
    private String serviceContentLabel = "服务内容:";
    private String serviceRequireLabel = "服务要求:";
    private String deviceLabel = "设备:";
    private String inspectionLabel = "巡检范围和要求:";

    private String trainContentLabel = "培训内容:";
    private String trainRequireLabel = "培训要求:";

    private IWXAPI wxApi;
    private TextView shareView;
    /**
     * Receives delayed messages: what 1 shows the profile or identity dialog, 2 and 4 point to the
     * sign-up list, 5 to won orders, 6 to in-progress, 7 to completed, and 8 shows the
     * phone-number dialog. A what value with no case here, such as 3, has no effect.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Role "1001" gets the text from Global.dialogIdentifyGT; every other role,
                    // including a null role, gets the fixed complete-your-profile text.
                    if (role != null && role.equals("1001"))
                        DialogUtils.setAlertDialog(context, tipTitle, Global.dialogIdentifyGT, null, null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    else
                        DialogUtils.setAlertDialog(context, tipTitle, "请完善个人信息再进行抢单～\n请到“个人中心”的“个人信息”界面完善个人信息。", null, null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    break;
                case 2:
                    // Each go-to dialog passes its own result code to setResult when the user taps
                    // the go button, so the calling screen can tell which order list to open.
                    showGoToDialog("亲，此订单您已报名，可以在“我的订单”中的“我的报名”里找到此订单，是否前往查看?", 2047);
                    break;
                case 4:
                    showGoToDialog("亲，此订单您已报名，可以在“我的订单”中的“我的报名”里找到此订单，是否前往查看?", 2047);
                    break;
                case 5:
                    showGoToDialog("亲，此订单您已报名，可以在“我的订单”中的“中标订单”里找到此订单，是否前往查看?", 2048);
                    break;
                case 6:
                    showGoToDialog("亲，此订单您已报名，可以在“我的订单”中的“实施中”里找到此订单，是否前往查看?", 2049);
                    break;
                case 7:
                    showGoToDialog("亲，此订单您已报名，可以在“我的订单”中的“已完成”里找到此订单，是否前往查看?", 2050);
                    break;
                case 8:
                    DialogUtils.setAlertDialog(context, tipTitle, Global.dialogsimplePhone, null, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Reads cached profile values with "" as default, except role, which defaults to null so the
     * role checks can tell it apart from a stored value. It then starts the detail request, so it
     * must run after initViews and after accessToken is set.
     */
    private void loadPreferences() {
        isRealName = ShareUtils.getString(context, Global.ISREALNAME, "");
        sex = ShareUtils.getString(context, Global.SEX, "");
        email = ShareUtils.getString(context, Global.EMAIL, "");
        workLife = ShareUtils.getString(context, Global.WORKLIFE, "");
        introduction = ShareUtils.getString(context, Global.INTRODUCTION, "");
        nickName = ShareUtils.getString(context, Global.NICKNAME, "");
        headPortrait = ShareUtils.getString(context, Global.HEADPORTRAIT, "");
        role = ShareUtils.getString(this, Global.ROLE, null);
        ShareUtils.getString(this, Global.HEADPORTRAITURL, "");
        ShareUtils.getString(this, Global.BUSINESSLICENCEAUDITSTATUS, "");
        ShareUtils.getString(this, Global.TAXREGISTRATIONAUDITSTATUS, "");
        ShareUtils.getString(this, Global.TAXPAYERAUDITSTATUS, "");
        // Called last so the cached role is already loaded when the detail response arrives.
        loadTicketDetail();
    }

    /**
     * 分享到微信：
     * 0：聊天，1：朋友圈
     */
    private void shareToWeChat(int num, String webpageUrl) {
        String appId = "YOUR_WECHAT_APP_ID";
        // The API object is created and registered again on every share and kept in wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "示例平台，中国专业IT技术共享平台";
        msg.description = "点击进入下载APP";
        msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // In the WeChat SDK scene 0 is a chat session and 1 is the moments timeline, matching the
        // two share buttons set up in onCreate.
        req.scene = num;
        wxApi.sendReq(req);
    }

    /**
     * Posts a JSON body holding only the ticket id to the given URL with the token header. Success
     * locks the button and chains two dialogs; known failure codes are mapped to handler messages.
     */
    private void submitSignUp(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put(Global.TICKET_ID, ticketId);
        JSONObject json = new JSONObject(params);

        OkHttpUtils
                .postString()
                .url(url)
                .content(json.toString())
                .mediaType(MediaType.parse("application/json"))
                .addHeader(Global.ACCESS_TOKEN, accessToken)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Auth-related failures are passed to the application handler first; the
                        // failure toast is shown in every error case.
                        AllApplication.handleAuthError(e.getMessage(), activity);
                        ToastUtils.set(OrderDetailNewActivity.this, "报名失败,请重试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("==OrderDetailNew", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = object.optString(Global.RESULT);
                            // A result equal to Global.SUCCESS or to the literal "status" is
                            // treated as a successful sign-up.
                            if (result.equals(Global.SUCCESS) || result.equals("status")) {//报名成功
                                signUpButton.setEnabled(false);
                                signUpButton.setText("您已报名");
                                DialogUtils.setAlertDialog(OrderDetailNewActivity.this, tipTitle,
                                        "•您已经报名这个服务项目。\n•客户正在选择工程师中...\n•您可以联系客户，沟通越畅，您获得项目的机会就越大。",
                                        null, null, "确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The go-to dialog opens only after the confirmation
                                                // dialog is dismissed, and it uses result code 2051.
                                                showGoToDialog("亲，此订单您已报名，可以在“我的订单”中的“我的报名”里找到此订单，是否前往查看？", 2051);
                                            }
                                        });
                                // Returning here keeps a successful response from reaching the
                                // error-code mapping below.
                                return;
                            }
                            // optString returns an empty string instead of null for a missing key,
                            // so a response without a code matches none of the branches below and
                            // shows nothing.
                            String code = object.optString(Global.CODE);
                            if (code != null) {
                                String message = object.optString(Global.MESSAGE);
                                // Each mapped code posts a handler message 500 ms later instead of
                                // showing the dialog directly. Example: role "1001", code "-5" and
                                // the cannot-sign-up-your-own-order message give what 8; the
                                // company-not-verified message gives what 1.
                                if (role != null && role.equals("1001")) {
                                    if (code.equals("-5")) {
                                        if (message != null && message.equals("您不能报名自己提交的订单")) {
                                            messageHandler.sendEmptyMessageDelayed(8, 500L);
                                        } else if (message.equals("您的公司尚未通过身份认证审核,请审核后再报名")) {
                                            messageHandler.sendEmptyMessageDelayed(1, 500L);
                                        }
                                    }
                                    if (code.equals("-6")) {
                                        messageHandler.sendEmptyMessageDelayed(1, 500L);
                                    }
                                } else {//工程师
                                    // For every other role, codes "-3" and "-4" lead to the
                                    // profile dialog (what 1) and "-2" to the phone dialog (what
                                    // 8); any other code is ignored.
                                    if (code.equals("-3")) {
                                        messageHandler.sendEmptyMessageDelayed(1, 500L);

                                    } else if (code.equals("-2")) {
                                        messageHandler.sendEmptyMessageDelayed(8, 500L);

                                    } else if (code.equals("-4")) {
                                        messageHandler.sendEmptyMessageDelayed(1, 500L);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON is only logged; the user sees no
                            // feedback.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 请求网络
     */
    private void loadTicketDetail() {
        ticketId = getIntent().getStringExtra(Global.TICKET_ID);
        if (NetUtils.isOpenNetwork(this)) {
            if (!TextUtils.isEmpty(accessToken)) {
                ToastUtils.showLoadingToast(this);
                OkHttpUtils
                        .get()
                        .url("http://service.example:8080/ticket/detail")
                        .addParams(Global.TICKET_ID, ticketId)
                        .addHeader(Global.ACCESS_TOKEN, accessToken)
                        .addHeader(Global.CONTENT_TYPE, Global.APPLICATION_JSON)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.dismissLoadingToast();
                                AllApplication.handleAuthError(e.getMessage(), activity);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ToastUtils.dismissLoadingToast();
                                // An empty body ends the callback silently, leaving every field
                                // blank and the sign-up button unclickable.
                                if (StringUtils.isNullOrEmpty(response)) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The response counts as successful if either the result field
                                    // or the field named by Global.SUCCESS holds Global.SUCCESS;
                                    // otherwise the server's message is shown as a toast.
                                    if (!Global.SUCCESS.equals(jsonObject.optString(Global.RESULT)) && (!Global.SUCCESS.equals(jsonObject.optString(Global.SUCCESS)))) {
                                        ToastUtils.set(context, jsonObject.optString(Global.MESSAGE));
                                        return;
                                    } else {
                                        try {
                                            Gson gson = new Gson();
                                            String body = jsonObject.optString(Global.BODY);
                                            marketDetail = gson.fromJson(body, MarketDetail.class);
                                            // The status text decides the button label and which
                                            // follow-up dialog is scheduled; a null, empty or
                                            // unlisted status binds nothing at all.
                                            String status = marketDetail.getTicketStatus();
                                            ///订单状态显示文字
                                            if (!StringUtils.isNullOrEmpty(status)) {
                                                switch (status) {
                                                    case "订单进行中":
                                                    case "已签到":
                                                    case "实施中":
                                                    case "等待验收":
                                                        // Every status except "报名中" follows the same steps:
                                                        // disable the button, set its label, bind the
                                                        // details, hide sharing and schedule a dialog after
                                                        // Global.delaytime.
                                                        signUpButton.setEnabled(false);
                                                        signUpButton.setText("正在实施中");
                                                        bindTicketDetail();
                                                        shareView.setVisibility(View.GONE);
                                                        messageHandler.sendEmptyMessageDelayed(6, Global.delaytime);
                                                        break;
                                                    case "完成":
                                                        signUpButton.setEnabled(false);
                                                        signUpButton.setText("已完成");
                                                        bindTicketDetail();
                                                        shareView.setVisibility(View.GONE);
                                                        messageHandler.sendEmptyMessageDelayed(7, Global.delaytime);
                                                        break;
                                                    case "已选择":
                                                        signUpButton.setEnabled(false);
                                                        signUpButton.setText("已被抢");
                                                        bindTicketDetail();
                                                        shareView.setVisibility(View.GONE);
                                                        messageHandler.sendEmptyMessageDelayed(3, Global.delaytime);
                                                        break;
                                                    case "被选中":
                                                        signUpButton.setEnabled(false);
                                                        signUpButton.setText("您已被选中");
                                                        bindTicketDetail();
                                                        shareView.setVisibility(View.GONE);
                                                        messageHandler.sendEmptyMessageDelayed(4, Global.delaytime);
                                                        break;
                                                    case "工程师生成协议中":
                                                    case "客户生成协议中":
                                                    case "客户确认协议中":
                                                    case "工程师确认协议中":
                                                    case "等待托管服务费":
                                                        signUpButton.setEnabled(false);
                                                        signUpButton.setText("您已中标");
                                                        bindTicketDetail();
                                                        shareView.setVisibility(View.GONE);
                                                        messageHandler.sendEmptyMessageDelayed(5, Global.delaytime);
                                                        break;
                                                    // This is the only status that keeps sharing visible
                                                    // and can make sign-up clickable. isSignedForMe "1"
                                                    // means the user already signed up (what 2); "0"
                                                    // enables the button; any other value binds nothing.
                                                    case "报名中":
                                                        statusView.setTextColor(getResources().getColor(R.color.greendrepbg));
                                                        shareView.setVisibility(View.VISIBLE);
                                                        String isSignedForMe = marketDetail.getIsSignedForMe();
                                                        if ("1".equals(isSignedForMe)) {
                                                            signUpButton.setEnabled(false);
                                                            signUpButton.setText("您已报名");
                                                            bindTicketDetail();
                                                            messageHandler.sendEmptyMessageDelayed(2, Global.delaytime);
                                                        } else if ("0".equals(isSignedForMe)) {
                                                            // initViews made the button unclickable, so this is
                                                            // the only path that lets a tap reach
                                                            // checkEngineerInfo.
                                                            signUpButton.setClickable(true);
                                                            bindTicketDetail();
                                                        }
                                                        break;
                                                }
                                            }
                                        } catch (JsonSyntaxException e) {
                                            // Only Gson syntax errors reach this toast; a
                                            // malformed outer JSON is caught by the outer handler
                                            // and only logged.
                                            ToastUtils.set(context, "请求数据出错，请重试");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else ToastUtils.showToastNet(this);
    }

    /**
     * Fills the common fields, then picks helpers by substring of the service name. The checks run
     * in order and the first match wins, so a name containing both "安装" and "故障" is treated as
     * installation. A name that matches nothing keeps only the common fields.
     */
    private void bindTicketDetail() {
        orderNumView.setText(marketDetail.getTicketNo());
        statusView.setText(marketDetail.getTicketStatus());
        serviceTypeView.setText(marketDetail.getServiceName());
        serviceDateView.setText(com.elrevex.smb.engineer.utils.StringUtils.substring16(marketDetail.getCreatDate()));
        // Pads the budget text to two decimals. Example: 120 gives "120.00", 120.5 gives "120.50",
        // and 120.25 is shown unchanged.
        String budget = marketDetail.getTotalprice() + "";
        if (!budget.contains(".")) {
            budgetView.setText(budget + ".00");
        } else if (budget.substring(budget.indexOf(".") + 1).length() == 1) {
            budgetView.setText(budget + "0");
        } else {
            budgetView.setText(budget);
        }

        String serviceType = marketDetail.getServiceName();//订单类型
        if (serviceType.contains("安装")) { // 安装
            // Installation shows the scheduled service date in the time slot, while the fault
            // branch below may show the urgency text there instead.
            bindServiceDate(marketDetail);//服务安装时间
            bindServicePlace(marketDetail);//服务安装地点
            bindDevices(marketDetail);//设备
            bindServiceContent(marketDetail);//服务内容
            bindDefaultLabels(marketDetail);//进来默认标签
        } else if (serviceType.contains("故障")) { // 故障
            bindPublishTime(marketDetail);//服务发布时间 || 紧急
            bindServicePlace(marketDetail);
            bindDevices(marketDetail);
            bindServiceContent(marketDetail);
            bindDefaultLabels(marketDetail);
        } else if (serviceType.contains("巡检")) { // 巡检
            bindServiceDate(marketDetail);
            bindServicePlace(marketDetail);
            // Inspection sets its labels before binding content and devices, so bindDevices
            // decides whether the device block is visible.
            bindInspectionLabels(marketDetail);
            bindServiceContent(marketDetail);
            bindDevices(marketDetail);
        } else if (serviceType.contains("售前")) { // 售前
            bindServiceDate(marketDetail);
            // Pre-sales and remote orders have no location, so the place view gets fixed text and
            // the device block is hidden.
            servicePlaceView.setText("售前");
            trainContentLayout.setVisibility(View.GONE);
            serviceTitleView.setText("服务内容:");
            bindServiceContent(marketDetail);
        } else if (serviceType.contains("远程")) {
            bindPublishTime(marketDetail);
            servicePlaceView.setText("远程");
            trainContentLayout.setVisibility(View.GONE);
            serviceTitleView.setText("服务内容:");
            bindServiceContent(marketDetail);
        } else if (serviceType.contains("培训")) { // 培训
            bindServiceDate(marketDetail);
            bindServicePlace(marketDetail);
            // Training relabels the two blocks, then fills the equipment view from the
            // supplement's supplement field rather than from the device list.
            showTrainLabels();
            bindServiceContent(marketDetail);
            bindSupplement(marketDetail);
        } else if (serviceType.contains("其它") || serviceType.contains("其他")) { // 其它
            // When the supplement JSON already contains the service content text, the whole
            // detailLayout is hidden.
            if (marketDetail.getSupplementJson() != null && marketDetail.getServiceContent() != null && marketDetail.getSupplementJson().contains(marketDetail.getServiceContent())) {
                detailLayout.setVisibility(View.GONE);
            }
            bindServiceDate(marketDetail);
            bindServicePlace(marketDetail);
            bindServiceContent(marketDetail);
            trainContentView.setText(serviceContentLabel);
            serviceTitleView.setText(serviceRequireLabel);
            bindSupplement(marketDetail);
        }
        // Order photos arrive as one comma-separated string; for example "a.jpg,b.jpg" becomes two
        // items in the horizontal recycler. String.split drops trailing empty pieces.
        if (!StringUtils.isNullOrEmpty(marketDetail.getOrderPhoto())) {
            String[] imagesArray = marketDetail.getOrderPhoto().split(",");
            List<String> images = new ArrayList<>();
            for (int i = 0; i < imagesArray.length; i++) {
                images.add(imagesArray[i]);
            }
            ImagePreviewAdapter photoAdapter = new ImagePreviewAdapter(this);
            photoAdapter.setImages(images);
            photoRecycler.setAdapter(photoAdapter);
            contentImageLayout.setVisibility(View.VISIBLE);
        } else {
            contentImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used only by the training branch.
     */
    private void showTrainLabels() {
        trainContentView.setText(trainContentLabel);
        serviceTitleView.setText(trainRequireLabel);
    }

    /**
     * Must run before loadPreferences because the detail callback writes to these views. The
     * sign-up button starts unclickable until the detail status allows sign-up.
     */
    private void initViews() {
        ImageView backImg = (ImageView) findViewById(R.id.backTo);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.allTitleName);
        title.setText("订单详情");
        orderNumView = (TextView) findViewById(R.id.orderNum);
        statusView = (TextView) findViewById(R.id.orderSignIn);
        serviceTypeView = (TextView) findViewById(R.id.orderServiceType);
        serviceDateView = (TextView) findViewById(R.id.orderServiceDate);
        publishTimeView = (TextView) findViewById(R.id.publishServiceTime);
        servicePlaceView = (TextView) findViewById(R.id.orderServicePlace);
        budgetView = (TextView) findViewById(R.id.orderBudget);
        trainContentView = (TextView) findViewById(R.id.trainContentTV);
        serviceTitleView = (TextView) findViewById(R.id.serviceTitleTV);//"服务内容:","服务要求:"
        equipmentView = (TextView) findViewById(R.id.equipmentAll);
        serviceRequireView = (TextView) findViewById(R.id.serviceRequire);//服务内容
        trainContentLayout = (LinearLayout) findViewById(R.id.trainContentLL);
        contentImageLayout = (LinearLayout) findViewById(R.id.ContentImageLL);
        imagesContainer = (LinearLayout) findViewById(R.id.imagesContainer);

        signUpButton = (Button) findViewById(R.id.signUp);
        signUpButton.setOnClickListener(this);
        signUpButton.setClickable(false);

        photoRecycler = (RecyclerView) findViewById(R.id.activity_order_detail_new_recycler);
        // Photos scroll horizontally in one row.
        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoRecycler.setLayoutManager(photoLayoutManager);
        detailLayout = (LinearLayout) activity.findViewById(R.id.activity_order_detail_new_Ll);

    }


    /**
     * 加载工程师个人信息
     */
    private void checkEngineerInfo() {
        if (TextUtils.isEmpty(accessToken))
            return;
        OkHttpUtils.get()
                .url("http://service.example:8080/engineer/info")
                .addParams(Global.USER_ID, user_Id)
                .addHeader(Global.CONTENT_TYPE, Global.APPLICATION_JSON)
                .addHeader(Global.ACCESS_TOKEN, accessToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AllApplication.handleAuthError(e.getMessage(), activity);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("==PersonInformation", response);
                        // Dismisses a loading toast even though this method shows none itself.
                        ToastUtils.dismissLoadingToast();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.optString(Global.RESULT);
                            String body = jsonObject.optString(Global.BODY);
                            if (Global.SUCCESS.equals(result)) {
                                Gson gson = new Gson();
                                EngineerInfo engineerInfo = gson.fromJson(body, EngineerInfo.class);
                                String fullName = engineerInfo.getFullName();//"fullName":"姓名"
                                String workLife = engineerInfo.getWorkLife();//"工龄",
                                String nickName = engineerInfo.getNickName();//"昵称",
                                String introduction = engineerInfo.getIntroduction();//"自我介绍",
                                String headPortrait = engineerInfo.getHeadPortrait();//"headPortrait":"头像地址",
                                String sex = engineerInfo.getSex();//"sex":"性别"
                                String isRealname = engineerInfo.getIsRealname();

                                // Only null fields count as missing, so an empty string passes
                                // this check. The go-to button opens the profile screen and
                                // finishes this one.
                                if (fullName == null || workLife == null || nickName == null || introduction == null || headPortrait == null || sex == null) {
                                    DialogUtils.setAlertDialog(context, tipTitle, "请完善个人信息再进行抢单～\n请到“个人中心”的“个人信息”界面完善个人信息。",
                                            "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, "去完善信息", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    startActivity(new Intent(OrderDetailNewActivity.this, PersonInformationActivity.class));
                                                    finish();
                                                }
                                            });
                                    return;
                                }
                                // isRealname "2" and "3" only show dialogs; both keep the user
                                // from reaching the fee notice and sign-up.
                                if ("2".equals(isRealname)) {
                                    DialogUtils.setAlertDialog(context, tipTitle, "您的实名认证正在审核中，请耐心等待审核通过再进行抢单～\n如需加急请联系我们在线客服或拨打客服电话400-000-0000。",
                                            "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, "查看进度", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    startActivity(new Intent(OrderDetailNewActivity.this, PersonInformationActivity.class));
                                                    finish();
                                                }
                                            });
                                } else if ("3".equals(isRealname)) {
                                    DialogUtils.setAlertDialog(context, tipTitle, "您的实名认证审核失败，请重新进行实名认证，认证成功才能抢单哦~\n如有疑问请联系我们在线客服或拨打客服电话400-000-0000。",
                                            "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, "查看认证", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    startActivity(new Intent(OrderDetailNewActivity.this, PersonInformationActivity.class));
                                                    finish();
                                                }
                                            });
                                } else {
                                    // Role "1001" sees the service-fee text; every other role sees
                                    // the management-fee and tax text.
                                    String learnmore =
                                            role != null && role.equals("1001") ? "每张订单平台会收取服务商14%信息服务费，用于平台开发优化以及运行维护的用途。请理解和支持。" :
                                                    "每张订单平台会收取6%的平台管理费，用于平台运营和迭代升级，以为您提供更好的服务。\n" +
                                                            "同时，根据国家税法规定，你通过服务获取的收入中，超过800元部分需要缴纳20%的个人偶然所得税，国家税法强制要求由企业代收代缴。\n"
                                                            + "个人偶然所得税内容可参阅《中华人民共和国个人所得税法》相关规定。也可以在“个人中心”-“帮助”中查看相关缴纳情况。\n"
                                                            + "作为守法公民和企业，都需要遵守国家相关法律。\n" + "谢谢您的理解和支持！";

                                    DialogUtils.setAlertDialog(context, tipTitle, learnmore,
                                            "太黑了，不报了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, "确认报名", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The endpoint is chosen by role; both run the same
                                                    // submitSignUp flow and response handling.
                                                    if (role != null && role.equals("1001"))
                                                        submitSignUp("http://service.example:8080/ticket/enterprise/signUp");
                                                    else
                                                        submitSignUp("http://service.example:8080/ticket/signUp");
                                                }
                                            });
                                }


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * The inspection label always goes on serviceTitleView; the device label is set on the first
     * block only when supplement JSON exists.
     */
    private void bindInspectionLabels(MarketDetail marketDetail) {
        if (StringUtils.isNullOrEmpty(marketDetail.getSupplementJson())) {
            serviceTitleView.setText(inspectionLabel);
        } else {
            trainContentView.setText(deviceLabel);
            serviceTitleView.setText(inspectionLabel);
        }
    }

    /**
     * Undoes escaping before parsing: \" becomes " and \\ becomes \, so {\"supplement\":\"x\"}
     * parses as {"supplement":"x"}. The gson instance it uses is inherited.
     */
    private void bindSupplement(MarketDetail marketDetail) {
        if (!StringUtils.isNullOrEmpty(marketDetail.getSupplementJson())) {
            String supplementJson = marketDetail.getSupplementJson();
            supplementJson = supplementJson.replace("\\\"", "\"");
            supplementJson = supplementJson.replace("\\\\", "\\");
            if (!StringUtils.isNullOrEmpty(supplementJson)) {
                SupplementBean supplementBean = gson.fromJson(supplementJson, SupplementBean.class);
                equipmentView.setText(supplementBean.getSupplement());
            }
        }
    }

    /**
     * 服务安装订单设置服务安装时间
     */
    public void bindServiceDate(MarketDetail marketDetail) {
        // Writes to publishTimeView, the same view bindPublishTime fills, so for each service type
        // only one of them decides that slot.
        String serviceDate = marketDetail.getServiceDate();
        publishTimeView.setText(com.elrevex.smb.engineer.utils.StringUtils.substring10(serviceDate));
    }

    /**
     * Cancel only closes the dialog; the go button sets resultCode as the activity result and
     * finishes, returning control to the caller.
     */
    public void showGoToDialog(String message, final int resultCode) {
        DialogUtils.setAlertDialog(this, tipTitle, message, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(resultCode);
                finish();
            }
        });
    }

    /**
     * 将接单派发时间和紧急与否绑定
     */
    public void bindPublishTime(MarketDetail marketDetail) {
        // A null or empty isEmergent, or any value other than "1", falls back to the service date;
        // "1" shows the urgent text instead of a date.
        boolean isCurrent = StringUtils.isNullOrEmpty(marketDetail.getIsEmergent());
        if (isCurrent) {
            bindServiceDate(marketDetail);
        } else {
            if (marketDetail.getIsEmergent().equals("1")) {
                publishTimeView.setText("紧急");
            } else {
                bindServiceDate(marketDetail);
            }
        }
    }

    //服务地点
    public void bindServicePlace(MarketDetail marketDetail) {
        servicePlaceView.setText(marketDetail.getServiceLocation());
    }

    //服务内容
    public void bindServiceContent(MarketDetail marketDetail) {
        serviceRequireView.setText(marketDetail.getServiceContent());
    }

    //补充json中的设备字段
    public void bindDevices(MarketDetail marketDetail) {
        // The device block is shown only when supplement JSON exists.
        if (StringUtils.isNullOrEmpty(marketDetail.getSupplementJson())) {//null
            trainContentLayout.setVisibility(View.GONE);
        } else {
            trainContentLayout.setVisibility(View.VISIBLE);
            String devicesJson = marketDetail.getSupplementJson();
            // Besides unescaping quotes and backslashes, removes every literal "(null)" text
            // before parsing.
            devicesJson = devicesJson.replace("\\\"", "\"").replace("\\\\", "\\").replace("(null)", "");
            LogUtils.MyLogE("===有设备清单的数据==" + devicesJson);
            if (!StringUtils.isNullOrEmpty(devicesJson)) {
                devicesBean = gson.fromJson(devicesJson, DevicesBean.class);

                // The devices field wins; terminalDevice is used only when devices is empty, and
                // when both are empty the equipment view keeps its previous text.
                if (!TextUtils.isEmpty(devicesBean.getDevices())) {
                    equipmentView.setText(devicesBean.getDevices());
                } else if (!TextUtils.isEmpty(devicesBean.getTerminalDevice())) {
                    equipmentView.setText(devicesBean.getTerminalDevice());
                }
            }
        }
    }

    //无补充json-----进来默认显示“服务内容：”
    public void bindDefaultLabels(MarketDetail marketDetail) {
        // Without supplement JSON, serviceTitleView shows the service-content label; with it, the
        // first block is labeled as devices and the second as requirements.
        if (StringUtils.isNullOrEmpty(marketDetail.getSupplementJson())) {
            serviceTitleView.setText(serviceContentLabel);
        } else {
            trainContentView.setText(deviceLabel);
            serviceTitleView.setText(serviceRequireLabel);
        }
    }

    @Override
    public void onClick(View v) {
        // Back simply finishes; sign-up starts the profile check, which can lead to submitSignUp.
        switch (v.getId()) {
            case R.id.backTo:
                finish();
                break;
            case R.id.signUp:
                checkEngineerInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_new);

        accessToken = ShareUtils.getString(OrderDetailNewActivity.this, Global.ACCESS_TOKEN, null);
        context = this;
        initViews();
        loadPreferences();

        // The share view is bound after loadPreferences starts the detail request; the status
        // handlers that show or hide it run later, in that request's asynchronous callback.
        shareView = (TextView) findViewById(R.id.menu_flowTv);
        shareView.setText("分享");
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //订单分享
                if (orderNumView.getText().toString() == null || orderNumView.getText().toString().equals(""))
                    return;
                // The ticket number shown on screen serves as the key, so sharing does nothing
                // until the detail has been bound.
                String ticketNo = orderNumView.getText().toString();
                OkHttpUtils.get()
                        .url("http://service.example:8080/server/shareTicket/generateOrderTemplet")
                        .addParams(Global.TICKETNO, ticketNo)
                        .addHeader(Global.CONTENT_TYPE, Global.APPLICATION_JSON)
                        .addHeader(Global.ACCESS_TOKEN, accessToken)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                AllApplication.handleAuthError(e.getMessage(), activity);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String result = jsonObject.optString(Global.RESULT);
                                    if (result.equals(Global.SUCCESS)) {
                                        // The body is used as the web page URL for both share
                                        // targets.
                                        final String body = jsonObject.optString(Global.BODY);

                                        setPopWindow(R.layout.popup_window_share_app);
                                        LinearLayout shareWeChatView = (LinearLayout) popview.findViewById(R.id.shareapp_ll_friend);
                                        LinearLayout shareWeChatCircleView = (LinearLayout) popview.findViewById(R.id.shareapp_ll_moments);
                                        TextView cancelView = (TextView) popview.findViewById(R.id.shareapp_cancel);

                                        shareWeChatView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Scene 0 shares to a chat and scene 1 to moments;
                                                // both close the popup right after sending.
                                                shareToWeChat(0, body);
                                                dispopwindow();
                                            }
                                        });
                                        shareWeChatCircleView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                shareToWeChat(1, body);
                                                dispopwindow();

                                            }
                                        });
                                        cancelView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dispopwindow();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes every pending delayed message so none of the scheduled dialogs appear after the
        // activity is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
