package com.huawei.hiai.pdk.pluginservice;

import android.os.IInterface;

/**
 * Binder callback through which the engine's task core answers a distributed task
 * (TaskCoreManager). Its result methods are not called in this app, which only hands the binder
 * over, so none are declared here.
 */
public interface IAiResultCallback extends IInterface {
}
