/*
 * Top-level prize reply: a result string plus an Exchange2PrizeBean body with the prize details.
 */
package com.elrevex.smb.engineer.Bean;

public class ExchangePrizeBean {
    private String result;
    private Exchange2PrizeBean body;

    public String getResult() {
        return result;
    }

    public Exchange2PrizeBean getBody() {
        return body;
    }
}
