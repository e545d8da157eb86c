/*
 * Keeps shared static state for moving an active call to another device and for using an external
 * virtual camera during a video call, and turns user actions into call events sent through
 * TelecomAdapter. Transfer progress is an integer state changed by setTransferState, which
 * notifies InCallListenerDispatcher and then collapses to none after a reset or a failure. The
 * chosen target sits in sDeviceItem. While a virtual camera is in use, a later target waits in
 * sNeedTransferDeviceItem until transferContinue replays it on the first call. Lost or failed
 * camera flags drive the local display type, the notification and the video fragment through
 * handleDmsdpDeviceAbnormal.
 */
package com.huawei.hicallmanager.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.VideoCallFragment;
import com.huawei.hicallmanager.projection.DeviceItem;
import com.huawei.hicallmanager.projection.DmsdpProjectionManager;
import com.huawei.hicallmanager.projection.HiCallDeviceDiscoveredPresenter;
import com.huawei.hicallmanager.projection.HiCallDeviceTransferDialog;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util for operate transferred
 *
 */
public class HiCallDeviceTransferredUtil {
    public static final int STATE_TRANSFER_ACTIVE = 4;

    public static final String EVENT_DEVICE_LIST_CHANGED =
            "huawei.voip.event.EVENT_DEVICE_LIST_CHANGED";

    /**
     * A connect failure reason; getTransferFailReasonRes treats it the same as
     * EVENT_DMSDP_PIN_ERROR and picks the message from the type of sDeviceItem.
     */
    public static final String EVENT_DMSDP_CONNECT_FAILED = "DMSDP_CONNECT_FAILED";

    public static final String EVENT_DMSDP_CONNECT_TIMEOUT = "DMSDP_CONNECT_TIMEOUT";

    public static final String EVENT_DMSDP_PIN_ERROR = "DMSDP_PIN_ERROR";

    /**
     * getTransferFailReasonRes maps this reason to the decline message; the busy event below maps
     * to the in-call message.
     */
    public static final String EVENT_TRANSFER_REJECT = "huawei.telephony.event.MIGRATE_REJECT";

    public static final String EVENT_TRANSFER_REMOTE_BUSY =
            "huawei.telephony.event.MIGRATE_BUSY_REJECT";

    public static final String EVENT_TRANSFERRED = "huawei.telephony.event.EVENT_TRANSFERRED";

    public static final String EVENT_CAR_CAMERA_LIST_FOUND =
            "huawei.voip.event.EVENT_CAR_CAMERA_LIST_FOUND";

    public static final String EVENT_CLOSE_CAMERA_SUCCESS =
            "huawei.telephony.event.EVENT_CLOSE_VIRTUAL_CAMERA";

    public static final String EVENT_TRANSFER_BACK_SUCCESS =
            "huawei.telephony.event.EVENT_TRANSFERRED_BACK_SUCCESS";
    /**
     * answered by tv's index
     */
    public static final int INDEX_TV_ANSWERED_TYPE = 0;
    /**
     * answered by intelligent screen's index
     */
    public static final int INDEX_INTELLIGENT_SCREEN_ANSWERED_TYPE = 7;

    /**
     * startTransfer sends this event with the bundle it builds from the target DeviceItem.
     */
    public static final String EVENT_CALL_MIGRATION = "huawei.telephony.event.MIGRATION";

    public static final String EVENT_STOP_VOICE_ASSISTANT =
            "huawei.telecom.event.STOP_VOICE_ASISSTANT";

    /**
     * Only stopHIAIAssistantWhenIncomingCallAnswerByTv sends this, with the same boolean key as
     * the public voice assistant event.
     */
    private static final String EVENT_STOP_HIAI_ASSISTANT =
            "huawei.hwvoipservice.event.STOP_HIAI_ASISSTANT";

    public static final String EVENT_HIPLAY_START_TRANSFER =
            "huawei.telephony.event.HIPLAY_TRANSFER";

    public static final String EVENT_HIPLAY_STOP_TRANSFER =
            "huawei.telephony.event.HIPLAY_RESUME";

    public static final String KEY_DEVICE_NICKNAME = "deviceNickName";

    public static final String KEY_DEVICE_TYPE = "device_type";

    /**
     * constant for dialog request type
     */
    public static final int HANDLE_TYPE_SELECT_DEVICE = -1;

    /**
     * Separate from TRANSFER_STATE_NONE (0), which is the value setTransferState resets to.
     */
    public static final int STATE_TRANSFER_IDLE = -1;

    /**
     * transfer state none
     */
    public static final int TRANSFER_STATE_NONE = 0;
    /**
     * transfer state transferring
     */
    public static final int TRANSFER_STATE_LOCAL_TRANSFERRING = 1;
    /**
     * transfer state transferred
     */
    public static final int TRANSFER_STATE_LOCAL_TRANSFERRED = 2;
    /**
     * transfer state failed
     */
    public static final int TRANSFER_STATE_TRANSFER_FAILED = 3;

    /**
     * transfer state TRANSFER_STATE_LOCAL_INVITING
     */
    public static final int TRANSFER_STATE_LOCAL_INVITING = 4;

    /**
     * device id key name
     */
    public static final String KEY_DEVICE_ID = "deviceId";

    /**
     * device communication id name
     */
    public static final String KEY_DEVICE_COMM_ID = "deviceComId";

