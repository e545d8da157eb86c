/*
 * Stands in for the AppGallery Connect core's service registrar (com.huawei.agconnect.core.ServiceRegistrar):
 * what a kit offers to the core, and its set-up.
 */
package com.huawei.agconnect.core;

import android.content.Context;

import java.util.List;

public interface ServiceRegistrar {
    List<Service> getServices(Context context);

    void initialize(Context context);
}
