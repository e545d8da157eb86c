/*
 * Shows a progress dialog that closes itself when a deadline passes. show queues a delayed timeout
 * message on TimeOutHandler and dismiss removes it. If the message arrives first, the dialog
 * closes, shows a timeout toast and sends a fixed message to an optional Messenger client. dismiss
 * has an effect only while the context is an Activity that is neither finishing nor destroyed.
 */
package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;

import java.lang.ref.WeakReference;

/**
 * Timeoutable progress dialog
 */
public class TimeoutableProgressDialog extends ProgressDialog {
    private static final String TAG = "TimeoutableProgressDialog";
    private static final long DEFAULT_TIMEOUT_MILLISECONDS = 20000;
    private static final int EVENT_TIME_OUT = 1;
    private long mTimeOutInMilliseconds = DEFAULT_TIMEOUT_MILLISECONDS;
    private Context mContext;
    /**
     * This flag is set when the timeout fires and nothing in this class clears it, so isTimeOut
     * stays true after later shows.
     */
    private boolean mIsTimeOut;
    private TimeOutHandler mHandler;
    private Messenger mMessengerCallBack;

    /**
     * TimeoutableProgressDialog constructor
     * @param context context
     * @param theme the resource identifier of the theme against which to inflate this view,
     *          or 0 if the default theme is to be used
     */
    public TimeoutableProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // The handler is built without a Looper argument, so it binds to the Looper of the
        // constructing thread, which must have one, and timeout callbacks run on that thread.
        mHandler = new TimeOutHandler(this);
    }

    @Override
    public void show() {
        super.show();
        // The timeout starts counting when the dialog is shown.
        mHandler.removeMessages(EVENT_TIME_OUT);
        // Any pending timeout is removed first, so calling show again restarts the full delay
        // instead of leaving two deadlines queued.
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(EVENT_TIME_OUT), mTimeOutInMilliseconds);
    }

    private void sendResultToClient(Messenger messenger) {
        if (messenger == null || messenger.getBinder() == null || !messenger.getBinder().isBinderAlive()) {
            Log.warn(TAG, "sendResultToClient input parameters error");
            return;
        }
        // The message carries only its what code, with no payload or reply target.
        Message outMessage = Message.obtain(null, 102038);
        try {
            messenger.send(outMessage);
            Log.info(TAG, "sendResultToClient success");
        } catch (RemoteException remoteException) {
            Log.error(TAG, "sendResultToClient fail");
            return;
        }
    }

    @Override
    public void dismiss() {
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        // With a non-Activity context the call returns early, so the dialog stays open and any
        // pending timeout stays queued.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        super.dismiss();
        // Removing the deadline means a dialog that closes normally never reports a timeout.
        if (mHandler.hasMessages(EVENT_TIME_OUT)) {
            mHandler.removeMessages(EVENT_TIME_OUT);
        }
    }

    /**
     * handle timeout message
     */
    public void handleTimeoutMessage() {
        mIsTimeOut = true;
        // The toast and the client message happen only while the dialog is still showing, but the
        // flag is set in either case.
        if (isShowing()) {
            dismiss();
            Toast.makeText(mContext, mContext.getString(R.string.txt_sync_timeout), Toast.LENGTH_LONG).show();
            if (mMessengerCallBack != null) {
                sendResultToClient(mMessengerCallBack);
            }
        }
    }

    /**
     * get is timeout flag
     * @return true for time out
     */
    public boolean isTimeOut() {
        return mIsTimeOut;
    }

    /**
     * set Messenger CallBack
     * @param messenger the messenger
     */
    public void setMessenger(Messenger messenger) {
        this.mMessengerCallBack = messenger;
    }

    /**
     * handle time out
     */
    public static class TimeOutHandler extends Handler {

        /**
         * The dialog is held weakly so a queued delayed message does not keep a discarded dialog
         * alive, and a cleared reference makes the message do nothing.
         */
        private WeakReference<TimeoutableProgressDialog> mTimeoutableProgressDialog;

        public TimeOutHandler(TimeoutableProgressDialog dialog) {
            mTimeoutableProgressDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            if (msg.what == EVENT_TIME_OUT) {
                TimeoutableProgressDialog dialog = mTimeoutableProgressDialog.get();
                if (dialog != null) {
                    dialog.handleTimeoutMessage();
                }
            }
        }
    }
}
