/*
 * Two no-argument callbacks, Code and V; e_2 accepts an m as a listener.
 */
package com.huawei.openalliance.ad.views.interfaces;

public interface m {

    void Code();

    void V();
}
