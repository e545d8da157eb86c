package com.huawei.caas;

/**
 * ResourceApplier
 */
public interface ResourceApplier {

    void applyForResourceUse(String arg0, int arg1, long arg2, String arg3);

    void unapplyForResourceUse(String arg0, int arg1, Object arg2);
}
