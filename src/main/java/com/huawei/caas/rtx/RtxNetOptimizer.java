/*
 * Connects network-change events to the media engine. The singleton holds one supporter;
 * setAbilitySupporter registers a listener with it. On each change the listener reads the
 * supporter's network list, trims it to the first entry unless audio link turbo is on, and passes
 * it to the engine adapter.
 */
package com.huawei.caas.rtx;

import android.os.Bundle;

import com.huawei.caas.optnet.IAbilitySupporter;
import com.huawei.caas.optnet.INetChangeListener;
import com.huawei.caas.optnet.RtxNetworkInfo;
import com.huawei.caas.utils.HwLogUtil;

public class RtxNetOptimizer {
    private static final String TAG = "RtxNetOptimizer";

    private static final int DEFAUL_NET_INDEX = 0;

    private static final RtxNetOptimizer INST = new RtxNetOptimizer();

    public static final RtxNetOptimizer getInst() {
        return INST;
    }

    private IAbilitySupporter mSupporter = null;

    private INetChangeListener mNetListener = new INetChangeListener() {
        @Override
        public void onNetChanged(int netType, Bundle netInfo) {
            HwLogUtil.i(TAG, "onNetchanged setRtxNetwork " + netType);

            if (mSupporter == null) {
                 return;
            }

            RtxNetworkInfo[] newList = mSupporter.getRtxNetworkInfo();
            if (newList == null || newList.length == 0) {
                return;
            }

            // Only with turbo on can the engine receive more than one network.
            if (!mSupporter.isAudioLinkTurboOn()) {
                if (newList.length > 1) {
                    HwLogUtil.i(TAG, "onNetChanged use first network");
                    newList = new RtxNetworkInfo[] { newList[0] };
                }
            }

            RtxEngineManager.getInstance().getRtxEngineAdapter().setRtxNetwork(newList);
        }
    };

    public void setAbilitySupporter(IAbilitySupporter supporter) {
        HwLogUtil.i(TAG, "setAbilitySupporter " + supporter);
        mSupporter = supporter;
        // Each new supporter gets the same listener instance, which reads whichever supporter is
        // current.
        mSupporter.setNetChangeListener(mNetListener);
     }
};
