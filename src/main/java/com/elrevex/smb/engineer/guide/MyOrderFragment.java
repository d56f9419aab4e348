/*
 * Shows the engineer's orders as five tabbed list pages and keeps the header title, the shared
 * Global.ORDER_KIND value and the help link in step with whichever page is selected. When the view
 * is created, it also checks preferences for a pending order id and status, opens that order once
 * and clears the pair. A status picks the target screen directly. For in-progress statuses the
 * ticket detail is fetched first, and the screen is chosen from the stored role, the manager flag
 * and the service type in the response. A delayed handler message selects the page requested
 * through the fragment arguments.
 */
package com.elrevex.smb.engineer.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.MyOrder.OrderFour.AnZhuangActivity;
import com.elrevex.smb.engineer.MyOrder.OrderFour.PeiXunActivity;
import com.elrevex.smb.engineer.MyOrder.OrderFour.ShouQianActivity;
import com.elrevex.smb.engineer.MyOrder.OrderTwo.OrderDetailTwoActivity;
import com.elrevex.smb.engineer.MyOrder.fragment.AllOrdersFragment;
import com.elrevex.smb.engineer.MyOrder.fragment.CompletedFragment;
import com.elrevex.smb.engineer.MyOrder.fragment.InProgressFragment;
import com.elrevex.smb.engineer.MyOrder.fragment.MyEnrollFragment;
import com.elrevex.smb.engineer.MyOrder.fragment.WonOrdersFragment;
import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.adapter.OrderPagerAdapter;
import com.elrevex.smb.engineer.achuanxin.AllApplication;
import com.elrevex.smb.engineer.activity.ShenmaClauseContentActivity;
import com.elrevex.smb.engineer.activity.myorder.AssignOrderActivity;
import com.elrevex.smb.engineer.activity.myorder.OrderDetailActivity;
import com.elrevex.smb.engineer.activity.myorder.OrderDetailNewActivity;
import com.elrevex.smb.engineer.activity.myorder.ReadyFinishActivity;
import com.elrevex.smb.engineer.utils.NetUtils;
import com.elrevex.smb.engineer.utils.ShareUtils;
import com.elrevex.smb.engineer.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends Fragment {

    private ViewPager orderPager;
    private TabLayout tabLayout;
    /**
     * -1 means no page was requested, and only then is the delayed page jump skipped in
     * onViewCreated.
     */
    private int initialPosition = -1;
    /**
     * Tab labels, matched by index to the fragments added in onViewCreated; the order must stay
     * the same as pageTitles.
     */
    String[] tabTitles = new String[]{
            "全部订单", "我的报名", "中标订单", "实施中", "已完成"
    };
    /**
     * Header titles that onPageSelected looks up by page index, so this needs one entry for each
     * of the five pages, in tab order.
     */
    String[] pageTitles = new String[]{
            "我的订单", "我的报名订单", "我的中标订单", "我的实施中订单", "我的已完成订单"
    };
    private TextView titleText;
    private TextView helpText;

    /**
     * The arguments are non-null here but hold no "position" key, so onCreate reads 0 and a jump
     * to page 0 is still scheduled.
     */
    public static MyOrderFragment newInstance() {
        Bundle args = new Bundle();
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The position is stored in the arguments and selected about 300 ms after the view is created,
     * through handler message 1.
     */
    public static MyOrderFragment newInstance(int position) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, so any non-null arguments replace
            // the -1 default.
            initialPosition = args.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = view.findViewById(R.id.allTitleName);
        // This title only lasts until the first onPageSelected call, which replaces it with
        // pageTitles[position].
        titleText.setText(getActivity().getResources().getString(R.string.myOrder));

        orderPager = (ViewPager) view.findViewById(R.id.myOrderVP);
        // A limit of 5 covers the four pages that are not shown, so every list fragment stays
        // alive and keeps its state while the user switches tabs.
        orderPager.setOffscreenPageLimit(5);
        tabLayout = (TabLayout) view.findViewById(R.id.myOrderTab);

        // The add order fixes the page indices 0 to 4 that tabTitles, pageTitles,
        // Global.ORDER_KIND and the help tags all rely on.
        List<Fragment> frags = new ArrayList<>();
        frags.add(AllOrdersFragment.newInstance());
        frags.add(MyEnrollFragment.newInstance());
        frags.add(WonOrdersFragment.newInstance());
        frags.add(InProgressFragment.newInstance());
        frags.add(CompletedFragment.newInstance());
        orderPager.setAdapter(new OrderPagerAdapter(getChildFragmentManager(), frags));

        // Select the requested page a little later, once the pager is set up
        if (initialPosition != -1) {
            // The delay lets the adapter and tabs finish setting up before handler calls
            // setCurrentItem(initialPosition); a call made straight away could come before the
            // pager is ready.
            handler.sendEmptyMessageDelayed(1, 300);
        }
        orderPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is always 0 to 4, because the adapter holds exactly five fragments.
                titleText.setText(pageTitles[position]);
                if (4 != position) {
                    helpText.setVisibility(View.VISIBLE);
                } else {
                    helpText.setVisibility(View.VISIBLE);
                }

                // Global.ORDER_KIND is a shared static that mirrors the selected page index, for
                // example 3 for the fourth page, and it is written only from this callback.
                if (position == 0) {
                    Global.ORDER_KIND = 0;
                } else if (position == 1) {
                    Global.ORDER_KIND = 1;
                } else if (position == 2) {
                    Global.ORDER_KIND = 2;
                } else if (position == 3) {
                    Global.ORDER_KIND = 3;
                } else if (position == 4) {
                    Global.ORDER_KIND = 4;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager makes one tab for each adapter page, so getTabAt(i) for i below 5
        // returns a tab, and the loop gives each tab a custom view carrying its label.
        tabLayout.setupWithViewPager(orderPager);
        for (int i = 0; i < tabTitles.length; i++) {
            View view_tab = LayoutInflater.from(getContext()).inflate(R.layout.item_myorder_title, null, false);
            TextView title_tv = view_tab.findViewById(R.id.item_myorder_title_tv);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(view_tab);
            title_tv.setText(tabTitles[i]);
        }

        helpText = view.findViewById(R.id.menu_flowTv);
        // The help link opens a web content screen whose tag depends on the page that is current
        // when it is clicked.
        helpText.setVisibility(View.VISIBLE);
        helpText.setText("帮助");
        helpText.setTextColor(getResources().getColor(R.color.achievement_color));
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = orderPager.getCurrentItem();
                Intent intent = new Intent(getActivity(), ShenmaClauseContentActivity.class);
                // Each page index maps to its own "webview_Tag" value. Any other index adds no
                // tag, but the screen is still started.
                switch (number) {
                    case 0:
                        intent.putExtra("webview_Tag", "webview_order_one");
                        break;
                    case 1:
                        intent.putExtra("webview_Tag", "webview_order_two");
                        break;
                    case 2:
                        intent.putExtra("webview_Tag", "webview_order_three");
                        break;
                    case 3:
                        intent.putExtra("webview_Tag", "webview_order_four");
                        break;
                    case 4:
                        intent.putExtra("webview_Tag", "webview_order_five");
                        break;
                    default:
                        break;
                }
                startActivity(intent);
            }
        });

        // Open the order stored in preferences, then clear it
        String orderId = ShareUtils.getString(getActivity(), "sp_xg_ticket_id", "");
        String orderStatus = ShareUtils.getString(getActivity(), "sp_xg_ticket_status", "");
        // Both values must be non-empty. Clearing them afterwards means the same stored order is
        // opened only once, not on every view creation.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(orderStatus)) {
            openOrderDetail(orderId, orderStatus);
            ShareUtils.setString(getActivity(), "sp_xg_ticket_id", "");
            ShareUtils.setString(getActivity(), "sp_xg_ticket_status", "");
        }
    }

    /**
     * Only message 1 is acted on, and it selects initialPosition; other message codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    orderPager.setCurrentItem(initialPosition);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps a status text to a detail screen. Statuses not listed do nothing, and only the
     * enrolling case starts for a result, with request code 2046.
     */
    private void openOrderDetail(String ticketId, String ticketStatus) {
        if (ticketStatus == null) {
            return;
        }
        // A switch on a String calls equals on it and would throw on null, which is why null
        // returns early above.
        switch (ticketStatus) {
            case "报名中":
                Intent intent = new Intent(getActivity(), OrderDetailNewActivity.class);//待工程师报名
                intent.putExtra(Global.TICKET_ID, ticketId);
                startActivityForResult(intent, 2046);
                break;

            case "被选中":
            case "已选择":
            case "客户生成协议中":
            case "工程师确认协议中":
            case "工程师生成协议中":
            case "客户确认协议中":
            case "等待托管服务费":
                Intent selectedIntent = new Intent(getActivity(), OrderDetailTwoActivity.class);
                selectedIntent.putExtra(Global.TICKET_ID, ticketId);
                startActivity(selectedIntent);
                break;

            // These statuses need the server detail, because the target screen depends on the
            // service type and the user's role.
            case "订单进行中":
            case "已签到":
            case "实施中":
            case "等待验收":
                // No screen opens here at once; loadTicketDetail starts one later if the response
                // matches a known type.
                loadTicketDetail(ticketId);
                break;

            case "完成":
                Intent finishedIntent = new Intent(getActivity(), ReadyFinishActivity.class);
                finishedIntent.putExtra("status", ticketStatus);
                finishedIntent.putExtra(Global.TICKET_ID, ticketId);
                startActivity(finishedIntent);
                break;

            case "维权中":
                Intent guardingIntent = new Intent(getActivity(), OrderDetailActivity.class);
                guardingIntent.putExtra(Global.TICKET_ID, ticketId);
                guardingIntent.putExtra("guarding", "true");
                startActivity(guardingIntent);
                break;

            case "取消":
                Intent cancelledIntent = new Intent(getActivity(), OrderDetailActivity.class);
                cancelledIntent.putExtra(Global.TICKET_ID, ticketId);
                startActivity(cancelledIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Returns without any request when no token is stored or the network is off. Role "2001"
     * switches to the enterprise endpoint and sends the stored employee id; any other role sends
     * an empty employee id.
     */
    private void loadTicketDetail(final String ticketId) {
        String token = ShareUtils.getString(getActivity(), Global.ACCESS_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (NetUtils.isOpenNetwork(getActivity())) {
            String currentUrl = "http://service.example:8080/ticket/myDetail";
            final String employeeId;
            String role = ShareUtils.getString(getActivity(), Global.ROLE, null);
            if (!TextUtils.isEmpty(role) && role.equals("2001")) {
                employeeId = ShareUtils.getString(getActivity(), Global.EMPLOYEEID, null);
                currentUrl = "http://service.example:8080/ticket/enterprise/myDetail";
            } else {
                employeeId = "";
            }
            // The loading toast is dismissed in both onError and onResponse.
            ToastUtils.showLoadingToast(getActivity());
            OkHttpUtils.get().url(currentUrl)
                    .addParams(Global.TICKET_ID, ticketId)
                    .addParams(Global.EMPLOYEEID, employeeId)
                    .addHeader(Global.ACCESS_TOKEN, token)
                    .addHeader(Global.CONTENT_TYPE, Global.APPLICATION_JSON)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.dismissLoadingToast();
                            AllApplication.handleAuthError(e.getMessage(), getActivity());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ToastUtils.dismissLoadingToast();
                            // The response can arrive after the fragment has detached, when
                            // getActivity is null and no context is left to start a screen from.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonBody = new JSONObject(response);
                                // getJSONObject throws JSONException when "body" is missing, which
                                // the catch below handles, so no screen opens.
                                JSONObject jsonObject = jsonBody.getJSONObject("body");
                                String serviceType = jsonObject.optString("serviceType");
                                String ticketStatus = jsonObject.optString("ticketStatus");
                                Intent intent = new Intent();
                                // Role "1001", or an "ismanager" value of "1", sends the user to
                                // AssignOrderActivity before the service type is looked at.
                                String role = ShareUtils.getString(getActivity(), Global.ROLE, null);
                                if (role != null && role.equals("1001")) {
                                    intent = new Intent(getActivity(), AssignOrderActivity.class);
                                } else {
                                    String ismanager = ShareUtils.getString(getActivity(), "ismanager", null);
                                    if (ismanager != null && ismanager.equals("1")) {
                                        intent = new Intent(getActivity(), AssignOrderActivity.class);
                                    } else {
                                        // The first matching keyword wins in this order, so a
                                        // service type containing both 售前 and 培训 opens
                                        // ShouQianActivity.
                                        if (serviceType.contains("安装")) {
                                            intent = new Intent(getActivity(), AnZhuangActivity.class);
                                        } else if (serviceType.contains("故障")) {
                                            intent = new Intent(getActivity(), AnZhuangActivity.class);
                                        } else if (serviceType.contains("设备")) {
                                            intent = new Intent(getActivity(), AnZhuangActivity.class);
                                        } else if (serviceType.contains("售前")) {
                                            intent = new Intent(getActivity(), ShouQianActivity.class);
                                        } else if (serviceType.contains("远程")) {
                                            intent = new Intent(getActivity(), ShouQianActivity.class);
                                        } else if (serviceType.contains("培训")) {
                                            intent = new Intent(getActivity(), PeiXunActivity.class);
                                        } else if (serviceType.contains("其它") || serviceType.contains("其他")) {
                                            intent = new Intent(getActivity(), AnZhuangActivity.class);
                                        }
                                    }
                                }
                                intent.putExtra(Global.TICKET_ID, ticketId);//跳转到订单详情页
                                intent.putExtra("status", ticketStatus);
                                // The bare Intent has no component when no keyword matched, so
                                // nothing is started in that case.
                                if (intent.getComponent() != null) {
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
