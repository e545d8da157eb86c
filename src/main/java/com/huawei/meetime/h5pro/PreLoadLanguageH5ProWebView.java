/*
 * WebView subclass that starts a dynamic resource preload for web content the first time the class
 * is loaded. Both constructors only delegate to H5ProWebView.
 */
package com.huawei.meetime.h5pro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.health.h5pro.core.H5ProWebView;
import com.huawei.pluginresources.dynamic.DynamicResourcesLoader;

/**
 * 预加载资源的H5ProWebView
 */
public class PreLoadLanguageH5ProWebView extends H5ProWebView {
    private static final String TAG = "PreLoadLanguageH5ProWebView";

    static {
        // 发起预加载
        LogUtils.info(TAG, "WebView init, preloadWebViewResources");
        // The static block runs once per class load, before the first constructor call, so every
        // later instance shares a single preload request made with the application context.
        DynamicResourcesLoader.preloadWebViewResources(AppHolder.getInstance().getContext());
    }

    /**
     * WebView Constructor
     * @param context context
     */
    public PreLoadLanguageH5ProWebView(@NonNull Context context) {
        super(context);
    }

    /**
     * WebView Constructor
     * @param context context
     * @param attrs attrs
     */
    public PreLoadLanguageH5ProWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
