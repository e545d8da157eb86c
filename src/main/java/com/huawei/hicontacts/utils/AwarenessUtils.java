package com.huawei.hicontacts.utils;

import android.app.PendingIntent;
import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hiai.awareness.client.AwarenessFence;
import com.huawei.hiai.awareness.client.AwarenessManager;
import com.huawei.hiai.awareness.client.AwarenessRequest;
import com.huawei.hiai.awareness.client.AwarenessServiceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the phone's awareness service (which drives suggestions such as a call-back card) about
 * calls: an incoming call that is waiting, that it was dealt with, and an outgoing call. Without
 * the service the reports go nowhere.
 */
public final class AwarenessUtils {
    private static final String TAG = "AwarenessUtils";
    private static final String TYPE_INCOMING_CALL = "call_incoming";
    private static final String TYPE_OUTGOING_CALL = "call_outgoing";
    private static final AwarenessUtils INSTANCE = new AwarenessUtils();

    private AwarenessManager mManager;
    private volatile boolean mIsConnected;
    private boolean mIsBinding;
    private final List<AwarenessRequest> mPendingRequests = new ArrayList<>();

    private AwarenessUtils() {
    }

    public static AwarenessUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Reports an incoming call waiting for the user.
     */
    public void produceIncomingData(boolean isVideo, String name, String number) {
        dispatch(AwarenessFence.create(TYPE_INCOMING_CALL).setIdentifier(number)
                .putArg("is_video", isVideo ? 1 : 0).putArg("name", name).putArg("number", number));
    }

    /**
     * Withdraws the report of the incoming call (the user answered or saw it).
     */
    public void consumeIncomingData(boolean isVideo, String name, String number) {
        send(AwarenessRequest.unregisterFence(number == null ? "" : number));
    }

    /**
     * Reports an outgoing call: how long it lasted, when, and whether it was answered.
     */
    public void reportOutgoingData(boolean isVideo, String name, String number, int duration, long date,
            boolean isConnected, boolean isFromFa) {
        dispatch(AwarenessFence.create(TYPE_OUTGOING_CALL).setIdentifier(number)
                .putArg("is_video", isVideo ? 1 : 0).putArg("name", name).putArg("number", number)
                .putArg("duration", duration).putArg("date", date).putArg("is_connected", isConnected ? 1 : 0)
                .putArg("is_from_fa", isFromFa ? 1 : 0));
    }

    private void dispatch(AwarenessFence fence) {
        send(AwarenessRequest.registerFence(fence, (PendingIntent) null));
    }

    private synchronized void send(AwarenessRequest request) {
        if (connect()) {
            mManager.dispatch(request);
        } else if (mIsBinding) {
            mPendingRequests.add(request);
        } else {
            Log.info(TAG, "no awareness service, report dropped");
        }
    }

    private synchronized void flushPending() {
        mIsConnected = true;
        for (AwarenessRequest request : mPendingRequests) {
            mManager.dispatch(request);
        }
        mPendingRequests.clear();
    }

    private synchronized boolean connect() {
        if (mIsConnected) {
            return true;
        }
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        if (mManager == null) {
            mManager = new AwarenessManager(context);
        }
        mIsBinding = mManager.connectService(new AwarenessServiceConnection() {
            @Override
            public void onConnected() {
                flushPending();
            }

            @Override
            public void onDisconnected() {
                mIsConnected = false;
            }
        });
        return mIsBinding && mIsConnected;
    }
}
