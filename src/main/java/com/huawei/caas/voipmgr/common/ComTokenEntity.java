/*
 * Holds a companion token, its expiry and a second key, token and expiry set under the rtn prefix.
 * The fields are filled through setters and read back unchanged; no value is parsed or checked
 * here.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Companion token response entity class.
 */
public class ComTokenEntity {
    private String comToken;

    /**
     * Held as a nullable Long, whereas rtnTokenExpires is kept as a String with no conversion
     * between the two.
     */
    private Long comTokenExpires;

    private String rtnAppKey;

    private String rtnToken;

    private String rtnTokenExpires;

    public String getComToken() {
        return comToken;
    }

    public Long getComTokenExpires() {
        return comTokenExpires;
    }

    public String getRtnAppKey() {
        return rtnAppKey;
    }

    public String getRtnToken() {
        return rtnToken;
    }

    public String getRtnTokenExpires() {
        return rtnTokenExpires;
    }

    public void setComToken(String comToken) {
        this.comToken = comToken;
    }

    public void setComTokenExpires(Long comTokenExpires) {
        this.comTokenExpires = comTokenExpires;
    }

    public void setRtnAppKey(String rtnAppKey) {
        this.rtnAppKey = rtnAppKey;
    }

    public void setRtnToken(String rtnToken) {
        this.rtnToken = rtnToken;
    }

    public void setRtnTokenExpires(String rtnTokenExpires) {
        this.rtnTokenExpires = rtnTokenExpires;
    }

    @Override
    public String toString() {
        // The token, the app key and the rtn token go through MoreStrings.toSafeString, but both
        // expiry values are printed raw.
        return "ComTokenEntity{" + "comToken = " + MoreStrings.toSafeString(comToken)
                + "comTokenExpires = " + comTokenExpires + "rtnAppKey = "
                + MoreStrings.toSafeString(rtnAppKey) + "rtnToken = "
                + MoreStrings.toSafeString(rtnToken) + "rtnTokenExpires = " + rtnTokenExpires
                + '}';
    }
}
