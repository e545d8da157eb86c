/*
 * Binds to a call-capability service pool and asks it whether an emergency-call feature is
 * supported, caching the returned geo code and ability flag for the getters. A single shared
 * instance is used: init stores the context and picks which of two packages hosts the pool by
 * comparing their metadata versions, and bindService binds to it. The connection callback then
 * resolves the call service from the pool. refresh rebinds or unbinds after setMeetimeApkChanged
 * has flagged a change, then, if the settings switch is on, sends an asynchronous request whose
 * answer mCallback writes into the cached fields.
 */
package com.huawei.contacts.standardlib.hicall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.huawei.hicontacts.log.HwLog;
import com.huawei.hicaas.aidl.ICaasServicePool;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.hicall.ICaasCallService;

public class YellowPageMeetimeGeoCodeHelper {
    private static final String TAG = "YellowPageMeetimeGeoCodeHelper";
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    private static final String VOIP_SERVICE_PACKAGE_NAME = "com.huawei.hwvoipservice";
    private static final String CAAS_META_NAME = "com.huawei.meetime.arch.caasversion";
    private static final int SWITCH_ON = 1;
    private static final int SWITCH_OFF = 0;
    /**
     * Service id passed to queryCaasService to get the call service from the pool.
     */
    private static final int CAAS_SERVICE_CALL = 4;
    private static final int EMERGENCY_CALL = 1;
    private static final String VIDEO_ALARM_SWITCH = "caas_video_alarm_switch";
    /**
     * Returned when the package or its metadata is missing, so it ranks below any real version in
     * initCaasMetaVersion.
     */
    private static final int META_VERSION_INVALID = -1;
    private static final String CAASKIT_SRVICE_POOL_ACTION =
            "com.huawei.hicaas.login.core.ICaasServicePool";

    private Context mContext;
    private boolean mIsMeetimeInstalled;
    /**
     * Set by setMeetimeApkChanged and cleared by init and by refresh once the change has been
     * handled.
     */
    private boolean mIsMeetimeStatusChanged;
    private boolean mIsMeetimeCaasEnable;
    private static volatile YellowPageMeetimeGeoCodeHelper sYellowPageMeetimeGeoCodeHelper;
    /**
     * Volatile so refresh sees the values the connection callbacks write and clear.
     */
    private volatile ICaasCallService mCallService;
    private volatile ICaasServicePool mCaasServicePool;
    private String mGeoCode;
    private boolean mIsHicallEnmergencyAbility;

