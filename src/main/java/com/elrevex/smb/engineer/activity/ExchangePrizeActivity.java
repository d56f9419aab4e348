/*
 * Shows the prizes the user can exchange and sends their delivery details to the server. onCreate
 * finds the views, builds four empty horizontal rows and reads the screen width, then
 * loadPrizeList fetches the list with the saved token and user id. The success callback stores the
 * draw ids, fills the rows with up to three tiles each and attaches only the rows that hold tiles.
 * The submit button checks the four form fields, then posts them as JSON together with the stored
 * draw ids, and the screen closes when the server answers code "0".
 */
package com.elrevex.smb.engineer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevex.smb.engineer.Bean.Exchange2PrizeBean;
import com.elrevex.smb.engineer.Bean.Exchange3PrizeBean;
import com.elrevex.smb.engineer.Bean.ExchangePrizeBean;
import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.R;
import com.elrevex.smb.engineer.achuanxin.AllApplication;
import com.elrevex.smb.engineer.utils.InputCheck;
import com.elrevex.smb.engineer.utils.ShareUtils;
import com.elrevex.smb.engineer.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import okhttp3.Call;
import okhttp3.MediaType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangePrizeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept so the anonymous callbacks can pass this screen to AllApplication.handleAuthError.
     */
    private Activity activity;
    private LinearLayout prizeImagesLayout;
    private EditText receiveAddressEdit;
    private EditText emailEdit;
    private EditText contactsEdit;
    private EditText contactPhoneEdit;

    /**
     * Four horizontal rows of up to three tiles each. They are built in onCreate before the
     * request starts, so the list callback always has rows to add to.
     */
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;
    private LinearLayout fourthRow;

    /**
     * The draw id string taken from the list response and sent back unchanged in the exchange
     * request. It stays null until a successful list response arrives.
     */
    private String luckDrawIds;
    private List<Exchange3PrizeBean> prizeList;

    /**
     * Screen width in pixels, used to give each prize tile a minimum width of one third of the
     * screen.
     */
    private int screenWidth;

    /**
     * Read in loadPrizeList and reused by the submit request, so the list call runs before any
     * submit can carry a token.
     */
    private String accessToken;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_prize);

        // Runs first because the list callback adds rows to prizeImagesLayout and the click
        // handler reads the edit fields.
        initViews();

        firstRow = new LinearLayout(this);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);

        secondRow = new LinearLayout(this);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);

        thirdRow = new LinearLayout(this);
        thirdRow.setOrientation(LinearLayout.HORIZONTAL);

        fourthRow = new LinearLayout(this);
        fourthRow.setOrientation(LinearLayout.HORIZONTAL);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a width of 1080 gives each tile a minimum width of 1080 / 3 = 360 pixels.
        screenWidth = dm.widthPixels;
        activity = this;

        loadPrizeList();
    }

    private void loadPrizeList() {
        // Both values are read from shared preferences with a null default. With no token, no
        // request is made and the prize area stays empty.
        accessToken = ShareUtils.getString(this, Global.ACCESS_TOKEN, null);
        userId = ShareUtils.getString(this, Global.USER_ID, null);
        if (!TextUtils.isEmpty(accessToken)) {
            OkHttpUtils.get().url("http://app.example:8080/server/prize/exchangePrizeList")
                    .addParams(Global.USER_ID, userId)
                    .addHeader(Global.CONTENT_TYPE, Global.APPLICATION_JSON)
                    .addHeader(Global.ACCESS_TOKEN, accessToken)
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    // The response is parsed with Gson, and the rows are filled only when its
                    // result equals Global.SUCCESS. Any other result leaves the page empty without
                    // a message.
                    ExchangePrizeBean exchangePrizeBean = new Gson().fromJson(response, ExchangePrizeBean.class);
                    if (Global.SUCCESS.equals(exchangePrizeBean.getResult())) {
                        Exchange2PrizeBean exchange2PrizeBean = exchangePrizeBean.getBody();
                        luckDrawIds = exchange2PrizeBean.getLuckDrawIdArray();
                        prizeList = exchange2PrizeBean.getPrizeList();
                        // The index picks the row: 0–2 go to the first row, 3–5 to the second, 6–8
                        // to the third and 9–11 to the fourth. For example, i = 7 lands in the
                        // third row. Indices 12 and above match no branch and get no tile.
                        for (int i = 0; i < prizeList.size(); i++) {
                            if (i >= 0 && i < 3) {
                                View view = View.inflate(ExchangePrizeActivity.this, R.layout.prizeimageitem, null);
                                ImageView prizeImage = (ImageView) view.findViewById(R.id.prizeImage);
                                TextView prizeName = (TextView) view.findViewById(R.id.prizeName);

                                // Integer division, so a width of 1081 still gives 360.
                                view.setMinimumWidth(screenWidth / 3);
                                String name = prizeList.get(i).getPrizeName();
                                String imageUrl = prizeList.get(i).getPrizeImageUrl();
                                prizeName.setText(name);
                                // The gray colour fills the image until Picasso finishes the
                                // asynchronous load of the URL.
                                Picasso.with(ExchangePrizeActivity.this).load(imageUrl).placeholder(R.color.gray).into(prizeImage);

                                firstRow.addView(view);
                            } else if (i >= 3 && i < 6) {
                                View view = View.inflate(ExchangePrizeActivity.this, R.layout.prizeimageitem, null);
                                ImageView prizeImage = (ImageView) view.findViewById(R.id.prizeImage);
                                TextView prizeName = (TextView) view.findViewById(R.id.prizeName);
                                String name = prizeList.get(i).getPrizeName();
                                String imageUrl = prizeList.get(i).getPrizeImageUrl();

                                view.setMinimumWidth(screenWidth / 3);
                                prizeName.setText(name);
                                Picasso.with(ExchangePrizeActivity.this).load(imageUrl).placeholder(R.color.gray).into(prizeImage);

                                secondRow.addView(view);
                            } else if (i >= 6 && i < 9) {
                                View view = View.inflate(ExchangePrizeActivity.this, R.layout.prizeimageitem, null);
                                ImageView prizeImage = (ImageView) view.findViewById(R.id.prizeImage);
                                TextView prizeName = (TextView) view.findViewById(R.id.prizeName);

                                view.setMinimumWidth(screenWidth / 3);
                                String name = prizeList.get(i).getPrizeName();
                                String imageUrl = prizeList.get(i).getPrizeImageUrl();
                                prizeName.setText(name);
                                Picasso.with(ExchangePrizeActivity.this).load(imageUrl).placeholder(R.color.gray).into(prizeImage);

                                thirdRow.addView(view);
                            } else if (i >= 9 && i < 12) {
                                View view = View.inflate(ExchangePrizeActivity.this, R.layout.prizeimageitem, null);
                                ImageView prizeImage = (ImageView) view.findViewById(R.id.prizeImage);
                                TextView prizeName = (TextView) view.findViewById(R.id.prizeName);

                                view.setMinimumWidth(screenWidth / 3);
                                String name = prizeList.get(i).getPrizeName();
                                String imageUrl = prizeList.get(i).getPrizeImageUrl();
                                prizeName.setText(name);
                                Picasso.with(ExchangePrizeActivity.this).load(imageUrl).placeholder(R.color.gray).into(prizeImage);

                                fourthRow.addView(view);
                            }
                        }

                        // Only rows that received tiles are attached. For example, 5 prizes attach
                        // the first two rows, 10 or more attach all four, and an empty list
                        // attaches none.
                        if (prizeList.size() > 0 && prizeList.size() <= 3) {
                            prizeImagesLayout.addView(firstRow);
                        } else if (prizeList.size() > 3 && prizeList.size() <= 6) {
                            prizeImagesLayout.addView(firstRow);
                            prizeImagesLayout.addView(secondRow);
                        } else if (prizeList.size() > 6 && prizeList.size() <= 9) {
                            prizeImagesLayout.addView(firstRow);
                            prizeImagesLayout.addView(secondRow);
                            prizeImagesLayout.addView(thirdRow);
                        } else if (prizeList.size() > 9) {
                            prizeImagesLayout.addView(firstRow);
                            prizeImagesLayout.addView(secondRow);
                            prizeImagesLayout.addView(thirdRow);
                            prizeImagesLayout.addView(fourthRow);
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Errors from the request are passed on as their message, with this screen, to
                    // the app-wide handler.
                    AllApplication.handleAuthError(e.getMessage(), activity);
                }
            });
        }
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.allTitleName);
        title.setText("兑换奖品");
        ImageView back = (ImageView) findViewById(R.id.backTo);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        prizeImagesLayout = (LinearLayout) findViewById(R.id.prizeImagesRL);

        TextView submitPrizeInformation = (TextView) findViewById(R.id.submitPrizeInformation);
        submitPrizeInformation.setOnClickListener(this);

        receiveAddressEdit = (EditText) findViewById(R.id.receiveAddressET);
        emailEdit = (EditText) findViewById(R.id.EmailET);
        contactsEdit = (EditText) findViewById(R.id.contactsET);
        contactPhoneEdit = (EditText) findViewById(R.id.contactsPhoneET);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backTo:
                finish();
                break;
            case R.id.submitPrizeInformation:
                // All four fields must be non-empty after trimming. Otherwise the else branch
                // shows a toast asking the user to complete the form.
                if (!TextUtils.isEmpty(receiveAddressEdit.getText().toString().trim()) && !TextUtils.isEmpty(emailEdit.getText().toString().trim()) && !TextUtils.isEmpty(contactsEdit.getText().toString().trim()) && !TextUtils.isEmpty(contactPhoneEdit.getText().toString().trim())) {
                    // The phone is checked before the email, so only the first failing check shows
                    // its toast and nothing is sent.
                    if (!InputCheck.isPhoneNumber(contactPhoneEdit.getText().toString().trim())) {
                        ToastUtils.set(this, "请输入正确的手机号码");
                        return;
                    } else if (!InputCheck.isEmail(emailEdit.getText().toString().trim())) {
                        ToastUtils.set(this, "请输入正确的邮箱");
                        return;
                    } else {
                        Map<String, String> params = new HashMap<>();
                        // The draw ids saved by the list callback are sent as they were received,
                        // next to the stored user id.
                        params.put("luckDrawIdArray", luckDrawIds);
                        params.put(Global.USER_ID, userId);
                        params.put("contacts", contactsEdit.getText().toString());
                        params.put("contactInformation", contactPhoneEdit.getText().toString());
                        params.put("email", emailEdit.getText().toString());
                        params.put("address", receiveAddressEdit.getText().toString());
                        // The map becomes the JSON body, sent as application/json with the saved
                        // token in a header.
                        JSONObject paramsJson = new JSONObject(params);

                        OkHttpUtils.postString().url("http://app.example:8080/server/prize/exchangePrize")
                                .content(paramsJson.toString())
                                .mediaType(MediaType.parse("application/json"))
                                .addHeader(Global.ACCESS_TOKEN, accessToken)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.optString(Global.CODE);
                                    // Code "0" shows a success toast and closes the screen. Any
                                    // other code shows the server's message. A body that is not
                                    // JSON is only logged.
                                    if (code != null && code.equals("0")) {
                                        ToastUtils.set(ExchangePrizeActivity.this, "提交成功");
                                        ExchangePrizeActivity.this.finish();
                                    } else {
                                        ToastUtils.set(ExchangePrizeActivity.this, jsonObject.optString(Global.MESSAGE));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Handled the same way as a failed list request.
                                AllApplication.handleAuthError(e.getMessage(), activity);
                            }
                        });
                    }
                } else {
                    ToastUtils.set(this, "请将信息填写完整");
                    return;
                }
                break;
        }
    }

}
