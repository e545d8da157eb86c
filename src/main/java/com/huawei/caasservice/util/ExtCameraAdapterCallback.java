/*
 * Adapter callback that wires a newly delivered VideoCallAdapter into ExtCameraHelper: it stores
 * the adapter on the helper, registers the helper's service listener and restarts device discovery
 * with the helper's discovery listener. Binder death is only logged, and the helper keeps its
 * adapter reference.
 */
package com.huawei.caasservice.util;

import com.huawei.dmsdpsdk.videocall.VideoCallAdapter;

public class ExtCameraAdapterCallback implements VideoCallAdapter.VideoCallAdapterCallback {
    public final ExtCameraHelper extCameraManager;

    public ExtCameraAdapterCallback(ExtCameraHelper manager) {
        this.extCameraManager = manager;
    }

    @Override // com.huawei.dmsdpsdk.videocall.VideoCallAdapter.VideoCallAdapterCallback
    public void onAdapterGet(VideoCallAdapter videoCallAdapter) {
        HwLog.i("ExtCameraManager", "onAdapterGet.");
        ExtCameraHelper helper = this.extCameraManager;
        helper.videoCallAdapter = videoCallAdapter;
        helper.videoCallAdapter.registerDMSDPListener(this.extCameraManager.dmsdpListener);
        // Discovery is stopped before it is started again, so each adapter delivery begins a fresh
        // discovery with the same listener.
        this.extCameraManager.videoCallAdapter.stopDiscover(16, this.extCameraManager.discoverListener);
        this.extCameraManager.videoCallAdapter.startDiscover(16, 16, 1, this.extCameraManager.discoverListener);
    }

    @Override // com.huawei.dmsdpsdk.videocall.VideoCallAdapter.VideoCallAdapterCallback
    public void onBinderDied() {
        HwLog.i("ExtCameraManager", "MSDPService binder died.");
    }
}
