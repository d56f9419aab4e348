/*
 * Holds a single supplement string, exposed only through a getter.
 */
package com.elrevex.smb.engineer.Bean;

public class SupplementBean {
    private String supplement;

    public String getSupplement() {
        return supplement;
    }
}
