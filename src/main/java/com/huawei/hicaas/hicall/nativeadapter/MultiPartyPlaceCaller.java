package com.huawei.hicaas.hicall.nativeadapter;

import android.telecom.ConnectionRequest;
import android.util.Log;

import com.huawei.caas.mpc.MultiPartyCallSession;

/**
 * Places a multi-party call: the call was joined beforehand through the multi-party call service
 * (IMultiPartyCallManager.joinCall), so the connection takes over the joined session. Without a
 * joined session the call fails with REASON_FAIL_CODE_MULTI_JOIN_FAILED.
 */
public class MultiPartyPlaceCaller extends PlaceCaller {
    private static final String TAG = "MultiPartyPlaceCaller";

    public MultiPartyPlaceCaller(CaasVoipConnection connection, ConnectionRequest request) {
        super(connection, request);
    }

    @Override
    public void dialing() {
        if (!checkConnectionState()) {
            return;
        }
        MultiPartyCallSession session = MultiPartyCallService.getInstance().getJoinCallSession();
        if (session == null) {
            Log.e(TAG, "dialing: no joined multi-party session");
            placeCallFailed(REASON_FAIL_CODE_MULTI_JOIN_FAILED);
            return;
        }
        Log.i(TAG, "dialing: session " + session.getSessionId());
        mConnection.setCallSession(session);
    }
}
