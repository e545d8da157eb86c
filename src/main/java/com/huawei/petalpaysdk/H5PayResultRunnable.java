/*
 * Delivers a payment result from an H5 page. When run, it checks that the bridge's frame URL is on
 * the bridge's whitelist; if so, the result string goes to PayManager under the bridge's listener
 * key, and otherwise it is logged and dropped.
 */
package com.huawei.petalpaysdk;

import com.huawei.petalpaysdk.pay.PayManager;
import com.huawei.petalpaysdk.webpay.H5PageJsBridge;

/**
 *  校验H5页面地址在白名单内后，回传支付结果
 *
 */
public class H5PayResultRunnable implements Runnable {
    public final String payResult;
    public final H5PageJsBridge h5PageJsBridge;

    public H5PayResultRunnable(H5PageJsBridge h5PageJsBridge, String payResult) {
        this.h5PageJsBridge = h5PageJsBridge;
        this.payResult = payResult;
    }

    @Override
    public void run() {
        if (!H5PageJsBridge.isInWhitelist(h5PageJsBridge, H5PageJsBridge.getFrameUrl(h5PageJsBridge))) {
            LogUtil.error("H5PageJsBridge", "invalid url, not in whiteList", null, false);
            return;
        }

        StringBuilderFactory.newStringBuilder("the payResult is ").append(payResult);
        LogUtil.debug();
        // The listener key routes the result to whichever listener is registered under it, such as
        // the ones PayApiImpl adds.
        PayManager.getInstance().notifyResult(H5PageJsBridge.getListenerKey(h5PageJsBridge), payResult);
    }
}
