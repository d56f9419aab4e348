/*
 * Asks the customer-service server to assign an agent for the current account and, when one is
 * named, opens ChatActivity with that agent. Before that request, writeHeadToLocalSp separately
 * fetches the fixed agent account's profile and caches its avatar URL and nickname in the chat
 * library's preferences. Both calls read the access token from ShareUtils and send it as a header.
 * Each returns at once and handles its result in an OkHttpUtils callback.
 */
package com.elrevex.smb.engineer.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrevex.smb.engineer.Bean.HuanxinBean;
import com.elrevex.smb.engineer.Bean.HuanxinUserBean;
import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.achuanxin.AllApplication;
import com.elrevex.smb.engineer.achuanxin.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：联系客服Utils
 */
public class ContactKfUtils {
    /**
     * 获取客服的ID
     *
     * @param context 上下文
     */
    public static void openkefu(final Context context) {
        // The stored role picks which stored id is sent. Roles "1001" and "2001" send the employee
        // id, and any other role or no role sends the user id, always under the Global.USER_ID
        // parameter name.
        String loginFrom = ShareUtils.getString(context, Global.ROLE, null);
        String idParam = null;
        String idValue = null;

        if (loginFrom != null && loginFrom.equals("1001")) {
            idParam = Global.USER_ID;
            idValue = ShareUtils.getString(context, Global.EMPLOYEEID, null);
        } else if (loginFrom != null && loginFrom.equals("2001")) {
            idParam = Global.USER_ID;
            idValue = ShareUtils.getString(context, Global.EMPLOYEEID, null);
        } else {
            idParam = Global.USER_ID;
            idValue = ShareUtils.getString(context, Global.USER_ID, null);
        }
        String access_token = ShareUtils.getString(context, Global.ACCESS_TOKEN, null);

        // This fires its own request and is not awaited, so the cached avatar and nickname may be
        // written before or after the chat screen opens.
        writeHeadToLocalSp();

        OkHttpUtils.post().url("http://service.example:8080/server/customerService/allotCustomerService").addParams(idParam, idValue).addHeader(Global.CONTENT_TYPE, Global.APPLICATION_JSON)
                .addHeader(Global.ACCESS_TOKEN, access_token).build()
                .execute(new StringCallback() {
                    // Network and HTTP failures end here with no message to the user.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString gives an empty string for a missing key, so the equals
                            // call never sees null.
                            String result = jsonObject.optString(Global.RESULT);
                            String message = jsonObject.optString(Global.MESSAGE);
                            if (result.equals(Global.SUCCESS)) {
                                // getJSONObject throws if the body is absent or not an object, and
                                // the catch below only prints that.
                                JSONObject data = jsonObject.getJSONObject(Global.BODY);
                                String staffName = data.optString("staffName");
                                String kf_message = data.optString("message");
                                String kf_status = data.optString("status");
                                String kf_remind = data.optString("remind");

                                // A success without staffName opens nothing and shows no message.
                                if (!TextUtils.isEmpty(staffName)) {
                                    Intent intent = new Intent(context, ChatActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("userId", staffName);
                                    // userId carries the assigned agent name, while the
                                    // Global.USER_ID extra is always the fixed support_agent
                                    // account, the same one whose profile writeHeadToLocalSp
                                    // caches.
                                    bundle.putString(Global.USER_ID, "support_agent");

                                    intent.putExtra("name", "示例客服");
                                    intent.putExtra("kf_message", kf_message);
                                    intent.putExtra("kf_status", kf_status);
                                    intent.putExtra("kf_remind", kf_remind);
                                    intent.putExtras(bundle);
                                    // The assigned agent name is kept under "staffname" for later
                                    // reads.
                                    ShareUtils.setString(context, "staffname", staffName);
                                    context.startActivity(intent);
                                }


                            } else {
                                // A non-success result shows the server's message, which is empty
                                // when the response has none.
                                ToastUtils.showDialogToast(context, message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 往本地的家在与联系人头像内
     */
    public static void writeHeadToLocalSp() {
        String access_token = ShareUtils.getString(AllApplication.instance, Global.ACCESS_TOKEN, null);

        // Does nothing without a network connection or without a stored access token.
        if (NetUtils.isOpenNetwork(AllApplication.instance)) {
            if (access_token != null) {
                OkHttpUtils.post().url("http://service.example:8080/server/user/userInfoList").addParams("userIdArray", "support_agent").addHeader(Global.ACCESS_TOKEN, access_token).addHeader(Global.CONTENT_TYPE, Global.APPLICATION_JSON).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        HuanxinBean huanxinBean;
                        try {
                            // Malformed JSON ends the callback without touching the cache.
                            huanxinBean = gson.fromJson(response, HuanxinBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            return;
                        }
                        String result = huanxinBean.getResult();
                        if (Global.SUCCESS.equals(result) && !huanxinBean.getBody().isEmpty()) {
                            // Only the first user in the body is used.
                            HuanxinUserBean huanxinUserBean = huanxinBean.getBody().get(0);
                            if (huanxinUserBean != null) {
                                String headPortrait = huanxinUserBean.getHeadPortrait();
                                String userId = huanxinUserBean.getUserId();
                                com.hyphenate.easeui.utils.ShareUtils.setString(AllApplication.instance, "currentContactUserId", userId);

                                // Keys are built from the returned id, so for an id "abc" the
                                // entries are "abcpicUrl" and "abcnickname", and
                                // "currentContactUserId" records which id they belong to.
                                com.hyphenate.easeui.utils.ShareUtils.setString(AllApplication.instance, userId + "picUrl", headPortrait);
                                com.hyphenate.easeui.utils.ShareUtils.setString(AllApplication.instance, userId + "nickname", huanxinUserBean.getAppellation());
                            }
                        }
                    }
                });
            }
        }
    }

}
