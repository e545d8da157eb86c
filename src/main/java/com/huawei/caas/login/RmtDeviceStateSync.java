/*
 * Queries whether a remote device is online by sending one tunnel message and handing the reply to
 * the waiting callbacks. A single shared instance keeps a map from remote id to a pending
 * SyncRequest, capped at MAX_REQUEST entries. Concurrent queries for the same id join one request,
 * so one reply reaches all of their callbacks. syncRemoteDeviceState allocates a tunnel object and
 * a trace id and then sends. onStateFetched looks up the entry by the reply's string 0, checks the
 * trace id, removes the entry, reports the result and frees the object.
 */
package com.huawei.caas.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiTun;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RmtDeviceStateSync {
    private static final String TAG = "RmtDeviceStateSync";

    /**
     * A reply counts as online only when its field 6 equals this value and its field 8 equals
     * 65280.
     */
    private static final int JEN_UHITUN_ERR_NULL = 0x100;

    private static final int INVALID_UOBJ_ID = 0;

    /**
     * max device request cached.
     */
    private static final int MAX_REQUEST = 10;

    private static final RmtDeviceStateSync INSTANCE = new RmtDeviceStateSync();

    /**
     * Collections.synchronizedMap locks on the returned map itself, so the synchronized
     * (mSyncCaches) blocks below make each get-then-put or get-then-remove atomic with the map's
     * own calls.
     */
    private Map<String, SyncRequest> mSyncCaches = Collections.synchronizedMap(new HashMap<>());

    public static RmtDeviceStateSync getInstance() {
        return INSTANCE;
    }

    /**
     * One pending query: the callbacks waiting on it, plus the trace id and tunnel object used for
     * the message that was sent.
     */
    public static class SyncRequest {
        private List<ISyncDeviceStateCallback> mSyncCalls = new ArrayList<>(1);

        /**
         * This stays 0 until syncRemoteDeviceState sets it, which happens after the request is
         * already in the cache.
         */
        private long mTraceId;

        private int mObjId;

        private SyncRequest() {
        }

        /**
         * Returning this lets a new request be created and given its first callback in one
         * expression.
         */
        private SyncRequest addCallBack(ISyncDeviceStateCallback callback) {
            synchronized (mSyncCalls) {
                mSyncCalls.add(callback);
                return this;
            }
        }

        /**
        * report query result
        */
        public void reportResult(int result, int errorCode, String errorDesc) {
            // The list is copied and cleared under the lock, so callbacks run outside it and each
            // registered callback is called at most once. A callback added after the clear is not
            // included in this report.
            List<ISyncDeviceStateCallback> calls = null;
            synchronized (mSyncCalls) {
                calls = new ArrayList<>(mSyncCalls);
                mSyncCalls.clear();
            }
            // All callbacks receive the same Bundle instance.
            Bundle bundle = new Bundle();
            bundle.putInt(ISyncDeviceStateCallback.KEY_RESUTL, result);
            bundle.putInt(ISyncDeviceStateCallback.KEY_ERR_CODE, errorCode);
            bundle.putString(ISyncDeviceStateCallback.KEY_ERR_DESC, errorDesc);
            HwLogUtil.i(TAG, "reportResult :" + result + " errcode " + errorCode);
            for (ISyncDeviceStateCallback call : calls) {
                call.onDeviceStateSynced(bundle);
            }
        }
    }

    /**
     * A reply whose remote id has no pending entry, or whose trace id differs from the entry's, is
     * dropped without reporting.
     */
    public void onStateFetched(UspMessage msg) {
        int optstatus = msg.getUint(8, 0);
        int jensiv = msg.getUint(6, 0);
        long traceId = msg.getUllong(13, 0L);
        String errDesc = msg.getString(7);
        String cmnuri = msg.getString(0);
        HwLogUtil.i(TAG, "onStateFetched traceID:" + traceId + " optCode: " + optstatus + " err: " + jensiv
                + " errorDesc: " + errDesc);

        // For example, optstatus 65280 with jensiv 0x100 gives RESULT_ONLINE. The same optstatus
        // with any other jensiv, or any other optstatus, gives RESULT_OFFLINE. This method never
        // reports RESULT_UNKNOW.
        boolean isOnline = optstatus == 65280
                && jensiv == JEN_UHITUN_ERR_NULL;

        int result = isOnline ? ISyncDeviceStateCallback.RESULT_ONLINE :
                ISyncDeviceStateCallback.RESULT_OFFLINE;

        // The entry is removed only after the trace id check, so a reply with a stale trace id
        // leaves the pending request in place.
        SyncRequest request;
        synchronized (mSyncCaches) {
            request = mSyncCaches.get(cmnuri);
            if (request == null || request.mTraceId != traceId) {
                return;
            }
            mSyncCaches.remove(cmnuri);
        }
        request.reportResult(result, jensiv, errDesc);
        // The tunnel object is freed after a matched reply; the send-failure path frees it too.
        UspHiTun.objFree(request.mObjId);
    }

    /**
     * send query request
     *
     * @param remoteId remote deviceid
     * @param callback report the result when query complete
     */
    public void syncRemoteDeviceState(String remoteId, ISyncDeviceStateCallback callback) {
        // An empty id or a null callback is only logged. No callback is called.
        if (TextUtils.isEmpty(remoteId) || null == callback) {
            HwLogUtil.i(TAG, "syncRemoteDeviceState invalid param");
            return;
        }
        SyncRequest request;
        boolean isFull;
        synchronized (mSyncCaches) {
            request = mSyncCaches.get(remoteId);
            // If a query for this id is already pending, the caller joins it and no second message
            // is sent.
            if (null != request) {
                request.addCallBack(callback);
                return;
            }
            request = new SyncRequest().addCallBack(callback);
            // check the cache room for other device to avoid to much resource occupy.
            isFull = mSyncCaches.size() >= MAX_REQUEST;
            if (!isFull) {
                mSyncCaches.put(remoteId, request);
            }
        }
        if (isFull) {
            HwLogUtil.i(TAG, "syncRemoteDeviceState too may request", true);
            // When the cache is full the caller is told RESULT_UNKNOW right away with error -1,
            // outside the cache lock like every other report.
            request.reportResult(ISyncDeviceStateCallback.RESULT_UNKNOW, -1, "too_many_request");
            return;
        }

        // The same instance id is used to allocate the object, build the message and read the two
        // config strings.
        int instanceId = UspSys.getInitialInstanceId();
        request.mObjId = UspHiTun.objAlloc(instanceId, 0);
        // A fresh trace id per send lets onStateFetched ignore replies that belong to earlier
        // messages.
        request.mTraceId = HwCaasUtil.nextTraceIdHigh();

        // send one tun message;
        UspMessage msg = new UspMessage(instanceId, 152, 0,
                request.mObjId,
                101);
        String maple = UspCfg.getString(instanceId, 16, 0);
        String maple2 = UspCfg.getString(instanceId, 16, 1);
        // The remote id is written at string 0, which is where onStateFetched reads the map key
        // from the reply.
        msg.addString(0, remoteId);
        msg.addString(1, maple);
        msg.addString(2, maple2);
        msg.addUint(8, 65282);
        msg.addUllong(13, request.mTraceId);
        msg.addUint(9, 6);
        int ret = msg.send();
        // A non-zero send result removes the entry and frees the object first, then reports
        // RESULT_UNKNOW with error -1 to every callback gathered so far.
        if (ret != 0) {
            mSyncCaches.remove(remoteId);
            UspHiTun.objFree(request.mObjId);
            HwLogUtil.i(TAG, "syncRemoteDeviceState fail:" + ret);
            request.reportResult(ISyncDeviceStateCallback.RESULT_UNKNOW, -1, "fail_send_request");
        } else {
            HwLogUtil.i(TAG, "syncRemoteDeviceState ret: " + ret + " traceId: " + request.mTraceId, true);
        }
    }
}
