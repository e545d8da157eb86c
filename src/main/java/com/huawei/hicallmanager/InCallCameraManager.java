/*
 * Keeps track of which front and rear camera ids feed the in-call video, switches between them,
 * and turns the camera on or off for the first call in CallList. Ids are loaded lazily from
 * CameraManager by maybeInitializeCameraList, or set from a car camera bundle by
 * handleCarVirtualCameraList; both set mIsInitialized, so the CameraManager lookup runs at most
 * once after either succeeds. Every switch goes through switchCamera, which updates the
 * MediaEffectClientApi front flag, isUseFrontFacingCamera (notifying selection listeners), the
 * per-call id map and then VideoCall.setCamera. Open-state changes are posted to UiHandler, which
 * notifies listeners later. registerListener and unRegisterListener must be called in pairs,
 * because they share the same fold-device condition.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telecom.InCallService;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCallServiceClient;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.projection.DeviceItem;
import com.huawei.hicallmanager.projection.DmsdpProjectionManager;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.BottomSheetStatsReporter;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only one instance exists, reached through getInstance; fold display mode changes arrive only
 * after registerListener adds it as a listener.
 */
public class InCallCameraManager implements FoldScreenDisplayModeManager.FoldScreenDisplayModeChangedListener {
    private static final String TAG = "InCallCameraManager";

    /**
     * The only message code UiHandler acts on; it makes the handler notify the open-state
     * listeners.
     */
    private static final int MSG_CAMERA_OPEN_STATE_CHANGE = 17;

    /**
     * Static map from a VideoCall to its chosen camera id; an entry stays until
     * removeCameraIdForVideoCall is called for that call.
     */
    private static final Map<InCallService.VideoCall, String> sCamera = new HashMap<>();

