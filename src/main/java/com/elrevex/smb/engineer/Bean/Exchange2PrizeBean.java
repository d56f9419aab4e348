/*
 * Body of a prize reply: one string of draw ids plus a list of Exchange3PrizeBean prize entries.
 */
package com.elrevex.smb.engineer.Bean;

import java.util.List;

public class Exchange2PrizeBean {
    private String luckDrawIdArray;
    private List<Exchange3PrizeBean> prizeList;

    /**
     * The ids come as one string, not a list; any splitting is left to callers.
     */
    public String getLuckDrawIdArray() {
        return luckDrawIdArray;
    }

    public List<Exchange3PrizeBean> getPrizeList() {
        return prizeList;
    }
}
