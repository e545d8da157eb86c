/*
 * Runs a blocking command queue on whichever thread calls run: sendCommand appends Android Message
 * objects, and run takes them in order and passes each to the subclass's handleMessage until quit.
 * postDelay defers a command through the shared P2P handler.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Message;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.aidl.common.task.CaasHandler;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class FtsMessageLooper implements Runnable {
    private static final int INVALID_DATA = -1;

    private static final String TAG = "MessageLooper";

    private BlockingDeque<Message> mCommands = new LinkedBlockingDeque<>();

    private volatile boolean mRunning = true;

    public abstract void handleMessage(Message message);

    public void onFinish() {
        mCommands.clear();
    }

    public void sendCommand(int cmd) {
        sendCommand(cmd, null, 0);
    }

    public void sendCommand(int cmd, Object data) {
        sendCommand(cmd, data, 0);
    }

    public void sendCommand(int cmd, Object data, int arg1) {
        if (!mRunning) {
            return;
        }
        // After quit, new commands are dropped, including ones from postDelay runnables that fire
        // later.
        mCommands.addLast(Message.obtain(null, cmd, arg1, 0, data));
    }

    public void cancel(Runnable runnable) {
        CaasHandler.getP2pHandler().removeCallbacks(runnable);
    }

    /**
     * Returns the runnable so cancel can remove it before it fires.
     */
    public Runnable postDelay(int cmd, long del) {
        Runnable runnable = () -> FtsMessageLooper.this.sendCommand(cmd);
        CaasHandler.getP2pHandler().postDelayed(runnable, del);
        return runnable;
    }

    public void quit() {
        mRunning = false;
        // The placeholder goes to the front so that a takeFirst blocked on an empty queue returns
        // and the loop sees mRunning false.
        mCommands.push(Message.obtain(null, INVALID_DATA));
    }

    @Override
    public void run() {
        Message message = null;
        while (mRunning) {
            message = null;
            try {
                message = mCommands.takeFirst();
            } catch (InterruptedException exception) {
                HwLogUtil.w(TAG, "takeFirst interrupted");
            }
            // Checked again after taking, so neither the placeholder from quit nor anything behind
            // it is handled.
            if (!mRunning) {
                break;
            }
            if (message != null) {
                handleMessage(message);
            }
        }
        onFinish();
    }
}
