package com.huawei.openalliance.ad.views.interfaces;

/**
 * Callback taking a com.huawei.openalliance.ad.views.b container.
 */
public interface l_2 {

    void Code(com.huawei.openalliance.ad.views.b container);

    void I();

    void V();
}
