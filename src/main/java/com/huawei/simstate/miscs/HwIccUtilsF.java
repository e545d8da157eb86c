package com.huawei.simstate.miscs;

import com.huawei.internal.telephony.HwIccUtilsEx;

/**
 * reflect for getting alfExt tag length.
 *
 */
public class HwIccUtilsF {
    /**
     * get alfExt tag length via alphaTag.
     *
     * @param alphaTag which tag need to calculate its length.
     * @return ext tag length.
     */
    public static int getAlphaTagEncodingLength(String alphaTag) {
        // Forwards unchanged. Unlike the IIccPhoneBookManagerF method of the same name, it
        // declares no RemoteException.
        return HwIccUtilsEx.getAlphaTagEncodingLength(alphaTag);
    }
}
