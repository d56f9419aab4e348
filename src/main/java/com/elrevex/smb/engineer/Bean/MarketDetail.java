/*
 * Read-only detail of one order ticket; every field is a string except the price, which is a
 * double, and nothing in this class sets them.
 */
package com.elrevex.smb.engineer.Bean;

public class MarketDetail {
    private String ticketNo;
    private String ticketStatus;
    private String serviceName;
    /**
     * Dates are kept as unparsed text, so any formatting or comparison is left to callers.
     */
    private String creatDate;
    /**
     * The only numeric field; as a double it carries binary floating-point rounding, so money sums
     * may need care.
     */
    private double totalprice;
    private String serviceDate;
    /**
     * Flags such as this one and isSignedForMe are strings, not booleans, so checks must compare
     * text.
     */
    private String isEmergent;
    private String serviceLocation;
    private String serviceContent;
    /**
     * Extra data kept as raw JSON text; callers must parse it themselves.
     */
    private String supplementJson;
    private String orderPhoto;
    private String isSignedForMe;

    public String getTicketNo() {
        return ticketNo;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCreatDate() {
        return creatDate;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public String getIsEmergent() {
        return isEmergent;
    }

    public String getServiceLocation() {
        return serviceLocation;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public String getSupplementJson() {
        return supplementJson;
    }

    public String getOrderPhoto() {
        return orderPhoto;
    }

    public String getIsSignedForMe() {
        return isSignedForMe;
    }
}
