/*
 * Creates one FragmentContainerApi at class load and reads spliteModeLandSeparate once into a
 * static int.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.app.FragmentContainerApi;

public class FragmentContainerConstant {
    public static final FragmentContainerApi FRAGMENT_CONTAINER_API = FragmentContainerApi.create();
    public static final int SPLITE_MODE_LAND_SEPARATE = FRAGMENT_CONTAINER_API.spliteModeLandSeparate();
}
