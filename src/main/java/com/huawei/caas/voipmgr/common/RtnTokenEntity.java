/*
 * Holds an app key, a token and the token's expiry as received. The expiry stays a String and is
 * not parsed or compared in this class.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

public class RtnTokenEntity {
    private String rtnAppKey;
    private String rtnToken;
    /**
     * Kept as text. Any expiry check has to parse it elsewhere, since nothing here interprets the
     * value.
     */
    private String rtnTokenExpires;

    public String getRtnAppKey() {
        return rtnAppKey;
    }

    public String getRtnToken() {
        return rtnToken;
    }

    public String getRtnTokenExpires() {
        return rtnTokenExpires;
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
        // The key and token pass through MoreStrings.toSafeString, while the expiry is printed as
        // it is.
        return "RtnTokenEntity{" +
                "rtnAppKey = " + MoreStrings.toSafeString(rtnAppKey) +
                "rtnToken = " + MoreStrings.toSafeString(rtnToken) +
                "rtnTokenExpires = " + rtnTokenExpires +
                '}';
    }
}
