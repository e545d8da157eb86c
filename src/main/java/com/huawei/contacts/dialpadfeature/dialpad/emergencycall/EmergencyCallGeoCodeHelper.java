/*
 * Keeps one shared answer, fetched asynchronously from the call service, to whether the
 * emergency-call feature is available at the current location. initGeoCode checks device
 * preconditions and the cached status, then refreshGeoCode sends a request with this object as the
 * binder callback; onRequestCallback later stores the geo code, maps the result to a status and
 * notifies every registered listener. refreshGeoCode never sets QUERYING itself, so the
 * repeat-query guard depends on callers calling setMeeTimeEmergencyStatus first. A support or
 * no-support answer stays cached until the status is changed, for example by resetEmergencyStatus.
 */
package com.huawei.contacts.dialpadfeature.dialpad.emergencycall;

import android.location.LocationManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.hicall.ICaasCallService;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Extends the binder stub so the helper itself can be handed to the call service as the reply
 * callback, answered through onRequestCallback.
 */
public class EmergencyCallGeoCodeHelper extends IHwResponseCallback.Stub {
    private static final String TAG = EmergencyCallGeoCodeHelper.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile EmergencyCallGeoCodeHelper sInstance;
    /**
     * Last geo code from a non-null reply; null until the first reply, and null again if a reply's
     * bundle has no geoCode key.
     */
    private String geoCode;
    /**
     * A HashSet, so registering the same callback twice still notifies it once. Access is guarded
     * by the set's own lock, since onRequestCallback may run on a binder thread.
     */
    private final Set<EmergencyCallStatusCallBack> callStatusCallBackList = new HashSet<>();
    /**
     * Starts at INIT_STATUS; initGeoCode reads it to skip queries that are running or already
     * answered.
     */
    private MeeTimeEmergencyStatus meeTimeEmergencyStatus = MeeTimeEmergencyStatus.INIT_STATUS;

