/*
 * Holds one recent-calls entry built from a RecentCallParam, a feature bitmask and the call-log
 * ContactInfo, and starts a call back to it. The constructor copies the name, number, country, com
 * id and outgoing number, and uses the number when the name is empty. It also seeds a number set
 * and a device com id set, which addPhoneNumber and addDeviceComId can grow. startHiCall takes one
 * number from the number set. A VoIP number goes straight to CaasUtils as a video or voice call,
 * chosen by the feature bit. Any other number is packed with every collected device com id into a
 * DeviceParam for HiCallUtils.
 */
package com.huawei.hicontacts.meetime.recent;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.calllog.ContactInfo;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.hicontacts.utils.HiCallUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class RecentCall {
    private static final String TAG = "RecentCall";

    /**
     * Call-log data for the contact; its lookupUri gives the contact id, and its photoId and
     * isProfile are read later.
     */
    private ContactInfo mCallLogInfo;

    private String mName;

    private String mNumber;

    private String mCountryIso;

    private String mContactId;

    private String mComId;

    /**
     * Device com ids merged into this entry; the set starts with the constructor's com id and only
     * grows, and empty ids are ignored.
     */
    private Set<String> mDeviceComIdSet;

    /**
     * Numbers merged into this entry; the set starts with the constructor's number, and
     * addPhoneNumber ignores empty numbers.
     */
    private Set<String> mNumberSet;

    private long mFeatures;

    private String mOutgoingNum;

    private int mDeviceType;

    public RecentCall(HiCallUtils.RecentCallParam recentCallParam, long feature,
            ContactInfo callLogInfo) {
        mDeviceComIdSet = new HashSet<>(1);
        mNumberSet = new HashSet<>(1);

        mName = recentCallParam.getName();
        mNumber = recentCallParam.getNumber();
        mNumberSet.add(mNumber);

        // An empty or null name falls back to the number, so the row shows the number instead.
        if (TextUtils.isEmpty(mName)) {
            mName = mNumber;
        }

        mCountryIso = recentCallParam.getCountryIso();
        mComId = recentCallParam.getComId();
        mDeviceComIdSet.add(mComId);
        mFeatures = feature;
        mCallLogInfo = callLogInfo;
        Uri contactUri = mCallLogInfo.lookupUri;
        if (contactUri != null) {
            // The contact id is the last segment of the lookup URI; it stays null when the URI is
            // absent.
            mContactId = contactUri.getLastPathSegment();
        }
        mDeviceType = CaasUtils.getDeviceTypeByFeature(mFeatures);
        mOutgoingNum = recentCallParam.getOutgoingNum();
    }

    public void addDeviceComId(String comId) {
        if (TextUtils.isEmpty(comId)) {
            return;
        }
        mDeviceComIdSet.add(comId);
    }

    public void addPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        mNumberSet.add(number);
    }

    public long getCallFeature() {
        return mFeatures;
    }

    public ContactInfo getCallLogInfo() {
        return mCallLogInfo;
    }

    public int getCallTypeImage() {
        // The lowest feature bit marks a video call: feature 3 gives 3 & 1 = 1 and the video icon,
        // while feature 2 gives 0 and the plain call icon.
        if ((1 == (mFeatures & 1))) {
            return R.drawable.ic_video_avatar;
        } else {
            return R.drawable.ic_call;
        }
    }

    public String getContactId() {
        return mContactId;
    }

    public String getCountryIso() {
        return mCountryIso;
    }

    public String getDeviceComId() {
        return mComId;
    }

    public String getName() {
        return mName;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getOutgoingNum() {
        return mOutgoingNum;
    }

    public long getPhotoId() {
        return mCallLogInfo.photoId;
    }

    public void startHiCall(Fragment fragment, String outgoingNum) {
        if (fragment == null) {
            Log.info(TAG, "startHiCall: fragment is null.");
            return;
        }

        List<String> numberList = new ArrayList<>(1);
        numberList.addAll(mNumberSet);
        if (numberList.size() <= 0) {
            Log.info(TAG, "startHiCall: size of number list is invalid.");
            return;
        }
        // Takes the first number in the set's iteration order; a HashSet keeps no insertion order,
        // so with several merged numbers the chosen one need not be the first added.
        String number = numberList.get(0);
        // VoIP numbers skip the device list and go to CaasUtils directly: a video call on the
        // default subscription when feature bit 0 is set, otherwise a voice call.
        if (CaasUtils.isVoipNumber(number)) {
            if (1 == (mFeatures & 1)) {
                CaasUtils.startCaasVideoCall(-1, number, fragment.getActivity(),
                        SimFactoryManager.getUserDefaultSubscription(), fragment.getFragmentManager());
            } else {
                CaasUtils.callVoipNumber(fragment.getActivity(), number, fragment.getFragmentManager());
            }
        } else {
            startHiCall(fragment, numberList, outgoingNum);
        }
    }

    private void startHiCall(Fragment fragment, List<String> numberList, String outgoingNum) {
        if ((fragment == null) || (numberList == null)) {
            Log.info(TAG, "startHiCall: fragment or number list is invalid.");
            return;
        }

        // Every collected device com id is passed on with the full number list, so HiCallUtils
        // receives all merged targets.
        List<String> devComIdList = new ArrayList<>(1);
        devComIdList.addAll(mDeviceComIdSet);
        boolean isVideo = (1 == (mFeatures & 1));
        int deviceType = CaasUtils.getDeviceTypeByFeature(mFeatures);
        // Reports event 7000 with the device type before the call is launched.
        HiAnalyticsHelper.sendReport(7000, MapHelper.getValue(7000), deviceType);
        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(numberList, devComIdList,
                deviceType, isVideo);
        // Marks the target as the user's own device when the call-log entry is the profile.
        deviceParam.setMyOwnDevice(mCallLogInfo.isProfile);
        deviceParam.setCountryIso(mCountryIso);
        deviceParam.setOutgoingNum(outgoingNum);

        HiCallUtils.Companion.startHiCall(fragment.getContext(), -1, deviceParam, fragment.getFragmentManager());
    }
}
