/*
 * Builds the display name for one SIM slot. Setters store the PLMN, SPN, VoWiFi name, telephony
 * name and settings name, and turn null into an empty string. setShowPlmnSpn picks which parts are
 * shown. getSimName uses the settings name if there is one. Otherwise it joins PLMN and SPN with
 * "|", falls back to the telephony name, lets a VoWiFi name replace the result, and finally uses a
 * "no service" string. purgeSimName clears everything.
 */
package com.huawei.hicontacts.dialpad.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.hwsdk.HwTelephonyManagerF;
import com.huawei.hicontacts.log.HwLog;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.simstate.common.MessageUtils;

public class SimCardName {
    private static final String TAG = "SimCardName";
    private static final String NAME_EMPTY = "";

    /**
     * Only mNameFromTelephony is set in the constructor, so the other strings stay null until
     * their setters or purgeSimName run.
     */
    private String mSimName;
    private boolean mIsSstInService;
    private String mPlmn;
    private String mSpn;
    private String mNameFromTelephony;
    private String mWifi;
    private boolean mShowPlmn;
    private boolean mShowSpn;
    private boolean mShowWifi;

    public SimCardName() {
        this.mNameFromTelephony = NAME_EMPTY;
    }
    /**
     * All three flags are always assigned. The result is true if any of them differed, so (true,
     * false, false) after a reset returns true, and the same call again returns false.
     */
    public boolean setShowPlmnSpn(boolean isShowPlmn, boolean isShowSpn, boolean isShowWifi) {
        boolean isChanged = mShowPlmn != isShowPlmn
                || mShowSpn != isShowSpn
                || mShowWifi != isShowWifi;
        this.mShowPlmn = isShowPlmn;
        this.mShowSpn = isShowSpn;
        this.mShowWifi = isShowWifi;
        return isChanged;
    }

    public void setIsSstInService(boolean isSstInService) {
        this.mIsSstInService = isSstInService;
    }
    public void setNameFromTelephony(@Nullable String nameFromTelephony) {
        this.mNameFromTelephony = nameFromTelephony != null
                ? nameFromTelephony
                : NAME_EMPTY;
    }
    public void setPlmn(@Nullable String plmn) {
        this.mPlmn = plmn != null
                ? plmn
                : NAME_EMPTY;
    }
    public void setSpn(@Nullable String spn) {
        this.mSpn = spn != null
                ? spn
                : NAME_EMPTY;
    }

    public void setWifi(@Nullable String wifi) {
        this.mWifi = wifi != null
                ? wifi
                : NAME_EMPTY;
    }

    public void setNameFromSettings(@Nullable String simName) {
        this.mSimName = simName != null
                ? simName
                : NAME_EMPTY;
    }
    /**
     * A stored SPN wins. Otherwise the SPN is looked up by MCC/MNC for the slot, but null is
     * returned when the PLMN is shown and equals the lookup, so the same text does not appear
     * twice. A null context returns null.
     */
    public String getSimSpn(Context context, int slotId) {
        if (!TextUtils.isEmpty(mSpn)) {
            return this.mSpn;
        } else {
            if (context == null) {
                return null;
            }
            String spnID =  MessageUtils.getSpnAccordingToMCCMNC(context, slotId);
            if (!TextUtils.isEmpty(spnID) && mShowPlmn && spnID.equals(mPlmn)) {
                return null;
            }
            return spnID;
        }
    }

    /**
     * Returns null if setPlmn and purgeSimName have never been called.
     */
    public String getSimPlmn() {
        return this.mPlmn;
    }

    public String getNameFromSetting() {
        return this.mSimName;
    }

    public String getSimName(Context context, int slotId) {
        if (!TextUtils.isEmpty(mSimName)) {
            return mSimName;
        } else {
            StringBuilder simNameBuilder = getSimCardName(context, slotId);

            final boolean isAirplaneModeOn = CommonUtilMethods.isAirplaneModeOn(context);

            // The telephony name is used only when PLMN/SPN produced nothing and airplane mode is
            // off.
            if (TextUtils.isEmpty(simNameBuilder) && context != null && !isAirplaneModeOn) {
                simNameBuilder.append(mNameFromTelephony);
            }

            if (mShowWifi) {
                String vowifi = null;

                // In airplane mode with no stored Wi-Fi name, the operator name comes from
                // telephony. In airplane mode or out of service, the stored Wi-Fi name is used. In
                // service with airplane mode off, nothing changes.
                if (TextUtils.isEmpty(mWifi) && isAirplaneModeOn) {
                    vowifi = HwTelephonyManagerF.getSimOperatorName(slotId);
                } else if (isAirplaneModeOn || !mIsSstInService) {
                    vowifi = mWifi;
                }
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, "VoWifi | spn : " + slotId + " -> " + vowifi);
                }
                if (vowifi != null) {
                    vowifi = vowifi.trim();
                    // A name that is only whitespace does not replace the PLMN/SPN text.
                    if (vowifi.length() != 0) {
                        simNameBuilder.delete(0, simNameBuilder.length());
                        simNameBuilder.append(vowifi);
                    }
                }
            }
            // With a null context nothing is appended here, so the result can be an empty string.
            if (TextUtils.isEmpty(simNameBuilder) && context != null) {
                simNameBuilder.append(context.getString(R.string.dialpad_name_no_service));
            }
            return simNameBuilder.toString();
        }
    }

    /**
     * The SPN is looked up only when the PLMN was already appended and the stored SPN is not shown
     * or is empty. For example, PLMN "X" plus lookup "Y" gives "X|Y", and lookup "X" gives "X".
     * With nothing appended and no shown SPN, the result is empty.
     */
    private StringBuilder getSimCardName(Context context, int slotId) {
        StringBuilder simNameBuilder =  new StringBuilder();
        if (mShowPlmn && !TextUtils.isEmpty(mPlmn)) {
            simNameBuilder.append(mPlmn);
        }
        if (mShowSpn && !TextUtils.isEmpty(mSpn)) {
            if (!TextUtils.isEmpty(simNameBuilder)) {
                simNameBuilder.append("|");
            }
            simNameBuilder.append(mSpn);
        } else {
            if (!TextUtils.isEmpty(simNameBuilder)) {
                String spnID =  MessageUtils.getSpnAccordingToMCCMNC(context, slotId);
                if (!TextUtils.isEmpty(spnID) && (!mShowPlmn || !spnID.equals(mPlmn))) {
                    simNameBuilder.append("|");
                    simNameBuilder.append(spnID);
                }
            }
        }
        return simNameBuilder;
    }
    /**
     * The settings name is cleared too, so the next getSimName builds the name from network data
     * again.
     */
    public void purgeSimName() {
        mSpn = NAME_EMPTY;
        mPlmn = NAME_EMPTY;
        mNameFromTelephony = NAME_EMPTY;
        mSimName = NAME_EMPTY;
        mWifi = NAME_EMPTY;
        mShowSpn = false;
        mShowPlmn = false;
        mShowWifi = false;
    }
}
