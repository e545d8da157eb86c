package com.android.contacts.appfeature.rcs.external;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hicontacts.log.HwLog;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.rcs.commonInterface.metadata.Capabilities;

/**
 * Wraps a Capabilities object; instance methods dereference it, so it must not be null.
 */
public class RcsCapabilities {

    private static final String TAG = "RcsCapabilities";
    private Capabilities mCapabilities;

    public RcsCapabilities(Capabilities capabilities) {
        mCapabilities = capabilities;
    }

    /**
     * Instantiate a valid, empty capability object.
     * @return RcsCapabilities instance
     */
    public static RcsCapabilities getCapabilities() {
        return new RcsCapabilities(new Capabilities());
    }

    /**
     * Read the capabilities carried in the given bundle, or null if there are none.
     */
    public static RcsCapabilities getCapabilities(Bundle bundle) {
        if (bundle == null) {
            HwLog.w(TAG, "getCapabilites bundle is null");
            return null;
        }
        // The class loader must be set before reading, or the Capabilities parcelable cannot be
        // unparcelled.
        setClassLoader(bundle);
        Parcelable parcelable = SafetyBundleHelper.getSafeParcelable(
                bundle, RcsMsgConst.PARA_CAPABILITIES_CMD_CAPABILITIES_CLASS);
        // Covers both a missing entry and an entry of another type; both yield null.
        if (!(parcelable instanceof Capabilities)) {
            HwLog.w(TAG, "getCapabilites capbilities is null");
            return null;
        }
        return new RcsCapabilities((Capabilities) parcelable);
    }

    /**
     * Set the class loader of Capabilities on the bundle before reading it.
     */
    public static void setClassLoader(Bundle bundle) {
        if (bundle == null) {
            HwLog.w(TAG, "setClassLoader bundle is null");
            return;
        }
        bundle.setClassLoader(Capabilities.class.getClassLoader());
    }

    /**
     * Returns null for a null bundle or a missing entry.
     */
    public static String getPhoneNumber(Bundle bundle) {
        if (bundle == null) {
            HwLog.w(TAG, "getPhoneNumber bundle is null");
            return null;
        }

        String phoneNumber = SafetyBundleHelper.getSafeString(
                bundle, RcsMsgConst.M_PARA_CAPABILITIES_CMD_PHONE_NUMBER);
        return phoneNumber;
    }

    /**
     * @return true: pre call supported, false: not support
     */
    public boolean isPreCallSupported() {
        // These delegates throw if the wrapper was built with a null Capabilities.
        return mCapabilities.isPreCallSupported();
    }

    /**
     * @return true: support http file trans, false: not support
     */
    public boolean istFtViaHttpSupported() {
        return mCapabilities.istFtViaHttpSupported();
    }

    /**
     * @return true: online, false: off online
     */
    public boolean isOnLine() {
        return mCapabilities.isOnLine();
    }

    /**
     * @return true: file trans support, false: not support
     */
    public boolean isFileTransferSupported() {
        return mCapabilities.isFileTransferSupported();
    }


    /**
     * @param isSupport  pre call support
     */
    public void setIsSuptPreCall(boolean isSupport) {
        mCapabilities.setIsSuptPreCall(isSupport);
    }

    /**
     * @param isOnline  set the line state
     */
    public void setIsOnLine(boolean isOnline) {
        mCapabilities.setIsOnLine(isOnline);
    }

    public boolean isVideoCallSupported(){
        return mCapabilities.isVideoCallSupported();
    }
}
