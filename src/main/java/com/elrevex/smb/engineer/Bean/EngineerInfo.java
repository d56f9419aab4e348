/*
 * Read-only engineer profile whose seven fields are all strings, including the sex and real-name
 * values, so callers must compare text rather than booleans or numbers; nothing here assigns them.
 */
package com.elrevex.smb.engineer.Bean;

public class EngineerInfo {
    private String fullName;
    private String workLife;
    private String nickName;
    private String introduction;
    private String headPortrait;
    private String sex;
    private String isRealname;

    public String getFullName() {
        return fullName;
    }

    public String getWorkLife() {
        return workLife;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Returned as raw text; this class fixes no set of allowed values.
     */
    public String getIsRealname() {
        return isRealname;
    }
}
