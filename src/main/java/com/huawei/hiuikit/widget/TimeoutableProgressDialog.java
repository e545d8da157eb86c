/*
 * Adds a timeout to a ProgressDialog. Each constructor posts a delayed EVENT_TIME_OUT to a
 * main-looper handler, except the second one when given a negative value. When that message fires,
 * handleTimeoutMessage marks the dialog as timed out, and if it is showing, dismisses it and shows
 * the tip as a long toast. resetNewMessage cancels any pending timeout and can start a new one.
 * dismiss always cancels the pending timeout. The handler holds the dialog only weakly, so a
 * pending message does not keep it alive.
 */
package com.huawei.hiuikit.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.meetime.vendor.api.resource.ResourceApi;

import java.lang.ref.WeakReference;

/**
 * 带超时处理的进度对话框，超时后自动关闭并提示，默认20s超时
 *
 */
public class TimeoutableProgressDialog extends ProgressDialog {

    /**
     * 超时时间Message参数
     */
    private static final int EVENT_TIME_OUT = 1;

    /**
     * 默认超时毫秒时间
     */
    private static final long DEFAULT_TIMEOUT_MILLISECONDS = 20_000L;
    private TimeOutHandler mHandler;

    private Context mContext;

    /**
     * 是否超时
     */
    private boolean mIsTimeOut;

    /**
     * 超时时间单位为毫秒
     */
    private long mTimeOutInMilliseconds = DEFAULT_TIMEOUT_MILLISECONDS;

    /**
     * 超时提示语
     */
    private String mTimeOutTip;

    /**
     * 默认20s超时一次
     *
     * @param context 上下文
     * @param timeOutTip 超时提示语
     */
    public TimeoutableProgressDialog(@NonNull Context context, String timeOutTip) {
        super(context, ResourceApi.create().getThemeNoAnimationDialogAlert(context));
        mContext = context;
        mHandler = new TimeOutHandler(this);
        // The countdown starts at construction, not at show(), so any time before showing counts
        // toward the timeout.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(EVENT_TIME_OUT), mTimeOutInMilliseconds);
        mTimeOutTip = timeOutTip;
    }

    /**
     * 重置超时时间
     *
     * @param isTrackTimeOut 是否重新开始计时
     */
    public void resetNewMessage(final boolean isTrackTimeOut) {
        if (mHandler.hasMessages(EVENT_TIME_OUT)) {
            mHandler.removeMessages(EVENT_TIME_OUT);
        }
        if (isTrackTimeOut) {
            // Restarts using the timeout stored at construction.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(EVENT_TIME_OUT), mTimeOutInMilliseconds);
        }
    }

    public TimeoutableProgressDialog(@NonNull Context context, String timeOutTip, final long timeOutInMilliseconds) {
        super(context, ResourceApi.create().getThemeNoAnimationDialogAlert(context));
        mTimeOutInMilliseconds = timeOutInMilliseconds;
        mContext = context;
        mHandler = new TimeOutHandler(this);
        // A negative timeout starts no timer. Zero posts the message for immediate handling.
        if (mTimeOutInMilliseconds >= 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(EVENT_TIME_OUT), mTimeOutInMilliseconds);
        }
        mTimeOutTip = timeOutTip;
    }

    /**
     * 重置超时时间
     *
     * @param isTrackTimeOut 是否重新开始计时
     * @param timeOutInMilliseconds 新的超时时间，单位为毫秒
     */
    public void resetNewMessage(final boolean isTrackTimeOut, long timeOutInMilliseconds) {
        if (mHandler.hasMessages(EVENT_TIME_OUT)) {
            mHandler.removeMessages(EVENT_TIME_OUT);
        }
        if (isTrackTimeOut) {
            // This delay is not stored, so a later resetNewMessage(boolean) uses the constructor's
            // timeout again.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(EVENT_TIME_OUT), timeOutInMilliseconds);
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss runs only when ActivityHelper.isContextActive reports the context active.
        // The pending timeout is removed in either case.
        if (ActivityHelper.isContextActive(mContext)) {
            super.dismiss();
        }
        if (mHandler.hasMessages(EVENT_TIME_OUT)) {
            mHandler.removeMessages(EVENT_TIME_OUT);
        }
    }

    /**
     * 超时处理
     */
    public void handleTimeoutMessage() {
        // The flag is set even when the dialog is not showing, but the toast appears only if the
        // dialog was visible.
        mIsTimeOut = true;
        if (isShowing()) {
            dismiss();
            HiToast.makeHiText(mContext, mTimeOutTip, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isTimeOut() {
        return mIsTimeOut;
    }

    public static class TimeOutHandler extends Handler {
        private WeakReference<TimeoutableProgressDialog> mTimeoutableProgressDialog;

        public TimeOutHandler(TimeoutableProgressDialog dialog) {
            // Bound to the main looper, so handleMessage, and with it the dismiss and the toast,
            // runs on the UI thread whatever thread built the dialog.
            super(Looper.getMainLooper());
            mTimeoutableProgressDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || msg.what != EVENT_TIME_OUT) {
                return;
            }
            // Returns null once the dialog has been garbage collected, and the message is then
            // ignored.
            TimeoutableProgressDialog dialog = mTimeoutableProgressDialog.get();
            if (dialog != null) {
                dialog.handleTimeoutMessage();
            }
        }
    }
}
