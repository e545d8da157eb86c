/*
 * Runs screen sharing for a multi-party call, from the request sent through the session to the
 * capture and the list of published video entries. The public entry points post their work to one
 * main-looper Handler, so every change to the static state runs in order on the main thread. An
 * apply sends a request, and the acknowledgment arrives later through onApplyScreenShare, which
 * starts capture and publishing on success. An exit or a disconnect releases capture and
 * republishes the service type 0 entries. On fold displays, a registered listener restarts capture
 * with the new screen size when the display mode changes.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.mpc.MultiPartyCallApi;
import com.huawei.caas.mpc.MultiPartyCallSession;
import com.huawei.caas.mpc.VideoPublishInfo;
import com.huawei.caas.mpc.message.model.ApplyType;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hicall.compatible.FoldScreenManagerAdapter;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.hwvoipservice.mpc.IMultiPartyChangeListener;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.api.ScreenCaptureType;
import com.huawei.mediacapture.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class MultiPartyScreenShare {
    private static final String TAG = "MultiPartyScreenShare";
    private static final String NATIVE_PACKAGE_NAME = "com.huawei.hwvoipservice";
    private static final String SCREEN_STREAM_ID = "screen_dim";
    /**
     * Frame rate given to the screen entry; restartScreenCapture also passes it to
     * updateLocalResolution.
     */
    private static final int SCREEN_CAPTURE_FRAME_RATE = 30;

    /**
     * Result codes compared against the result handed to the onApply/onExit callbacks; a 102
     * timeout makes this class send an exit request.
     */
    private static final int RESULT_APPLY_TIMEOUT = 102;
    private static final int RESULT_SUCCESS = 500;
    private static final int RESULT_FAIL = 501;
    /**
     * Sent only from here, when an apply arrives while an earlier one still waits for its
     * acknowledgment.
     */
    private static final int DUPLICATE_APPLY = 502;

    /**
     * Bound used for the encoder size, and the capture size used when no display metrics are
     * available.
     */
    private static final int SCREEN_CAPTURE_WIDTH = 1280;
    private static final int SCREEN_CAPTURE_HEIGHT = 720;
    /**
     * Every state change below runs in a runnable posted here, so reads and writes of the static
     * fields are serialized on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Set only in onApplyScreenShare after a successful start; cleared only in releaseScreenShare.
     */
    private static volatile boolean isScreenSharing;
    /**
     * True from an accepted apply until its acknowledgment arrives or the call disconnects.
     */
    private static volatile boolean isApplyingScreenShare;
    /**
     * Projection intent from the last accepted apply; used by startScreenCapture only when the
     * running package is not the native service.
     */
    private static Intent sScreenCaptureIntent;
    /**
     * Compared by reference in onCallDisconnected and by session id in onMediaNegotiationEnd.
     */
    private static volatile MultiPartyCallSession sMultiPartyCallSession;
    /**
     * Entries currently published; entries with service type 1 are the screen stream built by
     * getScreenVideoPublishInfo, and the others come from updateVideoPublishInfo.
     */
    private static List<VideoPublishInfo> sVideoPublishInfoList = new ArrayList<>();
    /**
     * -1 means no mode has been seen yet, so the first fold callback after registration restarts
     * capture unless it also reports -1.
     */
    private static int sDisplayMode = -1;

    /**
     * Only static members, so the private constructor leaves no instance to create.
     */
    private MultiPartyScreenShare() {
    }

    /**
     * apply screen share
     *
     * @param multiPartyCallSession multi-party call session
     * @param listenerSet listener set
     * @param captureIntent projection intent
     */
    public static void applyScreenShare(MultiPartyCallSession multiPartyCallSession,
        Set<IMultiPartyChangeListener> listenerSet, Intent captureIntent) {
        // Checks run on the main thread: while sharing the listeners get RESULT_FAIL, and while an
        // apply is pending they get DUPLICATE_APPLY. Otherwise the request is sent, and the
        // outcome reaches listeners later through onApplyScreenShare.
        HANDLER.post(() -> {
            Log.i(TAG, "applyScreenShare.");
            if (isScreenSharing) {
                Log.e(TAG, "applyScreenShare fail, screen sharing.");
                applyScreenShareCallback(listenerSet, RESULT_FAIL);
                return;
            }
            if (isApplyingScreenShare) {
                Log.e(TAG, "isApplyingScreenShare ignore apply again.");
                applyScreenShareCallback(listenerSet, DUPLICATE_APPLY);
                return;
            }
            // Set before the request is sent, so a second apply posted before the acknowledgment
            // gets DUPLICATE_APPLY.
            isApplyingScreenShare = true;
            sMultiPartyCallSession = multiPartyCallSession;
            sScreenCaptureIntent = captureIntent;
            sendMpApplyMsg(multiPartyCallSession, ApplyType.REQUIRE_SCREEN_SHARE);
        });
    }

    private static void applyScreenShareCallback(Set<IMultiPartyChangeListener> listenerSet,
        int applyResult) {
        Log.i(TAG, "applyScreenShareCallback applyResult " + applyResult);
        if (listenerSet == null || listenerSet.isEmpty()) {
            Log.e(TAG, "applyScreenShareCallback listenerSet is null.");
            return;
        }
        // One listener throwing RemoteException is logged, and the loop still notifies the rest.
        for (IMultiPartyChangeListener listener : listenerSet) {
            try {
                listener.onApplyScreenShare(applyResult);
            } catch (RemoteException e) {
                Log.e(TAG, "onApplyScreenShare RemoteException.");
            }
        }
    }

    private static void clearVideoPublishInfoList() {
        if (sVideoPublishInfoList != null) {
            Log.i(TAG, "clear sVideoPublishInfoList.");
            sVideoPublishInfoList.clear();
        }
    }

    /**
     * exit screen share
     *
     * @param multiPartyCallSession multi-party call session
     * @param listenerSet listener set
     */
    public static void exitScreenShare(MultiPartyCallSession multiPartyCallSession,
        Set<IMultiPartyChangeListener> listenerSet) {
        // A posted exit while not sharing reports RESULT_FAIL at once. Otherwise it releases
        // capture locally, then sends the exit request; listeners hear the server's result through
        // onExitScreenShare.
        HANDLER.post(() -> {
            Log.i(TAG, "exitScreenShare.");
            if (!isScreenSharing) {
                Log.w(TAG, "exitScreenShare ignore, screen not sharing.");
                exitScreenShareCallback(listenerSet, RESULT_FAIL);
                return;
            }
            releaseScreenShare();
            // releaseScreenShare has just marked every type 0 entry as published, so this holds
            // whenever the list has any type 0 entry.
            if (sVideoPublishInfoList != null
                && sVideoPublishInfoList.stream()
                .anyMatch(info -> info.getServiceType() == 0
                    && info.isPublish())) {
                CaasVoipConnection caasVoipConnection = getActiveConnection();
                if (caasVoipConnection != null) {
                    caasVoipConnection.setLocalSurface();
                }
            }
            sendMpApplyMsg(multiPartyCallSession, ApplyType.EXIT_SCREEN_SHARE);
        });
    }

    private static void exitScreenShareCallback(Set<IMultiPartyChangeListener> listenerSet,
        int result) {
        Log.i(TAG, "exitScreenShareCallback result " + result);
        if (listenerSet == null || listenerSet.isEmpty()) {
            Log.e(TAG, "exitScreenShareCallback listenerSet is null.");
            return;
        }
        for (IMultiPartyChangeListener listener : listenerSet) {
            try {
                listener.onExitScreenShare(result);
            } catch (RemoteException e) {
                Log.e(TAG, "onExitScreenShare RemoteException.");
            }
        }
    }

    /**
     * Returns the first connection whose getState() equals 4, or null when none does.
     */
    private static CaasVoipConnection getActiveConnection() {
        for (CaasVoipConnection caasVoipConnection : CaasVoipConnectionManager.getInstance()
            .getConnections()) {
            if (caasVoipConnection.getState() == 4) {
                return caasVoipConnection;
            }
        }
        return null;
    }

    /**
     * The entry is created as published, so onMediaNegotiationEnd's publish filter keeps it.
     */
    private static VideoPublishInfo getScreenVideoPublishInfo(DisplayMetrics displayMetrics) {
        VideoPublishInfo videos = new VideoPublishInfo();
        videos.setStreamId(SCREEN_STREAM_ID);
        videos.setServiceType(1);
        videos.setPublish(true);
        setScreenVideoSize(displayMetrics, videos);
        videos.setFrameRate(SCREEN_CAPTURE_FRAME_RATE);
        Log.i(TAG, "get screen VideoPublish " + videos);
        return videos;
    }

    public static boolean isScreenSharing() {
        return isScreenSharing;
    }

    /**
     * on apply screen share
     *
     * @param applyResult apply result
     * @param listenerSet listener set
     * @param multiPartyCallSession call session
     */
    public static void onApplyScreenShare(int applyResult, Set<IMultiPartyChangeListener> listenerSet,
        MultiPartyCallSession multiPartyCallSession) {
        // Clears the pending flag first so a new apply is possible whatever the result. With no
        // listeners it only sends an exit request and leaves isScreenSharing unchanged.
        HANDLER.post(() -> {
            int result = applyResult;
            Log.i(TAG, String.format(Locale.ROOT, "onApplyScreenShare result: %s", result));
            isApplyingScreenShare = false;
            if (listenerSet == null || listenerSet.isEmpty()) {
                Log.e(TAG, "onApplyScreenShare listenerSet is null.");
                sendMpApplyMsg(multiPartyCallSession, ApplyType.EXIT_SCREEN_SHARE);
                return;
            }
            // A success while not yet sharing starts the share, and a start that returns false
            // becomes RESULT_FAIL after sending exit. For example, 500 with an active connection
            // leaves sharing on, and listeners get 500.
            if (result == RESULT_SUCCESS && !isScreenSharing && !startScreenShare()) {
                sendMpApplyMsg(multiPartyCallSession, ApplyType.EXIT_SCREEN_SHARE);
                result = RESULT_FAIL;
            }
            if (result == RESULT_APPLY_TIMEOUT) {
                Log.w(TAG, "onApplyScreenShare time out, send exit share.");
                sendMpApplyMsg(multiPartyCallSession, ApplyType.EXIT_SCREEN_SHARE);
            }
            // A second success acknowledgment while already sharing leaves the state as is and
            // does not start again, but listeners still receive it.
            if (!isScreenSharing) {
                isScreenSharing = result == RESULT_SUCCESS;
            } else {
                Log.w(TAG, "onApplyScreenShare duplicate apply ack, ignore.");
            }
            applyScreenShareCallback(listenerSet, result);
        });
    }

    /**
     * on call disconnected
     *
     * @param callSession call session
     */
    public static void onCallDisconnected(HwCallSession callSession) {
        Log.i(TAG, "onCallDisconnected.");
        // Acts only for the session stored by an apply or an update, matched by reference.
        // Afterwards the list, both flags and the session are reset, so the next call starts from
        // empty state.
        HANDLER.post(() -> {
            if (sMultiPartyCallSession == null) {
                Log.w(TAG, "onCallDisconnected ignore, clearVideoPublishInfoList.");
                return;
            }
            if (sMultiPartyCallSession != callSession) {
                Log.w(TAG, "onCallDisconnected ignore, call session not matched.");
                return;
            }
            if (isScreenSharing()) {
                releaseScreenShare();
            }
            clearVideoPublishInfoList();
            isApplyingScreenShare = false;
            sMultiPartyCallSession = null;
        });
    }

    /**
     * on exit screen share
     *
     * @param result exit result
     * @param listenerSet listener set
     * @param multiPartyCallSession call session
     */
    public static void onExitScreenShare(int result, Set<IMultiPartyChangeListener> listenerSet,
        MultiPartyCallSession multiPartyCallSession) {
        // Listeners get the exit result. On a timeout the exit is sent again, but not while an
        // apply is pending, and not when there are no listeners, because that check returns first.
        HANDLER.post(() -> {
            Log.i(TAG, String.format(Locale.ROOT, "onExitScreenShare result: %s", result));
            if (listenerSet == null || listenerSet.isEmpty()) {
                Log.e(TAG, "onExitScreenShare listenerSet is null.");
                return;
            }
            exitScreenShareCallback(listenerSet, result);
            if (result == RESULT_APPLY_TIMEOUT && !isApplyingScreenShare) {
                Log.w(TAG, "onExitScreenShare time out, resend exit share.");
                sendMpApplyMsg(multiPartyCallSession, ApplyType.EXIT_SCREEN_SHARE);
            }
        });
    }

    /**
     * on media negotiation end
     *
     * @param sessionId call session id
     */
    public static void onMediaNegotiationEnd(int sessionId) {
        // Ignored unless sharing on the stored session with the same id. Then it enables local
        // video again and republishes only the published screen entries.
        HANDLER.post(() -> {
            if (!isScreenSharing || sMultiPartyCallSession == null
                || sMultiPartyCallSession.getSessionId() != sessionId) {
                return;
            }
            Log.i(TAG, "onMediaNegotiationEnd, enable local video.");
            HwCallApi.enableLocalVideo(sMultiPartyCallSession, true);
            List<VideoPublishInfo> result = sVideoPublishInfoList.stream()
                .filter(
                    videoPublishInfo -> videoPublishInfo.isPublish() && videoPublishInfo.getServiceType()
                        == 1)
                .collect(Collectors.toList());
            Log.i(TAG, "onMediaNegotiationEnd republish screen info " + result);
            MultiPartyCallApi.updateVideoPublish(result);
        });
    }

    /**
     * Stops capture, then sends one update that marks screen entries unpublished and type 0
     * entries published, before dropping the screen entries.
     */
    private static void releaseScreenShare() {
        Log.i(TAG, "releaseScreenShare.");
        if (!isScreenSharing) {
            Log.w(TAG, "releaseScreenShare ignore, screen not sharing.");
            return;
        }
        if (CommonUtil.IS_FOLD_DISP) {
            FoldScreenManagerAdapter.unregisterFoldDisplayMode(sFoldDisplayModeListener);
            sDisplayMode = -1;
        }
        stopScreenCapture();
        if (sVideoPublishInfoList != null) {
            // peek changes the entry objects held in sVideoPublishInfoList itself, so the stored
            // entries keep these publish flags after the update.
            List<VideoPublishInfo> videos = sVideoPublishInfoList.stream()
                .filter(videoPublishInfo -> videoPublishInfo.getServiceType() == 1)
                .peek(videoPublishInfo -> videoPublishInfo.setPublish(false))
                .collect(Collectors.toList());
            videos.addAll(sVideoPublishInfoList.stream()
                .filter(videoPublishInfo -> videoPublishInfo.getServiceType() == 0)
                .peek(videoPublishInfo -> videoPublishInfo.setPublish(true))
                .collect(Collectors.toList()));
            Log.i(TAG, "update publish screen video info " + videos);
            MultiPartyCallApi.updateVideoPublish(videos);
            // After this only type 0 entries remain, all marked published.
            sVideoPublishInfoList.removeAll(
                sVideoPublishInfoList.stream()
                    .filter(videoPublishInfo -> videoPublishInfo.getServiceType() == 1)
                    .collect(Collectors.toList()));
        }
        isScreenSharing = false;
    }

    /**
     * The callback runs off the main thread, so it posts. It restarts capture only when the mode
     * differs from the last one seen, and then records the new mode.
     */
    private static FoldScreenManagerAdapter.FoldDisplayModeListener sFoldDisplayModeListener = getFoldDisplayMode -> {
        Log.d(TAG, "on screen display mode changed: " + getFoldDisplayMode);
        HANDLER.post(() -> {
            if (sDisplayMode != getFoldDisplayMode) {
                restartScreenCapture();
            }
            sDisplayMode = getFoldDisplayMode;
        });
    };

    /**
     * Only acts while sharing. Capture restarts with the current real screen size before the
     * resolution update, so if updateLocalResolution returns 1 capture already uses the new size
     * while the stored screen entry keeps the old one.
     */
    private static void restartScreenCapture() {
        Log.i(TAG, "restartScreenCapture when fold product.");
        if (!isScreenSharing) {
            Log.w(TAG, "restartScreenCapture ignore, screen not sharing.");
            return;
        }
        if (sVideoPublishInfoList == null) {
            Log.e(TAG, "restartScreenCapture sVideoPublishInfoList is null.");
            return;
        }
        stopScreenCapture();
        DisplayMetrics displayMetrics = ConnectionNormalHelper.getRealScreenSize(
            ContextHolder.getInstance().getContext());
        startScreenCapture(displayMetrics);

        VideoPublishInfo screenVideoPublishInfo = getScreenVideoPublishInfo(displayMetrics);
        if (HwCallApi.updateLocalResolution(SCREEN_STREAM_ID, screenVideoPublishInfo.getWidth(),
            screenVideoPublishInfo.getHeight(), screenVideoPublishInfo.getFrameRate(), 1)
            == 1) {
            Log.e(TAG, "updateLocalResolution failed.");
            return;
        }
        // Replaces the old screen entry, so the list holds one screen entry with the new size.
        sVideoPublishInfoList.removeAll(sVideoPublishInfoList.stream()
            .filter(videoPublishInfo -> videoPublishInfo.getServiceType() == 1)
            .collect(Collectors.toList()));
        sVideoPublishInfoList.add(screenVideoPublishInfo);
    }

    /**
     * A null session only logs, so apply and exit requests are then dropped.
     */
    private static void sendMpApplyMsg(MultiPartyCallSession multiPartyCallSession, ApplyType applyType) {
        if (multiPartyCallSession == null) {
            Log.e(TAG, "sendMpApplyMsg multiPartyCallSession is null.");
            return;
        }
        multiPartyCallSession.sendMpApply(applyType);
    }

    // Fits the screen aspect ratio into a 1280 x 720 bound, keeping both sides even.
    private static void setScreenVideoSize(DisplayMetrics displayMetrics, VideoPublishInfo videos) {
        int encoderWidth = SCREEN_CAPTURE_WIDTH;
        int encoderHeight = SCREEN_CAPTURE_HEIGHT;
        // Null or zero metrics keep 1280 x 720. The longer side always ends up as the encoder
        // width, so the output is landscape.
        if (displayMetrics != null && displayMetrics.widthPixels != 0 && displayMetrics.heightPixels != 0) {
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                width = displayMetrics.heightPixels;
                height = displayMetrics.widthPixels;
            }
            Log.d(TAG, "VideoEncoder matrix pixels is " + width + " * " + height);
            // Example: 1080 x 2340 gives 2340 * 720 / 1080 = 1560, which is even but above 1280.
            // The height is then 1080 * 1280 / 2340 = 590.77, truncated to 590, so the size is
            // 1280 x 590. For 1536 x 2048 it gives 960 x 720.
            encoderWidth = (int) ((float) (height * SCREEN_CAPTURE_HEIGHT) / (float) width);
            // Odd values drop by one, so both sides stay even.
            encoderWidth = encoderWidth % 2 == 0 ? encoderWidth : encoderWidth - 1;
            if (encoderWidth > SCREEN_CAPTURE_WIDTH) {
                Log.d(TAG, "the width beyond the 720p, recalculate the size.");
                encoderHeight = (int) ((float) (width * SCREEN_CAPTURE_WIDTH) / (float) height);
                encoderHeight = encoderHeight % 2 == 0 ? encoderHeight : encoderHeight - 1;
                encoderWidth = SCREEN_CAPTURE_WIDTH;
            }
            Log.d(TAG, "VideoEncoderSize is " + encoderWidth + " * " + encoderHeight);
        }
        videos.setWidth(encoderWidth);
        videos.setHeight(encoderHeight);
    }

    private static void startScreenCapture(DisplayMetrics displayMetrics) {
        Log.i(TAG, "startScreenCapture startProjection");
        IMediaCaptureAPI mediaCapture = NativeAdapterUtil.getCaptureAdapterInstance();
        if (mediaCapture == null) {
            Log.e(TAG, "mediaCapture is null.");
            return;
        }
        Intent captureIntent = null;
        Context context = ContextHolder.getInstance().getContext();
        // The native service package asks the projection adapter for a new intent, and any other
        // package reuses the one given to applyScreenShare.
        if (context != null && NATIVE_PACKAGE_NAME.equals(context.getPackageName())) {
            Log.i(TAG, "native service startProjection");
            captureIntent = MediaProjectionManagerAdapter.getsInstance().startProjection();
        } else {
            Log.i(TAG, "market service startProjection");
            captureIntent = sScreenCaptureIntent;
        }
        if (CommonUtil.IS_FOLD_DISP) {
            // Reverse correction is turned on only when the fold display mode equals 7, and off
            // for any other mode.
            mediaCapture.reverseScreenCaptureCorrection(FoldScreenManagerAdapter.getDisplayMode() == 7);
        }
        // Capture uses the raw screen pixels, not the encoder size. A MediaCaptureException is
        // only logged, so startScreenShare still returns true.
        try {
            if (displayMetrics != null) {
                mediaCapture.startScreenCapture(captureIntent, displayMetrics.widthPixels, displayMetrics.heightPixels,
                    ScreenCaptureType.FIXED);
            } else {
                mediaCapture.startScreenCapture(captureIntent, SCREEN_CAPTURE_WIDTH, SCREEN_CAPTURE_HEIGHT,
                    ScreenCaptureType.FIXED);
            }
        } catch (MediaCaptureException e) {
            Log.e(TAG, "startScreenCapture failed.");
        }
    }

    /**
     * Returns false only when no list exists or no connection is in state 4; in both cases nothing
     * has been changed yet.
     */
    private static boolean startScreenShare() {
        if (sVideoPublishInfoList == null) {
            Log.e(TAG, "startScreenShare sVideoPublishInfoList is null.");
            return false;
        }
        CaasVoipConnection caasVoipConnection = getActiveConnection();
        if (caasVoipConnection == null) {
            Log.e(TAG, "startScreenShare connection is null.");
            return false;
        }
        if (CommonUtil.IS_FOLD_DISP) {
            FoldScreenManagerAdapter.registerFoldDisplayMode(sFoldDisplayModeListener);
        }

        // The camera pauses and local video is enabled before the new publish list is sent and
        // capture starts.
        caasVoipConnection.closeCamera(LocalVideoDisableType.PAUSE_VIDEO);
        HwCallApi.enableLocalVideo(caasVoipConnection.getCallSession(), true);
        DisplayMetrics displayMetrics = ConnectionNormalHelper.getRealScreenSize(
            ContextHolder.getInstance().getContext());
        VideoPublishInfo screenVideoPublishInfo = getScreenVideoPublishInfo(displayMetrics);
        sVideoPublishInfoList.add(screenVideoPublishInfo);
        // peek marks the stored type 0 entries unpublished, and the same objects go into the
        // update with the new screen entry.
        List<VideoPublishInfo> result = sVideoPublishInfoList.stream()
            .filter(videoPublishInfo -> videoPublishInfo.getServiceType() == 0)
            .peek(videoPublishInfo -> videoPublishInfo.setPublish(false))
            .collect(Collectors.toList());
        result.add(screenVideoPublishInfo);
        Log.i(TAG, "startScreenShare update publish video info " + result);
        MultiPartyCallApi.updateVideoPublish(result);
        startScreenCapture(displayMetrics);
        return true;
    }

    /**
     * A capture error is only logged, so release and restart carry on.
     */
    private static void stopScreenCapture() {
        IMediaCaptureAPI mediaCapture = NativeAdapterUtil.getCaptureAdapterInstance();
        if (mediaCapture == null) {
            Log.e(TAG, "mediaCapture is null.");
            return;
        }
        try {
            mediaCapture.stopScreenCapture();
        } catch (MediaCaptureException e) {
            Log.e(TAG, "exitScreenShare MediaCaptureException.");
        }
    }

    /**
     * update video publish info
     *
     * @param videoPublishInfoList video publish info list
     * @param multiPartyCallSession multiParty call session
     */
    public static void updateVideoPublishInfo(List<VideoPublishInfo> videoPublishInfoList,
        MultiPartyCallSession multiPartyCallSession) {
        // Input checks run on the caller's thread, and nothing is posted when they fail.
        if (videoPublishInfoList == null || videoPublishInfoList.isEmpty()) {
            Log.e(TAG, "updateVideoPublishInfo fail, videoPublishInfoList is invalid.");
            return;
        }
        if (multiPartyCallSession == null) {
            Log.e(TAG, "updateVideoPublishInfo fail, activeMultiPartyCallSession is invalid.");
            return;
        }
        HANDLER.post(() -> {
            // This only logs a warning; the list is still replaced, keeping any screen entry
            // while sharing.
            if (isScreenSharing) {
                Log.w(TAG, "updateVideoPublishInfo is not supported when screen sharing.");
            }
            // Only the caller's entries marked as published are kept. A new ArrayList lets later
            // add and removeAll calls change the list without touching the caller's list, and the
            // existing screen entries are appended again.
            sMultiPartyCallSession = multiPartyCallSession;
            List<VideoPublishInfo> screenInfos = sVideoPublishInfoList.stream()
                .filter(videoPublishInfo -> videoPublishInfo.getServiceType() == 1)
                .collect(Collectors.toList());
            sVideoPublishInfoList = videoPublishInfoList.stream()
                .filter(VideoPublishInfo::isPublish)
                .collect(Collectors.toCollection(ArrayList::new));
            sVideoPublishInfoList.addAll(screenInfos);
            Log.i(TAG, "updateVideoPublishInfo sVideoPublishInfoList " + sVideoPublishInfoList);
        });
    }
}
