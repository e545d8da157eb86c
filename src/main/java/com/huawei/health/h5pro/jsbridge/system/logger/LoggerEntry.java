/*
 * Exposes debug, info and error logging to page JavaScript, forwarding each message to LogUtil
 * under the page's tag prefixed by a flag fixed at module creation.
 */
package com.huawei.health.h5pro.jsbridge.system.logger;

import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.huawei.health.h5pro.core.H5ProBundle;
import com.huawei.health.h5pro.jsbridge.base.JsBaseModule;
import com.huawei.health.h5pro.utils.LogUtil;

import java.util.Locale;

public class LoggerEntry extends JsBaseModule {
    public String mAppFlag;

    @Override
    public void onCreate(@Nullable H5ProBundle bundle) {
        super.onCreate(bundle);
        // wrapTag reads this flag, so it must be set before bridge calls arrive; if unset, the
        // prefix prints as "null".
        mAppFlag = LogUtil.getTag(mH5ProInstance, "AppLog");
    }

    private String wrapTag(String tag) {
        // With flag "F" and tag "Home", this yields "F[Home]".
        return String.format(Locale.ROOT, "%1$s[%2$s]", mAppFlag, tag);
    }

    @JavascriptInterface
    public void debug(String tag, String msg) {
        LogUtil.d(wrapTag(tag), msg);
    }

    @JavascriptInterface
    public void info(String tag, String msg) {
        LogUtil.i(wrapTag(tag), msg);
    }

    @JavascriptInterface
    public void error(String tag, String msg) {
        LogUtil.e(wrapTag(tag), msg);
    }
}
