/*
 * Runs the payment phase. It first checks that the Sender's context is an Activity, then calls the
 * payment API on an executor thread and turns the result into Sender.onPayed. Every path ends in
 * onPayed, and the false case sends the flow back to SEND_P1_SET_STAY. Success and failure are
 * reported to analytics with the elapsed time, except return code "30000", which is reported as a
 * plain event.
 */
package com.huawei.redpacket.sender;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.petalpaysdk.api.Pay;
import com.huawei.petalpaysdk.api.PayApi;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.redpacket.model.CreateRedPacketResp;
import com.huawei.redpacket.utils.RedPktUtil;

public class SenderStatePay extends SenderState {
    private static final String TAG = SenderStatePay.class.getSimpleName();
    /**
     * Milliseconds the worker thread waits before calling the payment API.
     */
    private static final int DELAY_TIME = 80;

    /**
     * Only pauses the executor thread; an interruption is logged and the payment still goes ahead.
     */
    private void closeFaProcess() {
        try {
            // 毫秒
            Thread.sleep(DELAY_TIME);
        } catch (InterruptedException e) {
            LogUtils.error(TAG, "sleep some time for close fa process. failed");
        }
    }

    @Override
    public String getState() {
        return SEND_P7_PAY;
    }


    @Override
    public void nextStep(final Sender parent) {
        final CreateRedPacketResp bean = parent.getCreateRedPacketResp();
        // Pay.initPay needs an Activity, so any other context fails the payment at once on the
        // calling thread.
        if (!(parent.getContext() instanceof Activity)) {
            LogUtils.error(TAG, "pay failed: context is not Activity");
            parent.onPayed(false);
            return;
        }

        final long startTime = System.currentTimeMillis();

        Activity activity = (Activity) parent.getContext();
        // The PayApi is created on the calling thread. payForRedPacket returns its result
        // directly, so it runs on an executor thread.
        final PayApi payApi = Pay.initPay(activity);
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "call payApi.redPacketPay ");
            closeFaProcess();
            PayResult payResult = payApi.payForRedPacket(bean.getMercOrderApply());
            if (payResult == null) {
                LogUtils.info(TAG, "called payApi.redPacketPay, null payResult");
                RedPktUtil.showTipDialog(parent.getContext(), 1004);
                parent.onPayed(false);
                return;
            }

            LogUtils.info(TAG, "called payApi.redPacketPay, resultCode = " + payResult.getReturnCode() + ", msg = "
                    + payResult.getReturnMsg());
            // The elapsed time includes the DELAY_TIME pause.
            long costTime = System.currentTimeMillis() - startTime;
            if (TextUtils.equals(payResult.getReturnCode(), "0")) {
                RedPktUtil.haReportEventDuration("5542", costTime);
                parent.onPayed(true);
            } else {
                LogUtils.info(TAG, "payResult. Pay should tip user." + "getReturnCode: " + payResult.getReturnCode());
                // "30000" is reported as a plain event without a duration; every other failure
                // code is reported as an exception with its code, message and time.
                if (TextUtils.equals(payResult.getReturnCode(), "30000")) {
                    RedPktUtil.haReportEvent("5541");
                } else {
                    RedPktUtil.haReportException("1463", payResult.getReturnCode(), payResult.getReturnMsg(),
                            costTime);
                }

                // 通知支付失败
                parent.onPayed(false);
            }
        });
    }
}
