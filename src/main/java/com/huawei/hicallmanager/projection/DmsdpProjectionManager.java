/*
 * Keeps one shared instance that follows multi-device projection for the active call. It turns
 * connection messages into a DeviceItem, routes projection event codes to handlers, and sends
 * disconnect or reopen events on the call through TelecomAdapter. Device and transfer state is
 * held in HiCallDeviceTransferredUtil, and the connect, event and disconnect paths read or clear
 * it there. This class itself holds only the last projected resolution, a virtual-camera-open flag
 * and two listener sets. Connecting a device that is not type 10 starts DmsdpProjectionService,
 * and the disconnect paths stop it.
 */
package com.huawei.hicallmanager.projection;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-device business manager
 */
public class DmsdpProjectionManager extends Fragment {
    /**
     * interface for Dmsdp device authentication
     */
    public interface DmsdpDeviceAuthListener {
        /**
         * Dmsdp device auth
         */
        void onDmsdpDeviceAuth();
    }

    private static final String TAG = "DmsdpProjectionManager";
    private static final Object LOCK = new Object();

    /**
     * Event codes are compared with the message string in handleDMSDPProjectEvent, and the
     * broadcast names are sent as call events.
     */
    private static final String EVENT_DMSDP_INPUT_PIN = "DMSDP_INPUT_PIN";
    public static final String EVENT_DISCONNECT_DMSDP_DEVICE = "huawei.voip.event.EVENT_DISCONNECT_DMSDP_DEVICE";
    private static final String EVENT_DISCONNECT_ALL_DMSDP_DEVICES =
            "huawei.voip.event.EVENT_DISCONNECT_ALL_DMSDP_DEVICES";
    private static final String EVENT_REOPEN_VIRTUAL_CAMERA = "huawei.voip.event.EVENT_REOPEN_VIRTUAL_CAMERA";
    /**
     * Bundle keys read by updateDMSDPProjection; a missing key reads as 0.
     */
    private static final String RESOLUTION_WIDTH = "EVENT_DMSDP_RESOLUTION_WIDTH";
    private static final String RESOLUTION_HEIGHT = "EVENT_DMSDP_RESOLUTION_HEIGHT";
    /**
     * Both the connection JSON and the event codes arrive under this one bundle key.
     */
    private static final String DMSDP_MESSAGE_KEY = "dmsdpMessageKey";

    private static volatile DmsdpProjectionManager sDmsdpManager = null;

    /**
     * Backed by a ConcurrentHashMap, so listeners can be added or removed while forEach is
     * dispatching without a ConcurrentModificationException.
     */
    private final Set<DmsdpDeviceAuthListener> mDmsdpDeviceAuthListener =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<DmsdpProjectionWindow.RemoteSurfaceTextureListener> mSurfaceTextureListener =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Written by DmsdpProjectionService's camera availability callback; while it is true,
     * reopenDMSDPVirtualCamera sends nothing.
     */
    private boolean mIsVirCamOpened = false;
    /**
     * Last resolution given to updateDMSDPProjection, stored even outside a projection scene; it
     * stays 0 until the first update.
     */
    private int mDmsdpWidth = 0;
    private int mDmsdpHeight = 0;