    /**
     * key for get transfer state from call extras
     */
    public static final String KEY_TRANSFER_STATE = "migrateStatus";

    /**
     * key for get key value of device list
     */
    public static final String KEY_CAMERA_LIST = "cameraList";

    // Bundle key for DMSDP device id
    private static final String DMSDP_DEVICE_ID_MESSAGE = "dmsdpMessageKey";

    public static final String ANSWER_TYPE = "EVENT_VOICE_ANSWER_CALL_TYPE";

    public static final String ANSWER_INDEX = "EVENT_VOICE_ANSWER_CALL_INDEX";

    /**
     * key for is device is dmsdp
     */
    public static final String KEY_IS_DMSDP_DEVICE = "isDmsdpDevice";

    public static final String EVENT_CANCEL_TRANSFER = "huawei.telephony.event.CANCEL_MIGRATE";

    public static final String MSG_DMSDP_DISCONNECT = "DMSDP_DISCONNECT";

    public static final String EVENT_MIGRATE_MUTE_CONTROL = "huawei.telephony.event.MIGRATION_MUTE";

    public static final String EVENT_TRANSFER_MUTE_CONTROL =
            "huawei.telephony.event.EVENT_MUTE_CONTROL";

    public static final String MSG_TRANSFER_CONTINUE = "transferContinue";

    public static final String EVENT_DMSDP_DEVICE_PROJECTION =
            "huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION";

    /**
     * transferBackToPhone sends this only when there is no projected device, no virtual camera and
     * no pending target.
     */
    public static final String EVENT_CALL_MIGRATION_BACK =
            "huawei.telephony.event.MIGRATION_BACK";

    public static final String KEY_DEVICE_INFO = "deviceInfo";

    public static final String KEY_CAAS_EXTRA_INFO = "extra_info";

    public static final String KEY_MIGRATE_REJECT_REASON = "migrate_reject_reason";

    /**
     * Put in the migrate-back bundle; transferBackToPhone computes it from CallUtils.isSpeakerOff
     * and AudioModeProvider.isEarpieceInUse.
     */
    public static final String KEY_IS_NEED_SPEAKER_ON = "isSpeakerOn";

    /**
     * Carries the isCallEnd argument of transferBackToPhone.
     */
    public static final String KEY_IS_OPERATE_IN_CALL_UI = "isOperateInCallUI";

    public static final String EVENT_MIGRATE_ERROR = "huawei.telephony.event.MIGRATE_ERROR";

    /**
     * Set to true in both assistant-stop bundles.
     */
    public static final String KEY_STOP_VOICE_ASSISTANT = "whether_stop_voice_asisstant";

    /**
     * JSON field for the local Bluetooth adapter address, which startTransfer adds for device type
     * 17.
     */
    private static final String KEY_EXTRA_BT_MAC = "macAddr";

    /**
     * JSON field that setTransferredCallAudio reads from the extra info of the transferred call.
     */
    public static final String KEY_CAR_MAC_ADDRESS = "car_mac_address";

    // Fallback when the car mac address cannot be read
    public static final String DEFAULT_CAR_MAC_ADDRESS = "default_car_mac_address";

    /**
     * Bundle key under which startTransfer stores the JSON text with the Bluetooth address.
     */
    private static final String KEY_EXTRA_INFO = "extraInfo";

    private static final String TAG = "HiCallDeviceTransferredUtil";

    /**
     * Device the call is being or has been transferred to. startTransfer, startHiPlayTransfer and
     * setTransferredDeviceItem set it; clearDeviceItem clears it.
     */
    private static volatile DeviceItem sDeviceItem;

    /**
     * Target held back while a virtual camera is in use. startTransfer stores it there,
     * transferContinue replays it, and setUsingVirCamera or clearNeedTransferDeviceItem drop it.
     */
    private static volatile DeviceItem sNeedTransferDeviceItem;

    // Virtual camera is using
    private static volatile boolean sIsUsingVirCamera;

    /**
     * External camera device registered by setUsingVirCamera; getTransferredDeviceItem falls back
     * to it.
     */
    private static volatile DeviceItem sUsingVirCamera;

    /**
     * Active call captured by useVirtualCamera. It gets resume events and display type changes,
     * and onCallDisconnect resets it when that call ends.
     */
    private static volatile Call sVirtualCameraCall;

    // Project camera is lost
    private static volatile boolean sIsVirtualCameraLost;

    /**
     * Connect-failure flag set by a FAIL status. handleDmsdpDeviceAbnormal keeps it and the lost
     * flag from being true together.
     */
    private static volatile boolean sIsVirCameraConnectFail;

    /**
     * Current transfer state; it is written only through setTransferState.
     */
    private static volatile int sTransferState;

    /**
     * State before the last change. setTransferState resets it to NONE together with the current
     * state after a reset or a failure.
     */
    private static volatile int sOldTransferState;

    private static boolean sIsTransferredFromAnswerFrag;

    private static volatile boolean sIsShowingTransferDialog;

    private static boolean sIsVoiceControl;

    /**
     * Read through getIsNeedDismissTransferDialog, which also requires the virtual camera flag.
     */
    private static volatile boolean sIsNeedDismissTransferDialog;

    private static boolean sIsTransferSuccessToastShow;

    private static volatile boolean sIsTransferFragmentShowing;

