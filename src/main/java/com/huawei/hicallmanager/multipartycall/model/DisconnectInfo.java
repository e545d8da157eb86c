package com.huawei.hicallmanager.multipartycall.model;

import com.huawei.hicallmanager.Log;

/**
 * To save disconnect info.
 */

public class DisconnectInfo {
    private static final String TAG = "DisconnectInfo";

    private int mDisconnectCause;
    private int mLastCallState;

    public DisconnectInfo(int disconnectCause, int lastCallState) {
        this.mDisconnectCause = disconnectCause;
        this.mLastCallState = lastCallState;
    }

    /**
     * Map the disconnect cause and the last call state to a display type.
     *
     * @return the display type, or -1 when the cause is not recognised
     */
    public int getDisConnectType() {
        Log.debug(TAG, "getDisConnectType: ");
        switch (mDisconnectCause) {
            case 0:
                // For cause 0 the result depends on the state before disconnecting: state 5 gives
                // type 1, any other state gives type 3.
                if (mLastCallState == 5) {
                    return 1;
                }
                return 3;
            case 3:
            case 15:
            case 19:
                return 1;
            case 5:
            case 10:
                return 3;
            case 6:
            case 7:
                return 2;
            default:
                return -1;
        }
    }

    public int getDisconnectCause() {
        return mDisconnectCause;
    }

    /**
     * Only the cause can be changed after construction; the last call state stays as it was given
     * to the constructor.
     */
    public void setDisconnectCause(int disconnectCause) {
        this.mDisconnectCause = disconnectCause;
    }
}
