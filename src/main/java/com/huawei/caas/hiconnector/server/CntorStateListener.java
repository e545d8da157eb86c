/*
 * Tracks the last connection state and turns each state change into a logging callback, chosen by
 * the state being left and the event code. Calls that repeat the stored state are ignored, so
 * their events are never dispatched. The stored state starts at 0 and is overwritten on every
 * change, including changes to values that have no handler.
 */
package com.huawei.caas.hiconnector.server;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;

public class CntorStateListener implements IfCntorStateListener {
    private static final String TAG = "CntorStateListener";
    /**
     * Holds the previous connection state; onStateChanged dispatches only for 0, 1 and 2.
     */
    private int mState = 0;

    private void procIdleStateEvent(int event, UspMessage uspMessage) {
        if (event == 11) {
            onPreLogin();
        }
    }

    /**
     * Events outside 10 to 13 produce no callback.
     */
    private void procSignedStateEvent(int event, UspMessage uspMessage) {
        if (event == 10) {
            onDisconnected();
        } else if (event == 11) {
            onPostLogin();
        } else if (event == 12) {
            onLogout();
        } else if (event == 13) {
            onKickout();
        }
    }

    /**
     * Only events 10 and 12 act here, so leaving state 1 with event 11 logs nothing.
     */
    private void procSigningStateEvent(int event, UspMessage uspMessage) {
        if (event == 10) {
            onDisconnected();
        } else if (event == 12) {
            onLogout();
        }
    }

    public void onDisconnected() {
        HwLogUtil.w(TAG, "onDisconnected");
    }

    @Override
    public void onEnableStateChanged(int isHiCallEnabled, int isPrivacyAgree, int isHaAgree) {
        HwLogUtil.i(TAG, "onEnableStateChanged(" + isHiCallEnabled + ", " + isPrivacyAgree + ", " + isHaAgree + ").");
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

    @Override
    public void onStateChanged(int connState, int event, UspMessage uspMessage) {
        // Dispatch uses the old state, not the new one. For example, with mState 2,
        // onStateChanged(0, 13, msg) runs procSignedStateEvent, which calls onKickout, and then
        // stores 0. An old state outside 0 to 2 dispatches nothing but is still replaced.
        int oldState = this.mState;
        if (oldState != connState) {
            if (oldState == 0) {
                procIdleStateEvent(event, uspMessage);
            } else if (oldState == 1) {
                procSigningStateEvent(event, uspMessage);
            } else if (oldState == 2) {
                procSignedStateEvent(event, uspMessage);
            }
            this.mState = connState;
        }
    }
}
