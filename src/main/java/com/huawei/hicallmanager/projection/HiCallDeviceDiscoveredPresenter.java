/*
 * Keeps the list of nearby devices that a video call can be moved to, in a process-wide singleton
 * guarded by LOCK. Discovery starts with a call event, sent when a video call moves into INCALL or
 * when startLoadDevices is called directly. Results arrive in onDeviceDiscovered as JSON strings.
 * Each result rebuilds the list, reusing entries that are mid-transfer, appends the virtual camera
 * in use, sorts the list and notifies listeners through InCallListenerDispatcher. The list is
 * emptied once no calls remain.
 */
package com.huawei.hicallmanager.projection;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.InCallPresenter.InCallState;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hiuikit.permission.PermissionsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * hicall device discovered presenter
 */
public class HiCallDeviceDiscoveredPresenter implements InCallListenerDispatcher.InCallStateListener {

    private static final String TAG = "HiCallDeviceDiscoveredPresenter";

    private static final String EVENT_START_DEVICE_FIND
        = "huawei.voip.event.EVENT_START_DEVICE_FIND";
    private static final String NEED_FIND_DMSDP_DEVICE
        = "needFindDMSDPDevice";
    private static final int DEFAULT_SIZE = 0;
    private static final Object LOCK = new Object();

    private static HiCallDeviceDiscoveredPresenter sDeviceDiscoveredPresenter;

    /**
     * getDeviceItemList returns this live list itself. onDeviceDiscovered clears and refills it in
     * place.
     */
    private final List<DeviceItem> mDeviceItemList;

    private HiCallDeviceDiscoveredPresenter() {
        mDeviceItemList = new ArrayList<>(DEFAULT_SIZE);
    }

    /**
     * create Instance
     */
    public static void createInstance() {
        // Registers the instance as an in-call state listener each time this runs, whereas
        // getInstance only creates the instance.
        synchronized (LOCK) {
            if (null == sDeviceDiscoveredPresenter) {
                sDeviceDiscoveredPresenter
                    = new HiCallDeviceDiscoveredPresenter();
            }
            InCallPresenter.getInstance().addInCallStateListener(sDeviceDiscoveredPresenter);
        }
    }

    /**
     * clear device item list
     */
    public void clearDeviceItemList() {
        mDeviceItemList.clear();
    }

    /**
     * inCall state change
     *
     * @param oldState old InCall state
     * @param newState new InCall state
     * @param callList call list
     */
    @Override
    public void onStateChange(InCallPresenter.InCallState oldState,
                              InCallPresenter.InCallState newState, CallList callList) {
        if (newState == null || callList == null) {
            return;
        }
        // Discovery starts only on the step from OUTGOING or INCOMING into INCALL, and only for a
        // video call not already transferred. findDmDevice is false here, so no DMSDP search flag
        // is sent.
        if ((newState == InCallState.INCALL) && (oldState == InCallState.OUTGOING || oldState == InCallState.INCOMING)) {
            Call call = callList.getFirstCall();
            if(CallUtils.isVideoCall(call) &&
                    !HiCallDeviceTransferredUtil.isTransferred()) {
                startLoadDevices(call.getId(), false);
            }
        }
        Log.info(TAG, "onStateChange newState = " + newState);
        // Either condition on its own empties both the transfer helper's device item and this
        // list.
        if (newState == InCallState.NO_CALLS
                || CallList.getInstance().getLiveCallCount() == 0) {
            HiCallDeviceTransferredUtil.clearDeviceItem();
            clearDeviceItemList();
        }
    }

