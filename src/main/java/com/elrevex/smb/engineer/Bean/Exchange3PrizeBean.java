/*
 * One prize entry holding a display name and an image URL, both read-only strings.
 */
package com.elrevex.smb.engineer.Bean;

public class Exchange3PrizeBean {
    private String prizeName;
    private String prizeImageUrl;

    public String getPrizeName() {
        return prizeName;
    }

    public String getPrizeImageUrl() {
        return prizeImageUrl;
    }
}
