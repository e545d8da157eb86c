/*
 * Holds a single index string sent down by the autonomous domain, with a getter, a setter and a
 * toString.
 */
package com.huawei.caas.voipmgr.common;

/**
 * 自治域下发的索引信息
 *
 */
public class ThirdPartyCallIndexEntity {
    private String thirdPartyInfoIndex;

    public String getThirdPartyInfoIndex() {
        return thirdPartyInfoIndex;
    }

    public void setThirdPartyInfoIndex(String thirdPartyInfoIndex) {
        this.thirdPartyInfoIndex = thirdPartyInfoIndex;
    }

    @Override
    public String toString() {
        // The index is printed unmasked.
        return "ThirdPartyCallIndexEntitiy{" + "index = " + thirdPartyInfoIndex + '}';
    }
}
