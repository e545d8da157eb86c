/*
 * Singleton that connects an adapter's data channel to RefreshFrameProcessor. After
 * setDmsdpAdapter stores the adapter and a business id, onServiceChange with status 204 registers
 * listeners for message types 37 and 38 and starts frame processing, and status 205 unregisters
 * them and stops it. Type 37 payloads are forwarded whole to onDataReceived, while type 38 carries
 * an 8-byte base time that is unpacked and forwarded. isRegistered keeps the listeners from being
 * registered twice.
 */
package com.hihonor.dmsdpsdk.partialrefresh.listener;

import com.hihonor.dmsdpsdk.DMSDPAdapter;
import com.hihonor.dmsdpsdk.DMSDPDevice;
import com.hihonor.dmsdpsdk.DataListener;
import com.hihonor.dmsdpsdk.HnLog;
import com.hihonor.dmsdpsdk.partialrefresh.constant.RefreshConst;
import com.hihonor.dmsdpsdk.partialrefresh.processor.RefreshFrameProcessor;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RefreshDataListener {
    private static final String TAG = "RefreshDataListener";

    /**
     * Null until setDmsdpAdapter; onServiceChange ignores events while it is null or businessId is
     * not positive.
     */
    private DMSDPAdapter dmsdpAdapter = null;
    private int businessId = 0;
    private AtomicBoolean isRegistered = new AtomicBoolean(false);
    private FrameDataListener frameDataListener = new FrameDataListener();
    private BaseTimeListener baseTimeListener = new BaseTimeListener();

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes it happen once even under concurrent first calls.
     */
    private static class SingletonHolder {
        private static final RefreshDataListener INSTANCE = new RefreshDataListener();
    }

    private RefreshDataListener() {
    }

    public static RefreshDataListener getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置adapter.
     *
     * @param dmsdpAdapter adapter
     * @param businessId 业务id
     */
    public void setDmsdpAdapter(DMSDPAdapter dmsdpAdapter, int businessId) {
        this.dmsdpAdapter = dmsdpAdapter;
        this.businessId = businessId;
    }

    /**
     * release
     */
    public void releaseDmsdpAdapter() {
        // Unregisters first, while dmsdpAdapter is still set, because unRegisterDataListener calls
        // through it.
        unRegisterDataListener();
        this.dmsdpAdapter = null;
    }

    /**
     * 服务变更通知
     *
     * @param status 状态
     */
    public void onServiceChange(int status) {
        if (dmsdpAdapter == null || this.businessId <= 0) {
            HnLog.e(TAG, "onServiceChange: padAdapter is null");
            return;
        }

        if (status == 204) {
            registerDataListener();
        } else if (status == 205) {
            unRegisterDataListener();
        } else {
            HnLog.d(TAG, "onServiceChange: status " + status);
        }
    }

    private void registerDataListener() {
        // Registration is skipped if already registered, but startFrameProcess is still called on
        // each 204.
        if (!isRegistered.get()) {
            HnLog.d(TAG, "register Refresh DataListener ");
            // Both listener objects are created once per singleton and reused across every
            // registration.
            dmsdpAdapter.registerDataListener(businessId, null, 37, frameDataListener);
            dmsdpAdapter.registerDataListener(businessId, null, 38, baseTimeListener);
        }
        isRegistered.set(true);
        RefreshFrameProcessor.getInstance().startFrameProcess();
    }

    private void unRegisterDataListener() {
        // stopFrameProcess runs even when nothing was registered, for example when
        // releaseDmsdpAdapter is called before any 204.
        if (isRegistered.get()) {
            HnLog.d(TAG, "unRegister Refresh DataListener ");
            dmsdpAdapter.unRegisterDataListener(businessId, null, 37);
            dmsdpAdapter.unRegisterDataListener(businessId, null, 38);
        }
        isRegistered.set(false);
        RefreshFrameProcessor.getInstance().stopFrameProcess();
    }

    /**
     * Static nested listeners hold no reference to the singleton and reach the processor through
     * its own getInstance.
     */
    private static final class FrameDataListener implements DataListener {
        @Override
        public void onDataReceive(DMSDPDevice device, int messageType, byte[] data) {
            // Rechecks the type before forwarding; the array is handed on as received.
            if (messageType != 37 || data == null) {
                HnLog.e(TAG, "FrameDataListener: data invalid");
                return;
            }
            RefreshFrameProcessor.getInstance().onDataReceived(data);
        }
    }

    private static final class BaseTimeListener implements DataListener {
        @Override
        public void onDataReceive(DMSDPDevice device, int messageType, byte[] data) {
            // Only an exactly 8-byte message is accepted, read as one big-endian long in
            // ByteBuffer's default order.
            if (messageType != 38 || data == null
                    || data.length != RefreshConst.BASETIME_LEN) {
                HnLog.e(TAG, "BaseTimeListener: data invalid");
                return;
            }
            ByteBuffer wrap = ByteBuffer.wrap(data);
            long baseTime = wrap.getLong();

            RefreshFrameProcessor.getInstance().setCurrentbaseTime(baseTime);
        }
    }
}
