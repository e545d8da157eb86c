/*
 * Holds the comToken value and its expiry as returned by an interface. Both setters store their
 * argument unchanged and do no checking. toString passes the token through
 * MoreStrings.toSafeString but prints the expiry as it is.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * RcsComTokenEntity
 *
 */
public class RcsComTokenEntity {

    // 接口返回的comToken
    private String comToken;

    // 接口返回的comTokenExpires
    private Long comTokenExpires;

    /**
     * 获取接口返回的comToken。Get comToken.
     *
     * @return comToken 接口返回的comToken。comToken.
     */
    public String getComToken() {
        return comToken;
    }

    /**
     * 获取接口返回的comTokenExpires。Get comTokenExpires.
     *
     * @return comTokenExpires 接口返回的comTokenExpires。comTokenExpires.
     */
    public Long getComTokenExpires() {
        return comTokenExpires;
    }

    /**
     * 设置接口返回的comToken。Set comToken.
     *
     * @param comToken 接口返回的comToken。comToken.
     */
    public void setComToken(String comToken) {
        this.comToken = comToken;
    }

    /**
     * 设置接口返回的comTokenExpires。Set comTokenExpires.
     *
     * @param comTokenExpires 接口返回的comTokenExpires。comTokenExpires.
     */
    public void setComTokenExpires(Long comTokenExpires) {
        this.comTokenExpires = comTokenExpires;
    }

    @Override
    public String toString() {
        // Only comToken is wrapped by MoreStrings.toSafeString, while comTokenExpires is appended
        // directly. An unset expiry therefore prints as "null".
        return "RcsComTokenEntity{" +
                "comToken = " + MoreStrings.toSafeString(comToken) +
                "comTokenExpires = " + comTokenExpires +
                '}';
    }
}
