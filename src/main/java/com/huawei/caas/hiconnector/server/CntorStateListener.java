package com.huawei.caas.hiconnector.server;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;

public class CntorStateListener implements IfCntorStateListener {
    private static final String TAG = "CntorStateListener";
    private int mState = 0;

    /**
     * Only event 11 is acted on from state 0; others are dropped.
     */
    private void procIdleStateEvent(int i, UspMessage uspMessage) {
        if (i == 11) {
            onPreLogin();
        }
    }

    private void procSignedStateEvent(int i, UspMessage uspMessage) {
        if (i == 10) {
            onDisconnected();
        } else if (i == 11) {
            onPostLogin();
        } else if (i == 12) {
            onLogout();
        } else if (i == 13) {
            onKickout();
        }
    }

    /**
     * From state 1, event 11 is not handled, so onPostLogin fires only from state 2.
     */
    private void procSigningStateEvent(int i, UspMessage uspMessage) {
        if (i == 10) {
            onDisconnected();
        } else if (i == 12) {
            onLogout();
        }
    }

    public void onDisconnected() {
        HwLogUtil.w(TAG, "onDisconnected");
    }

    @Override
    public void onEnableStateChanged(int i, int i2, int i3) {
        HwLogUtil.i(TAG, "onEnableStateChanged(" + i + ", " + i2 + ", " + i3 + ").");
    }

    public void onKickout() {
        HwLogUtil.w(TAG, "onKickout");
    }

    public void onLogout() {
        HwLogUtil.i(TAG, "onLogout");
    }

    public void onPostLogin() {
        HwLogUtil.i(TAG, "onPostLogin");
    }

    public void onPreLogin() {
        HwLogUtil.i(TAG, "onPreLogin");
    }

    /**
     * Events are handled only when the reported state differs from the stored one, and are judged
     * against the old state, which is then replaced by the new one; repeats of the same state are
     * ignored.
     */
    @Override
    public void onStateChanged(int i, int i2, UspMessage uspMessage) {
        int i3 = this.mState;
        if (i3 != i) {
            // States other than 0, 1 and 2 fire no callback but are still stored.
            if (i3 == 0) {
                procIdleStateEvent(i2, uspMessage);
            } else if (i3 == 1) {
                procSigningStateEvent(i2, uspMessage);
            } else if (i3 == 2) {
                procSignedStateEvent(i2, uspMessage);
            }
            this.mState = i;
        }
    }
}
