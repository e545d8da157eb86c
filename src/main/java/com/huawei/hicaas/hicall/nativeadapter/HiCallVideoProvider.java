/*
 * Telecom video provider for one CaasVoipConnection that routes the UI's preview and display
 * surfaces to the connection. The display path can run through an optional vision service, which
 * draws the remote video and hands back its own texture surface through IvisionCallbackImpl. A QoS
 * listener learns the remote resolution, resizes the vision output and connection, and announces
 * the first remote frame. isIVersionStarted and isRemoteDrawStarted decide whether the listener or
 * the vision callback makes that announcement. releaseResource unregisters the listener, drops the
 * vision service and releases every surface taken in.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.net.Uri;
import android.telecom.Connection;
import android.telecom.VideoProfile;
import android.util.Log;
import android.view.Surface;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.capability.HiCallCapabilityEnum;
import com.huawei.caas.capability.HiCallCapabilityManager;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hicom.api.IHiComService;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.hicaas.mediaeffect.api.IVisionCallBack;
import com.huawei.hicaas.mediaeffect.api.IVisionService;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.util.SurfaceUtils;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * hicall video provider
 */
public class HiCallVideoProvider extends Connection.VideoProvider {
    private static final String TAG = "HiCallVideoProvider";

    /**
     * Passed to setScalingMode so each accepted surface's content is scaled to fill the window.
     */
    private static final int NATIVE_WINDOW_SCALING_MODE_SCALE_TO_WINDOW = 0x1;

    private CaasVoipConnection mConnection;

    private IMediaCaptureAPI mMediaCaptureAPI;

    private IVisionService mIVisionManager;

    /**
     * True while the vision service has accepted the display surface; in that case its
     * onRemoteVideoDrawStart callback announces remote drawing instead of the QoS listener.
     */
    private boolean isIVersionStarted = false;

    /**
     * Set once, on the first remote resolution received while vision is not active. Later it lets
     * onSetDisplaySurface re-announce drawing on a replacement surface.
     */
    private boolean isRemoteDrawStarted = false;

    private Surface mDisplaySurface;

    /**
     * Holds every preview and display surface accepted so releaseResource can release them.
     * Iterating a copy-on-write set works on a snapshot, so adds during release cause no
     * ConcurrentModificationException.
     */
    private Set<Surface> mSurfaceSet = new CopyOnWriteArraySet<>();

    /**
     * If the media effect API is not registered or getIVisionService throws, mIVisionManager stays
     * null and every display method takes the direct path. The QoS listener registered here is
     * removed only by releaseResource.
     */
    public HiCallVideoProvider(Context context, CaasVoipConnection connection) {
        mConnection = connection;
        mMediaCaptureAPI = NativeAdapterUtil.getCaptureAdapterInstance();
        IMediaEffectAPI mediaEffectAPI = ServiceFactory.get(IMediaEffectAPI.class);
        if (mediaEffectAPI != null) {
            try {
                mIVisionManager = mediaEffectAPI.getIVisionService(new IvisionCallbackImpl());
            } catch (MediaEffectException e) {
                Log.e(TAG, "getIVisionService failed e " + e.getMessage());
            }
        }
        CallManager.getInstance().addQosHandlerListener(mIQosStateEventListener);
    }

    /**
     * True only when the hicom service and its near-device service both exist and the latter
     * reports a DMSDP device connected.
     */
    private boolean isDmsdpDeviceConnected() {
        IHiComService service = ServiceFactory.get(IHiComService.class);
        if (service != null) {
            INearDeviceService nearDevice = service.getNearDeviceService(ContextHolder.getInstance().getContext());
            return nearDevice != null && nearDevice.isDmsdpDeviceConnected();
        }
        return false;
    }

    private boolean isVideoPauseRequested(VideoProfile videoProfile) {
        return VideoProfile.isPaused(videoProfile.getVideoState());
    }

    /**
     * Local sizes are kept only to log changes; remote resolution events resize the vision output
     * and the connection.
     */
    private final IQosStateEventHandler mIQosStateEventListener = new IQosStateEventHandler() {
        int localVideoWidth;
        int localVideoHeight;

        @Override
        public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats localVideoStats) {
            // Example: repeated 1280x720 stats log once; a later 640x360 logs again and becomes
            // the new baseline.
            if (localVideoWidth != localVideoStats.width || localVideoHeight != localVideoStats.height) {
                localVideoWidth = localVideoStats.width;
                localVideoHeight = localVideoStats.height;

                Log.i(TAG, "onLocalVideoStats : " + localVideoStats.width + " " + localVideoStats.height);
            }
        }

