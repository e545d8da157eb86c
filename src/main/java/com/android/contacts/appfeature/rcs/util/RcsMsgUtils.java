/*
 * Wraps a bound RCS messaging service in one shared object. getInstance hands out the single
 * instance, and init stores the context, creates a main-thread handler, and binds the service,
 * starting it first when a device-protected preference allows. onServiceConnected wraps the binder
 * in an RcsMsgManager, registers every stored callback again, and notifies the bind-status
 * listeners. Most query methods first check that the manager exists, the connection flag is set
 * and the remote service is present; otherwise they return a fixed default such as false, 0, null,
 * "" or 100. Remote failures are logged, and callers get the same default. mIsConnected and
 * mExistingState together decide whether a disconnect triggers a rebind.
 */
package com.android.contacts.appfeature.rcs.util;


import com.huawei.hicontacts.log.HwLog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.external.RcsCapabilities;
import com.android.contacts.appfeature.rcs.external.RcsMsgCb;
import com.android.contacts.appfeature.rcs.external.RcsMsgManager;
import com.huawei.rcs.RCSServiceListener;
import com.huawei.rcs.commonInterface.IfMsgplus;
import com.huawei.rcs.commonInterface.metadata.Capabilities;
import com.huawei.rcs.util.RcsServiceManagerTemplate;

import java.util.ArrayList;

public class RcsMsgUtils extends RcsServiceManagerTemplate {
    private static final String TAG = "RcsMsgUtils";

    /**
     * Returned by getMaxGroupMemberSize whenever the service is unavailable or the remote call
     * fails.
     */
    private static final int MAX_LIMIT_SIZE = 100;

    /**
     * Guards the lazy creation of mainHandler in init(), which can run more than once.
     */
    private static final Object MAIN_HANDLER_LOCK = new Object();

    /**
     * The single instance, created lazily by getInstance() under the class lock.
     */
    private static RcsMsgUtils sRcsMsgUtils = null;

    private Handler mainHandler;

    /**
     * Replaced on each connect and not cleared on disconnect, so callers also check mIsConnected.
     */
    private RcsMsgManager mRcsService = null;

    private Context mContext = null;

    // true once unbindService() has run since the last connect, so a later disconnect does not rebind.
    private boolean mExistingState = false;

    /**
     * Holds one callback per type, keyed by type; a second put for the same type replaces the
     * first. This list is what onServiceConnected registers again after every connect.
     */
    private SparseArray<RcsMsgCb> mRcsCallbackList
            = new SparseArray<RcsMsgCb>();

    // the list is from application
    // if the subscribe is connected ,the call back in this list will be called
    private ArrayList<RCSServiceListener> mServiceBindStatusListenerList
            = new ArrayList<RCSServiceListener>();

    /**
     * Set in onServiceConnected and cleared by unbindService() and onServiceDisconnected().
     */
    private boolean mIsConnected = false;

    private RcsMsgUtils(Context context) {
        // The superclass keeps this first context; mContext stays null until init() is called.
        super(context);
    }

    /**
     * Only the first non-null context reaches the constructor. Later calls use their context only
     * for the null check.
     */
    public static synchronized RcsMsgUtils getInstance(Context context) {
        if (context == null) {
            Log.w(TAG, "get instance failed, the context is null!");
            return null;
        }

        if (sRcsMsgUtils == null) {
            sRcsMsgUtils = new RcsMsgUtils(context);
        }
        if (HwLog.HWDBG) {
            HwLog.d(TAG, false, "RcsMsgUtils.getInstace  %{public}s", sRcsMsgUtils);
        }
        return sRcsMsgUtils;
    }

