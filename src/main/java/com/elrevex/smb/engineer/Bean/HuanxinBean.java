/*
 * Reply wrapper pairing a result string with a list of HuanxinUserBean entries, both exposed only
 * through getters.
 */
package com.elrevex.smb.engineer.Bean;

import java.util.List;

public class HuanxinBean {
    private String result;
    private List<HuanxinUserBean> body;

    public String getResult() {
        return result;
    }

    public List<HuanxinUserBean> getBody() {
        return body;
    }
}
