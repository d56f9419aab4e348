/*
 * One user entry carrying a user id, a head portrait string and an appellation, all read-only
 * strings; HuanxinBean holds a list of these.
 */
package com.elrevex.smb.engineer.Bean;

public class HuanxinUserBean {
    private String userId;
    private String headPortrait;
    private String appellation;

    public String getUserId() {
        return userId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getAppellation() {
        return appellation;
    }
}
