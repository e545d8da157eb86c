package com.huawei.hms.ads;

/**
 * Base contract of the ad views (the views.interfaces contracts extend it); it declares no
 * calls of its own.
 */
public interface hj {
}