        @Override
        public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats localAudioStats) {}

        @Override
        public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats removeVideoStats) {}

        @Override
        public void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats remoteAudioStats) {}

        @Override
        public void onRemoteResolutionChanged(String comId, int width, int height) {
            Log.i(TAG, "onRemoteResolutionChanged : " + width + " " + height);
            if (mIVisionManager != null) {
                mIVisionManager.setResolution(width, height);
            }

            if (mConnection == null) {
                return;
            }

            HwCallSession callSession = mConnection.getCallSession();
            // For incoming calls, only the resolution reported for the first remote device's comId
            // is applied. Outgoing calls accept any comId.
            if (mConnection.isIncomingCall()) {
                if (callSession == null) {
                    return;
                }
                List<RemoteCallInfo> callInfoList = callSession.getRemoteCallInfos();
                if (callInfoList == null || callInfoList.isEmpty()) {
                    return;
                }
                String remoteDeviceId = callInfoList.get(0).getDeviceComId();
                if (remoteDeviceId == null || !remoteDeviceId.equals(comId)) {
                    return;
                }
            }

            mConnection.setRemoteVideoSize(width, height);
            // The first remote frame is announced here only if vision rendering is not active;
            // otherwise the vision callback announces it.
            if (!isIVersionStarted && !isRemoteDrawStarted) {
                isRemoteDrawStarted = true;
                mConnection.notifyRemoteVideoDrawStart(null);
            }
            mConnection.notifyDmsdpProjectionUpdate(width, height);
        }

        @Override
        public void onExtraStats(IRtxEngineEventHandler.ExtraStats extraStats) {}
    };

    public void enableSuperRes(boolean enable) {
        if (mIVisionManager != null) {
            mIVisionManager.enableSuperRes(enable);
        }
    }

    @Override
    public void onRequestCameraCapabilities() {}

    @Override
    public void onRequestConnectionDataUsage() {}

    @Override
    public void onSendSessionModifyRequest(VideoProfile from, VideoProfile to) {
        if (from == null || to == null) {
            return;
        }
        Log.d(TAG, String.format(Locale.ENGLISH, "onSendSessionModifyRequest - fromProfile: %s, " +
            "requestProfile: %s", from, to));
        // Pause requests are dropped, and only a real change of video state is forwarded; equal
        // states are ignored.
        if (isVideoPauseRequested(to)) {
            return;
        }
        if (from.getVideoState() != to.getVideoState()) {
            mConnection.sendSessionModifyRequest(from, to);
        }
    }

    @Override
    public void onSendSessionModifyResponse(VideoProfile responseProfile) {}

    /**
     * The id is only checked for null; the camera used is decided by the connection state. A car
     * camera goes to handleCarCamera, a connected DMSDP virtual camera is left as it is, and
     * otherwise capture toggles cameras. In every case the resulting camera id is passed back to
     * the connection.
     */
    @Override
    public void onSetCamera(String id) {
        Log.i(TAG, "onSetCamera cameraId: " + id);
        if (id == null) {
            return;
        }
        try {
            if (mMediaCaptureAPI == null) {
                Log.e(TAG, "MediaEffectAdapter instance is null.");
                return;
            }

            if (mConnection.isUsedCarCamera()) {
                mConnection.handleCarCamera(2);
            } else if (isDmsdpDeviceConnected()) {
                Log.d(TAG, "virtual camera has already opened, no need to switch.");
            } else {
                mMediaCaptureAPI.switchCamera();
            }
            mConnection.setSwitchCameraId(mMediaCaptureAPI.getCurrentCameraId());
        } catch (MediaCaptureException e) {
            Log.e(TAG, "switchCamera failed e " + e.getMessage());
        }
    }

    @Override
    public void onSetDeviceOrientation(int rotation) {}

    @Override
    public void onSetDisplaySurface(Surface surface) {
        Log.i(TAG, "onSetDisplaySurface surface: " + surface + ", mDisplaySurface is " + mDisplaySurface);
        if (surface == null) {
            return;
        }

        // Skipping the same surface avoids re-registering it with the vision service or the
        // connection.
        if (SurfaceUtils.isSurfaceEquals(surface, mDisplaySurface)) {
            Log.i(TAG, "onSetDisplaySurface surface: surface is equals, no need to update.");
            return;
        }
        if (!surface.isValid()) {
            Log.e(TAG, "onSetDisplaySurface surface not valid.");
            return;
        }
        // Added before setScalingMode so the surface is still released later even if scaling
        // throws.
        mSurfaceSet.add(surface);
        try {
            CompatibleUtil.setScalingMode(surface, NATIVE_WINDOW_SCALING_MODE_SCALE_TO_WINDOW);
        } catch (IllegalArgumentException arg) {
            Log.e(TAG, "onSetDisplaySurface - IllegalArgumentException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "onSetDisplaySurface - IllegalStateException");
        }

        mDisplaySurface = surface;
        if (mIVisionManager != null) {
            // If vision accepts the surface, it draws into it and supplies its own texture through
            // onTextureAvailable. If vision refuses, the connection draws straight into the UI
            // surface without raw data, and an earlier draw start is announced again for the new
            // surface.
            boolean isSetSuccess = mIVisionManager.setDisplaySurface(surface,
                mConnection.getCallSession().getDeviceType().value());
            if (!isSetSuccess) {
                mConnection.setNeedRawData(false);
                mConnection.setDisplaySurface(surface);
                isIVersionStarted = false;
                if (isRemoteDrawStarted) {
                    mConnection.notifyRemoteVideoDrawStart(null);
                }
            } else {
                isIVersionStarted = true;
            }
            // Super resolution is switched off for any capability status other than 1.
            if (HiCallCapabilityManager.getInstance().getHiCallCapabilityStatus(
                HiCallCapabilityEnum.SUPER_RESOL_EFFECT) != 1) {
                mIVisionManager.enableSuperRes(false);
                Log.d(TAG, "enableSuperRes.false");
            }
        } else {
            mConnection.setNeedRawData(false);
            mConnection.setDisplaySurface(surface);
            isIVersionStarted = false;
            if (isRemoteDrawStarted) {
                mConnection.notifyRemoteVideoDrawStart(null);
            }
        }
    }

    @Override
    public void onSetPauseImage(Uri uri) {}

    @Override
    public void onSetPreviewSurface(Surface surface) {
        // Preview surfaces arriving after disconnect are neither stored nor scaled.
        if (mConnection.getState() == Connection.STATE_DISCONNECTED || surface == null) {
            Log.d(TAG, "connection already disconnected or surface is null, cannot set up local surface.");
            return;
        }
        Log.i(TAG, "onSetPreviewSurface surface: " + surface);
        mSurfaceSet.add(surface);
        try {
            CompatibleUtil.setScalingMode(surface, NATIVE_WINDOW_SCALING_MODE_SCALE_TO_WINDOW);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onSetPreviewSurface - IllegalArgumentException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "onSetPreviewSurface - IllegalStateException");
        }

        mConnection.setLocalSurface(surface);
    }

    @Override
    public void onSetZoom(float value) {}

    /**
     * releases the vision service and all surfaces handed to this provider
     */
    public void releaseResource() {
        // The listener is removed first so no further resolution events reach a vision service
        // that is being released. mDisplaySurface is cleared so a later onSetDisplaySurface with
        // an equal surface is not skipped.
        CallManager.getInstance().removeQosHandlerListener(mIQosStateEventListener);
        if (mIVisionManager != null) {
            mIVisionManager.releaseResource();
            mIVisionManager = null;
        }

        mDisplaySurface = null;
        Log.i(TAG, "releaseResource surface num " + mSurfaceSet.size());
        mSurfaceSet.forEach(Surface::release);
        mSurfaceSet.clear();
    }

    /**
     * video mode choose
     *
     * @param mode the mode which video would be displayed
     */
    public void setDisplayMode(int mode) {
        // Has no effect when no vision service is available.
        Log.i(TAG, "setDisplayMode:" + mode);
        if (mIVisionManager != null) {
            mIVisionManager.setDisplayMode(mode);
        }
    }

    /**
     * Callbacks from the vision service. A texture surface switches the connection to raw-data
     * output drawn into that texture, and a draw-start event is traced and then announced on the
     * connection.
     */
    public class IvisionCallbackImpl implements IVisionCallBack {
        private IvisionCallbackImpl() {}

        @Override
        public void onTextureAvailable(Surface surface) {
            mConnection.setNeedRawData(true);
            mConnection.setDisplaySurface(surface);
        }

        @Override
        public void onRemoteVideoDrawStart() {
            CaasTraceManager.getInstance()
                .pointOnTraceTag(CaasTrace.TagEnum.CALL,
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "remoteVideo")
                        .setFuncName("HiCallVideoProvider#onRemoteVideoDrawStart")
                        .setDesc("SuperResolution onRemoteVideoDrawStart")
                );
            mConnection.notifyRemoteVideoDrawStart(null);
        }
    }
}
