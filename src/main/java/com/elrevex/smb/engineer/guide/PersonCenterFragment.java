/*
 * Builds the personal centre screen. It fills in income, avatar, fan and order counts from one
 * server call, links each menu row to its activity through a single onClick dispatch by view id,
 * and hides rows according to the role stored in preferences. Everything is wired in setupViews,
 * which runs from onCreateView once the layout is inflated and the host activity has been
 * captured.
 */
package com.elrevex.smb.engineer.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.View.ListItem1;
import com.elrevex.smb.engineer.achuanxin.AllApplication;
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
import com.elrevex.smb.engineer.utils.ContactKfUtils;
import com.elrevex.smb.engineer.utils.LogUtils;
import com.elrevex.smb.engineer.utils.NetUtils;
import com.elrevex.smb.engineer.utils.QiNiuImage;
import com.elrevex.smb.engineer.utils.ShareUtils;
import com.elrevex.smb.engineer.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Captured in onCreateView and used as the context for preference reads and for the intents
     * started in onClick.
     */
    private Activity hostActivity;
    private View rootView;

    public static PersonCenterFragment newInstance() {
        Bundle args = new Bundle();
        PersonCenterFragment fragment = new PersonCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_center, container, false);
        // This must be set before setupViews, which reads preferences and builds intents with it.
        hostActivity = getActivity();

        setupViews();

        return rootView;
    }

    private void setupViews() {
        TextView titleView = (TextView) rootView.findViewById(R.id.allTitleName);
        String title = getString(R.string.personCenter);
        // Falls back to the literal title when the lookup yields null.
        if (title == null) {
            title = "个人中心";
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        // The header icon opens customer service when the network is on, and otherwise shows a
        // network error toast.
        ImageView menu = (ImageView) rootView.findViewById(R.id.menu_flow);
        if (menu != null) {
            menu.setImageResource(R.drawable.erji);
            menu.setVisibility(View.VISIBLE);
            menu.setOnClickListener(this);
        }
        final TextView moneyEarned = (TextView) rootView.findViewById(R.id.moneyEarned);
        final TextView fansNumber = (TextView) rootView.findViewById(R.id.fansNumber);
        final TextView ordersNumber = (TextView) rootView.findViewById(R.id.ordersNumber);
        final ImageView photo = (ImageView) rootView.findViewById(R.id.photo);

        // The stats request is only sent when a token is stored; userId is passed as a parameter
        // even when it is null.
        String token = ShareUtils.getString(hostActivity, Global.ACCESS_TOKEN, null);
        final String userId = ShareUtils.getString(hostActivity, Global.USER_ID, null);
        if (!TextUtils.isEmpty(token)) {
            OkHttpUtils.get().url("http://service.example:8080/server/engineer/engineerPersonalCenter")
                    .addParams(Global.USER_ID, userId)
                    .addHeader(Global.ACCESS_TOKEN, token)
                    .addHeader(Global.CONTENT_TYPE, Global.APPLICATION_JSON)
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    AllApplication.handleAuthError(e.getMessage(), hostActivity);
                }

                @Override
                public void onResponse(String response, int id) {
                    ToastUtils.dismissLoadingToast();
                    // The callback can run after the fragment has detached, when the views must
                    // not be updated.
                    if (getActivity() == null) {
                        return;
                    }
                    LogUtils.MyLogE("===success我的订单的工程工程师确认订单详细信息:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.optString(Global.RESULT);
                        // Views are updated only when the "result" field equals Global.SUCCESS;
                        // any other result leaves them unchanged.
                        if (Global.SUCCESS.equals(result)) {
                            String totalIncome;
                            String head;
                            String fansNum;
                            String orderNum;
                            String body = jsonObject.optString(Global.BODY);
                            if (body != null) { //body不为空，能取到值

                                // The body string is parsed again with Gson, so each field can be
                                // read as a JsonElement and checked for absence or JSON null.
                                JsonElement bodyJson = new Gson().fromJson(body, JsonElement.class);

                                // getAsString turns a numeric JSON value into its text, so an
                                // income of 120.5 is shown as "120.5".
                                totalIncome = bodyJson.getAsJsonObject().get("totalIncome").getAsString();
                                moneyEarned.setText(totalIncome);

                                //工程师头像
                                JsonElement headJson = bodyJson.getAsJsonObject().get("headPortrait");
                                // The avatar is loaded only when the field exists and is not JSON
                                // null. Glide ties the load to this fragment's lifecycle and
                                // resizes it to 50 by 50.
                                if (headJson != null && !headJson.isJsonNull()) {
                                    head = headJson.getAsString();
                                    Glide.with(PersonCenterFragment.this).load(new QiNiuImage(head)).override(50, 50).into(photo);
                                }
                                JsonElement fansNumJson = bodyJson.getAsJsonObject().get("collectNum");
                                if (fansNumJson != null) {
                                    fansNum = fansNumJson.getAsString();
                                    // Shown as the label, a tab and the count, for example
                                    // "粉丝\t12" when collectNum is 12.
                                    fansNumber.setText("粉丝" + '\t' + fansNum);
                                }
                                JsonElement orderNumJson = bodyJson.getAsJsonObject().get("accessOrderNum");
                                if (orderNumJson != null) {
                                    orderNum = orderNumJson.getAsString();
                                    // Only an absent accessOrderNum field is skipped; the count
                                    // text is shown the same way as the fan count.
                                    ordersNumber.setText("接单" + '\t' + orderNum);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        ListItem1 personInformation = (ListItem1) rootView.findViewById(R.id.personInformation);
        ListItem1 myAchievement = (ListItem1) rootView.findViewById(R.id.myAchievement);
        ListItem1 accountManage = (ListItem1) rootView.findViewById(R.id.accountManage);
        ListItem1 myBankCard = (ListItem1) rootView.findViewById(R.id.MyBankCard);
        ListItem1 customMadeMyRequire = (ListItem1) rootView.findViewById(R.id.customMadeMyRequire);
        ListItem1 complainAdvise = (ListItem1) rootView.findViewById(R.id.complainAdvise);
        ListItem1 help = (ListItem1) rootView.findViewById(R.id.help);
        ListItem1 aboutUs = (ListItem1) rootView.findViewById(R.id.aboutUs);
        ListItem1 serviceManage = (ListItem1) rootView.findViewById(R.id.fragment_person_center_service_it_manage);
        ListItem1 taccountManage = (ListItem1) rootView.findViewById(R.id.fragment_person_center_taccount_manage);
        // These rows are used without null checks, so the layout must contain every one of these
        // ids.
        ListItem1 bill = (ListItem1) rootView.findViewById(R.id.fragment_person_ceter_billLi);

        personInformation.setOnClickListener(this);
        myAchievement.setOnClickListener(this);
        accountManage.setOnClickListener(this);
        myBankCard.setOnClickListener(this);
        customMadeMyRequire.setOnClickListener(this);
        complainAdvise.setOnClickListener(this);
        help.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        bill.setOnClickListener(this);

        // Visibility by stored role: "1001" hides only personal information, "2001" hides seven
        // rows, and no stored role hides service management, team accounts and bills. Any other
        // role shows every row.
        if (ShareUtils.getString(getContext(), Global.ROLE, null) != null) {
            Log.d("RPLE", ShareUtils.getString(getContext(), Global.ROLE, null));
            String role = ShareUtils.getString(getContext(), Global.ROLE, null);
            if (role != null && role.equals("1001")) {
                personInformation.setVisibility(View.GONE);
            }
            if (role != null && role.equals("2001")) {
                personInformation.setVisibility(View.GONE);
                serviceManage.setVisibility(View.GONE);
                myAchievement.setVisibility(View.GONE);
                myBankCard.setVisibility(View.GONE);
                customMadeMyRequire.setVisibility(View.GONE);
                taccountManage.setVisibility(View.GONE);
                bill.setVisibility(View.GONE);
            }
        } else {
            serviceManage.setVisibility(View.GONE);
            taccountManage.setVisibility(View.GONE);
            bill.setVisibility(View.GONE);
        }
        // These listeners are set whatever the role; a hidden row simply cannot be tapped.
        serviceManage.setOnClickListener(this);
        taccountManage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and ids not listed are ignored. Help and about both
        // open the same web content screen and differ only in the "webview_Tag" extra.
        switch (v.getId()) {
            case R.id.menu_flow:
                if (NetUtils.isOpenNetwork(getContext())) {
                    ContactKfUtils.openkefu(getContext());
                } else {
                    ToastUtils.showDialogToast(getContext(), R.string.net_error);
                }
                break;
            case R.id.personInformation:
                startActivity(new Intent(hostActivity, PersonInformationActivity.class));
                break;

            case R.id.myAchievement:
                startActivity(new Intent(hostActivity, MyAchievementActivity.class));
                break;

            case R.id.accountManage:
                startActivity(new Intent(hostActivity, AccountManageActivity.class));
                break;

            case R.id.MyBankCard:
                startActivity(new Intent(hostActivity, MyBankCardActivity.class));
                break;

            case R.id.customMadeMyRequire:
                startActivity(new Intent(hostActivity, CustomMadeMyRequireActivity.class));
                break;

            case R.id.complainAdvise:
                startActivity(new Intent(hostActivity, ComplainAdviseActivity.class));
                break;

            case R.id.help:
                Intent helpIntent = new Intent(hostActivity, ShenmaClauseContentActivity.class);
                helpIntent.putExtra("webview_Tag", "help");
                startActivity(helpIntent);
                break;

            case R.id.aboutUs:
                Intent aboutUsIntent = new Intent(hostActivity, ShenmaClauseContentActivity.class);
                aboutUsIntent.putExtra("webview_Tag", "about_us");
                startActivity(aboutUsIntent);
                break;

            case R.id.fragment_person_center_service_it_manage:
                startActivity(new Intent(hostActivity, ServiceManageActivity.class));
                break;

            case R.id.fragment_person_center_taccount_manage:
                startActivity(new Intent(hostActivity, TaccountManageActivity.class));
                break;
            case R.id.fragment_person_ceter_billLi:
                startActivity(new Intent(hostActivity, AllbillListActivity.class));
                break;
            default:
                break;
        }
    }
}
