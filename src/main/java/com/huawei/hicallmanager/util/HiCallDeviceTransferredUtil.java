/*
 * Tracks, in static shared state, moving an ongoing call to another device and using an external
 * virtual camera, and sends the matching call events through TelecomAdapter. startTransfer sends a
 * migration event with the target's identity and moves the state to inviting. setTransferState
 * records the old and new state and notifies InCallPresenter; after the notice, NONE and FAILED
 * collapse back to NONE. While a virtual camera is in use, a new target is parked, the camera is
 * disconnected, and transferContinue later resumes with the parked target. transferBackToPhone
 * undoes a transfer, and handleDmsdpDeviceAbnormal turns camera loss or failure into UI updates.
 */
package com.huawei.hicallmanager.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.VTCallButtonFragment;
import com.huawei.hicallmanager.VideoCallFragment;
import com.huawei.hicallmanager.projection.DeviceItem;
import com.huawei.hicallmanager.projection.DmsdpProjectionManager;
import com.huawei.hicallmanager.projection.HiCallDeviceDiscoveredPresenter;
import com.huawei.hicallmanager.projection.HiCallDeviceTransferDialog;
import com.huawei.hicallmanager.statistical.StatisticalHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class HiCallDeviceTransferredUtil {
    private static final String TAG = "HiCallDeviceTransferredUtil";

    private static final String AUTHORITY = "com.huawei.hwvoipservice.migrate";

    private static final Uri CAAS_MIGRATE_DEVICE_URI = Uri.parse("content://" + AUTHORITY).buildUpon()
            .appendPath("caas_migrate_device").build();

    public static final String EVENT_DMSDP_DEVICE_PROJECTION = "huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION";

    public static final String EVENT_TRANSFERRED = "huawei.telephony.event.EVENT_TRANSFERRED";

    public static final String EVENT_VOICE_CONTROL_MIGRATE = "huawei.voip.event.EVENT_VOICE_CONTROL_MIGRATE";

    public static final String EVENT_CAR_CAMERA_LIST_FOUND = "huawei.voip.event.EVENT_CAR_CAMERA_LIST_FOUND";

    public static final String EVENT_VOICE_ANSWER_CALL_TYPE = "huawei.voip.event.EVENT_VOICE_ANSWER_CALL_TYPE";

    public static final String ANSWER_TYPE = "EVENT_VOICE_ANSWER_CALL_TYPE";

    public static final String ANSWER_INDEX = "EVENT_VOICE_ANSWER_CALL_INDEX";

    public static final int INDEX_TV_ANSWERED_TYPE = 0;

    public static final int INDEX_SOUND_BOX_ANSWERED = 1;

    public static final int INDEX_PANEL_ANSWERED = 2;

    public static final int INDEX_PANEL_ENGLISH_ANSWERED = 3;

    public static final int INDEX_DIRECT_ANSWERED = 4;

    public static final int INDEX_HANGUP = 5;

    public static final int INDEX_VOICE_ANSWERED = 6;

    public static final int INDEX_INTELLIGENT_SCREEN_ANSWERED_TYPE = 7;

    public static final String EVENT_CALL_MIGRATION = "huawei.telephony.event.MIGRATION";

    public static final String EVENT_CALL_MIGRATION_BACK = "huawei.telephony.event.MIGRATION_BACK";

    public static final String KEY_DEVICE_COMM_ID = "deviceComId";

    public static final String KEY_DEVICE_TYPE = "device_type";

    public static final String KEY_DEVICE_NICKNAME = "deviceNickName";

    public static final String KEY_DEVICE_ID = "deviceId";

    public static final String KEY_IS_DMSDP_DEVICE = "isDmsdpDevice";

    public static final String KEY_TRANSFER_STATE = "migrateStatus";

    public static final String KEY_IS_NEED_SPEAKER_ON = "isSpeakerOn";

    public static final String KEY_IS_OPERATE_IN_CALL_UI = "isOperateInCallUI";

    public static final String KEY_STOP_VOICE_ASISSTANT = "whether_stop_voice_asisstant";

    public static final String KEY_DEVICE_INFO = "deviceInfo";

    public static final String KEY_CAMERA_LIST = "cameraList";

    /**
     * Values held in sTransferState. FAILED (3) is never left stored by setTransferState: it is
     * reported to listeners and then reset to NONE.
     */
    public static final int TRANSFER_STATE_NONE = 0;

    public static final int TRANSFER_STATE_LOCAL_TRANSFERRING = 1;

    public static final int TRANSFER_STATE_LOCAL_TRANSFERRED = 2;

    public static final int TRANSFER_STATE_TRANSFER_FAILED = 3;

    public static final int TRANSFER_STATE_LOCAL_INVITING = 4;

    public static final String MSG_DMSDP_DISCONNECT = "DMSDP_DISCONNECT";

    public static final String MSG_DMSDP_CONNECT_FAILED = "DMSDP_CONNECT_FAILED";

    public static final String EVENT_TRANSFER_REJECT = "huawei.telephony.event.MIGRATE_REJECT";

    public static final String EVENT_TRANSFER_REMOTE_BUSY = "huawei.telephony.event.MIGRATE_BUSY_REJECT";

    public static final String EVNET_CANCEL_TRANSFER = "huawei.telephony.event.CANCEL_MIGRATE";

    public static final String EVENT_TRANSFER_BACK_SUCCESS = "huawei.telephony.event.EVENT_TRANSFERRED_BACK_SUCCESS";

    public static final String EVENT_DMSDP_PIN_ERROR = "DMSDP_PIN_ERROR";

    public static final String EVENT_DMSDP_CONNECT_FAILED = "DMSDP_CONNECT_FAILED";

    public static final String EVENT_DMSDP_CONNECT_TIMEOUT = "DMSDP_CONNECT_TIMEOUT";

    public static final String EVENT_CLOSE_CAMERA_SUCCESS = "huawei.telephony.event.EVENT_CLOSE_VIRTUAL_CAMERA";

    public static final String EVENT_DEVICE_LIST_CHANGED = "huawei.voip.event.EVENT_DEVICE_LIST_CHANGED";

    public static final String EVENT_TRANSFER_MUTE_CONTROL = "huawei.telephony.event.EVENT_MUTE_CONTROL";

    public static final String EVENT_MIGRATE_MUTE_CONTROL = "huawei.telephony.event.MIGRATION_MUTE";

    public static final String EVENT_HIPLAY_START_TRANSFER = "huawei.telephony.event.HIPLAY_TRANSFER";

    public static final String EVENT_HIPLAY_STOP_TRANSFER = "huawei.telephony.event.HIPLAY_RESUME";

    public static final String EVENT_MIGRATE_ERROR = "huawei.telephony.event.MIGRATE_ERROR";

    public static final int HANDLE_TYPE_SELECT_DEVICE = -1;

    private static final String ID = "_id";

    private static final String MIGRATE_COLUMN_ID = "1";

    private static final String MIGRATE_STATUS = "migrate_status";

    private static final String DEVICE_NAME = "migrate_deviceName";

    private static final String COM_ID = "migrate_comId";

    private static final String DEVICE_TYPE = "migrate_deviceType";

    /**
     * Extras key whose value clearNeedTransferDeviceItem compares with the parked target's device
     * id.
     */
    private static final String DMSDP_DEVICEID_MESSAGE = "dmsdpMessageKey";

    public static final String MSG_TRANSFER_CONTINUE = "transferContinue";

    private static final int SINGLE_DEVICE = 1;

    public static final String EVENT_STOP_VOICE_ASISSTANT = "huawei.telecom.event.STOP_VOICE_ASISSTANT";

    private static final String EVENT_STOP_HIAI_ASISSTANT = "huawei.hwvoipservice.event.STOP_HIAI_ASISSTANT";

    private static final int FAIL_STATUS_MIGRATE_UNKNOWN = 1001;

    private static final int FAIL_STATUS_MIGRATE_REJECT = 1002;

    private static final int FAIL_STATUS_MIGRATE_BUSY_REJECT = 1003;

    /**
     * Input to handleDmsdpDeviceAbnormal: LOST sets only the lost flag, FAIL sets only the
     * connect-fail flag, and NORMAL clears both.
     */
    public enum DeviceStatus {
        NORMAL,
        LOST,
        FAIL
    }

    private static final Object LOCK = new Object();

    private static volatile int sLookupId = 0;

    /**
     * Current and previous transfer state. They are written only inside the synchronized
     * setTransferState, and both return to NONE after a NONE or FAILED update.
     */
    private static volatile int sTransferState = TRANSFER_STATE_NONE;

    private static volatile int sOldTransferState = TRANSFER_STATE_NONE;

    /**
     * Virtual camera flags. useVirtualCamera sets the in-use flag. handleDmsdpDeviceAbnormal sets
     * the lost and connect-fail flags and keeps at most one of them true. clearVirtualCamera
     * resets all three.
     */
    private static volatile boolean sIsVirtualCameraUsing = false;

    private static volatile boolean sIsVirtualCameralost = false;

    private static volatile boolean sIsVirCameraConnectFail = false;

    private static volatile boolean sIsTransferFragmentShowing = false;

    /**
     * Device the call was sent to or is being sent to. startTransfer and setTransferredDeviceItem
     * set it, and clearDeviceItem drops it. It picks the failure text and decides
     * isDeviceProjection.
     */
    private static volatile DeviceItem sDeviceItem = null;

    /**
     * Connected virtual camera, set through setUsingVirCamera. A non-null value also drops the
     * parked target.
     */
    private static volatile DeviceItem sVirtualCamera = null;

    /**
     * Target parked by startTransfer while the virtual camera is being disconnected.
     * transferContinue consumes it, and it keeps isVirtualCameraScenes true.
     */
    private static volatile DeviceItem sNeedTransferDeviceItem = null;

    /**
     * Call that was active when useVirtualCamera ran. It receives the stream-resume event and
     * display-type changes, and onCallDisconnect clears it when that call ends.
     */
    private static volatile Call sVirtucalCameraCall = null;

    private static boolean sIsVoiceControl = false;

    private static volatile boolean sIsShowingTransferDialog;

    /**
     * Takes effect only together with sIsVirtualCameraUsing; see getIsNeedDismissTransferDialog.
     */
    private static volatile boolean sIsNeedDismissTransferDialog;

    private static boolean sIsTransferSuccessToastShow = false;

    public static boolean isVoiceControl() {
        return sIsVoiceControl;
    }

    public static void setIsVoiceControl(boolean isVoiceControl) {
        sIsVoiceControl = isVoiceControl;
    }

    private HiCallDeviceTransferredUtil() {
    }

    /**
     * Records a change and notifies listeners. Repeating the current value is ignored, except
     * NONE, which always notifies. Example: INVITING then FAILED notifies (4, 3), then both fields
     * become 0, so callers see NONE and isTransferFailed false once this returns.
     */
    public static synchronized void setTransferState(int transferState) {
        if (sTransferState != transferState || transferState == TRANSFER_STATE_NONE) {
            sOldTransferState = sTransferState;
            sTransferState = transferState;
            // The new pair is stored before notifying, so listeners that read the getters see the
            // values they were told about.
            InCallPresenter.getInstance().notifyHiCallDeviceTransferStateChange(sOldTransferState, sTransferState);
            // NONE and FAILED end a transfer. Once listeners have seen the change, both fields
            // drop to NONE, so the next attempt starts clean and a second FAILED is still reported
            // as a change.
            if (transferState == TRANSFER_STATE_NONE || transferState == TRANSFER_STATE_TRANSFER_FAILED) {
                sOldTransferState = TRANSFER_STATE_NONE;
                sTransferState = TRANSFER_STATE_NONE;
            }
        }
        // Runs whenever FAILED is set, even though the state was just reset to NONE above. A
        // pending non-DMSDP target is then dropped and the paused stream resumed.
        if (transferState == TRANSFER_STATE_TRANSFER_FAILED && sNeedTransferDeviceItem != null
                && !sNeedTransferDeviceItem.isDmsdpDevice()) {
            clearNeedTransferDeviceItem(true, null);
        }
    }

    /**
     * Resumes the transfer that startTransfer parked while it disconnected the virtual camera,
     * using the first call in CallList. With no parked target or no call it does nothing. If the
     * in-use flag has been cleared by then, startTransfer goes straight to the migration event.
     */
    public static synchronized void transferContinue() {
        if (sNeedTransferDeviceItem != null) {
            Call call = CallList.getInstance().getFirstCall();
            Log.d(TAG, "transferContinue begin:" + sNeedTransferDeviceItem.getDeviceNickName());
            if (call != null) {
                startTransfer(sNeedTransferDeviceItem, call);
            }
        }
    }

    /**
     * With null extras the parked target is always dropped. With extras it is dropped only when
     * the dmsdpMessageKey entry equals its device id, so an event about another device leaves it
     * parked. Separately, when isStopCamera is true and a camera call is known, that call gets
     * caas_resume_video_stream, the opposite of the pause that startTransfer sends.
     */
    public static void clearNeedTransferDeviceItem(boolean isStopCamera, Bundle extras) {
        if (extras == null) {
            sNeedTransferDeviceItem = null;
        } else if (sNeedTransferDeviceItem != null) {
            String dmsdpMessageKey = BundleHelper.getString(extras, DMSDP_DEVICEID_MESSAGE, null);
            // Example: key "A" with parked id "A" clears the target; a missing key or "B" keeps
            // it.
            if (dmsdpMessageKey != null && dmsdpMessageKey.equals(sNeedTransferDeviceItem.getDeviceId())) {
                sNeedTransferDeviceItem = null;
            }
        }
        if (sVirtucalCameraCall != null) {
            if (isStopCamera) {
                TelecomAdapter.getInstance()
                        .sendCallEvent(sVirtucalCameraCall.getId(), "caas_resume_video_stream", null);
            }
        }
    }

    public static DeviceItem getNeedTransferDeviceItem() {
        return sNeedTransferDeviceItem;
    }

    public static void clearDeviceItem() {
        sDeviceItem = null;
    }

    public static void clearVirtualCamera() {
        Log.d(TAG, "clearVirtualCamera.");
        sVirtualCamera = null;
        sIsVirtualCameraUsing = false;
        sIsVirtualCameralost = false;
        sIsVirCameraConnectFail = false;
    }

    public static int getTransferState() {
        return sTransferState;
    }

    public static synchronized int getOldTransferState() {
        return sOldTransferState;
    }

    public static boolean isTransferred() {
        return sTransferState == TRANSFER_STATE_LOCAL_TRANSFERRED;
    }

    public static boolean isUsingVirtualCamera() {
        return sIsVirtualCameraUsing;
    }

    /**
     * Also true while a target is parked, so camera loss or failure is still handled after the
     * in-use flag was cleared.
     */
    public static boolean isVirtualCameraScenes() {
        return sIsVirtualCameraUsing || (sNeedTransferDeviceItem != null);
    }

    /**
     * Matches by device id only. A null id on the argument never matches.
     */
    public static boolean isUsedVirtualCamera(DeviceItem deviceItem) {
        if (deviceItem != null && sVirtualCamera != null) {
            String deviceId = deviceItem.getDeviceId();
            if (deviceId != null && deviceId.equals(sVirtualCamera.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cleanup happens only when the ending call has the same id as the call bound to the camera.
     * isStopCamera is false, so no resume event is sent to the ended call.
     */
    public static void onCallDisconnect(Call call) {
        if (call != null && call.getId() != null && sVirtucalCameraCall != null
                && call.getId().equals(sVirtucalCameraCall.getId())) {
            clearVirtualCamera();
            clearNeedTransferDeviceItem(false, null);
            sVirtucalCameraCall = null;
        }
    }

    /**
     * Marks the camera in use and binds it to the active call. The dismiss flag is raised;
     * getIsNeedDismissTransferDialog reports it only while the camera is in use. With no active
     * call only the flags change, and sVirtucalCameraCall becomes null, so onCallDisconnect will
     * not match any call.
     */
    public static void useVirtualCamera() {
        sIsVirtualCameraUsing = true;
        Call call = CallList.getInstance().getActiveCall();
        sVirtucalCameraCall = call;
        setIsNeedDismissTransferDialog(true);
        if (call != null) {
            // Display type 1 is set here. handleDmsdpDeviceAbnormal sets 0 on the same call when
            // the camera turns abnormal.
            call.setLocalDisplayType(1);
            TelecomAdapter.getInstance()
                    .sendCallEvent(call.getId(), "caas_resume_video_stream", null);

            InCallActivity activity = InCallPresenter.getInstance().getInCallActivity();
            if (activity != null) {
                VTCallButtonFragment vtCallFragment = activity.getVTCallButtonFragment();
                if (vtCallFragment != null) {
                    Log.d(TAG, "useVirtualCamera hide EffectButton.");
                    vtCallFragment.setVoipEffectButtonVisible(false);
                }
            }
        }
    }

    public static boolean isTransferring() {
        return sTransferState == TRANSFER_STATE_LOCAL_TRANSFERRING
                || sTransferState == TRANSFER_STATE_LOCAL_INVITING;
    }

    public static boolean isTransferredOrTransferring() {
        return sTransferState == TRANSFER_STATE_LOCAL_TRANSFERRING
                || sTransferState == TRANSFER_STATE_LOCAL_TRANSFERRED
                || sTransferState == TRANSFER_STATE_LOCAL_INVITING;
    }

    public static boolean isTransferFailed() {
        return sTransferState == TRANSFER_STATE_TRANSFER_FAILED;
    }

    /**
     * Maps a failure event name to a string resource in two steps: event to type code, then code
     * to text. Example: EVENT_DMSDP_PIN_ERROR gives type 2, which yields
     * connection_ext_device_failed when sDeviceItem has type 10 and projection_device_failed
     * otherwise. An empty or unknown cause yields transfer_device_failed.
     */
    public static int getTransferFailReasonRes(String failCause) {
        if (TextUtils.isEmpty(failCause)) {
            return R.string.transfer_device_failed;
        }
        // 0: reject, 1: busy, 2: pin error, 3: connect failed, 4: connect timeout
        int type = -1;
        switch (failCause) {
            case EVENT_TRANSFER_REJECT:
                type = 0;
                break;
            case EVENT_TRANSFER_REMOTE_BUSY:
                type = 1;
                break;
            case EVENT_DMSDP_PIN_ERROR:
                type = 2;
                break;
            case EVENT_DMSDP_CONNECT_FAILED:
                type = 3;
                break;
            case EVENT_DMSDP_CONNECT_TIMEOUT:
                type = 4;
                break;
            default:
                break;
        }

        switch (type) {
            case 0:
                return R.string.transfer_fail_for_decline;
            case 1:
                return R.string.transfer_fail_for_incall;
            case 2:
            case 3:
                // Reads sDeviceItem at call time. After clearDeviceItem, the pin-error and
                // connect-failed causes fall back to projection_device_failed.
                if (sDeviceItem != null && sDeviceItem.getDeviceType() == 10) {
                    return R.string.connection_ext_device_failed;
                }
                return R.string.projection_device_failed;
            case 4:
                return R.string.transfer_fail_for_timeout;
            default:
                return R.string.transfer_device_failed;
        }
    }

    /**
     * Returns the virtual camera only when no device with an id is recorded and the camera is
     * marked in use. sDeviceItem is read once into a local, so both checks and the return see the
     * same object.
     */
    public static DeviceItem getTransferredDeviceItem() {
        DeviceItem deviceItem = sDeviceItem;
        if ((deviceItem == null || deviceItem.getDeviceId() == null) && isUsingVirtualCamera()) {
            return sVirtualCamera;
        }
        return deviceItem;
    }

    public static DeviceItem getUsingVirCamera() {
        return sVirtualCamera;
    }

    /**
     * A null value clears the camera but leaves any parked target in place.
     */
    public static void setUsingVirCamera(DeviceItem device) {
        sVirtualCamera = device;
        if (device != null) {
            sNeedTransferDeviceItem = null;
        }
    }

    /**
     * A type 10 device is also recorded as the virtual camera, which drops the parked target. Any
     * argument, null included, replaces sDeviceItem. The argument is returned unchanged.
     */
    public static DeviceItem setTransferredDeviceItem(DeviceItem deviceItem) {
        if (deviceItem != null && deviceItem.getDeviceType() == 10) {
            setUsingVirCamera(deviceItem);
        }
        sDeviceItem = deviceItem;
        return deviceItem;
    }

    public static boolean isTransferFragmentShowing() {
        return sIsTransferFragmentShowing;
    }

    public static boolean isDeviceProjection() {
        return sDeviceItem != null && sDeviceItem.isDmsdpDevice();
    }

    public static void setTransferFragmentShowing(boolean isTransferFragmentShowing) {
        sIsTransferFragmentShowing = isTransferFragmentShowing;
    }

    /**
     * Takes exactly one of three routes, in priority order. A projection device or in-use camera
     * is disconnected. Otherwise, with a parked target, the camera switches back to the phone.
     * Otherwise the active call gets a migrate-back event. The state is then always reset to NONE,
     * which notifies listeners even if it was already NONE, and the device and camera are cleared.
     */
    public static void transferBackToPhone(boolean isFromInCallUI) {
        Log.d(TAG, "transferBackToPhone.");

        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferErrorReasonOfDeviceItem();
        if (isDeviceProjection() || isUsingVirtualCamera()) {
            DmsdpProjectionManager.getInstance().disconnectDMSDPDevice(false);
        } else if (getNeedTransferDeviceItem() != null){
            Log.i(TAG, "switch to phone camera.");
            DmsdpProjectionManager.getInstance().switchCameraBackToPhone(false);
        } else {
            Call call = CallList.getInstance().getActiveCall();
            if (call != null) {
                String callId = call.getId();
                int audioMode = AudioModeProvider.getInstance().getAudioMode();
                // Example: audio mode 1 with the speaker not reported off gives true; any other
                // audio mode gives false.
                boolean isNeedSpeakerOn = audioMode == 1 && !CallUtils.isSpeakerOff();
                Bundle extras = new Bundle();
                extras.putBoolean(KEY_IS_NEED_SPEAKER_ON, isNeedSpeakerOn);
                extras.putBoolean(KEY_IS_OPERATE_IN_CALL_UI, isFromInCallUI);
                Log.i(TAG, "isNeedSpeakerOn = " + isNeedSpeakerOn);
                TelecomAdapter.getInstance().sendCallEvent(callId, EVENT_CALL_MIGRATION_BACK, extras);
            }
        }
        setTransferState(TRANSFER_STATE_NONE);
        clearDeviceItem();
        clearVirtualCamera();
    }

    /**
     * Null device or call only logs. With the camera in use and not lost, the target is parked,
     * the stream paused, the camera disconnected and the state reset; the transfer then waits for
     * transferContinue. With a lost camera, the flags are reset to normal, the camera is cleared
     * and the transfer proceeds at once.
     */
    public static void startTransfer(DeviceItem deviceItem, Call call) {
        if (deviceItem != null && call != null) {
            if (isUsingVirtualCamera()) {
                Log.d(TAG, "transferContinue.");
                sNeedTransferDeviceItem = deviceItem;
                if (!isVirtualCameralost()) {
                    TelecomAdapter.getInstance().sendCallEvent(call.getId(),
                            "caas_pause_video_stream", null);
                    HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();
                    HiCallDeviceDiscoveredPresenter.getInstance().clearTransferErrorReasonOfDeviceItem();
                    DmsdpProjectionManager.getInstance().disconnectDMSDPDevice(true);
                    setTransferState(TRANSFER_STATE_NONE);
                    clearDeviceItem();
                    clearVirtualCamera();
                    return;
                } else {
                    HiCallDeviceTransferredUtil.handleDmsdpDeviceAbnormal(DeviceStatus.NORMAL);
                    HiCallDeviceTransferredUtil.clearVirtualCamera();
                }
            }
            // Extras carry the target's ids, type, nickname, DMSDP flag and the INVITING state
            // value. The state is set only after the event is sent.
            HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();

            Bundle extras = new Bundle();
            extras.putString(KEY_DEVICE_COMM_ID, deviceItem.getDeviceComId());
            extras.putInt(KEY_DEVICE_TYPE, deviceItem.getDeviceType());
            extras.putString(KEY_DEVICE_NICKNAME, deviceItem.getDeviceNickName());
            extras.putInt(KEY_TRANSFER_STATE, TRANSFER_STATE_LOCAL_INVITING);
            extras.putString(KEY_DEVICE_ID, deviceItem.getDeviceId());
            extras.putBoolean(KEY_IS_DMSDP_DEVICE, deviceItem.isDmsdpDevice());
            Log.i(TAG, "startTransfer, device = " + deviceItem);
            TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_CALL_MIGRATION, extras);
            // Assigned directly rather than through setTransferredDeviceItem, so a type 10 target
            // is not recorded as the virtual camera here.
            sDeviceItem = deviceItem;
            setTransferState(TRANSFER_STATE_LOCAL_INVITING);
            reportVoipSwitchDeviceTimes(2, deviceItem.getDeviceType());
        } else {
            Log.e(TAG, "startTransfer but device item or call is null.");
        }
    }

    /**
     * Ignored outside virtual camera scenes. An abnormal result sets display type 0 on the camera
     * call. A normal result cancels notification 3 and dismisses the back-to-phone dialog. In both
     * cases the video fragment is told the result. startTransfer passes NORMAL, which also runs
     * the recovery UI steps.
     */
    public static void handleDmsdpDeviceAbnormal(DeviceStatus deviceState) {
        Log.d(TAG, "handleDmsdpDeviceAbnormal:" + deviceState);
        boolean isDeviceAbnormal = false;
        if (!isVirtualCameraScenes()) {
            return;
        } else {
            switch (deviceState) {
                case LOST:
                    sIsVirtualCameralost = true;
                    sIsVirCameraConnectFail = false;
                    break;
                case FAIL:
                    sIsVirtualCameralost = false;
                    sIsVirCameraConnectFail = true;
                    break;
                case NORMAL:
                    sIsVirtualCameralost = false;
                    sIsVirCameraConnectFail = false;
                    break;
                default:
                    sIsVirtualCameralost = false;
                    sIsVirCameraConnectFail = false;
                    break;
            }
            isDeviceAbnormal = sIsVirtualCameralost || sIsVirCameraConnectFail;
        }

        if (isDeviceAbnormal && sVirtucalCameraCall != null) {
            sVirtucalCameraCall.setLocalDisplayType(0);
        }

        InCallActivity activity = InCallPresenter.getInstance().getInCallActivity();
        if (activity != null) {
            if (!isDeviceAbnormal) {
                NotificationManager notificationMgr = (NotificationManager) activity.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                Log.d(TAG, "cancel notification notifier.");
                notificationMgr.cancel(3);

                VTCallButtonFragment vtCallFragment = activity.getVTCallButtonFragment();
                if (vtCallFragment != null) {
                    vtCallFragment.dismissBackPhoneCameraDialog();
                }
            }
            VideoCallFragment fragment = activity.getVideoCallFragment();
            if (fragment != null) {
                fragment.notifyDeviceAbnormal(isDeviceAbnormal);
            }
        }
    }

    public static boolean isVirtualCameraAbnormal() {
        return sIsVirtualCameralost || sIsVirCameraConnectFail;
    }

    public static boolean isVirtualCameralost() {
        return sIsVirtualCameralost;
    }

    /**
     * Prefers the transferred device and falls back to the parked target. The disconnect wording
     * is chosen only when the lost flag is set; otherwise, including when neither flag is set, the
     * connect-fail wording is used. The non-dialog form adds the back-to-phone text as a second
     * argument. Returns "" when there is no device or no context.
     */
    public static String getDeviceAbnormalText(Context context, boolean isDialog) {
        String text = "";
        DeviceItem deviceItem = getTransferredDeviceItem();
        if (deviceItem == null) {
            deviceItem = getNeedTransferDeviceItem();
        }

        if (deviceItem != null && context != null) {
            boolean lostOrConnectFail = isVirtualCameralost();
            if (!isDialog) {
                String clickText = context.getResources().getString(R.string.connection_back_to_phone);
                text = lostOrConnectFail ? context.getResources()
                        .getString(R.string.ext_device_disconnect_click, deviceItem.getDeviceNickName(), clickText) :
                        context.getResources()
                .getString(R.string.device_connect_fail_click, deviceItem.getDeviceNickName(), clickText);
            } else {
                text = lostOrConnectFail ? context.getResources()
                        .getString(R.string.ext_device_disconnect, deviceItem.getDeviceNickName()) :
                        context.getResources()
                        .getString(R.string.device_connect_fail, deviceItem.getDeviceNickName());
            }
        } else {
            Log.d(TAG, "getDeviceLostText is null.");
        }
        return text;
    }

    /**
     * Sends one statistics event whose two values are kept in insertion order by the
     * LinkedHashMap.
     */
    private static void reportVoipSwitchDeviceTimes(int consumerType, int deviceType) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("lty", String.valueOf(consumerType));
        mapValue.put("rty", String.valueOf(deviceType));
        StatisticalHelper.onEvent("8013", mapValue);
    }

    /**
     * Returns null, showing no dialog, when the activity or call is null. DMSDP devices are
     * removed from the presenter's list first, so the count covers only other devices. If exactly
     * one device remains, the transfer starts at once and the dialog is still shown. Loading is
     * requested when the list is empty or a click is being handled.
     */
    public static HiCallDeviceTransferDialog requestTransferIfAvailable(Activity activity, Call call,
            boolean isHandleClickEvent, boolean isFromInCallUI, boolean isFromEffectsButton,
            boolean isSupportDirectConnect) {
        if (call == null || activity == null) {
            Log.d(TAG, "requestTransferIfAvailable return for activity or call is null");
            return null;
        }
        List<DeviceItem> deviceList = HiCallDeviceDiscoveredPresenter.getInstance().getDeviceItemList();
        clearDMSDPDevice(deviceList);
        if (deviceList == null || deviceList.isEmpty()) {
            HiCallDeviceDiscoveredPresenter.getInstance().startLoadDevices(call.getId(), isSupportDirectConnect);
        }

        if (deviceList != null && deviceList.size() == 1) {
            startTransfer(deviceList.get(0), call);
        }
        if (deviceList == null || deviceList.isEmpty() || isHandleClickEvent) {
            HiCallDeviceDiscoveredPresenter.getInstance().startLoadDevices(call.getId(), isSupportDirectConnect);
        }
        return HiCallDeviceTransferDialog.show(activity, isFromInCallUI, isFromEffectsButton);
    }

    /**
     * Marks the operation as coming from the in-call UI, then asks the presenter to show the
     * in-call screen with false.
     */
    public static void onTransferBackToPhone() {
        HiCallDeviceTransferredUtil.transferBackToPhone(true);
        InCallPresenter.getInstance().showInCall(false);
    }

    /**
     * Acts only on a ringing call; with no incoming call nothing is sent.
     */
    public static void stopVoiceAsistantWhenIncomingCallAnswerByTv() {
        Call call = CallList.getInstance().getIncomingCall();
        if (call == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_STOP_VOICE_ASISSTANT, true);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_STOP_VOICE_ASISSTANT, bundle);
    }

    /**
     * Same as the method above but sends the HIAI stop event name.
     */
    public static void stopHIAIAsistantWhenIncomingCallAnswerByTv() {
        Call call = CallList.getInstance().getIncomingCall();
        if (call == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_STOP_VOICE_ASISSTANT, true);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_STOP_HIAI_ASISSTANT, bundle);
    }

    /**
     * Iterator.remove changes the list in place during traversal without a
     * ConcurrentModificationException. A list that does not support removal throws here.
     */
    private static void clearDMSDPDevice(List<DeviceItem> deviceItems) {
        if (deviceItems == null || deviceItems.isEmpty()) {
            return;
        }
        Iterator<DeviceItem> iter = deviceItems.iterator();
        while(iter.hasNext()) {
            final DeviceItem deviceItem = iter.next();
            if (deviceItem.isDmsdpDevice()) {
                iter.remove();
            }
        }
    }

    public static void setIsShowingTransferDialog(final boolean isShowing) {
        sIsShowingTransferDialog = isShowing;
    }


    public static boolean getIsShowingTransferDialog() {
        return sIsShowingTransferDialog;
    }

    public static void setsIsTransferSuccessToastShow(boolean sIsTransferSuccessToast) {
        sIsTransferSuccessToastShow = sIsTransferSuccessToast;
    }

    public static boolean getIsTransferSuccessToastShow() {
        return sIsTransferSuccessToastShow;
    }

    public static void setIsNeedDismissTransferDialog(boolean isNeedDismiss) {
        sIsNeedDismissTransferDialog = isNeedDismiss;
    }

    /**
     * clearVirtualCamera does not reset the dismiss flag, but this ANDs it with the in-use flag,
     * so a stale true is hidden until useVirtualCamera runs again.
     */
    public static boolean getIsNeedDismissTransferDialog() {
        return sIsNeedDismissTransferDialog && sIsVirtualCameraUsing;
    }
}
