/*
 * Singleton that connects a DMSDPAdapter to the refresh pipeline. setDmsdpAdapter must supply an
 * adapter and a positive business id before onServiceChange acts. Status 204 registers two data
 * listeners and starts frame processing: one listener passes frame bytes (type 37) to
 * RefreshFrameProcessor.onDataReceived, and the other turns 8-byte base time messages (type 38)
 * into a long for setCurrentbaseTime. Status 205 unregisters both listeners and stops processing.
 * releaseDmsdpAdapter unregisters and drops the adapter, so later service changes are ignored
 * until a new adapter is set.
 */
package com.huawei.dmsdpsdk.partialrefresh.listener;

import com.huawei.dmsdpsdk.DMSDPAdapter;
import com.huawei.dmsdpsdk.DMSDPDevice;
import com.huawei.dmsdpsdk.DataListener;
import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.partialrefresh.constant.RefreshConst;
import com.huawei.dmsdpsdk.partialrefresh.processor.RefreshFrameProcessor;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Provides RefreshDataListener</p>
 */
public final class RefreshDataListener {
    private static final String TAG = "RefreshDataListener";

    private DMSDPAdapter dmsdpAdapter = null;
    private int businessId = 0;
    /**
     * Keeps a repeated 204 from registering the listeners with the adapter a second time.
     */
    private AtomicBoolean isRegistered = new AtomicBoolean(false);
    private FrameDataListener frameDataListener = new FrameDataListener();
    private BaseTimeListener baseTimeListener = new BaseTimeListener();

    public static class SingletonHolder {
        private static final RefreshDataListener INSTANCE = new RefreshDataListener();

        private SingletonHolder() {
        }
    }

    private RefreshDataListener() {
    }

    /**
     * Get instance of refreshDataListener
     *
     * @return instance
     */
    public static RefreshDataListener getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void registerDataListener() {
        if (!isRegistered.get()) {
            HwLog.d(TAG, "register Refresh DataListener ");
            // 37: frame data stream, 38: base time stream
            dmsdpAdapter.registerDataListener(businessId, null, 37, frameDataListener);
            dmsdpAdapter.registerDataListener(businessId, null, 38, baseTimeListener);
        }
        // Frame processing is started on every 204, even when the listeners were already
        // registered.
        isRegistered.set(true);
        RefreshFrameProcessor.getInstance().startFrameProcess();

    }

    private void unRegisterDataListener() {
        if (isRegistered.get()) {
            HwLog.d(TAG, "unRegister Refresh DataListener ");
            dmsdpAdapter.unRegisterDataListener(businessId, null, 37);
            dmsdpAdapter.unRegisterDataListener(businessId, null, 38);
        }
        isRegistered.set(false);
        // Processing is stopped even when no listeners were registered.
        RefreshFrameProcessor.getInstance().stopFrameProcess();
    }

    /**
     * Turn the thread on or off based on the status
     *
     * @param status for start and stop
     */
    public void onServiceChange(int status) {
        // businessId starts at 0, so a service change that arrives before setDmsdpAdapter is
        // rejected here.
        if (dmsdpAdapter == null || businessId <= 0) {
            HwLog.e(TAG, "onServiceChange: padAdapter is null");
            return;
        }
        // 204: data service started, 205: data service stopped
        if (status == 204) {
            registerDataListener();
        } else if (status == 205) {
            unRegisterDataListener();
        } else {
            HwLog.d(TAG, "onServiceChange: status " + status);
        }
    }

    /**
     * Releases partialRefresh adapter
     *
     */
    public void releaseDmsdpAdapter() {
        // Unregistering runs before the adapter is cleared, because unRegisterDataListener calls
        // the adapter when listeners are registered.
        unRegisterDataListener();
        dmsdpAdapter = null;
    }

    /**
     * Set DMSDPAdapter params
     *
     * @param dmsdpAdapter dmsdpAdapter
     * @param businessId businessId
     */
    public void setDmsdpAdapter(DMSDPAdapter dmsdpAdapter, int businessId) {
        this.dmsdpAdapter = dmsdpAdapter;
        this.businessId = businessId;
    }

    /**
     * This class can be used as a dataListener for frame data
     *
     */
    public static final class FrameDataListener implements DataListener {

        private FrameDataListener() {
        }

        @Override
        public void onDataReceive(DMSDPDevice dmsdpDevice, int dataType, byte[] data) {
            // Also rejects data of any other type delivered to this listener.
            if (dataType != 37 || data == null) {
                HwLog.e(RefreshDataListener.TAG, "FrameDataListener: data invalid");
                return;
            }
            RefreshFrameProcessor.getInstance().onDataReceived(data);
        }
    }

    /**
     * This class can be used as a dataListener for basetime data
     *
     */
    public static final class BaseTimeListener implements DataListener {

        private BaseTimeListener() {
        }

        @Override
        public void onDataReceive(DMSDPDevice dmsdpDevice, int dataType, byte[] data) {
            // Exactly 8 bytes are required, the size of one long.
            if (dataType != 38 || data == null || data.length != RefreshConst.BASETIME_LEN) {
                HwLog.e(RefreshDataListener.TAG, "BaseTimeListener: data invalid");
                return;
            }
            // ByteBuffer reads big-endian by default, so the first byte is the most significant
            // byte of the base time.
            long baseTime = ByteBuffer.wrap(data).getLong();
            RefreshFrameProcessor.getInstance().setCurrentbaseTime(baseTime);
        }
    }
}
