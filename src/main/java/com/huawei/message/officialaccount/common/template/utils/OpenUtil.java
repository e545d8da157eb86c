/*
 * Opens a card's jump link in exactly one target: a native app through its deep link, a quick app,
 * or an in-app web view. OpenFastAppUtil does the actual launch. jumpLinkUrl returns whether a
 * target was chosen and handed off.
 */
package com.huawei.message.officialaccount.common.template.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.jscard.hag.helper.express.cplink.DeepLinkBean;
import com.huawei.himsg.jscard.hag.helper.express.cplink.JumpLinkBean;
import com.huawei.himsg.jscard.hag.helper.express.cplink.QuickAppBean;

/**
 * 公众号工具类
 */
public class OpenUtil {
    private static final String TAG = "OpenUtil";

    private OpenUtil() {
    }

    /**
     * 跳转链接
     *
     * @param context      context
     * @param jumpLinkBean 跳转链接
     */
    public static boolean jumpLinkUrl(Context context, JumpLinkBean jumpLinkBean) {
        LogUtils.info(TAG, "jumpLinkUrl");
        // Returns false without opening anything when the context or the bean is null.
        if (context == null) {
            LogUtils.warn(TAG, "context is null.");
            return false;
        }
        if (jumpLinkBean == null) {
            LogUtils.info(TAG, "jumpLinkBean get failed");
            return false;
        }
        DeepLinkBean deepLinkBean = jumpLinkBean.getDeepLink();
        QuickAppBean quickAppBean = jumpLinkBean.getQuickApp();
        String webUrl = jumpLinkBean.getWebURL();
        // The order is deep link, then quick app, then web URL. The deep link branch is picked on
        // a non-empty package alone, so its URL is passed on even when it is empty.
        if (deepLinkBean != null && !TextUtils.isEmpty(deepLinkBean.getAppPackage())) {
            LogUtils.info(TAG, "jump to deepLink");
            OpenFastAppUtil.jumpToNativeApp(context, deepLinkBean.getAppPackage(), deepLinkBean.getUrl());
            return true;
        } else if (quickAppBean != null && !TextUtils.isEmpty(quickAppBean.getUrl())) {
            LogUtils.info(TAG, "jump to quickApp");
            OpenFastAppUtil.openQuickApp(context, quickAppBean.getUrl());
            return true;
        } else if (!TextUtils.isEmpty(webUrl)) {
            LogUtils.info(TAG, "open webview page");
            OpenFastAppUtil.openWebViewIn(context, webUrl);
            return true;
        }
        // Only reached when all three links are null or empty.
        LogUtils.error(TAG, "no link to jump");
        return false;
    }
}
