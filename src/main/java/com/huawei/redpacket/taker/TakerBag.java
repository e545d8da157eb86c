/*
 * Holds the data of one take: the packet, request code, context, caller callback, state listener
 * and uid. It is shared by Taker, TakerOpen and TakerFa.
 */
package com.huawei.redpacket.taker;

import android.content.Context;

import com.huawei.redpacket.RedPktHelperNet;
import com.huawei.redpacket.bean.RedPktData;

import java.util.Optional;

class TakerBag extends TakerPhase {
    private RedPktHelperNet.TakeCallback mCallback;
    private Context mContext;
    /**
     * Starts as an empty packet, so getRedPktData has a value before the first take.
     */
    private RedPktData mRedPktData = new RedPktData();
    private int mRequestCode;
    private TakerState.StateListener mStateLister;
    private String mUid;

    public TakerBag() {}

    /**
     * The callback and the listener are returned as Optional, so callers act through ifPresent and
     * skip the call when none is set.
     */
    public Optional<RedPktHelperNet.TakeCallback> getCallback() {
        return Optional.ofNullable(mCallback);
    }

    public Context getContext() {
        return mContext;
    }

    public RedPktData getRedPktData() {
        return mRedPktData;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public Optional<TakerState.StateListener> getStateListener() {
        return Optional.ofNullable(mStateLister);
    }

    public String getUid() {
        return mUid;
    }

    /**
     * Request code 107 selects the video open page, and TakerFa applies the same test.
     */
    public boolean isVideoType() {
        return mRequestCode == 107;
    }

    public void setCallback(RedPktHelperNet.TakeCallback callback) {
        mCallback = callback;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setRedPacket(RedPktData redPackt) {
        mRedPktData = redPackt;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public void setStateListener(TakerState.StateListener listener) {
        mStateLister = listener;
    }

    public void setUid(String uid) {
        mUid = uid;
    }
}
