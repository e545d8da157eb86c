/*
 * Single-method contract that initializes the map SDK with a Context.
 */
package com.huawei.meetime.location.map;

import android.content.Context;

/**
 * MapInitializerApi
 */
public interface MapInitializerApi {
    void initMap(Context context);
}
