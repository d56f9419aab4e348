/*
 * Resets a user's password from a phone number, an SMS code and a new password. initViews wires
 * the back button, the send-code view and the complete button to onClick, and a header label opens
 * a customer-help screen. Sending a code hands the phone field and endpoint to the custom
 * send-code view. Completing validates the inputs in a fixed order, then submitResetPassword posts
 * them as JSON and closes the screen on success.
 */
package com.elrevex.smb.engineer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.View.LoginEditText;
import com.elrevex.smb.engineer.View.ValidePhoneView;
import com.elrevex.smb.engineer.achuanxin.AllApplication;
import com.elrevex.smb.engineer.activity.mine.gcsteam.PwKefuHelpActivity;
import com.elrevex.smb.engineer.utils.Encrypt;
import com.elrevex.smb.engineer.utils.InputCheck;
import com.elrevex.smb.engineer.utils.NetUtils;
import com.elrevex.smb.engineer.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private LoginEditText phoneEdit;
    private LoginEditText phoneCodeEdit;
    private LoginEditText passwordEdit;
    /**
     * A custom view that, once given the phone field and an endpoint, sends the SMS verification
     * code itself.
     */
    private ValidePhoneView sendCodeView;

    /**
     * Stored so the anonymous callbacks can show toasts and pass this screen to the error handler.
     */
    private Context context;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        TextView kefuHelpText = (TextView) findViewById(R.id.menu_flowTv);
        kefuHelpText.setText("客服帮助");
        // The header label opens the password help screen and leaves this one open underneath.
        kefuHelpText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转到客服帮助的页面
                Intent serIntent = new Intent(FindPasswordActivity.this, PwKefuHelpActivity.class);

                startActivity(serIntent);
            }
        });
        context = this;
        activity = this;
        initViews();
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.backTo);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView allTitleName = (TextView) findViewById(R.id.allTitleName);
        allTitleName.setText("密码找回");

        Button findPasswordComplete = (Button) findViewById(R.id.findPasswordComplete);
        findPasswordComplete.setOnClickListener(this);

        sendCodeView = (ValidePhoneView) findViewById(R.id.sendCode);
        sendCodeView.setOnClickListener(this);
        phoneEdit = (LoginEditText) findViewById(R.id.phoneEdit);
        phoneCodeEdit = (LoginEditText) findViewById(R.id.phoneCodeEdit);
        passwordEdit = (LoginEditText) findViewById(R.id.passwordEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backTo:
                finish();
                break;
            case R.id.findPasswordComplete:        //完成，找回密码
                // The checks run in order: phone format, a code of exactly 4 characters, a
                // non-empty password, a password of at least 6 characters, then network. The first
                // failure shows a toast and stops. For example, a 5-character code gets the
                // 4-digit message.
                if (InputCheck.isPhone(phoneEdit.getTextString())) {
                    if (phoneCodeEdit.getTextString().length() != 4) {
                        ToastUtils.set(context, "请输入4位验证码!");
                    } else if (TextUtils.isEmpty(passwordEdit.getTextString())) {
                        ToastUtils.set(context, "新密码不能为空!");
                    } else if (passwordEdit.getTextString().length() < 6) {
                        ToastUtils.setCenter(context, "密码长度需大于6位");
                    } else {
                        if (NetUtils.isOpenNetwork(this)) {
                            submitResetPassword();
                        } else {
                            ToastUtils.showToastNet(this);
                        }
                    }
                } else {
                    ToastUtils.set(context, "请输入正确格式的手机号");
                    return;
                }
                break;
            case R.id.sendCode:
                if (NetUtils.isOpenNetwork(this)) {
                    String phoneNumber = phoneEdit.getTextString();
                    // The code is sent only when the phone number passes checkPhoneNumber. The
                    // view then gets the phone field, the endpoint and the "findpassword" purpose.
                    if (InputCheck.checkPhoneNumber(this, phoneNumber)) {
                        sendCodeView.setEditPhone(phoneEdit);
                        sendCodeView.setUrl("http://app.example:8080/api/SMSVerification/sendSMS");
                        sendCodeView.sendCode("findpassword");
                    }
                } else {
                    ToastUtils.showToastNet(this);
                }
                break;
        }
    }

    private void submitResetPassword() {
        // The loading toast is dismissed in both onResponse and onError.
        ToastUtils.showLoadingToast(this);
        Map<String, String> params = new HashMap<>();
        params.put(Global.PHONENUMBER, phoneEdit.getTextString().trim());
        // The user type is fixed to ENGINEER, and the new password is passed through
        // Encrypt.EncoderByMd5 before sending.
        params.put("userType", "ENGINEER");
        params.put(Global.CODE, phoneCodeEdit.getTextString().trim());
        params.put(Global.RESET_PASSWORD, Encrypt.EncoderByMd5(passwordEdit.getTextString().trim()));
        JSONObject jsonObject = new JSONObject(params);
        OkHttpUtils.postString().url("http://app.example:8080/api/user/forgotPassword")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json"))
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                ToastUtils.dismissLoadingToast();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A successful result shows a toast and closes the screen. Otherwise the code
                    // decides the message: -1, -2 and -4 show the server's text, -3 shows a fixed
                    // "password unchanged" message, and any other code shows nothing.
                    if (Global.SUCCESS.equals(jsonObject.optString(Global.RESULT))) {
                        ToastUtils.set(context, "找回密码成功,请登录!");
                        finish();
                    } else {
                        String code = jsonObject.optString(Global.CODE);
                        switch (code) {
                            case "-1":
                                ToastUtils.set(context, jsonObject.optString(Global.MESSAGE));
                                break;
                            case "-2":
                                ToastUtils.set(context, jsonObject.optString(Global.MESSAGE));
                                break;
                            case "-3":
                                ToastUtils.set(context, "新密码没有发生改变");
                                break;
                            case "-4":
                                ToastUtils.set(context, jsonObject.optString(Global.MESSAGE));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON is logged and shows a retry toast.
                    ToastUtils.set(context, "请求数据出错，请重试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The loading toast is cleared before the error is handed to the app-wide handler.
                ToastUtils.dismissLoadingToast();
                AllApplication.handleAuthError(e.getMessage(), activity);
            }
        });
    }

}
