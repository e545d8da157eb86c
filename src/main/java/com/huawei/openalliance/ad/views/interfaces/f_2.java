/*
 * Extends g_2 with a single Code overload that takes a String.
 */
package com.huawei.openalliance.ad.views.interfaces;

public interface f_2 extends g_2 {

    void Code(String str);
}