    private ServiceConnection mVoipServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // If queryCaasService throws, mCallService keeps its previous value, which is null on
            // a first connection, and refresh then skips the request.
            mCaasServicePool = ICaasServicePool.Stub.asInterface(service);
            try {
                mCallService =
                        ICaasCallService.Stub.asInterface(
                                mCaasServicePool.queryCaasService(CAAS_SERVICE_CALL));
            } catch (RemoteException e) {
                HwLog.e(TAG, false, "onServiceConnected remoteException");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both makes refresh skip the remote request until the service reconnects.
            mCaasServicePool = null;
            mCallService = null;
        }
    };

    private IHwResponseCallback mCallback =
            new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int requestCode, String errorMsg, Bundle result)
                        throws RemoteException {
                    // A null result leaves the previously cached geo code and ability flag
                    // unchanged.
                    if (result == null) {
                        HwLog.e(TAG, false, "onRequestCallback result is null.");
                        return;
                    }
                    // A missing key yields null for the geo code and false for the ability flag.
                    mGeoCode = result.getString("geoCode");
                    mIsHicallEnmergencyAbility = result.getBoolean("hicallemergency");
                }
            };

    /**
     * Double-checked locking on a volatile field, so the instance is created once even if first
     * calls race.
     */
    public static YellowPageMeetimeGeoCodeHelper getInstance() {
        if (sYellowPageMeetimeGeoCodeHelper == null) {
            synchronized (YellowPageMeetimeGeoCodeHelper.class) {
                if (sYellowPageMeetimeGeoCodeHelper == null) {
                    sYellowPageMeetimeGeoCodeHelper = new YellowPageMeetimeGeoCodeHelper();
                }
            }
        }
        return sYellowPageMeetimeGeoCodeHelper;
    }

    private YellowPageMeetimeGeoCodeHelper() {
    }

    /**
     * Must run before bindService, which logs and returns while mContext is null.
     */
    public void init(Context context) {
        mContext = context;
        mIsMeetimeStatusChanged = false;
        initCaasMetaVersion();
    }

    public String getGeoCode() {
        return mGeoCode;
    }

    public boolean getHicallEnmergencyAbility() {
        return mIsHicallEnmergencyAbility;
    }

    /**
     * The host package comes from mIsMeetimeCaasEnable. The connection callbacks arrive later, so
     * mCallService is not ready when this returns, and a false result is only logged.
     */
    public synchronized void bindService() {
        if (mContext == null) {
            HwLog.e(TAG, false, "bindService context is null");
            return;
        }
        Intent voipserviceintent = new Intent();
        if (mIsMeetimeCaasEnable) {
            voipserviceintent.setPackage(MEETIME_PACKAGE_NAME);
        } else {
            voipserviceintent.setPackage(VOIP_SERVICE_PACKAGE_NAME);
        }
        voipserviceintent.setAction(CAASKIT_SRVICE_POOL_ACTION);
        try {
            boolean result =
                    mContext.bindService(
                            voipserviceintent, mVoipServiceConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                HwLog.e(TAG, false, "bindService result: " + result);
            }
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "bindService fail, SecurityException");
        } catch (IllegalStateException e) {
            HwLog.e(TAG, false, "bindService fail, IllegalStateException");
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, false, "bindService fail, IllegalArgumentException");
        }
    }

    /**
     * With a pending change, installed means recompute the host and rebind, and not installed
     * means unbind. Either way the flag is cleared, so a second refresh does neither.
     */
    public void refresh() {
        if (mIsMeetimeStatusChanged && mIsMeetimeInstalled) {
            initCaasMetaVersion();
            bindService();
            mIsMeetimeStatusChanged = false;
        } else if (mIsMeetimeStatusChanged && !mIsMeetimeInstalled) {
            unbindService();
            mIsMeetimeStatusChanged = false;
        } else {
            HwLog.i(TAG, "refresh: conditional option multiples.");
        }

        // The request is asynchronous, so getGeoCode right after refresh may still return the
        // older value until mCallback runs.
        if (mCallService != null && isVideoAlarmSwitchEnable()) {
            try {
                mCallService.isSupportSpecialFeature(EMERGENCY_CALL, mCallback);
            } catch (RemoteException e) {
                HwLog.e(TAG, false, "onServiceConnected remoteException");
            }
        } else {
            HwLog.e(TAG, false, "refresh CallService is null or switch is off.");
        }
    }

    public synchronized void unbindService() {
        if (mContext != null && mVoipServiceConnection != null) {
            try {
                // Throws IllegalArgumentException when the connection is not currently bound, for
                // example on a second unbind, which is caught here.
                mContext.unbindService(mVoipServiceConnection);
            } catch (IllegalArgumentException e) {
                HwLog.e(TAG, false, "unbindService IllegalArgumentException.");
            }
        } else {
            HwLog.e(TAG, false,
                    "unbindService context or voipserviceconnection is null");
        }
    }

    /**
     * Only records the state. Nothing is bound or unbound until the next refresh.
     */
    public void setMeetimeApkChanged(boolean meetimeStatus) {
        mIsMeetimeInstalled = meetimeStatus;
        mIsMeetimeStatusChanged = true;
    }

    private boolean isVideoAlarmSwitchEnable() {
        // A missing setting counts as off, and only the value 1 counts as on.
        int result = SWITCH_OFF;
        try {
            result = Settings.System.getInt(mContext.getContentResolver(), VIDEO_ALARM_SWITCH);
        } catch (Settings.SettingNotFoundException e) {
            HwLog.e(TAG, false, "get video alarm switch error.");
        }
        return result == SWITCH_ON;
    }

    private void initCaasMetaVersion() {
        int meetimeCaasVersion = getCaasMetaVersion(MEETIME_PACKAGE_NAME);
        int hwVoipServiceCaasVersion = getCaasMetaVersion(VOIP_SERVICE_PACKAGE_NAME);
        HwLog.i(TAG,
                "meetimeCaasVersion = " + meetimeCaasVersion
                        + "; hwVoipServiceCaasVersion = " + hwVoipServiceCaasVersion);
        // For example, if Meetime reports 3 and the VoIP service reports 2, Meetime hosts the
        // pool. Equal versions, including both -1, choose the VoIP service package.
        mIsMeetimeCaasEnable = meetimeCaasVersion > hwVoipServiceCaasVersion;
    }

    private int getCaasMetaVersion(String name) {
        if (mContext == null) {
            HwLog.e(TAG, false, "getCaasMetaVersion context is null");
            return META_VERSION_INVALID;
        }
        int versionCode = META_VERSION_INVALID;
        try {
            ApplicationInfo info =
                    mContext.getPackageManager().getApplicationInfo(name,
                            PackageManager.GET_META_DATA);
            // With metadata present but no CAAS_META_NAME key, getInt returns 0. So an installed
            // package without the key still ranks above an uninstalled one at -1.
            if (info.metaData != null) {
                versionCode = info.metaData.getInt(CAAS_META_NAME);
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, false, "package manager exception");
        } catch (BadParcelableException e) {
            HwLog.e(TAG, false, "BadParcelableException");
        } catch (NumberFormatException e) {
            HwLog.e(TAG, false, "NumberFormatException");
        }
        return versionCode;
    }
}
