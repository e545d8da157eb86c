/*
 * Carries one carrier code string. It is stored and returned unchanged, and toString passes it
 * through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * CarrierConfig (CarrierConfig支持的参数)。
 *
 */
public class RcsCarrierConfigEntity {
    /**
     * Stays null until setCarrierCode is called, and the setter stores any value without checking
     * it.
     */
    private String strCarrierCode;

    /**
     * GetCarrierCode
     *
     * @return strCarrierCode CarrierCode
     */
    public String getCarrierCode() {
        return strCarrierCode;
    }

    /**
     * SetCarrierCode
     *
     * @param carrierCode CarrierCode
     */
    public void setCarrierCode(String carrierCode) {
        this.strCarrierCode = carrierCode;
    }

    @Override
    public String toString() {
        return "RcsCarrierConfigEntity{"
               + ", carrierCode = "
               + MoreStrings.toSafeString(strCarrierCode)
               + '}';
    }
}
