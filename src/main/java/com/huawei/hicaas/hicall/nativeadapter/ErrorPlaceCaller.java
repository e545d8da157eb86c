package com.huawei.hicaas.hicall.nativeadapter;

import android.telecom.ConnectionRequest;
import android.util.Log;

/**
 * Place caller that fails the call as soon as it is placed.
 */
public class ErrorPlaceCaller extends PlaceCaller {
    private static final String TAG = "ErrorPlaceCaller";

    public ErrorPlaceCaller(CaasVoipConnection connection, ConnectionRequest request) {
        super(connection, request);
    }

    @Override
    public void dialing() {
        Log.d(TAG, "ErrorPlaceCaller dialing");
    }

    @Override
    public void placeCall() {
        placeCallFailed(0);
    }
}