    /**
     * device status
     */
    public enum DeviceStatus {
        /**
         * device status is normal
         */
        NORMAL,
        /**
         * device status is lost
         */
        LOST,
        /**
         * device status is fail
         */
        FAIL
    }

    /**
     * All members are static, so no instance is ever made.
     */
    private HiCallDeviceTransferredUtil() {
    }

    /**
     * clear dmsdp's device
     *
     * @param deviceList dst param
     */
    private static void clearDMSDPDevice(List<DeviceItem> deviceList) {
        // A null or empty list has nothing to remove.
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }
        // Dmsdp's device is not show in device list
        deviceList.removeIf(DeviceItem::isDmsdpDevice);
    }

    /**
     * clear device Item
     */
    public static void clearDeviceItem() {
        // Leaves the virtual camera alone, so getTransferredDeviceItem can still return
        // sUsingVirCamera afterwards while the camera flag is set.
        sDeviceItem = null;
    }

    /**
     * clear NeedTransferDeviceItem
     *
     * @param pauseVideo whether to send the resume video stream event for the virtual camera call
     * @param bundle message
     */
    public static void clearNeedTransferDeviceItem(boolean pauseVideo, Bundle bundle) {
        // A null bundle clears the pending target without any check. Otherwise it is cleared only
        // on an id match: a message "A" clears a pending item with id "A" but keeps one with id
        // "B".
        if (bundle == null) {
            sNeedTransferDeviceItem = null;
        } else {
            if (sNeedTransferDeviceItem != null) {
                String dmsdpMessage = BundleHelper.getString(
                        bundle, DMSDP_DEVICE_ID_MESSAGE, null);
                if (dmsdpMessage != null && dmsdpMessage.equals(
                        sNeedTransferDeviceItem.getDeviceId())) {
                    sNeedTransferDeviceItem = null;
                }
            } else {
                Log.warn(TAG, "clearNeedTransferDeviceItem do nothing");
            }
        }
        // The resume event goes out after either branch, as long as a virtual camera call was
        // recorded and pauseVideo is true.
        if (sVirtualCameraCall != null && pauseVideo) {
            TelecomAdapter.getInstance().sendCallEvent(sVirtualCameraCall.getId(),
                    "caas_resume_video_stream", null);
        }
    }

    /**
     * use virtual camera
     */
    public static void useVirtualCamera() {
        // The flag and the call are recorded before the null check. With no active call the camera
        // is still marked in use and sVirtualCameraCall becomes null.
        sIsUsingVirCamera = true;
        Call call = CallList.getInstance().getActiveCall();
        sVirtualCameraCall = call;
        // getIsNeedDismissTransferDialog reports this only while sIsUsingVirCamera stays true.
        setIsNeedDismissTransferDialog(true);
        if (call == null) {
            return;
        }
        // Moves the local display off type 0, which handleDmsdpDeviceAbnormal restores when the
        // camera becomes abnormal.
        call.setLocalDisplayType(1);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), "caas_resume_video_stream", null);
    }

    /**
     * clear virtual camera
     */
    public static void clearVirtualCamera() {
        Log.debug(TAG, "clearVirtualCamera.");
        // Leaves sVirtualCameraCall and sNeedTransferDeviceItem as they are; onCallDisconnect
        // clears those separately.
        sUsingVirCamera = null;
        sIsUsingVirCamera = false;
        sIsVirtualCameraLost = false;
        sIsVirCameraConnectFail = false;
    }

    /**
     * get transfer failed reason res
     *
     * @param failReaseon failed reason
     * @return res id
     */
    public static int getTransferFailReasonRes(String failReaseon) {
        // A null or empty reason gives the generic failure text, the same as an unknown reason in
        // the default branch.
        if (TextUtils.isEmpty(failReaseon)) {
            return R.string.transfer_device_failed;
        }
        int transferFailedRes;
        switch (failReaseon) {
            case EVENT_TRANSFER_REJECT: {
                transferFailedRes = R.string.transfer_fail_for_decline;
                break;
            }
            case EVENT_TRANSFER_REMOTE_BUSY: {
                transferFailedRes = R.string.transfer_fail_for_incall;
                break;
            }
            case EVENT_DMSDP_CONNECT_FAILED:
            // Both reasons choose between the external-device and projection messages by the type
            // of sDeviceItem, so the result depends on the device last recorded.
            case EVENT_DMSDP_PIN_ERROR: {
                // device type 10 is an external camera
                if (sDeviceItem != null
                        && sDeviceItem.getDeviceType() == 10) {
                    transferFailedRes = R.string.connection_ext_device_failed;
                } else {
                    transferFailedRes = R.string.projection_device_failed;
                }
                break;
            }
            case EVENT_DMSDP_CONNECT_TIMEOUT: {
                transferFailedRes = R.string.transfer_fail_for_timeout;
                break;
            }
            default: {
                transferFailedRes = R.string.transfer_device_failed;
                break;
            }
        }
        return transferFailedRes;
    }

    /**
     * Returns sDeviceItem unless it is null or has no device id while the virtual camera flag is
     * set; in that case it returns the virtual camera item, which may itself be null.
     */
    public static DeviceItem getTransferredDeviceItem() {
        DeviceItem deviceItem = sDeviceItem;
        // Fall back to the virtual camera when no usable transferred device is set
        if ((deviceItem == null || deviceItem.getDeviceId() == null) && isUsingVirtualCamera()) {
            return sUsingVirCamera;
        } else {
            return deviceItem;
        }
    }

    /**
     * set transferred device item
     *
     * @param item set value
     */
    public static void setTransferredDeviceItem(DeviceItem item) {
        // set new virtual camera
        if (item != null && item.getDeviceType() == 10) {
            // Registering an external camera also drops any pending target through
            // setUsingVirCamera. It does not set sIsUsingVirCamera; useVirtualCamera does that.
            setUsingVirCamera(item);
        }
        sDeviceItem = item;
    }

    /**
     * set extern camera to using VirtualCamera and clear NeedTransferDeviceItem
     *
     * @param deviceItem target param
     */
    private static void setUsingVirCamera(DeviceItem deviceItem) {
        sUsingVirCamera = deviceItem;
        // set new virtual as transfer.
        if (deviceItem != null) {
            // A null device only clears sUsingVirCamera and keeps the pending target.
            sNeedTransferDeviceItem = null;
        }
    }

    /**
     * check whether the device is the virtual camera in use
     *
     * @param deviceItem target param
     * @return true if the device ids match, false for other
     */
    public static boolean isUsedVirtualCamera(DeviceItem deviceItem) {
        if (deviceItem == null || sUsingVirCamera == null) {
            return false;
        }
        String deviceId = deviceItem.getDeviceId();
        // A null id on the argument gives false, even when the camera's id is also null.
        return deviceId != null && deviceId.equals(sUsingVirCamera.getDeviceId());
    }

    public static DeviceItem getNeedTransferDeviceItem() {
        return sNeedTransferDeviceItem;
    }

    public static boolean isUsingVirtualCamera() {
        return sIsUsingVirCamera;
    }

    /**
     * get isVirtualCameraScenes
     *
     * @return true if a virtual camera is used or a transfer is pending
     */
    public static boolean isVirtualCameraScenes() {
        // handleDmsdpDeviceAbnormal ignores status changes unless this holds.
        return sIsUsingVirCamera || sNeedTransferDeviceItem != null;
    }

    public static boolean isVirtualCameraLost() {
        return sIsVirtualCameraLost;
    }

    public static boolean isVirtualCameraAbnormal() {
        // Either flag counts. handleDmsdpDeviceAbnormal and clearVirtualCamera never leave both
        // true.
        return sIsVirtualCameraLost || sIsVirCameraConnectFail;
    }

    /**
     * get using vir camera
     *
     * @return the virtual camera in use
     */
    public static DeviceItem getUsingVirCamera() {
        return sUsingVirCamera;
    }

    public static boolean getIsShowingTransferDialog() {
        return sIsShowingTransferDialog;
    }

    public static void setIsShowingTransferDialog(boolean isShowingTransferDialog) {
        sIsShowingTransferDialog = isShowingTransferDialog;
    }

    public static boolean getIsTransferredFromAnswerFrag() {
        return sIsTransferredFromAnswerFrag;
    }

    public static void setIsTransferredFromAnswerFrag(boolean isTransferredFromAnswerFrag) {
        sIsTransferredFromAnswerFrag = isTransferredFromAnswerFrag;
    }

    public static boolean isVoiceControl() {
        return sIsVoiceControl;
    }

    public static void setIsVoiceControl(boolean isVoiceControl) {
        sIsVoiceControl = isVoiceControl;
    }

    public static boolean getIsNeedDismissTransferDialog() {
        // Needs both the dismiss request and the camera flag. clearVirtualCamera makes this false
        // without resetting the request.
        return sIsNeedDismissTransferDialog && sIsUsingVirCamera;
    }

    /**
     * set is need dismiss transfer dialog
     *
     * @param isNeedDismissTransferDialog true for need dismiss
     */
    public static void setIsNeedDismissTransferDialog(boolean isNeedDismissTransferDialog) {
        sIsNeedDismissTransferDialog = isNeedDismissTransferDialog;
    }

    public static boolean getIsTransferSuccessToastShow() {
        return sIsTransferSuccessToastShow;
    }

    public static void setsIsTransferSuccessToastShow(boolean isTransferSuccessToastShow) {
        sIsTransferSuccessToastShow = isTransferSuccessToastShow;
    }

    public static boolean isTransferFragmentShowing() {
        return sIsTransferFragmentShowing;
    }

    public static void setTransferFragmentShowing(boolean transferFragmentShowing) {
        HiCallDeviceTransferredUtil.sIsTransferFragmentShowing = transferFragmentShowing;
    }

    /**
     * startHiPlayTransfer
     *
     * @param deviceBundle deviceBundle data
     */
    public static void startHiPlayTransfer(Bundle deviceBundle) {
        // Unlike startTransfer, no migration event is sent here. It only records the parsed
        // device, moves the state to inviting and reports the statistic.
        if (deviceBundle == null) {
            Log.info(TAG, "start hiplay transfer, device info null");
            return;
        }

        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();
        // getDeviceItem never returns null, but on bad JSON its fields may be only partly set.
        DeviceItem deviceItem = getDeviceItem(deviceBundle);
        sDeviceItem = deviceItem;
        setTransferState(TRANSFER_STATE_LOCAL_INVITING);
        // statistical
        reportVoipSwitchDeviceTimes(2, deviceItem.getDeviceType());
        Log.info(TAG, "start hiplay transfer, deviceItem = " + deviceItem);
    }

    /**
     * parse a device item from the bundle
     *
     * @param deviceBundle deviceBundle data
     * @return a DeviceItem object
     */
    private static DeviceItem getDeviceItem(Bundle deviceBundle) {
        DeviceItem deviceItem = new DeviceItem();
        try {
            // A missing "deviceItem" entry gives the empty default, which JSONObject rejects. The
            // catch path then returns an item with no fields set.
            String deviceString = BundleHelper.getString(deviceBundle, "deviceItem", "");
            JSONObject jsonObject = new JSONObject(deviceString);
            // The fields are set in order, and each getter throws if its key is missing or has the
            // wrong type. A failure at the type, for example, keeps the id and leaves the rest
            // unset.
            deviceItem.setDeviceId(jsonObject.getString(KEY_DEVICE_ID));
            deviceItem.setDeviceType(jsonObject.getInt(KEY_DEVICE_TYPE));
            deviceItem.setDeviceComId(jsonObject.getString(KEY_DEVICE_COMM_ID));
            deviceItem.setDeviceNickName(jsonObject.getString(KEY_DEVICE_NICKNAME));
        } catch (JSONException e) {
            Log.error(TAG, "Parse deviceItem object occurs JSONException.");
        }
        return deviceItem;
    }

    public static synchronized int getOldTransferState() {
        return sOldTransferState;
    }

    /**
     * set transfer state
     *
     * @param newTransferState new transfer state
     */
    public static synchronized void setTransferState(int newTransferState) {
        // Setting the current state again is ignored, except NONE, which notifies again so
        // listeners always see a reset. For example, INVITING(4) to FAILED(3) notifies (4, 3),
        // then both fields drop to 0, so isTransferFailed reads false right afterwards.
        if (sTransferState != newTransferState || newTransferState == TRANSFER_STATE_NONE) {
            sOldTransferState = sTransferState;
            sTransferState = newTransferState;
            InCallListenerDispatcher.getInstance().notifyHiCallDeviceTransferStateChange(
                    sOldTransferState, sTransferState);
            // Listeners are told before the reset below, so they see the failed value even though
            // it is not stored.
            InCallListenerDispatcher.getInstance().notifyRemoteInfoUpdate();
            if (newTransferState == TRANSFER_STATE_NONE
                    || newTransferState == TRANSFER_STATE_TRANSFER_FAILED) {
                sOldTransferState = TRANSFER_STATE_NONE;
                sTransferState = TRANSFER_STATE_NONE;
            }
        }
        // This branch runs whenever the failed state is set, even though the state has already
        // been reset to NONE just above.
        if (newTransferState == TRANSFER_STATE_TRANSFER_FAILED) {
            // Drops a pending non-DMSDP target and sends a video resume; a pending DMSDP target is
            // kept.
            if (sNeedTransferDeviceItem != null && !sNeedTransferDeviceItem.isDmsdpDevice()) {
                clearNeedTransferDeviceItem(true, null);
            }
            setIsTransferredFromAnswerFrag(false);
        }
    }

    public static int getTransferState() {
        return sTransferState;
    }

    public static boolean isTransferredOrTransferring() {
        // Inviting counts as in progress here and in isTransferring; only this check also includes
        // transferred.
        return sTransferState == TRANSFER_STATE_LOCAL_TRANSFERRING
            || sTransferState == TRANSFER_STATE_LOCAL_TRANSFERRED
            || sTransferState == TRANSFER_STATE_LOCAL_INVITING;
    }

    public static boolean isTransferred() {
        return sTransferState == TRANSFER_STATE_LOCAL_TRANSFERRED;
    }

    /**
     * if is transferring
     *
     * @return true for yes , false for other
     */
    public static boolean isTransferring() {
        return sTransferState == TRANSFER_STATE_LOCAL_TRANSFERRING
                || sTransferState == TRANSFER_STATE_LOCAL_INVITING;
    }

    /**
     * if is transfer failed
     *
     * @return true for yes , false for other
     */
    public static boolean isTransferFailed() {
        return sTransferState == TRANSFER_STATE_TRANSFER_FAILED;
    }

    /**
     * get device abnormal txt
     *
     * @param context context value
     * @param isCallEnd call end
     * @return return string
     */
    public static String getDeviceAbnormalText(Context context, boolean isCallEnd) {
        // Names the device from the transferred item or its virtual camera fallback, then from the
        // pending target.
        DeviceItem targetDeviceItem = getTransferredDeviceItem();
        if (targetDeviceItem == null) {
            targetDeviceItem = getNeedTransferDeviceItem();
        }
        if (targetDeviceItem == null || context == null) {
            Log.debug(TAG, "getDeviceLostText is null.");
            // Returns an empty string, not null, when there is no device or no context.
            return "";
        }
        String targetTvString;
        // Only the lost flag selects the disconnect wording; a connect failure and a normal state
        // both get the connect-fail wording.
        boolean isLostDmsdpDevice = isVirtualCameraLost();
        // During the call, the back-to-phone label is the second format argument; at call end only
        // the nickname is formatted.
        if (!isCallEnd) {
            String returnString = context.getResources().getString(
                    R.string.connection_back_to_phone);
            int strId = isLostDmsdpDevice
                    ? R.string.ext_device_disconnect_click
                    : R.string.device_connect_fail_click;
            targetTvString = context.getResources().getString(strId,
                    targetDeviceItem.getDeviceNickName(), returnString);
        } else {
            int strId = isLostDmsdpDevice ? R.string.ext_device_disconnect
                    : R.string.device_connect_fail;
            targetTvString = context.getResources().getString(strId,
                    targetDeviceItem.getDeviceNickName());
        }
        return targetTvString;
    }

    public static boolean isDeviceProjection() {
        // Checks only sDeviceItem, never the virtual camera item.
        return sDeviceItem != null && sDeviceItem.isDmsdpDevice();
    }

    /**
     * clear virtual camera state when the virtual camera call is disconnected
     */
    public static void onCallDisconnect(Call disconnectedCall) {
        // A call with no id, or no recorded virtual camera call, changes nothing, not even the
        // answer-fragment flag.
        if (disconnectedCall != null && disconnectedCall.getId() != null
                && sVirtualCameraCall != null) {
            // Only the recorded camera call clears camera state and the pending target. pauseVideo
            // is false, so no resume event is sent for the ending call.
            if (disconnectedCall.getId().equals(sVirtualCameraCall.getId())) {
                HiCallDeviceTransferredUtil.clearVirtualCamera();
                HiCallDeviceTransferredUtil.clearNeedTransferDeviceItem(false, null);
                sVirtualCameraCall = null;
            }
            // Any other disconnected call with an id still resets the answer-fragment flag while a
            // camera call is recorded.
            setIsTransferredFromAnswerFrag(false);
        }
    }

    /**
     * call for intelligent screen
     * @param alwaysLoadDevices load devices even if the device list is not empty
     * @param forceLoadDevices passed to the transfer dialog
     * @param isVideoCall is video call, the existing device list is kept only for it
     * @param canSwitchScreen if can switch screen
     * @return HiCallDeviceTransferDialog param
     */
    public static HiCallDeviceTransferDialog requestTransferIfAvailable(Activity activity,
            Call call,
            boolean alwaysLoadDevices,
            boolean forceLoadDevices,
            boolean isVideoCall,
            boolean canSwitchScreen) {
        // A null call or a null activity gives null without touching the device list.
        return Optional.ofNullable(call)
                .filter(val -> activity != null)
                .map(val -> {
                    List<DeviceItem> deviceItemList =
                            HiCallDeviceDiscoveredPresenter.getInstance().getDeviceItemList();
                    // DMSDP entries are removed from the returned list. For a voice call it is
                    // then emptied, which forces the load below.
                    clearDMSDPDevice(deviceItemList);
                    if (!isVideoCall) {
                        deviceItemList.clear();
                    }
                    Log.info(TAG, "deviceItemList = " + deviceItemList.size());
                    // Loading starts when the list is empty or when asked. For a non-video call
                    // the list was just emptied, so loading always starts.
                    if (deviceItemList.isEmpty() || alwaysLoadDevices) {
                        HiCallDeviceDiscoveredPresenter.getInstance().startLoadDevices(
                                call.getId(), canSwitchScreen);
                    }
                    // The dialog is shown whether or not loading started.
                    return HiCallDeviceTransferDialog.show(activity, forceLoadDevices, isVideoCall);
                }).orElse(null);
    }

    public static void onTransferBackToPhone() {
        // Passes true as isCallEnd, then brings the in-call screen back.
        transferBackToPhone(true);
        InCallPresenter.getInstance().showInCall(false);
    }

    /**
     * transfer back to phone
     * @param isCallEnd whether the operation is made in the call UI
     */
    public static void transferBackToPhone(boolean isCallEnd) {
        Log.debug(TAG, "transferBackToPhone.");
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferErrorReasonOfDeviceItem();
        // Three exclusive paths: disconnect a projected or virtual camera device, switch the
        // camera back for a pending target, or send the migrate-back event for the active call.
        if (HiCallDeviceTransferredUtil.isDeviceProjection() || isUsingVirtualCamera()) {
            DmsdpProjectionManager.getInstance().disconnectDMSDPDevice(false);
        } else if (getNeedTransferDeviceItem() != null) {
            Log.info(TAG, "switch to phone camera.");
            DmsdpProjectionManager.getInstance().switchCameraBackToPhone(false);
        } else {
            Call call = CallList.getInstance().getActiveCall();
            // the call is already end. do nothing
            if (call != null) {
                boolean isNeedSpeakerOn = !CallUtils.isSpeakerOff()
                        && AudioModeProvider.isEarpieceInUse();
                Bundle bundle = new Bundle();
                bundle.putBoolean(HiCallDeviceTransferredUtil.KEY_IS_NEED_SPEAKER_ON,
                        isNeedSpeakerOn);
                bundle.putBoolean(HiCallDeviceTransferredUtil.KEY_IS_OPERATE_IN_CALL_UI, isCallEnd);
                Log.info(TAG, "isNeedSpeakerOn = " + isNeedSpeakerOn);
                String activeCallId = call.getId();
                TelecomAdapter.getInstance().sendCallEvent(activeCallId,
                        HiCallDeviceTransferredUtil.EVENT_CALL_MIGRATION_BACK, bundle);
                // Only this path resets the transfer state here; the other two paths do not change
                // it in this method.
                HiCallDeviceTransferredUtil.setTransferState(
                        HiCallDeviceTransferredUtil.TRANSFER_STATE_NONE);
            }
        }
        // Runs on every path, even when no active call exists.
        HiCallDeviceTransferredUtil.clearDeviceItem();
        HiCallDeviceTransferredUtil.clearVirtualCamera();
    }

    /**
     * stopVoiceAssistantWhenIncomingCallAnswerByTv
     */
    public static void stopVoiceAssistantWhenIncomingCallAnswerByTv() {
        Call incomingCall = CallList.getInstance().getIncomingCall();
        // With no incoming call nothing is sent.
        if (incomingCall == null) {
            return;
        }
        Bundle voiceAsisstantBundle = new Bundle();
        voiceAsisstantBundle.putBoolean(KEY_STOP_VOICE_ASSISTANT, true);
        TelecomAdapter.getInstance().sendCallEvent(incomingCall.getId(),
                EVENT_STOP_VOICE_ASSISTANT, voiceAsisstantBundle);
    }

    /**
     * stopHIAIAssistantWhenIncomingCallAnswerByTv
     */
    public static void stopHIAIAssistantWhenIncomingCallAnswerByTv() {
        Call incomingCall = CallList.getInstance().getIncomingCall();
        if (incomingCall == null) {
            return;
        }
        Bundle voiceAssistantBundle = new Bundle();
        voiceAssistantBundle.putBoolean(KEY_STOP_VOICE_ASSISTANT, true);
        // Same bundle as the voice assistant stop, sent under the private event name.
        TelecomAdapter.getInstance().sendCallEvent(incomingCall.getId(),
                EVENT_STOP_HIAI_ASSISTANT, voiceAssistantBundle);
    }

    /**
     * handle device abnormal
     * @param newStatus device status
     */
    public static void handleDmsdpDeviceAbnormal(DeviceStatus newStatus) {
        Log.debug(TAG, "handleDmsdpDeviceAbnormal:" + newStatus);
        // Outside a virtual camera or pending-transfer scene, status updates are dropped and the
        // flags keep their values.
        if (!isVirtualCameraScenes()) {
            return;
        }
        switch (newStatus) {
            case LOST:
                sIsVirtualCameraLost = true;
                sIsVirCameraConnectFail = false;
                break;
            case FAIL:
                sIsVirtualCameraLost = false;
                sIsVirCameraConnectFail = true;
                break;
            case NORMAL:
                sIsVirtualCameraLost = false;
                sIsVirCameraConnectFail = false;
                break;
            default:
                break;
        }
        // Update local camera display information.
        boolean deviceAbnormal = isVirtualCameraLost() || sIsVirCameraConnectFail;
        // LOST and FAIL both count as abnormal here, and NORMAL does not.
        if (deviceAbnormal) {
            // display the local device camera image
            if (sVirtualCameraCall != null) {
                // Shows the phone's own camera again by setting display type 0, the value
                // useVirtualCamera moved away from.
                sVirtualCameraCall.setLocalDisplayType(0);
            }
        }
        InCallActivity activity = InCallPresenter.getInstance().getInCallActivity();
        // Without an in-call activity, the display type may already have changed, but the
        // notification and UI updates are skipped.
        if (activity == null) {
            return;
        }
        if (!deviceAbnormal) {
            // cancel it if device status is normal.
            NotificationManager notificationManager = activity.getSystemService(
                    NotificationManager.class);
            if (notificationManager != null) {
                Log.debug(TAG, "cancel notification notifier.");
                // Only a recovered status cancels this notification and the back-to-phone dialog.
                notificationManager.cancel(3);
            }
            // dismiss the warning dialog.
            InCallCameraManager.getInstance().dismissBackPhoneCameraDialog();
        }
        VideoCallFragment videoCallFragment = activity.getVideoCallFragment();
        if (videoCallFragment != null) {
            // The fragment is told both abnormal and recovered states.
            videoCallFragment.notifyDeviceAbnormal(deviceAbnormal);
        }
    }

    /**
     * continue the pending transfer on the first call
     */
    public static synchronized void transferContinue() {
        if (sNeedTransferDeviceItem != null) {
            // Uses the first call rather than the active call; with no call the pending target
            // stays set.
            Call call = CallList.getInstance().getFirstCall();
            Log.debug(TAG, "transferContinue begin:" + sNeedTransferDeviceItem.getDeviceNickName());
            if (call != null) {
                // If the camera is still in use and not lost, startTransfer stores the target
                // again and returns after disconnecting, so a later transferContinue is needed to
                // finish.
                startTransfer(sNeedTransferDeviceItem, call);
            }
        }
    }

    /**
     * Sends the migration event for a device. While a virtual camera is in use it first parks the
     * device as the pending target, then either resets a lost camera and carries on, or pauses
     * video, disconnects the camera and returns without migrating.
     */
    public static void startTransfer(DeviceItem deviceItem, Call call) {
        if (deviceItem == null || call == null) {
            Log.error(TAG, "startTransfer but device item or call is null.");
            return;
        }
        if (isUsingVirtualCamera()) {
            Log.debug(TAG, "transferContinue.");
            sNeedTransferDeviceItem = deviceItem;
            if (isVirtualCameraLost()) {
                // Current state is lost, so reset now.
                handleDmsdpDeviceAbnormal(DeviceStatus.NORMAL);
                clearVirtualCamera();
            } else {
                // The video stream is paused before the camera is disconnected.
                // clearNeedTransferDeviceItem later sends the matching resume.
                TelecomAdapter.getInstance().sendCallEvent(call.getId(),
                        "caas_pause_video_stream", null);
                HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();
                HiCallDeviceDiscoveredPresenter.getInstance().clearTransferErrorReasonOfDeviceItem();
                DmsdpProjectionManager.getInstance().disconnectDMSDPDevice(true);
                HiCallDeviceTransferredUtil.setTransferState(
                        HiCallDeviceTransferredUtil.TRANSFER_STATE_NONE);
                HiCallDeviceTransferredUtil.clearDeviceItem();
                HiCallDeviceTransferredUtil.clearVirtualCamera();
                // Returns early with the pending target still set, for transferContinue to replay.
                return;
            }
        }
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();
        Bundle migrationBundle = new Bundle();
        migrationBundle.putString(HiCallDeviceTransferredUtil.KEY_DEVICE_COMM_ID,
            deviceItem.getDeviceComId());
        migrationBundle.putInt(HiCallDeviceTransferredUtil.KEY_DEVICE_TYPE,
            deviceItem.getDeviceType());
        migrationBundle.putString(HiCallDeviceTransferredUtil.KEY_DEVICE_NICKNAME,
            deviceItem.getDeviceNickName());
        // The bundle announces the inviting state that this method also sets locally below.
        migrationBundle.putInt(HiCallDeviceTransferredUtil.KEY_TRANSFER_STATE,
            HiCallDeviceTransferredUtil.TRANSFER_STATE_LOCAL_INVITING);
        migrationBundle.putString(HiCallDeviceTransferredUtil.KEY_DEVICE_ID,
            deviceItem.getDeviceId());
        migrationBundle.putBoolean(HiCallDeviceTransferredUtil.KEY_IS_DMSDP_DEVICE,
            deviceItem.isDmsdpDevice());
        // device type 17 needs the local bluetooth mac address
        if (deviceItem.getDeviceType() == 17) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_EXTRA_BT_MAC, BluetoothAdapter.getDefaultAdapter().getAddress());
                migrationBundle.putString(KEY_EXTRA_INFO, jsonObject.toString());
            } catch (JSONException e) {
                Log.error(TAG, "startTransfer, add extra info failed");
            }
        }
        Log.info(TAG, "startTransfer, device = " + deviceItem);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(),
                HiCallDeviceTransferredUtil.EVENT_CALL_MIGRATION, migrationBundle);
        // The device and the state are recorded after the event is sent; INVITING makes
        // isTransferring true.
        sDeviceItem = deviceItem;
        HiCallDeviceTransferredUtil.setTransferState(
                HiCallDeviceTransferredUtil.TRANSFER_STATE_LOCAL_INVITING);
        // statistical
        reportVoipSwitchDeviceTimes(2, deviceItem.getDeviceType());
    }

    /**
     * set Transferred Call Audio
     */
    public static void setTransferredCallAudio() {
        Call call = CallList.getInstance().getActiveCall();
        // Only a call transferred in from another device is handled.
        if (call == null || !call.isTransferCallFromOtherDevice()) {
            return;
        }

        String extraInfo = call.getTransferExtraInfo();
        // Without extra info there is no car address to match, so the route is left as it is.
        if (extraInfo == null) {
            Log.error(TAG, "setTransferredCallAudio: getExtraInfo failed");
            return;
        }
        // get bluetooth connect states
        List<BluetoothDevice> bluetoothDevices = DeviceUtils.getConnectedIcarryHfpBluetoothDevices(
                InCallPresenter.getInstance().getContext());
        if (bluetoothDevices.isEmpty()) {
            Log.error(TAG, "setTransferredCallAudio: bluetoothDevices isEmpty");
            return;
        }

        String carMacAddress;
        try {
            JSONObject dataObj = new JSONObject(extraInfo);
            carMacAddress = dataObj.getString(KEY_CAR_MAC_ADDRESS);
        } catch (JSONException e) {
            Log.error(TAG, "setTransferredCallAudio: JSONException");
            // A missing or invalid key falls back to the default address, so the loop still runs.
            carMacAddress = DEFAULT_CAR_MAC_ADDRESS; // default mac
        }
        // The route changes only for a device that is audio-connected and whose address equals the
        // car address. The first match wins and ends the loop.
        for (BluetoothDevice device : bluetoothDevices) {
            String nowMacAddress = device.getAddress();
            boolean isConnected =
                    AudioDeviceManagerApi.create().isBluetoothAudioConnected(
                            device);
            if (isConnected && TextUtils.equals(nowMacAddress, carMacAddress)) {
                TelecomAdapter.getInstance().setAudioRoute(8);
                return;
            }
        }
    }

    /**
     * Sends both values as strings under the fixed event id; the LinkedHashMap keeps lty before
     * rty.
     */
    private static void reportVoipSwitchDeviceTimes(int lty, int rty) {
        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("lty", String.valueOf(lty));
        extra.put("rty", String.valueOf(rty));
        StatisticalHelper.onEvent("8013", extra);
    }
}
