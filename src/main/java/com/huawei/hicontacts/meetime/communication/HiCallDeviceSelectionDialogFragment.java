/*
 * Lists a contact's devices so the user can pick one for a voice or video call. The static show
 * method builds the fragment with the device list, the call type and the call source. The
 * overrides of HiCallSelectDialogBase supply the row count, the icon, each row's texts and the
 * title. onItemSelected turns the chosen DeviceCallInfo into a DeviceParam, starts the call and
 * reports statistics. The list and both flags are saved and restored through the bundle, but only
 * when the list is an ArrayList.
 */
package com.huawei.hicontacts.meetime.communication;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.statistical.HiCallReport;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.HiCallUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HiCallDeviceSelectionDialogFragment extends HiCallSelectDialogBase {
    private static final String KAY_DEVICE_LIST = "device_list";
    private static final String KAY_IS_VIDEO_CALL = "is_video_call";
    private static final String KEY_CALL_FROM = "call_from";

    private static final String TAG = "HiCallDeviceSelectionDialogFragment";

    /**
     * Empty by default. The list constructor replaces it with the caller's list object.
     */
    private List<DeviceCallInfo> mDeviceCallInfoList = new ArrayList<>(0);

    /**
     * Decides the row icon, the dialog title, the call mode and the reported call type.
     */
    private boolean mIsVideoCall;

    /**
     * Not used for display. It is passed through unchanged to the call statistics report.
     */
    private int mCallFrom;

    /**
     * Instantiates a new hi call device selection dialog fragment.
     */
    public HiCallDeviceSelectionDialogFragment() {
        super();
    }

    /**
     * Instantiates a new hi call device selection dialog fragment.
     *
     * @param list the list
     */
    public HiCallDeviceSelectionDialogFragment(List<DeviceCallInfo> list) {
        mDeviceCallInfoList = list;
    }

    /**
     * Show.
     *
     * @param fragmentManager the fragment manager
     * @param videoCall the video call
     * @param list the list
     * @param callFrom the call source
     */
    public static void show(FragmentManager fragmentManager, boolean videoCall, List<DeviceCallInfo> list,
        int callFrom) {
        // A missing manager, or a null or empty device list, shows nothing and only logs a
        // warning.
        if (fragmentManager == null || list == null || list.isEmpty()) {
            Log.warn(TAG, "showDeviceSelectionDialog,parameters invalid,return");
            return;
        }

        HiCallDeviceSelectionDialogFragment deviceSelectionDialogFragment =
            new HiCallDeviceSelectionDialogFragment(list);
        // These two are not constructor arguments, so they are set right after construction and
        // before the fragment is committed.
        deviceSelectionDialogFragment.mIsVideoCall = videoCall;
        deviceSelectionDialogFragment.mCallFrom = callFrom;
        try {
            // A commit after the host saved its state throws IllegalStateException. It is logged
            // and the dialog is not shown.
            deviceSelectionDialogFragment.show(fragmentManager, TAG);
        } catch (IllegalStateException e) {
            Log.error(TAG, "showDeviceSelectionDialog : IllegalStateException");
        }
    }

    @Override
    public int getItemCount() {
        if (mDeviceCallInfoList == null) {
            return 0;
        }
        return mDeviceCallInfoList.size();
    }

    @Override
    public int getItemIconResourceId() {
        int resId = mIsVideoCall ? R.drawable.contacts_hicall_video : R.drawable.contacts_hicall_voice;
        return resId;
    }

    @Override
    public Object getItemInPosition(int position) {
        // An out-of-range position returns a placeholder DeviceCallInfo with id -1 and empty
        // strings instead of throwing.
        if (position >= mDeviceCallInfoList.size()) {
            return new DeviceCallInfo(-1L, "", "", "", "", 0, "");
        }
        return mDeviceCallInfoList.get(position);
    }

    @Override
    public String getItemPrimaryText(int position) {
        if (mDeviceCallInfoList == null) {
            return "";
        }
        String deviceName = "";
        if (position < mDeviceCallInfoList.size()) {
            DeviceCallInfo deviceCallInfo = mDeviceCallInfoList.get(position);
            if (deviceCallInfo != null) {
                // The primary text is the name derived from the device type, looked up with the
                // inherited mContext. It stays empty for a null entry or an out-of-range position.
                deviceName = HiCallUtils.Companion.getDeviceName(mContext, deviceCallInfo.getDeviceType());
            }
        }
        return deviceName;
    }

    @Override
    public String getItemSecondaryText(int position) {
        // A null entry shows empty secondary text. Otherwise the row shows the device's remark
        // name.
        if (mDeviceCallInfoList.get(position) == null) {
            return "";
        }
        return mDeviceCallInfoList.get(position).getRemarkName();
    }

    @Override
    public String getTitle() {
        return mIsVideoCall ? getResources().getString(R.string.hicall_video_content_description)
            : getResources().getString(R.string.hicall_voice_content_description);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the list and both flags on re-creation, under the same keys onSaveInstanceState
        // uses.
        if (null != savedInstanceState) {
            mDeviceCallInfoList = BundleHelper.getParcelableArrayList(savedInstanceState,KAY_DEVICE_LIST);
            mIsVideoCall = BundleHelper.getSafeBoolean(savedInstanceState,KAY_IS_VIDEO_CALL);
            mCallFrom = BundleHelper.getSafeInt(savedInstanceState,KEY_CALL_FROM);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Positions outside the list are rejected with a log entry before any call starts.
        if (position < 0 || position >= mDeviceCallInfoList.size()) {
            Log.error(TAG, "makeHiCallToNumber,position invalid,return" + ";position:" + position);
            return;
        }
        DeviceCallInfo callInfo = mDeviceCallInfoList.get(position);
        if (callInfo == null) {
            Log.error(TAG, "makeHiCallToDevice,device info is null,return" + ";position:" + position);
            return;
        }
        // The number is normalized from its raw and formatted forms, then wrapped in a one-element
        // list. The device id is wrapped the same way.
        List<String> phoneNumberList =
            Arrays.asList(HiCallOverSeaHelper.getViewDataNormalizedNumber(mContext, callInfo.getPhoneNumber(),
                callInfo.getFormattedPhoneNumber()));
        List<String> deviceIdList = Arrays.asList(callInfo.getDeviceComId());
        HiCallUtils.DeviceParam deviceParam =
            new HiCallUtils.DeviceParam(phoneNumberList, deviceIdList, callInfo.getDeviceType(), mIsVideoCall);
        // The outgoing number is not a DeviceParam constructor argument, so it is set separately
        // before the call starts.
        deviceParam.setOutgoingNum(callInfo.getOutGoingNumber());
        HiCallUtils.Companion.startHiCall(mContext, callInfo.getContactId(), deviceParam, getParentFragmentManager());
        // 2 reports a video call, 1 a voice call
        int callType = mIsVideoCall ? 2 : 1;
        // Reported after the call is started, together with the device type and the stored call
        // source.
        HiCallReport.reportStatisticsForCall(callInfo.getDeviceType(), callType, mCallFrom);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only an ArrayList can go into the bundle. For any other List type, neither the list nor
        // the two flags are saved.
        if (mDeviceCallInfoList instanceof ArrayList) {
            outState.putParcelableArrayList(KAY_DEVICE_LIST, (ArrayList<DeviceCallInfo>)mDeviceCallInfoList);
            outState.putBoolean(KAY_IS_VIDEO_CALL, mIsVideoCall);
            outState.putInt(KEY_CALL_FROM, mCallFrom);
        }
    }
}
