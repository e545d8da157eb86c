package com.huawei.petalpaysdk;

import android.os.CountDownTimer;

import com.huawei.petalpaysdk.webpay.BaseWebViewActivity;

/**
 * Gives the pay page a time to load; when it runs out, the page's network check runs.
 */
public class TimeoutTimer extends CountDownTimer {
    private final BaseWebViewActivity activity;

    public TimeoutTimer(BaseWebViewActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogUtil.log("TimeoutTimer", "load pay page, left " + millisUntilFinished, false);
    }

    @Override
    public void onFinish() {
        LogUtil.log("TimeoutTimer", "load pay page timeout", false);
        activity.mTimer = null;
        activity.dealErrorNet();
    }
}