    /**
     * A set backed by ConcurrentHashMap (capacity 8, load factor 0.9, concurrency level 1), so
     * listeners can be added or removed while a notification loop iterates; the iterator is weakly
     * consistent and throws no ConcurrentModificationException.
     */
    private final Set<OnCameraSelectionChangeListener> mOnCameraSelectionChangeListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<OnCameraSelectionChangeListener, Boolean>(8, 0.9f, 1));

    private final Set<HiCarVirtualCameraInitializeListener> mVirtualCameraInitializeListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<HiCarVirtualCameraInitializeListener, Boolean>(8, 0.9f, 1));

    private final Set<OnCameraOpenStateChangeListener> mCameraOpenStateChangeListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<OnCameraOpenStateChangeListener, Boolean>(8, 0.9f, 1));

    /**
     * Created lazily by the synchronized getInstance and never cleared.
     */
    private static InCallCameraManager mInCallCameraManager;

    /**
     * Null until initialization finds a LENS_FACING_FRONT camera or a car bundle entry marked
     * CAR_INSIDE.
     */
    private String mFrontFacingCameraId;

    /**
     * Null until initialization finds a LENS_FACING_BACK camera or a car bundle entry with any
     * other location.
     */
    private String mRearFacingCameraId;

    /**
     * Starts as true, so getActiveCameraId returns the front id until a switch or reset picks the
     * rear one.
     */
    private boolean isUseFrontFacingCamera = true;

    /**
     * Set when display mode 1 forced a switch away from the front camera, so shouldSwitchCamera
     * can switch back once the mode is no longer 1.
     */
    private boolean mIsLastDisplayModeFrontCamera = false;

    /**
     * Once true, maybeInitializeCameraList returns at once and the ids are never read from
     * CameraManager again.
     */
    private boolean mIsInitialized = false;

    /**
     * Written by toggleCameraOnOrOff and setCameraState; display mode changes are ignored while it
     * is false.
     */
    private boolean isCameraOn = false;

    // 当前可用的相机
    private final ConcurrentHashMap<String, Boolean> mAvailableCameraMap = new ConcurrentHashMap<>();

    /**
     * Stops registerCameraCallback from adding the same callback twice; cleared only by a
     * successful unregister.
     */
    private boolean isCameraAvailableCbRegister;

    // 监听相机可用性的变化
    private final CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
        // This is the only overridden method. It runs whenever camera access priorities change,
        // for example when another client opens or releases a camera.
        @Override
        public void onCameraAccessPrioritiesChanged() {
            super.onCameraAccessPrioritiesChanged();
            Log.info(TAG, "onCameraAccessPrioritiesChanged: ");
            if (!HiCarUtils.isMirrorLink()) {
                // 只有在hicar模式下才需要根据相机可用性状态恢复视频上下行
                return;
            }

            // Only the first call in the list is considered.
            Call call = CallList.getInstance().getFirstCall();
            if (call == null) {
                return;
            }

            // A multi-party VoIP call that carries no video has no stream to resume.
            if (CallUtils.isMultiPartyCaasVoip(call) && !CallUtils.isMultiPartyCaasVideoCall(call)) {
                return;
            }

            // Nothing is done while the call's media is transferred to another device.
            if (CallUtils.isVideoCall(call) && !HiCallDeviceTransferredUtil.isTransferred()) {
                // 通过检查相机状态来恢复上下行视频流
                Log.info(TAG, "onCameraAccessPrioritiesChanged: check camera available.");
                // Opens each known camera id once. The resume event is sent only if every id
                // opened, as checked by isCameraAvailable.
                refreshCameraAvailability(InCallCameraManager.this);
                if (queryCameraAvailable(InCallCameraManager.this)) {
                    // Sends the event name as written, with no extras.
                    TelecomAdapter.getInstance().sendCallEvent(call.getId(), "caas_resume_video_stream", null);
                }
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first calls getInstance.
     */
    private final UiHandler mHandler = new UiHandler(this);

    /**
     * Tracks whether the flip tip is shown, so showTAHFlipTip can act as a toggle.
     */
    private boolean mIsTAHTipsOnShowing;

    /**
     * A static nested class holding only a weak reference, so queued messages do not keep the
     * manager alive; if it has been collected, the message is dropped.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<InCallCameraManager> fragmentRef;

        public UiHandler(InCallCameraManager fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            InCallCameraManager inCallCameraManager = fragmentRef.get();
            if (inCallCameraManager == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            // Any other code is only logged.
            if (msg.what == MSG_CAMERA_OPEN_STATE_CHANGE) {
                dispatchCameraOpenStateChange(inCallCameraManager);
            } else {
                Log.debug(TAG, "unknown msg what.");
            }
        }
    }

    /**
     * Registered with code 4 in registerListener. When the foldable-screen service asks about tips
     * while the device is unfolded, the flip tip is hidden and mIsTAHTipsOnShowing is cleared.
     */
    private final FoldScreenManagerApi.FoldFsmTipsRequestListener mFoldFsmTipsRequestListener = (code, bundle) -> {
        if (FoldScreenUtil.isUnfoldedState()) {
            Log.info(TAG, "onRequestFsmTips called, tips removed from user.");
            hideTAHFlipTip();
        }
    };

    /**
     * Returns false when the map is empty or when any entry is missing or false; returns true only
     * if every id is true. For example, {"0":true,"1":false} gives false.
     */
    private boolean isCameraAvailable() {
        if (mAvailableCameraMap.size() <= 0) {
            Log.info(TAG, "isCameraAvailable: mAvailableCameraMap is empty");
            return false;
        }

        for (ConcurrentHashMap.Entry<String, Boolean> entry : mAvailableCameraMap.entrySet()) {
            if (entry == null || entry.getValue() == null || !entry.getValue()) {
                return false;
            }
        }

        Log.info(TAG, "isCameraAvailable: true ");
        return true;
    }

    /**
     * Opens the camera through the legacy Camera API using the id parsed as an int, and counts it
     * usable only if the open returns a non-null camera. An id that is not numeric fails parsing
     * and gives false; any open exception also gives false.
     */
    private boolean isCameraCanUsed(String cameraId) {
        Log.info(TAG, "isCameraCanUsed: cameraId " + cameraId);
        boolean result = false;
        Camera camera = null;
        try {
            camera = Camera.open(Integer.parseInt(cameraId));
            if (camera != null) {
                result = true;
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "camera: " + cameraId + " format failed.");
        } catch (Exception e) {
            Log.error(TAG, "camera: " + cameraId + " open failed.");
        }
        // Releases the camera right away, so the probe does not keep the device busy.
        if (camera != null) {
            // Release camera immediately
            camera.release();
        }
        Log.info(TAG, "isCameraCanUsed: end  cameraId " + cameraId);
        return result;
    }

    private void checkCameraAvailable() {
        Log.info(TAG, "checkCameraAvailable: mAvailableCameraMap size is " + mAvailableCameraMap.size());
        // An empty map triggers initialization, which refills it through saveDataToMap. If the ids
        // were already initialized, the map stays empty and the loop below does nothing.
        if (mAvailableCameraMap.size() <= 0) {
            maybeInitializeCameraList();
        }

        // Writing through the entry updates the ConcurrentHashMap in place, so every id gets the
        // result of a fresh open attempt.
        for (Map.Entry<String, Boolean> entry : mAvailableCameraMap.entrySet()) {
            entry.setValue(isCameraCanUsed(entry.getKey()));
        }
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized InCallCameraManager getInstance() {
        if (mInCallCameraManager == null) {
            mInCallCameraManager = new InCallCameraManager();
        }

        return mInCallCameraManager;
    }

    private InCallCameraManager() {
    }

    /**
     * Add the camera Open State.
     *
     * @param listener listeners
     */
    public void addCameraOpenStateListener(OnCameraOpenStateChangeListener listener) {
        if (listener != null) {
            this.mCameraOpenStateChangeListeners.add(listener);
        }
    }

    /**
     * adding camera selection listener
     *
     * @param listener listener of camera selection
     */
    public void addCameraSelectionListener(@Nullable OnCameraSelectionChangeListener listener) {
        if (listener != null) {
            this.mOnCameraSelectionChangeListeners.add(listener);
        }
    }

    /**
     * adding car hicar virtual camera initialize listener
     *
     * @param listener listener of car virtual camera list initialize
     */
    public void addHiCarVirtualCameraInitializeListener(@Nullable HiCarVirtualCameraInitializeListener listener) {
        if (listener != null) {
            this.mVirtualCameraInitializeListeners.add(listener);
        }
    }

    /**
     * 关闭相机返回手机弹出框的方法
     */
    public void dismissBackPhoneCameraDialog() {

        // The dialog is dismissed only while the in-call activity exists and is neither finishing
        // nor destroyed.
        Activity mainActivity = InCallPresenter.getInstance().getInCallActivity();
        boolean isActive = mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed();

        if (mBackPhoneCameraDialog != null && mBackPhoneCameraDialog.isShowing() && isActive) {
            mBackPhoneCameraDialog.dismiss();
        }
    }

    /**
     * get active camera id
     */
    public String getActiveCameraId() {
        // Loads the ids first, so the first call after start does not see null only because
        // nothing was loaded yet.
        maybeInitializeCameraList();

        // Can still return null if no camera with the chosen facing was found.
        return isUseFrontFacingCamera ? mFrontFacingCameraId : mRearFacingCameraId;
    }

    /**
     * Handle Car called camera list.
     * @param bundle list
     */
    public void handleCarVirtualCameraList(Bundle bundle) {
        if (bundle == null) {
            Log.warn(TAG, "Camera bundle is null!");
            return;
        }

        // Each key is a car camera id and its string value is that camera's location.
        Set<String> cameraList = bundle.keySet();
        if (cameraList == null || cameraList.size() < 1) {
            Log.warn(TAG, "No cameras on car side");
            return;
        }

        Log.info(TAG, "Initialize car camera list : Begin! Camera size = " + cameraList.size());

        // CAR_INSIDE becomes the front id; any other value, including null, becomes the rear id.
        // With several cameras per side, the last one in key-set order wins. Existing ids are
        // overwritten even after initialization, and the availability map is not rebuilt here.
        for (String key : cameraList) {
            String value = bundle.getString(key);
            Log.warn(TAG, "Camera location = " + value + ", Car camera id = " + key);
            if ("CAR_INSIDE".equals(value)) {
                mFrontFacingCameraId = key;
            } else {
                mRearFacingCameraId = key;
            }
        }

        // Marking the list initialized stops maybeInitializeCameraList from replacing the car ids
        // with phone ids.
        mIsInitialized = true;
        Log.info(TAG, "Initialize car camera list : done");

        // Listeners run only after both ids are assigned, so they can query getActiveCameraId
        // right away.
        for (HiCarVirtualCameraInitializeListener listener : mVirtualCameraInitializeListeners) {
            listener.onHiCarVirtualCameraInitialized();
        }
    }

    /**
     * Reflects the last value set; toggleCameraOnOrOff does not change it when the multi-party
     * request fails.
     */
    public boolean isCameraOn() {
        return isCameraOn;
    }

    /**
     * 判断是否需要切换摄像头
     * @param call 电话
     * @return true if need change camera facing.
     */
    public boolean isSwitchCameraToFacing(Call call) {
        if (call == null) {
            return false;
        }

        if (call.getVideoCall() == null) {
            return false;
        }

        maybeInitializeCameraList();
        String currentCameraId = getActiveCameraId();
        // True when the active camera is not the front one. The result is used as the switch
        // target, so front becomes rear and rear becomes front. For example, with front "1", rear
        // "0" and front in use, the result is false and switchCamera(false) picks "0".
        return currentCameraId != null && !currentCameraId.equals(mFrontFacingCameraId);
    }

    /**
     * Switches cameras only on fold display devices where the unfolded screen has no front camera,
     * because registerListener adds this listener only there.
     */
    @Override
    public void onFoldScreenDisplayModeChanged(int screenMode) {
        Log.info(TAG, "onFoldScreenDisplayModeChanged: displayMode " + screenMode);

        // Ignored when there is no call, in mirror-link mode, or while this side is sharing its
        // screen.
        if (!CallList.getInstance().hasCall()) {
            return;
        }
        if (HiCarUtils.isMirrorLink()) {
            return;
        }
        if (ShareScreenManager.getInstance().isShareInitiatorInSharing()) {
            return;
        }

        Call call = CallList.getInstance().getFirstCall();
        // The first call must be a telecom video call or a multi-party video call.
        if (!CallUtils.isTelecomVideoCallState(call) && !CallUtils.isMultiPartyCaasVideoCall(call)) {
            return;
        }
        if (!isCameraOn) {
            // 摄像头已关闭时无需处理展示模式变化
            return;
        }
        // Worked example. The front camera is on and the mode becomes 1, so a switch happens; the
        // last-mode flag is set to true and the call goes to the rear camera. Later the mode
        // leaves 1; the front flag is now false and the last-mode flag is true, so another switch
        // happens. The flag becomes false and the call goes back to the front camera.
        if (shouldSwitchCamera(screenMode)) {
            Log.info(TAG, "on screen display mode changed: mediaEffectForCameraSwitch");

            // While the keyguard is locked, only the rear label and selection are set, and only
            // when unfolded. switchCamera is not called, so the VideoCall camera is not changed
            // here.
            if (SystemUtils.isKeyguardLocked(InCallApp.getContext())) {
                // 锁屏时仅在展开态下直接设置为后置摄像头
                if (FoldScreenUtil.isUnfoldedState()) {
                    MediaEffectClientApi.create().setIsFrontCamera(false);
                    setUseFrontFacingCamera(false);
                }
                return;
            }
            // Must be computed before switchCamera, because switchCamera changes the
            // MediaEffectClientApi front flag.
            mIsLastDisplayModeFrontCamera = (screenMode == 1)
                    && MediaEffectClientApi.create().isFrontCamera();
            switchCamera(isSwitchCameraToFacing(call));
        }
    }

    /**
     * The availability callback is always registered. The fold display listener and the tips
     * listener are registered only on fold display devices that lack a front camera when unfolded,
     * which is the same condition unRegisterListener checks.
     */
    public void registerListener() {
        registerCameraCallback();

        if (!DeviceUtils.IS_HW_FOLD_DISP || FoldScreenUtil.hasFrontCameraWhenUnfolded()) {
            return;
        }

        FoldScreenDisplayModeManager.getInstance().addListener(this);
        FoldScreenUtil.registerFsmTipsRequestListener(mFoldFsmTipsRequestListener, 4);
    }

    /**
     * remove camera id for video call
     *
     * @param videoCall videoCall
     */
    public void removeCameraIdForVideoCall(InCallService.VideoCall videoCall) {
        // Unknown or null calls are ignored.
        if (videoCall != null && sCamera.containsKey(videoCall)) {
            Log.info(TAG, "removeCameraIdForVideoCall");
            sCamera.remove(videoCall);
        }
    }

    /**
     * Remove the camera Open State.
     *
     * @param listener listeners
     */
    public void removeCameraOpenStateListener(OnCameraOpenStateChangeListener listener) {
        if (listener != null) {
            this.mCameraOpenStateChangeListeners.remove(listener);
        }
    }

    /**
     * removing camera selection listener
     *
     * @param listener listener of camera selection
     */
    public void removeCameraSelectionListener(@Nullable OnCameraSelectionChangeListener listener) {
        if (listener != null) {
            this.mOnCameraSelectionChangeListeners.remove(listener);
        }
    }

    /**
     * removing car hicar virtual camera initialize listener
     *
     * @param listener listener of car virtual camera list initialize
     */
    public void removeHiCarVirtualCameraInitializeListener(@Nullable HiCarVirtualCameraInitializeListener listener) {
        if (listener != null) {
            this.mVirtualCameraInitializeListeners.remove(listener);
        }
    }

    /**
     * 多通场景下重置摄像头前后切换状态
     *
     * @param useFrontFacingCamera false: 使用后置摄像头,反之,true: 代表使用前置摄像头
     */
    public void resetCameraSelectionState(boolean useFrontFacingCamera) {
        // Changes the flag without notifying selection listeners, unlike setUseFrontFacingCamera.
        this.isUseFrontFacingCamera = useFrontFacingCamera;
    }

    /**
     * Use of videocall stored as the key, value stored in the front and rear cameras
     *
     * @param videoCall videoCall
     * @param isFront   front or camera
     */
    public void setCameraIdForVideoCall(InCallService.VideoCall videoCall, boolean isFront) {
        if (videoCall == null) {
            return;
        }

        // The first time a call is seen, the front id is stored whatever isFront says; later calls
        // store the id chosen by isFront.
        if (!sCamera.containsKey(videoCall)) {
            sCamera.put(videoCall, mFrontFacingCameraId);
            return;
        }

        sCamera.put(videoCall, isFront ? mFrontFacingCameraId : mRearFacingCameraId);
    }

    /**
     * Only stores the flag; open-state listeners are not notified.
     */
    public void setCameraState(boolean isCameraOn) {
        this.isCameraOn = isCameraOn;
    }

    /**
     * 设置相机前后切换
     * @param isUseFrontCamera 是否前置
     */
    public void switchCamera(boolean isUseFrontCamera) {
        Log.info(TAG, "switchCamera isUseFrontCamera " + isUseFrontCamera);

        // Without a first call that has a VideoCall, nothing changes, not even the
        // MediaEffectClientApi flag.
        Call call = CallList.getInstance().getFirstCall();
        if (call == null) {
            Log.error(TAG, "switchCameraFacing: call is null.");
            return;
        }

        InCallService.VideoCall videoCall = call.getVideoCall();
        if (videoCall == null) {
            Log.error(TAG, "switchCameraFacing: videoCall is null.");
            return;
        }
        // 同步更新镜像设置状态
        MediaEffectClientApi.create().setIsFrontCamera(isUseFrontCamera);
        // Selection listeners are notified only if the value actually changes.
        setUseFrontFacingCamera(isUseFrontCamera);

        setCameraIdForVideoCall(videoCall, isUseFrontCamera);

        // Read after the selection is updated, so it returns the id for the new facing; a null id
        // leaves the VideoCall camera unchanged.
        String cameraId = getActiveCameraId();
        Log.info(TAG, "switchCameraFacing: cameraId = " + cameraId);
        if (cameraId != null) {
            videoCall.setCamera(cameraId);
            // Asks the video provider to report capabilities for the camera just set.
            videoCall.requestCameraCapabilities();
        }
    }

    /**
     * Turns the camera on or off for the current call.
     */
    public void toggleCameraOnOrOff(boolean isCameraOpen) {
        Log.debug(TAG, "toggleCameraOnOrOff: isCameraOn:" + isCameraOpen);
        Call call = CallList.getInstance().getFirstCall();
        // Ordinary calls send a camera event and always go on to update state. For multi-party
        // VoIP calls, a missing own call or a refused local-video request returns early, leaving
        // isCameraOn unchanged and notifying no one.
        if (!CallUtils.isMultiPartyCaasVoip(call)) {
            CaasUtils.sendCameraEvent(call, isCameraOpen);
        } else {
            if (!CallPartyUtils.isCallPartyValid(MultiPartyCallManager.getInstance().getMyOwnCall())) {
                Log.error(TAG, "on my camera on getMyOwnCall null");
                return;
            }

            boolean isSucceed = MultiPartyCallServiceClient.getInstance().isLocalVideoEnable(isCameraOpen);
            if (!isSucceed) {
                Log.info(TAG, "toggleCameraOnOrOff: open or close camera Failed");
                return;
            }
        }

        this.isCameraOn = isCameraOpen;

        BottomSheetStatsReporter.onToggleCameraButton();

        // When the camera is opened unfolded without a front camera, the call is forced to the
        // rear camera. resetCameraSelectionState does not notify selection listeners.
        if (isCameraOpen && !HiCarUtils.isMirrorLink() && FoldScreenUtil.isUnfoldedState()) {
            if (!FoldScreenUtil.hasFrontCameraWhenUnfolded()) {
                Log.info(TAG, "set front label to false");
                MediaEffectClientApi.create().setIsFrontCamera(false);
                getInstance().resetCameraSelectionState(false);
            }
        }
        // Posted rather than called directly, so open-state listeners run on the handler's thread
        // after this method returns.
        mHandler.sendEmptyMessage(MSG_CAMERA_OPEN_STATE_CHANGE);
    }

    /**
     * Switch the camera.
     */
    public void toggleCameraRearOrFront() {
        // In virtual camera scenes the button returns the camera to the phone instead of switching
        // facing.
        if (HiCallDeviceTransferredUtil.isVirtualCameraScenes()) {
            transferBackPhoneCamera();
            return;
        }

        // Unfolded with no front camera and currently on the rear camera: a flip tip is shown
        // instead of switching, and pressing again while the tip is shown hides it.
        boolean hasFoldTips = FoldScreenUtil.isUnfoldedState() && !FoldScreenUtil.hasFrontCameraWhenUnfolded();
        if (!HiCarUtils.isMirrorLink() && hasFoldTips && !MediaEffectClientApi.create().isFrontCamera()) {
            Log.debug(TAG, "show flip tips");
            showTAHFlipTip();
            return;
        }

        // The target is the opposite of the MediaEffectClientApi front flag, not of
        // isUseFrontFacingCamera.
        boolean isFrontLabelSetUp = MediaEffectClientApi.create().isFrontCamera();
        Log.info(TAG, "Switch camera to front: " + !isFrontLabelSetUp);
        switchCamera(!isFrontLabelSetUp);
        // 统计前后切换摄像头
        BottomSheetStatsReporter.onSwitchCamera(CallList.getInstance().isMultiPartyCaasVoip());
    }

    /**
     * Unregisters the availability callback, then removes the fold listeners under the same
     * condition registerListener used to add them.
     */
    public void unRegisterListener() {
        unRegisterCameraCallback();
        if (!DeviceUtils.IS_HW_FOLD_DISP || FoldScreenUtil.hasFrontCameraWhenUnfolded()) {
            return;
        }
        FoldScreenDisplayModeManager.getInstance().removeListener(this);
        FoldScreenUtil.unregisterFsmTipsRequestListener(mFoldFsmTipsRequestListener);
    }

    /**
     * Static entry point used by the availability callback to probe every known camera.
     */
    public static void refreshCameraAvailability(InCallCameraManager cameraManager) {
        cameraManager.checkCameraAvailable();
    }

    /**
     * Static entry point used by the availability callback to read the probe results.
     */
    public static boolean queryCameraAvailable(InCallCameraManager cameraManager) {
        return cameraManager.isCameraAvailable();
    }

    /**
     * Static entry point that lets UiHandler reach the private notify method.
     */
    public static void dispatchCameraOpenStateChange(InCallCameraManager manager) {
        manager.notifyCameraOpenStateChange();
    }

    /**
     * Requests tip action 1 and adds a camera id only when unfolded; the showing flag is cleared
     * whether or not the device is unfolded.
     */
    private void hideTAHFlipTip() {
        Log.debug(TAG, "hide flip tips");
        Bundle data = new Bundle();
        if (FoldScreenUtil.isUnfoldedState()) {
            // TAH内屏相机
            data.putString("KEY_TIPS_STR_CAMERA_ID", "0");
        }
        FoldScreenUtil.reqShowTipsToFsm(1, data);
        mIsTAHTipsOnShowing = false;
    }

    /**
     * Keeps the first front id and the first back id found, and never overwrites ids that are
     * already set, such as car ids. A missing CameraManager or a failed id list returns without
     * setting mIsInitialized, so a later call tries again. For example, ids "0","1","2" with
     * facing back, front, back give rear "0" and front "1".
     */
    private void maybeInitializeCameraList() {
        if (mIsInitialized) {
            Log.warn(TAG, "mIsInitialized is true, or context is null.");
            return;
        }

        Log.info(TAG, "initializeCameraList");
        CameraManager cameraManager = InCallApp.getContext().getSystemService(CameraManager.class);

        if (cameraManager == null) {
            Log.warn(TAG, "cameraManager is null!");
            return;
        }

        String[] cameras;
        try {
            cameras = cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            Log.error(TAG, "Could not access camera");
            return;
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "IllegalArgumentException : This device is not supported.");
            return;
        }

        for (String cameraId : cameras) {
            Log.info(TAG, "maybeInitializeCameraList, cameraId = " + cameraId);
            CameraCharacteristics c;
            try {
                c = cameraManager.getCameraCharacteristics(cameraId);
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "Device Id is unknown, IllegalArgumentException");
                c = null;
            } catch (CameraAccessException e) {
                Log.error(TAG, "Camera disabled by device policy, CameraAccessException");
                c = null;
            }

            if (c != null) {
                Integer facingCharacteristic = c.get(CameraCharacteristics.LENS_FACING);
                // A missing facing value becomes -1, which matches neither facing, so that camera
                // is skipped.
                int facing = facingCharacteristic != null ? facingCharacteristic : -1;

                Log.info(TAG, "facingCharacteristic = " + facing +
                        ", mFrontFacingCameraId = " + mFrontFacingCameraId +
                        ", mRearFacingCameraId = " + mRearFacingCameraId);
                if (facing == CameraCharacteristics.LENS_FACING_FRONT && mFrontFacingCameraId == null) {
                    mFrontFacingCameraId = cameraId;
                }
                if (facing == CameraCharacteristics.LENS_FACING_BACK && mRearFacingCameraId == null) {
                    mRearFacingCameraId = cameraId;
                }
            }
        }

        // Rebuilds the availability map so every id found starts out as available.
        saveDataToMap();
        mIsInitialized = true;
        Log.info(TAG, "initializeCameraList : done");
    }

    /**
     * Callback interface for other modules to listen camera open state change.
     */
    public interface OnCameraOpenStateChangeListener {
        /**
         * To call when camera open state change.
         *
         * @param isCameraOpened Indicates whether video is enabled for the call.
         */
        void onCameraOpenStateChange(boolean isCameraOpened);
    }

    /**
     * Reads isCameraOn when the message runs, not when it was posted, so listeners see the latest
     * value.
     */
    private void notifyCameraOpenStateChange() {
        Log.info(TAG, "notifyCameraOpenStateChange: isCameraOpen " + isCameraOn);
        for (OnCameraOpenStateChangeListener listener : mCameraOpenStateChangeListeners) {
            listener.onCameraOpenStateChange(isCameraOn);
        }
    }

    /**
     * Callback interface for other modules to listen camera selection change.
     */
    public interface OnCameraSelectionChangeListener {
        /**
         * to call when camera selection changes between front and back for mobile phone,
         * 或者切换了当前active的车机摄像头
         *
         * @param isFaceFrontCamera true：前置摄像头，反之
         */
        void onActiveCameraSelectionChanged(boolean isFaceFrontCamera);
    }

    /**
     * Called after handleCarVirtualCameraList has assigned both car ids and marked the list
     * initialized.
     */
    public interface HiCarVirtualCameraInitializeListener {
        /**
         * to call when car virtual cameras initialized
         */
        void onHiCarVirtualCameraInitialized();
    }

    /**
     * With a null handler, CameraManager delivers callbacks on the calling thread's looper. The
     * flag is set only after registration, so a missing CameraManager lets a later call try again.
     */
    private void registerCameraCallback() {
        if (isCameraAvailableCbRegister) {
            Log.debug(TAG, "camera available callback is register");
            return;
        }
        CameraManager cameraManager = InCallApp.getContext().getSystemService(CameraManager.class);
        if (cameraManager == null) {
            Log.warn(TAG, "cameraManager is null!");
            return;
        }

        cameraManager.registerAvailabilityCallback(availabilityCallback, null);
        isCameraAvailableCbRegister = true;
    }

    /**
     * Clears the map first, then marks each non-empty id as true. If the front and rear ids are
     * equal they give one entry; if neither was found the map stays empty and isCameraAvailable
     * returns false.
     */
    private void saveDataToMap() {
        mAvailableCameraMap.clear();

        if (!TextUtils.isEmpty(mFrontFacingCameraId)) {
            mAvailableCameraMap.put(mFrontFacingCameraId, true);
        }

        if (!TextUtils.isEmpty(mRearFacingCameraId)) {
            mAvailableCameraMap.put(mRearFacingCameraId, true);
        }
    }

    /**
     * Returns early when the value is unchanged, so listeners hear only real changes.
     */
    private void setUseFrontFacingCamera(boolean isFrontCamera) {
        Log.info(TAG, "setUseFrontFacingCamera -> isFrontCamera = " + isFrontCamera);
        if (isUseFrontFacingCamera == isFrontCamera) {
            Log.debug(TAG, "isUseFrontFacingCamera equals isFrontCamera return");
            return;
        }
        isUseFrontFacingCamera = isFrontCamera;
        for (OnCameraSelectionChangeListener listener : mOnCameraSelectionChangeListeners) {
            listener.onActiveCameraSelectionChanged(isUseFrontFacingCamera);
        }
    }

    /**
     * Never switches when the unfolded screen has its own front camera. If the front flag is set,
     * it switches only in mode 1; otherwise it switches only outside mode 1, and only after an
     * earlier mode-1 switch.
     */
    private boolean shouldSwitchCamera(int screenMode) {
        Log.info(TAG, "isDisplayModeMatchCamera: isCameraFront = " + MediaEffectClientApi.create().isFrontCamera()
                + " mIsLastDisplayModeFrontCamera = " + mIsLastDisplayModeFrontCamera);

        if (FoldScreenUtil.hasFrontCameraWhenUnfolded()) {
            return false;
        }

        if (MediaEffectClientApi.create().isFrontCamera()) {
            return screenMode == 1;
        } else {
            return screenMode != 1 && mIsLastDisplayModeFrontCamera;
        }
    }

    /**
     * Acts as a toggle: while the tip is shown, a second call hides it instead of asking again.
     */
    private void showTAHFlipTip() {
        if (mIsTAHTipsOnShowing) {
            Log.debug(TAG, "TAHFlipTip is showing.");
            hideTAHFlipTip();
            return;
        }
        Bundle data = new Bundle();
        data.putInt("KEY_TIPS_INT_VIEW_TYPE", 0);
        data.putString("KEY_TIPS_STR_CAMERA_ID", "1");
        FoldScreenUtil.reqShowTipsToFsm(2, data);
        mIsTAHTipsOnShowing = true;
    }

    /**
     * At most one instance is kept; any earlier dialog is dismissed before a new one is built.
     */
    private AlertDialog mBackPhoneCameraDialog;

    private void transferBackPhoneCamera() {
        Log.info(TAG, "onTransferBackPhoneCamera.");
        Context context = InCallPresenter.getInstance().getInCallActivity();
        if (context == null) {
            return;
        }

        // First tries a switch without asking (argument false). A dialog is shown only if that is
        // refused, and its OK button repeats the request with true.
        boolean canSilentSwitch = DmsdpProjectionManager.getInstance().switchCameraBackToPhone(false);
        if (canSilentSwitch) {
            Log.info(TAG, "switch to phone camera.");
            return;
        }

        // Wraps the activity in the call dialog theme before building the dialog.
        Context dialogContext = new ContextThemeWrapper(context, CallUtils.getDialogThemeId());

        if (mBackPhoneCameraDialog != null) {
            if (mBackPhoneCameraDialog.isShowing()) {
                mBackPhoneCameraDialog.dismiss();
            }

            mBackPhoneCameraDialog = null;
        }

        int titleId = R.string.camera_back_to_phone_confirm;

        // Stays null when no transferred device item exists; the null is still passed as a format
        // argument to the message.
        String deviceName = null;
        DeviceItem item = HiCallDeviceTransferredUtil.getTransferredDeviceItem();
        if (item != null) {
            deviceName = item.getDeviceNickName();
        }
        mBackPhoneCameraDialog = new AlertDialog.Builder(dialogContext).setMessage(
                context.getString(titleId, deviceName)).setPositiveButton(
                R.string.ok,
                (dialogInterface, which) -> DmsdpProjectionManager.getInstance().switchCameraBackToPhone(true)).
                setNegativeButton(R.string.custom_message_cancel, (dialogInterface, which) -> {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }).create();

        CaasUtils.setDialogCaasTheme(mBackPhoneCameraDialog);
        mBackPhoneCameraDialog.show();
    }

    /**
     * Skipped when never registered. If CameraManager is missing, the flag stays true.
     */
    private void unRegisterCameraCallback() {
        if (!isCameraAvailableCbRegister) {
            Log.debug(TAG, "available callback is not register");
            return;
        }

        CameraManager cameraManager = InCallApp.getContext().getSystemService(CameraManager.class);
        if (cameraManager == null) {
            Log.warn(TAG, "cameraManager is null!");
            return;
        }

        cameraManager.unregisterAvailabilityCallback(availabilityCallback);
        isCameraAvailableCbRegister = false;
    }
}