    /**
     * If the superclass throws, the exception is logged and both flags keep their earlier values.
     */
    @Override
    public void unbindService() {
        // nothing to unbind before init() has set the context
        if (mContext == null) {
            return;
        }
        try {
            super.unbindService();
            mIsConnected = false;
            mExistingState = true;
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "unbindService IllegalArgumentException");
        } catch (RuntimeException e) {
            HwLog.e(TAG, "unbindService RuntimeException");
        }
    }

    /**
     * Example: after end() has unbound the service, mExistingState is true, so a disconnect that
     * arrives then does not rebind. After a remote crash while connected, it is false, so
     * bindService() runs again.
     */
    @Override
    protected void onServiceDisconnected() {
        HwLog.i(TAG, "onServiceDisconnected");
        // unbindService() sets mExistingState to true, so the state from before this call is kept
        // and decides whether the rebind below runs.
        boolean wasUnbound = mExistingState;
        unbindService();
        mIsConnected = false;
        mExistingState = wasUnbound;
        if (!mExistingState) {
            super.bindService();
        }
    }

    @Override
    protected void onServiceConnected(IfMsgplus msgplus) {
        try {
            /* get the interface of rcse callback instance */
            mRcsService = RcsMsgManager.getRcsMsgManager(msgplus);
            mIsConnected = true;
            // Every bind first runs unbindService(), which sets mExistingState; a live connection
            // clears it, so a later unexpected disconnect rebinds.
            mExistingState = false;
            // Callbacks stored with setRcsCallBack while disconnected are registered here for the
            // first time.
            int listSize = mRcsCallbackList.size();
            for (int i = 0; i < listSize; i++) {
                int callBackType = mRcsCallbackList.keyAt(i);
                mRcsService.registerCallback(callBackType,
                        mRcsCallbackList.valueAt(i));
            }

            // Listeners are notified only after every stored callback has been registered.
            if (null != mServiceBindStatusListenerList) {
                int listenerListLength = mServiceBindStatusListenerList.size();
                for (int j = 0; j < listenerListLength; j++) {
                    try {
                        mServiceBindStatusListenerList.get(j).onServiceConnected();
                    } catch (IndexOutOfBoundsException outOfBoundsExcep) {
                        HwLog.e(TAG, "onServiceConnected: IndexOutOfBoundsException");
                        break;
                    }
                }
            }
            // Runs after each successful connect, so the config values are read fresh from the new
            // connection.
            ConfigCallBack.resetRcsConfigValue();
        } catch (RemoteException e) {
            HwLog.e(TAG, "onServiceConnected faild");
        }
    }

    /**
     * Must run before isRcsUeserByContactId, which reads mContext; calling it again keeps the
     * first handler but starts or binds the service again.
     */
    public void init(Context context) {
        this.mContext = context;
        synchronized (MAIN_HANDLER_LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(this.mContext.getMainLooper());
            }
        }
        startOrBindService();
    }

    /**
     * Duplicates are rejected through contains(), which uses equals().
     */
    public void registerBindStatusListen(RCSServiceListener listener) {
        if (null != mServiceBindStatusListenerList
                && !mServiceBindStatusListenerList.contains(listener)) {
            mServiceBindStatusListenerList.add(listener);
        }
    }

    public void unRegisterBindStatusListen(RCSServiceListener listener) {
        if (null != mServiceBindStatusListenerList
                && mServiceBindStatusListenerList.contains(listener)) {
            mServiceBindStatusListenerList.remove(listener);
        }
    }

    /**
     * Reads from device-protected storage, so the flag can be read before the user unlocks. The
     * result is true when the key is absent, when mContext is null, or when opening the
     * preferences throws IllegalStateException.
     */
    private boolean needStartRcsService() {
        if (mContext != null) {
            try {
                SharedPreferences sharedPreferences = mContext
                        .createDeviceProtectedStorageContext().getSharedPreferences("rcsconfig",
                        Context.MODE_PRIVATE);
                boolean needStartRcsService = sharedPreferences.getBoolean("need_start_rcsservice", true);
                return needStartRcsService;
            } catch (IllegalStateException e) {
                HwLog.e(TAG, false, "getSharedPreferences fail");
            }
        }
        return true;
    }

    /**
     * The start step is optional, but the bind always runs, so init() always leads to an
     * onServiceConnected attempt.
     */
    private void startOrBindService() {
        if (needStartRcsService()) {
            super.startService();
        }
        super.bindService();
    }

    /**
     * Does nothing unless connected, so callbacks stored while disconnected are kept. If an
     * unregister fails, the list is not cleared and those callbacks will be registered again on
     * the next connect, but the unbind still happens.
     */
    public void end() {
        if (mRcsService != null && mIsConnected) {
            try {
                int listSize = mRcsCallbackList.size();
                for (int i = 0; i < listSize; i++) {
                    int callBackType = mRcsCallbackList.keyAt(i);
                    mRcsService.unRegisterCallback(callBackType,
                            mRcsCallbackList.valueAt(i));
                }
                HwLog.i(TAG, "unRegisterCallback mRcseCallback");
                mRcsCallbackList.clear();
            } catch (RemoteException e) {
                HwLog.e(TAG, "unRegisterCallback mRcseCallback error is RemoteException.");
            }
            unbindService();
        }
    }

    public void setRcsCallBack(Integer callBackType, RcsMsgCb cb) {
        // the callback is kept in the list so it is registered again on service connect
        if (null != mRcsService && mIsConnected
                && mRcsService.getRcsService() != null) {
            try {
                // The callback is stored before the remote call, so it stays stored even if
                // registration throws.
                mRcsCallbackList.put(callBackType, cb);
                mRcsService.registerCallback(callBackType, cb);
                HwLog.i(TAG, "registerCallback mRcseCallback");
            } catch (RemoteException e) {
                HwLog.e(TAG, "registerCallback error");
            }
        } else {
            mRcsCallbackList.put(callBackType, cb);
        }
    }

    /**
     * While connected, the entry is removed only after the remote unregister succeeds. A
     * RemoteException leaves it stored, and it is registered again on the next connect. In both
     * branches, removal goes by type alone, and cb is not compared.
     */
    public void removeRcsCallBack(Integer callBackType, RcsMsgCb cb) {
        if (null != mRcsService && mIsConnected
                && mRcsService.getRcsService() != null) {
            try {
                mRcsService.unRegisterCallback(callBackType, cb);
                mRcsCallbackList.remove(callBackType);
                HwLog.i(TAG, "removeRcsCallBack mRcsCallback");
            } catch (RemoteException e) {
                HwLog.e(TAG, "unRegisterCallback error");
            }
        } else {
            mRcsCallbackList.remove(callBackType);
        }
    }

    public boolean sendRequestContactCapabilities(String number) {
        boolean res = false;

        if (TextUtils.isEmpty(number) || null == mRcsService
                || !mIsConnected || mRcsService.getRcsService() == null) {

            return res;
        }
        // Strips dashes and spaces: "555-123 4567" becomes "5551234567". The request counts as
        // sent only when the service returns 0.
        String finalNumber = number.replaceAll("-", "");
        finalNumber = finalNumber.replaceAll(" ", "");
        try {
            if (0 == this.mRcsService.requestContactCapabilities(finalNumber)) {
                res = true;
            }

        } catch (RemoteException re) {
            // the request failed, res stays false
        }
        return res;
    }

    public boolean isFileTransferSupported(String number) {
        boolean isSupport = false;
        if (!TextUtils.isEmpty(number) && null != mRcsService
                && mIsConnected && mRcsService.getRcsService() != null) {
            try {
                number = number.replaceAll("-", "");
                number = number.replaceAll(" ", "");
                Capabilities info = this.mRcsService.getContactCapabilities(number);
                // The service can have no capabilities for a number; that case counts as not
                // supported.
                if (info == null) {
                    return isSupport;
                }
                isSupport = info.isFileTransferSupported();
            } catch (RemoteException re) {
                HwLog.e(TAG,
                        "remotexception in inSupportFT, " + re.toString());
            }
        }
        return isSupport;
    }

    /**
     * Returns null in three cases: the number is empty, the service is unavailable, or no
     * capabilities came back, including after a RemoteException. Otherwise the result is wrapped
     * in RcsCapabilities.
     */
    public RcsCapabilities getContactCapabilities(String number) {
        Capabilities info = null;
        if (!TextUtils.isEmpty(number) && null != mRcsService
                && mIsConnected && mRcsService.getRcsService() != null) {
            try {
                number = number.replaceAll("-", "");
                number = number.replaceAll(" ", "");
                info = this.mRcsService.getContactCapabilities(number);
            } catch (RemoteException re) {
                HwLog.e(TAG,
                        "getContactCapabilities error");
            }
        } else {
            HwLog.w(TAG, "before getContactCapabilities, return null");
            return null;
        }

        if (info == null) {
            HwLog.w(TAG, "after getContactCapabilities, return null");
            return null;
        }
        RcsCapabilities rcsInfo = new RcsCapabilities(info);
        return rcsInfo;
    }

    /*
     * judge the contactId has rcse ability.
     */
    public boolean isRcsUeserByContactId(long contactId) {
        boolean isRcsContact = false;
        Cursor dataCursor = null;

        try {
            // Each phone row of the contact is checked through isRcsUeser, one remote call per
            // number. The loop stops at the first match. The result is false when the cursor is
            // null, when no number matches, or when any exception occurs, including one from a
            // null mContext before init().
            StringBuilder selection = new StringBuilder(ContactsContract.CommonDataKinds.Phone.CONTACT_ID).append("=?");

            dataCursor = mContext.getContentResolver().query(Phone.CONTENT_URI, null,
                    selection.toString(),
                    new String[]{String.valueOf(contactId)},
                    null);
            if (dataCursor == null) {
                return false;
            }
            while (dataCursor.moveToNext()) {
                int dataVauleColumn = dataCursor.getColumnIndex(Phone.NUMBER); // mData1 = NUMBER
                String dataValue = dataCursor.getString(dataVauleColumn);
                final boolean isRcsUser = isRcsUeser(dataValue);
                if (isRcsUser) {
                    isRcsContact = true;
                    return isRcsContact;
                }
            }
        } catch (SQLException e) {
            HwLog.e(TAG, "isRcsUeserByContactId error");
        } catch (Exception e) {
            HwLog.e(TAG, "isRcsUeserByContactId has exception");
        } finally {
            if (dataCursor != null) {
                dataCursor.close();
            }
        }
        return isRcsContact;
    }

    /**
     * Unlike the capability methods, the number goes to the service as given, without stripping
     * dashes or spaces.
     */
    public boolean isRcsUeser(String number) {
        boolean isRcsContact = false;

        if (null != mRcsService && mIsConnected
                && mRcsService.getRcsService() != null) {

            try {
                isRcsContact = this.mRcsService.isRcsUeser(number);

            } catch (RemoteException re) {
                HwLog.e(TAG,
                        "remotexception in isRCSContact");

            } catch (SecurityException cexception) {
                HwLog.e(TAG,
                        "SecurityException in isRCSContact");
            }
        }
        return isRcsContact;
    }

    /**
     * Returns false both when the service is unavailable and when the remote call fails, so a
     * false result does not tell the caller which happened.
     */
    public boolean getLoginState() {
        boolean loginState = false;
        if (null == mRcsService || !mIsConnected
                || mRcsService.getRcsService() == null) {
            return false;
        }
        try {
            loginState = mRcsService.getLoginState();
        } catch (RemoteException re) {
            HwLog.e(TAG,
                    "remotexception in getLoginState");
        }
        return loginState;
    }

    /**
     * Returns 0 when the service is unavailable or the call fails.
     */
    public int getNumMatch() {
        int matchNum = 0;
        if (null != mRcsService && mIsConnected
                && mRcsService.getRcsService() != null) {
            try {
                matchNum = this.mRcsService.getNumMatch();
            } catch (RemoteException re) {
                HwLog.e(TAG,
                        "remotexception in getMatchNum");
            }
        }
        return matchNum;
    }

    public boolean compareUri(String number1, String number2) {
        boolean compareResult = false;

        // Null inputs are rejected before the service state is checked, so they never reach the
        // remote call.
        if (null == number1 || null == number2) {
            HwLog.w(TAG, "enter function [compareUri], input param error");
            return false;
        }

        if (null == mRcsService || !mIsConnected
                || mRcsService.getRcsService() == null) {
            HwLog.w(TAG, "mRcsService is invalid.");
            return false;
        }

        try {
            compareResult = this.mRcsService.compareUri(number1, number2);
        } catch (RemoteException re) {
            HwLog.e(TAG, "remotexception in compareUri.");
        }

        return compareResult;
    }

    /**
     * Checks only the manager and the flag, not getRcsService(). The unbind sets mExistingState,
     * so until the next connect clears it, a disconnect will not rebind.
     */
    public void checkRcsServiceBind() {
        if (null == mRcsService || !mIsConnected) {
            unbindService();
            HwLog.d(TAG, "enter [checkRcsServiceBind] called unbindService() and bindservice()");
            bindService();
        }
    }

    /**
     * Returns an empty string, not null, when no number can be read.
     */
    public String getCurrentLoginUserNumber() {
        String number = "";
        if (null == mRcsService || !mIsConnected
                || mRcsService.getRcsService() == null) {
            return number;
        }

        try {
            number = mRcsService.getCurrentLoginUserNumber();
        } catch (RemoteException re) {
            HwLog.e(TAG,
                    "RemoteException in getCurrentLoginUserNumber");
        }

        return number;
    }

    public int getMaxGroupMemberSize() {
        int maxSize = MAX_LIMIT_SIZE;
        if (null == mRcsService || !mIsConnected
                || mRcsService.getRcsService() == null) {
            HwLog.e(TAG,
                    "getMaxGroupMemberSize, mRcsService is null or mRcsService.getRcsService() is null");

            return maxSize;
        }

        try {
            maxSize = mRcsService.getMaxGroupMemberSize();
        } catch (RemoteException re) {
            HwLog.e(TAG,
                    "RemoteException in getMaxGroupMemberSize");
        }
        return maxSize;
    }

    /**
     * A null number is rejected together with the service checks. The number is not normalized
     * before it is sent.
     */
    public void requestCapabilitiesInCsCall(String number) {
        if (null == mRcsService || !mIsConnected
                || mRcsService.getRcsService() == null || number == null) {
            HwLog.e(TAG,
                    "requestCapabilitiesInCsCall, number, mRcsService or mRcsService.getRcsService() is null");
            return;
        }
        try {
            mRcsService.requestCapabilitiesInCsCall(number);
        } catch (RemoteException re) {
            HwLog.e(TAG,
                    " requestCapabilitiesInCsCall failure, RemoteException");
        }
    }

    /**
     * Returns null for an empty key, for an unavailable service, or when the remote call fails.
     */
    public String getValueByNameFromXml(String keyName) {
        String keyValue = null;
        if (TextUtils.isEmpty(keyName) || null == mRcsService
                || !mIsConnected || mRcsService.getRcsService() == null) {
            return keyValue;
        }
        try {
            keyValue = mRcsService.getValueByNameFromXml(keyName);
        } catch (RemoteException re) {
            HwLog.e(TAG, "getValueByNameFromXml error");
        }
        return keyValue;
    }
}