    /**
     * Get the singleton
     * @return DmsdpProjectionManager single instance of dmsdpManager
     */
    public static DmsdpProjectionManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check under LOCK stops two threads from each creating
        // one.
        if (sDmsdpManager == null) {
            synchronized (LOCK) {
                if (sDmsdpManager == null) {
                    sDmsdpManager = new DmsdpProjectionManager();
                }
            }
        }
        return sDmsdpManager;
    }

    /**
     * Add directed screen device authentication listener
     * @param listener listener for dmsdp device authentication
     */
    public void addDmsdpDeviceAuthListener(DmsdpDeviceAuthListener listener) {
        // Null is ignored, and the contains check keeps the log line for new listeners only.
        if (listener != null && !mDmsdpDeviceAuthListener.contains(listener)) {
            Log.info(TAG, "Add dmsdp device auth listener = " + listener);
            mDmsdpDeviceAuthListener.add(listener);
        }
    }

    /**
     * Add a listener for remote SurfaceTexture to monitor remote display related events
     * @param listener remote surface texture listener
     */
    public void addSurfaceTextureListener(DmsdpProjectionWindow.RemoteSurfaceTextureListener listener) {
        if (listener != null && !mSurfaceTextureListener.contains(listener)) {
            Log.info(TAG, "Add remote surface texture listener = " + listener);
            mSurfaceTextureListener.add(listener);
        }
    }

    /**
     * Disconnect all dmsdp devices
     */
    public void disconnectAllDMSDPDevices() {
        Log.info(TAG, "disconnect all dmsdp devices.");
        // The disconnect is sent as an event on the active call, so without one nothing is sent,
        // stopped or cleared.
        Call call = CallList.getInstance().getActiveCall();
        if (call == null) {
            Log.error(TAG, "active call is null.");
            return;
        }

        // The call event goes out before the local service and the stored device state are torn
        // down.
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_DISCONNECT_ALL_DMSDP_DEVICES, null);
        DmsdpProjectionService.stopService();

        HiCallDeviceTransferredUtil.clearDeviceItem();
        HiCallDeviceTransferredUtil.clearVirtualCamera();
    }

    /**
     * Disconnect the dmsdp device
     * @param transferContinue transferring continue
     */
    public void disconnectDMSDPDevice(boolean transferContinue) {
        Log.info(TAG, "disconnect dmsdp device.");
        Call call = CallList.getInstance().getActiveCall();
        if (call == null) {
            Log.error(TAG, "active call is null.");
            return;
        }

        // Acts only while a device transfer or the virtual camera is in use; otherwise the call
        // does nothing.
        if (HiCallDeviceTransferredUtil.isTransferred() || HiCallDeviceTransferredUtil.isUsingVirtualCamera()) {
            // For the virtual camera, the status is set back to NORMAL and the call's local
            // display type to 0 before the item is cleared.
            if (HiCallDeviceTransferredUtil.isUsingVirtualCamera()) {
                HiCallDeviceTransferredUtil.handleDmsdpDeviceAbnormal(HiCallDeviceTransferredUtil.DeviceStatus.NORMAL);
                call.setLocalDisplayType(0);
            }

            Bundle extras = new Bundle();
            DeviceItem deviceItem = HiCallDeviceTransferredUtil.getTransferredDeviceItem();
            // With no transferred item this returns with the virtual-camera reset above already
            // applied and no event sent.
            if (deviceItem == null) {
                Log.error(TAG, "sDeviceItem is null.");
                return;
            }
            extras.putBoolean("transferContinue", transferContinue);
            extras.putString("deviceId", deviceItem.getDeviceId());

            // The device id is already copied into extras, so the stored items can be cleared
            // before the event is sent.
            HiCallDeviceTransferredUtil.clearDeviceItem();
            HiCallDeviceTransferredUtil.clearVirtualCamera();

            TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_DISCONNECT_DMSDP_DEVICE, extras);
            DmsdpProjectionService.stopService();
        }
    }

    /**
     * Get the height of the projection screen
     * @return Dmsdp device projection height
     */
    public int getDmsdpHeight() {
        return mDmsdpHeight;
    }

    /**
     * Get the width of the projection screen
     * @return Dmsdp device projection width
     */
    public int getDmsdpWidth() {
        return mDmsdpWidth;
    }

    /**
     * Handle dmsdp device connection events
     * @param extras Dmsdp device information
     * @return true if handle success, false if handle fail
     */
    public boolean handleConnectedDMSDPDevice(Bundle extras) {
        // Null extras returns false without touching any state.
        if (extras == null) {
            Log.info(TAG, "extras is null, it is hicall transferring, ignoring.");
            return false;
        }

        String dmsdpMessage = BundleHelper.getString(extras, DMSDP_MESSAGE_KEY, null);
        if (TextUtils.isEmpty(dmsdpMessage)) {
            Log.info(TAG, "dmsdp device projection, but deviceInfo is null or empty.");
            return false;
        }

        // Every field is read with a strict getter, so a missing or mistyped key throws
        // JSONException into the catch below, and the item is stored only after all fields parse.
        try {
            DeviceItem deviceItem = new DeviceItem();
            JSONObject jsonObject = new JSONObject(dmsdpMessage);
            int deviceType = jsonObject.getInt("device_type");
            deviceItem.setDeviceComId(jsonObject.getString("deviceComId"));
            deviceItem.setDeviceId(jsonObject.getString("deviceId"));
            deviceItem.setDeviceNickName(jsonObject.getString("deviceNickName"));
            deviceItem.setDeviceType(deviceType);
            deviceItem.setIsDmsdpDevice(jsonObject.getBoolean("isDmsdpDevice"));

            // Device type 10 takes the virtual-camera path: transfer state 0, pending transfer
            // item cleared, and no projection service. Any other type sets state 2 and starts
            // DmsdpProjectionService, or restarts it if it is running; the service then looks for
            // a matching display.
            if (deviceType == 10) {
                // use virtual camera instead of transferring device
                HiCallDeviceTransferredUtil.useVirtualCamera();
                HiCallDeviceTransferredUtil.setTransferState(0);
                HiCallDeviceTransferredUtil.clearNeedTransferDeviceItem(false, null);
            } else {
                HiCallDeviceTransferredUtil.setTransferState(2);
                DmsdpProjectionService.startService();
            }

            // Stored on both paths; the disconnect methods and the service's display lookup read
            // it back.
            HiCallDeviceTransferredUtil.setTransferredDeviceItem(deviceItem);
            Log.info(TAG, "handleConnectedDMSDPDevice. deviceItem = " + deviceItem);

            return true;
        } catch (JSONException e) {
            Log.error(TAG, "Parse deviceItem object occurs JSONException.");
            // On a parse failure all devices are disconnected, which itself needs an active call.
            disconnectAllDMSDPDevices();

            return false;
        }
    }

    /**
     * Multi-screen interaction events, including pins, disconnections and errors
     * @param extras Event information
     */
    public void handleDMSDPProjectEvent(Bundle extras) {
        if (extras == null) {
            Log.info(TAG, "extras is null.");
            return;
        }

        // The "" default makes a missing key behave the same as an empty message.
        String dmsdpEventMsg = BundleHelper.getString(extras, DMSDP_MESSAGE_KEY, "");
        Log.info(TAG, "dmsdp device projection event msg = " + dmsdpEventMsg);
        if (TextUtils.isEmpty(dmsdpEventMsg)) {
            Log.info(TAG, "dmsdp device projection event msg is null or empty.");
            return;
        }

        // Only three codes are named; every other message is handled as a failure in the default
        // branch.
        switch (dmsdpEventMsg) {
            case EVENT_DMSDP_INPUT_PIN:
                // Listeners run on the calling thread; afterwards the transfer fragment is marked
                // as not showing.
                mDmsdpDeviceAuthListener.forEach(DmsdpDeviceAuthListener::onDmsdpDeviceAuth);
                HiCallDeviceTransferredUtil.setTransferFragmentShowing(false);
                break;
            case "DMSDP_PIN_ERROR":
                HiCallDeviceTransferredUtil.setTransferState(3);
                break;
            case "DMSDP_DISCONNECT":
                handleDeviceAbnormal(dmsdpEventMsg, extras);
                break;
            // Example: an unknown code X sets transfer state 3 and shows the transfer dialog once,
            // if it is not already up and an activity exists. It then matches the event's deviceId
            // against the pending transfer item and notifies dispatcher listeners with X.
            default:
                HiCallDeviceTransferredUtil.setTransferState(3);
                // The showing flag stops repeated error events from opening a dialog each time;
                // without an activity the flag stays false, so a later error can still show it.
                if (!HiCallDeviceTransferredUtil.isTransferFragmentShowing()) {
                    BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
                    if (inCallActivity != null) {
                        HiCallDeviceTransferDialog.show(inCallActivity, true, false);
                        HiCallDeviceTransferredUtil.setTransferFragmentShowing(true);
                    }
                }
                handleDeviceAbnormal(dmsdpEventMsg, extras);
                InCallListenerDispatcher.getInstance().notifyHiCallDeviceTransferError(dmsdpEventMsg);
                break;
        }
    }

    /**
     * For DMSDP_DISCONNECT the event's deviceId is compared with the virtual-camera item and a
     * match is marked LOST. For any other code it is compared with the pending transfer item and a
     * match is marked FAIL. A missing item or a different id leaves the status untouched.
     */
    private void handleDeviceAbnormal(String dmsdpEventMsg, Bundle extras) {
        if (extras == null) {
            return;
        }

        String deviceId = BundleHelper.getString(extras, "deviceId", "");
        boolean isDisconnect = "DMSDP_DISCONNECT".equals(dmsdpEventMsg);
        Log.info(TAG, "Dmsdp device disconnect." + isDisconnect);
        DeviceItem item = isDisconnect
                ? HiCallDeviceTransferredUtil.getUsingVirCamera()
                : HiCallDeviceTransferredUtil.getNeedTransferDeviceItem();
        if (deviceId != null && item != null && deviceId.equals(item.getDeviceId())) {
            HiCallDeviceTransferredUtil.handleDmsdpDeviceAbnormal(isDisconnect
                    ? HiCallDeviceTransferredUtil.DeviceStatus.LOST
                    : HiCallDeviceTransferredUtil.DeviceStatus.FAIL);
        }
    }

    /**
     * Remove directed screen device authentication listener
     * @param listener listener for dmsdp device authentication
     */
    public void removeDmsdpDeviceAuthListener(DmsdpDeviceAuthListener listener) {
        mDmsdpDeviceAuthListener.remove(listener);
    }

    /**
     * Remove the listener for the remote SurfaceTexture
     * @param listener remote surface texture listener
     */
    public void removeSurfaceTextureListener(DmsdpProjectionWindow.RemoteSurfaceTextureListener listener) {
        mSurfaceTextureListener.remove(listener);
    }

    /**
     * Reopen the virtual camera
     */
    public void reopenDMSDPVirtualCamera() {
        // Proceeds only in a projection scene and only while the virtual camera is not already
        // open, as reported by the camera availability callback.
        if (!HiCallDeviceTransferredUtil.isDeviceProjection()) {
            return;
        }
        if (mIsVirCamOpened) {
            return;
        }

        // Uses the active CaaS video call, not the plain active call that the disconnect methods
        // use.
        Call call = CallList.getInstance().getActiveCaasVideoCall();
        if (call == null) {
            Log.error(TAG, "active call is null.");
            return;
        }

        Log.info(TAG, "reopenDMSDPVirtualCamera.");
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_REOPEN_VIRTUAL_CAMERA, null);
    }

    /**
     * Set the virtual camera switch flag
     * @param isOpen true: The virtual camera is turned on, false: The virtual camera is turned off
     */
    public void setIsVirCamOpened(boolean isOpen) {
        // Called by DmsdpProjectionService when a camera id at or above its virtual threshold
        // changes availability.
        mIsVirCamOpened = isOpen;
    }

    /**
     * Switch mobile phone camera
     * @param isUseTransfer whether to fall back to the transferred device item
     * @return true if success, false if failed
     */
    public boolean switchCameraBackToPhone(boolean isUseTransfer) {
        Log.info(TAG, "switchCameraBackToPhone.");
        Call call = CallList.getInstance().getActiveCaasVideoCall();
        if (call == null) {
            Log.error(TAG, "active call is null.");
            return false;
        }

        // Prefers the pending transfer item and falls back to the transferred item only when
        // isUseTransfer is true. Example: pending item null and isUseTransfer false returns false
        // with nothing changed.
        DeviceItem deviceItem = HiCallDeviceTransferredUtil.getNeedTransferDeviceItem();
        if (deviceItem == null && isUseTransfer) {
            deviceItem = HiCallDeviceTransferredUtil.getTransferredDeviceItem();
        }
        if (deviceItem == null) {
            Log.error(TAG, "switchCameraBackToPhone deviceItem is null.");
            return false;
        }

        // Status and display type are reset first. The device id is then copied into extras before
        // clearDeviceItem drops the stored items, and only after that is the event sent.
        HiCallDeviceTransferredUtil.handleDmsdpDeviceAbnormal(HiCallDeviceTransferredUtil.DeviceStatus.NORMAL);
        call.setLocalDisplayType(0);

        Bundle extras = new Bundle();
        extras.putString("deviceId", deviceItem.getDeviceId());
        HiCallDeviceTransferredUtil.clearDeviceItem();
        HiCallDeviceTransferredUtil.clearVirtualCamera();
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_DISCONNECT_DMSDP_DEVICE, extras);

        return true;
    }

    /**
     * Update the resolution of the projection device
     * @param extras event bundle
     */
    public void updateDMSDPProjection(Bundle extras) {
        Log.debug(TAG, "updateDMSDPProjection.");
        if (extras == null) {
            Log.error(TAG, "extras is null, return.");
            return;
        }
        // Both values are stored before the scene check, so the getters return the last report
        // even when no projection is active.
        int width = BundleHelper.getInt(extras, RESOLUTION_WIDTH, 0);
        int height = BundleHelper.getInt(extras, RESOLUTION_HEIGHT, 0);
        mDmsdpWidth = width;
        mDmsdpHeight = height;
        if (!HiCallDeviceTransferredUtil.isDeviceProjection()) {
            Log.info(TAG, "not dmsdp projection scene, return.");
            return;
        }

        Log.debug(TAG, "update resolution: width = " + width + ", height = " + height);
        // Listeners are told only of sizes with both sides positive. For example, 1920x1080 is
        // forwarded, while 1920x0 is stored but not forwarded.
        if (width > 0 && height > 0) {
            mSurfaceTextureListener.forEach(listener -> listener.onRemoteResolutionUpdate(width, height));
        } else {
            Log.error(TAG, "invalid resolution width and height.");
        }
    }
}
