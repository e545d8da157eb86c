/*
 * Stand-in for the H5 engine's web view (com.huawei.health.h5pro.core.H5ProWebView): a plain
 * WebView that, when a mini program is launched into it, exposes the launch option's JS modules
 * to the page and loads the page.
 */
package com.huawei.health.h5pro.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.huawei.health.h5pro.jsbridge.base.JsBaseModule;
import com.huawei.health.h5pro.vengine.H5ProAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class H5ProWebView extends WebView {
    private final List<JsBaseModule> modules = new ArrayList<>();

    public H5ProWebView(Context context) {
        super(context);
    }

    public H5ProWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads a mini program page: its JS modules first, then the url.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void launch(H5ProAppInfo appInfo, H5ProLaunchOption option, String url) {
        H5ProInstance instance = new H5ProInstance(appInfo, this);
        if (option != null) {
            for (Map.Entry<String, Class<?>> entry : option.getCustomizeJsModules().entrySet()) {
                try {
                    Object module = entry.getValue().getDeclaredConstructor().newInstance();
                    if (module instanceof JsBaseModule) {
                        JsBaseModule jsModule = (JsBaseModule) module;
                        jsModule.attach(instance);
                        jsModule.onCreate(option.getBundle());
                        modules.add(jsModule);
                    }
                    addJavascriptInterface(module, entry.getKey());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("JS module " + entry.getKey(), e);
                }
            }
        }
        loadUrl(url);
    }

    @Override
    public void destroy() {
        for (JsBaseModule module : modules) {
            module.onDestroy();
        }
        modules.clear();
        super.destroy();
    }
}
