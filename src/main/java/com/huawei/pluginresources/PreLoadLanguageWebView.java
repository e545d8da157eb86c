/*
 * A WebView subclass whose static initializer asks DynamicResourcesLoader to preload WebView
 * resources with the application context, once, when the class is first loaded and so before any
 * instance exists; the constructors only pass their arguments to WebView.
 */
package com.huawei.pluginresources;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.pluginresources.dynamic.DynamicResourcesLoader;

public class PreLoadLanguageWebView extends WebView {
    private static final String TAG = "PreLoadLanguageWebView";

    public PreLoadLanguageWebView(@NonNull Context context) {
        super(context);
    }

    public PreLoadLanguageWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PreLoadLanguageWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreLoadLanguageWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    static {
        // Runs once per class loader, so later instances do not repeat the preload, and AppHolder
        // must hold the context by then.
        LogUtils.info(PreLoadLanguageWebView.class.getSimpleName(), "WebView init, preloadWebViewResources");
        //预加载webview资源
        DynamicResourcesLoader.preloadWebViewResources(AppHolder.getInstance().getContext());
    }
}
