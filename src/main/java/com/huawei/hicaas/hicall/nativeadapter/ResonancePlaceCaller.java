/*
 * Places an outgoing call to the whole phone number list of the request through HwCallApi, then
 * stores the returned session on the connection. This happens only after the connection state
 * check passes.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.telecom.ConnectionRequest;
import android.telecom.VideoProfile;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hicaas.base.utils.CaasCommonUtil;

import java.util.List;

public class ResonancePlaceCaller extends PlaceCaller {
    private static final String TAG = "ResonancePlaceCaller";

    public ResonancePlaceCaller(CaasVoipConnection caasVoipConnection, ConnectionRequest request) {
        super(caasVoipConnection, request);
    }

    @Override
    public void dialing() {
        if (!checkConnectionState()) {
            return;
        }

        Log.d(TAG, "placeResonanceCall");

        List<String> contactNumberList = getPhoneNumberList();
        // An empty number list fails the call with code 6 before any encoder setup or session
        // creation.
        if (CaasCommonUtil.isCollectionEmpty(contactNumberList)) {
            placeCallFailed(6);
            return;
        }

        setVideoEncoder();
        // The first argument is 1 when the requested video state has video, otherwise 0.
        HwCallSession session = HwCallApi
                .initiateCall(VideoProfile.isVideo(mConnection.getRequestVideoState()) ? 1 : 0, contactNumberList,
                        mConnection.getInitiateCallIntent());
        mConnection.setCallSession(session);
    }
}