    /**
     * getInstance
     *
     * @return EmergencyCallGeoCodeHelper
     */
    public static EmergencyCallGeoCodeHelper getInstance() {
        if (sInstance == null) {
            synchronized (EmergencyCallGeoCodeHelper.class) {
                if (sInstance == null) {
                    sInstance = new EmergencyCallGeoCodeHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * setMeeTimeEmergencyStatus
     */
    public void setMeeTimeEmergencyStatus() {
        // With permission this marks QUERYING, which makes initGeoCode return early as a repeat
        // query; without it, LOCATION_DISABLE. Listeners are not notified here, unlike the status
        // changes in refreshGeoCode and onRequestCallback.
        if (!YellowPageMeetimeUtil.hasLocationPermissions(AppHolder.getInstance().getContext())) {
            meeTimeEmergencyStatus = MeeTimeEmergencyStatus.LOCATION_DISABLE;
        } else {
            meeTimeEmergencyStatus = MeeTimeEmergencyStatus.QUERYING;
        }
    }

    /**
     * refreshGeoCode
     */
    public void refreshGeoCode() {
        // With no service the request cannot be sent, so listeners are told of the failure at once
        // instead of waiting for a reply.
        ICaasCallService iCaasCallService = CaasServicePoolAdapter.getInstance().getCallService();
        if (iCaasCallService == null) {
            Log.info(TAG, "iCaasCallService is null");
            meeTimeEmergencyStatus = MeeTimeEmergencyStatus.GET_EMERGENCY_STATUS_FAIL;
            notifyRegisterRefresh();
            return;
        }
        try {
            iCaasCallService.isSupportSpecialFeature(
                    EmergencyCallConstants.EMERGENCY_CALL, this);
        } catch (RemoteException e) {
            Log.error(TAG, "onServiceConnected remoteException");
            meeTimeEmergencyStatus = MeeTimeEmergencyStatus.GET_EMERGENCY_STATUS_FAIL;
            notifyRegisterRefresh();
        }
    }

    /**
     * registerCallBack
     *
     * @param emergencyCallStatusCallBack emergencyCallStatusCallBack
     */
    public void registerCallBack(EmergencyCallStatusCallBack emergencyCallStatusCallBack) {
        synchronized (callStatusCallBackList) {
            // A null listener is ignored rather than stored.
            Optional.ofNullable(emergencyCallStatusCallBack).ifPresent(callStatusCallBackList::add);
        }
    }

    /**
     * resetEmergencyStatus
     */
    public void resetEmergencyStatus() {
        // Only the status is reset; geoCode keeps its last value and listeners are not notified.
        // Afterwards initGeoCode sends a new query if its preconditions hold.
        meeTimeEmergencyStatus = MeeTimeEmergencyStatus.INIT_STATUS;
    }

    /**
     * unRegisterCallBack
     *
     * @param emergencyCallStatusCallBack  emergencyCallStatusCallBack
     */
    public void unRegisterCallBack(EmergencyCallStatusCallBack emergencyCallStatusCallBack) {
        synchronized (callStatusCallBackList) {
            callStatusCallBackList.remove(emergencyCallStatusCallBack);
        }
    }

    /**
     * initGeoCode
     */
    public void initGeoCode() {
        Log.info(TAG, "initGeoCode");
        // Each failed precondition returns silently: the status is left unchanged and no listener
        // is notified.
        if (!LoginStatus.Companion.getInstance().isHiCallEnable()) {
            Log.info(TAG, "hiCall disable");
            return;
        }
        if (!ProviderCompatibilityManager
                .isSupportMeetimeEmergencyCallFeature(AppHolder.getInstance().getContext())) {
            Log.info(TAG, "emergency call not support");
            return;
        }
        if (!isVideoAlarmSwitchEnable()) {
            Log.info(TAG, "video alarm switch close");
            return;
        }
        if (!isLocationEnabled()) {
            Log.info(TAG, "system location disable");
            return;
        }
        if (!YellowPageMeetimeUtil.hasLocationPermissions(AppHolder.getInstance().getContext())) {
            Log.info(TAG, "no location permission");
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(AppHolder.getInstance().getContext())) {
            Log.info(TAG, "network lost");
            return;
        }

        // Of the six statuses only INIT_STATUS, LOCATION_DISABLE and GET_EMERGENCY_STATUS_FAIL get
        // past these checks, so failures are retried on the next call while a support or
        // no-support answer is kept.
        if (meeTimeEmergencyStatus == MeeTimeEmergencyStatus.QUERYING) {
            Log.info(TAG, "repeat query");
            return;
        }
        if (meeTimeEmergencyStatus == MeeTimeEmergencyStatus.EMERGENCY_SUPPORT) {
            Log.info(TAG, "current location is support emergency call");
            return;
        }
        if (meeTimeEmergencyStatus == MeeTimeEmergencyStatus.EMERGENCY_NO_SUPPORT) {
            Log.info(TAG, "current location not support emergency call");
            return;
        }
        refreshGeoCode();
    }

    private void notifyRegisterRefresh() {
        // Listeners run on a copy taken under the lock, so one may register or unregister during
        // its callback without a ConcurrentModificationException, and the lock is not held while
        // listener code runs.
        Set<EmergencyCallStatusCallBack> snapshot;
        synchronized (callStatusCallBackList) {
            snapshot = new HashSet<>(callStatusCallBackList);
        }
        snapshot.forEach(EmergencyCallStatusCallBack::emergencyCallStatusChange);
    }

    /**
     * isLocationEnabled
     *
     * @return isLocationEnabled
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager =
                AppHolder.getInstance().getContext().getSystemService(LocationManager.class);
        // Without a location service the check reports disabled, so initGeoCode stops.
        if (locationManager == null) {
            LogUtils.info(TAG, "isLocationEnabled the mLocationManager is null return");
            return false;
        }
        // Only the GPS provider counts; other providers being enabled still gives false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * isVideoAlarmSwitchEnable
     *
     * @return boolean
     */
    public boolean isVideoAlarmSwitchEnable() {
        // Defaults to false: a missing setting throws SettingNotFoundException and is logged, and
        // any stored value other than SWITCH_ON, such as 0 or 2, also gives false.
        boolean isEnable = false;
        try {
            int state = Settings.System.getInt(AppHolder.getInstance().getContext()
                    .getContentResolver(), EmergencyCallConstants.VIDEO_ALARM_SWITCH);
            if (state == EmergencyCallConstants.SWITCH_ON) {
                isEnable = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.error(TAG, "get video alarm switch error.");
        }
        return isEnable;
    }

    /**
     * onRequestCallback
     *
     * @param resultCode resultCode
     * @param requestKey requestKey
     * @param result result
     * @throws RemoteException RemoteException
     */
    @Override
    public void onRequestCallback(int resultCode, String requestKey, Bundle result) throws RemoteException {
        // A null bundle counts as a failed query; geoCode keeps the value from any earlier reply.
        if (result == null) {
            Log.error(TAG, "onRequestCallback result is null.");
            meeTimeEmergencyStatus = MeeTimeEmergencyStatus.GET_EMERGENCY_STATUS_FAIL;
            notifyRegisterRefresh();
            return;
        }
        Log.info(TAG, "onRequestCallback resultCode: " + resultCode);
        // geoCode must be stored before the status mapping, which reads the field.
        // Bundle.getBoolean gives false for a missing key, which leads to EMERGENCY_NO_SUPPORT.
        geoCode = result.getString("geoCode");
        setEmergencyCallStatusFomCaas(resultCode, result.getBoolean("hicallemergency"));
        notifyRegisterRefresh();
    }

    /**
     * setEmergencyCallStatusFomCaas
     *
     * @param resultCode resultCode
     * @param isHicallEmergency isHicallEmergency
     */
    private void setEmergencyCallStatusFomCaas(int resultCode, boolean isHicallEmergency) {
        // Checked in order: this code maps to LOCATION_DISABLE, any other non-zero code to
        // GET_EMERGENCY_STATUS_FAIL, and code 0 needs both a non-empty geoCode and the flag for
        // EMERGENCY_SUPPORT. For example code 0 with geoCode null and flag true gives
        // EMERGENCY_NO_SUPPORT.
        if (resultCode == EmergencyCallConstants.EMERGENCY_NO_LOCATION_PERMISSION_RESULT_CODE) {
            meeTimeEmergencyStatus = MeeTimeEmergencyStatus.LOCATION_DISABLE;
            return;
        }
        if (resultCode != EmergencyCallConstants.MEETIME_EMERGENCY_RESULTCODE_NORMAL) {
            meeTimeEmergencyStatus = MeeTimeEmergencyStatus.GET_EMERGENCY_STATUS_FAIL;
            return;
        }
        if (TextUtils.isEmpty(geoCode) || !isHicallEmergency) {
            meeTimeEmergencyStatus = MeeTimeEmergencyStatus.EMERGENCY_NO_SUPPORT;
            return;
        }
        meeTimeEmergencyStatus = MeeTimeEmergencyStatus.EMERGENCY_SUPPORT;
    }

    /**
     * getGeoCode
     *
     * @return geoCode
     */
    public String getGeoCode() {
        // Null before any reply arrives or when the last reply had no geo code.
        return geoCode;
    }

    /**
     * getMeeTimeEmergencyStatus
     *
     * @return meeTimeEmergencyStatus
     */
    public MeeTimeEmergencyStatus getMeeTimeEmergencyStatus() {
        return meeTimeEmergencyStatus;
    }
}
