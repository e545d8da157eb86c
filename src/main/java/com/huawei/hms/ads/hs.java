package com.huawei.hms.ads;

/**
 * Second base contract of an ad container view (views.interfaces.e_2); it declares no calls of
 * its own.
 */
public interface hs {
}
