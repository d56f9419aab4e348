/*
 * Exercises the password recovery screen for the phone 13800000001. sendCode enters the phone,
 * taps send, waits for the sent toast and reads the code the backend holds for that phone, so fill
 * can submit it with a new password. The tests cover a reset that finishes the screen and changes
 * the stored password value. They also cover the local checks on phone, code and password, the
 * server's refusals, a missing network, and the help link.
 */
package com.elrevex.smb.engineer;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elrevex.smb.engineer.View.LoginEditText;
import com.elrevex.smb.engineer.activity.FindPasswordActivity;
import com.elrevex.smb.engineer.activity.mine.gcsteam.PwKefuHelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPasswordTest extends AppTest {
    private static final String PHONE = "13800000001";

    private FindPasswordActivity open() {
        return Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
    }

    private void fill(FindPasswordActivity activity, String phone, String code, String password) {
        ((LoginEditText) activity.findViewById(R.id.phoneEdit)).setText(phone);
        ((LoginEditText) activity.findViewById(R.id.phoneCodeEdit)).setText(code);
        ((LoginEditText) activity.findViewById(R.id.passwordEdit)).setText(password);
        activity.findViewById(R.id.findPasswordComplete).performClick();
    }

    private String sendCode(FindPasswordActivity activity) throws Exception {
        ((LoginEditText) activity.findViewById(R.id.phoneEdit)).setText(PHONE);
        activity.findViewById(R.id.sendCode).performClick();
        waitForToast("验证码已发送");
        // The code is read from the backend rather than the screen, so the test submits exactly
        // what was issued.
        return backend.smsCode(PHONE);
    }

    @Test
    public void smsCodeResetsThePassword() throws Exception {
        FindPasswordActivity activity = open();
        fill(activity, PHONE, sendCode(activity), "654321");
        waitForToast("找回密码成功,请登录!");
        assertTrue(activity.isFinishing());
        // The stored password value for 10001 must differ after the reset to "654321".
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", backend.user("10001").get("password").getAsString());
    }

    @Test
    public void inputIsCheckedBeforeSending() throws Exception {
        FindPasswordActivity activity = open();
        // A 10-digit number starting with 2 fails the phone format check.
        fill(activity, "2380000000", "1234", "654321");
        waitForToast("请输入正确格式的手机号");
        // Three digits fail the four-digit code rule.
        fill(activity, PHONE, "123", "654321");
        waitForToast("请输入4位验证码!");
        fill(activity, PHONE, "1234", "");
        waitForToast("新密码不能为空!");
        // A 5-character password is refused, while the 6-character "654321" elsewhere is accepted,
        // so 6 is the shortest length allowed.
        fill(activity, PHONE, "1234", "12345");
        waitForToast("密码长度需大于6位");
        ((LoginEditText) activity.findViewById(R.id.phoneEdit)).setText("");
        activity.findViewById(R.id.sendCode).performClick();
        waitForToast("手机号不能为空");
        ((LoginEditText) activity.findViewById(R.id.phoneEdit)).setText("13900009999");
        activity.findViewById(R.id.sendCode).performClick();
        // A well-formed number the backend does not know is refused when sending the code.
        waitForToast("该手机号未注册");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverRefusalsAndNoNetworkAreToasted() throws Exception {
        FindPasswordActivity activity = open();
        String code = sendCode(activity);
        // Picks whichever of "1111" and "0000" differs from the issued code, so the code is surely
        // wrong.
        fill(activity, PHONE, code.equals("0000") ? "1111" : "0000", "654321");
        waitForToast("验证码错误");
        // "123456" is refused as unchanged, and the stored value below stays as it was.
        fill(activity, PHONE, code, "123456");
        waitForToast("新密码没有发生改变");
        assertEquals("e14fcd72fc01736928c70c08a0328de5", backend.user("10001").get("password").getAsString());

        // With no active network, the same valid submit must show the net_error string and keep
        // the screen open.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fill(activity, PHONE, code, "654321");
        waitForToast(activity.getString(R.string.net_error));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void kefuHelpOpensItsScreen() {
        FindPasswordActivity activity = open();
        activity.findViewById(R.id.menu_flowTv).performClick();
        // nextStarted gives the intent the activity started, so its target class can be compared.
        assertEquals(PwKefuHelpActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
