/*
 * A text view that posts a phone number and a code type as a JSON body to a configurable URL, then
 * toasts either the server's message or a network-error text. Both setEditPhone and setUrl must be
 * called before sendCode, which reads the phone field and URL at call time and reports the result
 * asynchronously on the main thread.
 */
package com.elrevex.smb.engineer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送手机验证码
 */
public class ValidePhoneView extends TextView {
    /**
     * Source of the phone number; if sendCode runs before setEditPhone, the read of its text
     * throws a NullPointerException.
     */
    private LoginEditText editPhone;
    /**
     * Target address of the request; it has to be set before sendCode.
     */
    private String url;

    public ValidePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditPhone(LoginEditText editPhone) {
        this.editPhone = editPhone;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The type value is sent unchanged next to the trimmed phone number; no format check happens
     * here, InputCheck offers one.
     */
    public void sendCode(String type) {
        Map<String, String> params = new HashMap<>();
        params.put(Global.PHONENUMBER, editPhone.getTextString().trim());
        params.put("type", type);
        OkHttpUtils.postString().url(url)
                .content(new JSONObject(params).toString())
                .mediaType(MediaType.parse("application/json"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any transport failure shows the generic network-error text.
                ToastUtils.showToastNet(getContext());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The reply's message field is shown whatever the result code; a reply without
                    // that field gives empty text.
                    ToastUtils.set(getContext(), new JSONObject(response).optString(Global.MESSAGE));
                } catch (JSONException e) {
                    // A reply that is not JSON only prints a stack trace, and the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