    /**
     * Matches deviceComId exactly; a null or empty list, or a null id, yields null.
     */
    private DeviceItem findDeviceItemByComId(List<DeviceItem> transferredDeviceList,
                                             String deviceComId) {
        if (null == transferredDeviceList || transferredDeviceList.size() == DEFAULT_SIZE
            || null == deviceComId) {
            return null;
        }
        for (DeviceItem item : transferredDeviceList) {
            if (null != item && deviceComId.equals(item.getDeviceComId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches DMSDP devices on deviceId ignoring case, unlike the exact deviceComId match used for
     * other devices.
     */
    private DeviceItem findDeviceItemByDeviceId(List<DeviceItem> transferredDeviceList,
                                                String deviceId) {
        if (null == transferredDeviceList || transferredDeviceList.size() == DEFAULT_SIZE
                || null == deviceId) {
            return null;
        }
        for (DeviceItem item : transferredDeviceList) {
            if (null != item && deviceId.equalsIgnoreCase(item.getDeviceId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reuses a matching retained item so its transfer state carries over; otherwise it builds a
     * new item from the JSON. A missing deviceComId or deviceId always throws JSONException, while
     * deviceNickName and device_type are read only for new items. DMSDP status comes from the
     * presence of the isDmsdpDevice key, not from its value.
     */
    private DeviceItem getDeviceItem(List<DeviceItem> transferredList, JSONObject infoObject)
        throws JSONException {
        String deviceComId = infoObject.getString("deviceComId");
        String deviceId = infoObject.getString("deviceId");
        boolean isDmsdpDevice = infoObject.has("isDmsdpDevice");
        DeviceItem tmpDeviceItem;
        if (!isDmsdpDevice) {
            tmpDeviceItem =
                findDeviceItemByComId(transferredList, deviceComId);
        } else {
            tmpDeviceItem =
                findDeviceItemByDeviceId(transferredList, deviceId);
        }
        if (null == tmpDeviceItem) {
            tmpDeviceItem = new DeviceItem();
            tmpDeviceItem.setDeviceComId(deviceComId);
            tmpDeviceItem.setDeviceId(deviceId);
            tmpDeviceItem.setDeviceNickName(infoObject.getString("deviceNickName"));
            tmpDeviceItem.setDeviceType(infoObject.getInt("device_type"));
            tmpDeviceItem.setIsDmsdpDevice(isDmsdpDevice);
        }
        return tmpDeviceItem;
    }

    /**
     * on device discovered
     *
     * @param extras call info map
     */
    public void onDeviceDiscovered(Bundle extras) {
        // Results are ignored while a transfer is in progress or done, so the list stays as it
        // was.
        if (extras == null || HiCallDeviceTransferredUtil.isTransferredOrTransferring()) {
            return;
        }
        ArrayList<String> infoList = BundleHelper.getStringArrayList(extras, "deviceInfo");
        if (infoList == null || infoList.isEmpty()) {
            Log.info(TAG, "onDeviceDiscovered but list is null or empty.");
            return;
        }
        List<DeviceItem> transferredDeviceList
            = new ArrayList<>(DEFAULT_SIZE);
        // keep items whose transfer state is 1, 4 or 3 for reuse
        for (DeviceItem deviceItem : mDeviceItemList) {
            if (deviceItem.getTransferState() == 1
                || deviceItem.getTransferState() == 4
                || deviceItem.getTransferState() == 3) {
                transferredDeviceList.add(deviceItem);
            }
        }
        // The list is cleared only after the retained items are copied, because getDeviceItem
        // searches that copy rather than this list.
        mDeviceItemList.clear();
        infoList.forEach(result -> {
            JSONObject infoObject;
            try {
                infoObject = new JSONObject(result);
                DeviceItem tmpDeviceItem = getDeviceItem(transferredDeviceList, infoObject);
                Log.info(TAG, "onDeviceDiscovered, device item = " + tmpDeviceItem);
                mDeviceItemList.add(tmpDeviceItem);
            } catch (JSONException e) {
                Log.error(TAG, "onDeviceDiscovered catch JSONException." + e);
            }
        });

        addUsingVirCameraToDeviceItemList();
        sortDeviceItemList();
        // Listeners are notified only when at least one device remains after parsing.
        if (!isDeviceEmpty()) {
            InCallListenerDispatcher.getInstance().notifyHiCallDeviceDiscovered();
        }
    }

    private void addUsingVirCameraToDeviceItemList() {
        DeviceItem virCamera = HiCallDeviceTransferredUtil.getUsingVirCamera();
        // The virtual camera is skipped when contains finds it already listed or when it is
        // reported lost.
        if (virCamera != null && !mDeviceItemList.contains(virCamera)
                && !HiCallDeviceTransferredUtil.isVirtualCameraLost()) {
            mDeviceItemList.add(virCamera);
        }
    }

    /**
     * Sorts by ascending device type, and within one type places non-DMSDP items before DMSDP
     * ones. For example, types 2, 1 (DMSDP), 1 come out as 1 (non-DMSDP), 1 (DMSDP), 2. A null
     * entry compares equal to everything.
     */
    private void sortDeviceItemList() {
        mDeviceItemList.sort(
                (first, second) -> {
                    if (first == null || second == null) {
                        return 0;
                    }
                    if (first.getDeviceType() == second.getDeviceType()) {
                        return (first.isDmsdpDevice() ? 1 : 0) - (second.isDmsdpDevice() ? 1 : 0);
                    }
                    return first.getDeviceType() - second.getDeviceType();
                });
    }

    /**
     * get device item list
     *
     * @return device item list
     */
    public List<DeviceItem> getDeviceItemList() {
        return mDeviceItemList;
    }

    /**
     * get instance device discovered presenter
     *
     * @return device discovered presenter
     */
    public static HiCallDeviceDiscoveredPresenter getInstance() {
        synchronized (LOCK) {
            if (sDeviceDiscoveredPresenter == null) {
                sDeviceDiscoveredPresenter = new HiCallDeviceDiscoveredPresenter();
            }
            return sDeviceDiscoveredPresenter;
        }
    }

    /**
     * is device list is empty
     *
     * @return result
     */
    public boolean isDeviceEmpty() {
        return mDeviceItemList.size() == DEFAULT_SIZE;
    }

    /**
     * start load device list
     *
     * @param callId       call id
     * @param findDmDevice is find dm device
     */
    public void startLoadDevices(String callId, boolean findDmDevice) {
        // Only phones and tablets search; any other device, or an empty call id, returns before an
        // event is sent.
        if (TextUtils.isEmpty(callId) || !(DeviceUtils.IS_MOBILE || DeviceUtils.IS_TABLET)) {
            Log.info(TAG, "call id is null or not mobile");
            return;
        }
        // The permission check applies only to DMSDP searches with CaaS enabled, and either of the
        // two permissions is enough to continue.
        if (findDmDevice && CallUtils.isMeeTimeCaasEnable() && !isHasDmdpPermissions()
            && !isHasDmPermissions()) {
            Log.info(TAG, "HiCall has no projection permission.");
            return;
        }
        HiCallDeviceTransferredUtil.setIsNeedDismissTransferDialog(false);
        // The extras bundle is sent only for a DMSDP search; otherwise the event carries null
        // extras.
        Bundle intent = null;
        if (findDmDevice) {
            intent = new Bundle();
            intent.putBoolean(NEED_FIND_DMSDP_DEVICE, true);
        }
        TelecomAdapter.getInstance().sendCallEvent(
            callId, EVENT_START_DEVICE_FIND, intent);
        // Listeners are notified right after the request, before any results arrive.
        InCallListenerDispatcher.getInstance().notifyHiCallDeviceDiscovered();
    }

    /**
     * init car camera list
     *
     * @param extras bundle extras
     */
    public void initCarVirtualCameras(Bundle extras) {
        if (null == extras) {
            return;
        }
        // Nothing happens unless MirrorLink is active. A missing cameraList bundle is passed on as
        // null.
        if (!HiCarUtils.isMirrorLink()) {
            return;
        }
        Bundle camera =
             BundleHelper.getBundle(extras, "cameraList").orElse(null);
        InCallCameraManager.getInstance().handleCarVirtualCameraList(camera);
    }

    private boolean isHasDmPermissions() {
        boolean hasPermission = false;
        // Without a current in-call activity the permission counts as absent, which blocks a DMSDP
        // search in startLoadDevices when the other permission is also missing.
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (null != activity) {
            hasPermission
                = PermissionsUtil.hasPermission(activity, PermissionsUtil.PERMISSION_DISTRIBUTED_DEVICE);
        }
        return hasPermission;
    }

    private boolean isHasDmdpPermissions() {
        boolean hasPermission = false;
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (null != activity) {
            hasPermission
                = PermissionsUtil.hasPermission(activity,
                                                PermissionsUtil.PERMISSION_DISTRIBUTED_VIRTUALDEVICE);
        }
        return hasPermission;
    }

    /**
     * clear transfer error reason of device item
     */
    public void clearTransferErrorReasonOfDeviceItem() {
        mDeviceItemList.forEach(item -> item.setTransferErrorReason(null));
    }

    /**
     * clear device transfer state
     */
    public void clearTransferState() {
        // State 0 is not one of the states kept in onDeviceDiscovered, so after this call the next
        // discovery builds every item afresh.
        mDeviceItemList.forEach(item -> item.setTransferState(0));
    }
}
