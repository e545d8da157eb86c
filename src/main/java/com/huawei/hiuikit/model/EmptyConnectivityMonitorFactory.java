/*
 * A Glide ConnectivityMonitorFactory whose monitors ignore the given context and listener and do
 * nothing on start, stop or destroy. As a result, no connectivity change ever reaches Glide's
 * listener through them.
 */
package com.huawei.hiuikit.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;

/**
 * 空的网络监听器工厂
 */
public class EmptyConnectivityMonitorFactory implements ConnectivityMonitorFactory {
    @NonNull
    @Override
    public ConnectivityMonitor build(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        // Each build call returns a fresh no-op instance.
        return new ConnectivityMonitor() {
            @Override
            public void onStart() {
            }
            @Override
            public void onStop() {
            }
            @Override
            public void onDestroy() {
            }
        };
    }
}
