/*
 * Shared constants used across screens and tests: keys for locally stored settings, JSON field and
 * parameter names, header values, two fixed dialog prompts, and two mutable statics; delaytime is
 * also read by the tests to advance the looper before order dialogs appear.
 */
package com.elrevex.smb.engineer.Global;

/**
 * 全局常量：偏好设置的键、接口的参数名和请求头
 */
public class Global {
    /**
     * ACCESS_TOKEN and USER_ID are the keys under which ShareUtils stores the signed-in session;
     * AllApplication.handleAuthError clears the token key and BaseActivity reads the user id key.
     */
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String USER_ID = "userId";
    /**
     * Header name and value for JSON request bodies.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String APPLICATION_JSON = "application/json";
    /**
     * Field names read from server JSON replies; ValidePhoneView shows the MESSAGE field of each
     * reply.
     */
    public static final String SUCCESS = "success";
    public static final String CODE = "code";
    public static final String RESULT = "result";
    public static final String MESSAGE = "message";
    public static final String BODY = "body";
    public static final String PHONENUMBER = "phoneNumber";
    public static final String RESET_PASSWORD = "resetPassword";
    public static final String TICKET_ID = "ticketId";
    public static final String TICKETNO = "ticketNo";
    public static final String EMPLOYEEID = "employeeId";
    public static final String ROLE = "role";
    public static final String ISREALNAME = "isRealname";
    public static final String SEX = "sex";
    public static final String EMAIL = "email";
    public static final String WORKLIFE = "workLife";
    public static final String INTRODUCTION = "introduction";
    public static final String NICKNAME = "nickName";
    public static final String HEADPORTRAIT = "headPortrait";
    public static final String HEADPORTRAITURL = "headPortraitUrl";
    /**
     * Audit status keys for licence, tax registration and taxpayer checks, stored or sent as text.
     */
    public static final String BUSINESSLICENCEAUDITSTATUS = "businessLicenceAuditStatus";
    public static final String TAXREGISTRATIONAUDITSTATUS = "taxRegistrationAuditStatus";
    public static final String TAXPAYERAUDITSTATUS = "taxpayerAuditStatus";

    //我的订单当前所在的页
    public static int ORDER_KIND = 0;
    //订单详情弹出提示前的延时(毫秒)
    public static long delaytime = 1000;

    /**
     * Fixed prompt texts shown as-is in dialogs; changing them changes exactly what users read.
     */
    public static final String dialogIdentifyGT = "您的公司尚未通过身份认证审核，请审核通过后再报名。";
    public static final String dialogsimplePhone = "您不能报名自己提交的订单。";
}
