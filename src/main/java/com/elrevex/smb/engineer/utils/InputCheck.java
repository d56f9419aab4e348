/*
 * Format checks for phone numbers and emails, plus a phone check that toasts what is wrong; all
 * checks treat null as invalid.
 */
package com.elrevex.smb.engineer.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式检查
 */
public class InputCheck {
    //大陆手机号
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isPhone(String phone) {
        // Eleven digits starting with 1 then 3 to 9: 13812345678 passes, 12812345678 fails.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Same result as isPhone.
     */
    public static boolean isPhoneNumber(String phone) {
        return isPhone(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean checkPhoneNumber(Context context, String phone) {
        // Empty is checked first so the user gets the more specific message; null also counts as
        // empty here.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.set(context, "手机号不能为空");
            return false;
        }
        if (!isPhone(phone)) {
            ToastUtils.set(context, "请输入正确格式的手机号");
            return false;
        }
        return true;
    }
}
