package com.huawei.simstate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;
import com.huawei.simstate.common.MessageUtils;

/**
 * SimCardName
 *
 */
public class SimCardName {
    private static final String NAME_EMPTY = "";
    private static final String NULL_OBJECT_STRING = null;
    private static final String TAG = "[simstatelib]" + "[SimCardName]";

    private String mSpn;

    private String mPlmn;

    private String mSimName;

    private String mWifi;

    private String mNameFromTelephony = NAME_EMPTY;

    private boolean mIsSstInService;

    private boolean mIsShowSpn;

    private boolean mIsShowPlmn;

    private boolean mIsShowWifi;
    /**
     * Return sim name form setting
     *
     * @return  sim name from setting
     */
    public String getNameFromSetting() {
        return mSimName;
    }

    /**
     * Builds the PLMN and SPN part of the name. Example: with PLMN "A", SPN "B" and both flags
     * set, the result is "A|B". When the SPN is hidden or empty, the MCC/MNC lookup value is
     * appended, but only if a PLMN was already added and that value differs from it.
     */
    private StringBuilder getStringBuilder(Context context, int subscriptionId) {
        StringBuilder simName = new StringBuilder();
        if (mIsShowPlmn && !TextUtils.isEmpty(mPlmn)) {
            simName.append(mPlmn);
        }
        if (!mIsShowSpn || TextUtils.isEmpty(mSpn)) {
            // The MCC/MNC fallback is tried only after a PLMN was appended, so an empty builder
            // stays empty here.
            if (!TextUtils.isEmpty(simName)) {
                String spnAccordingToMccmnc = MessageUtils.getSpnAccordingToMCCMNC(context, subscriptionId);
                boolean isEqualsPlmnAndSpn = mIsShowPlmn && !TextUtils.isEmpty(spnAccordingToMccmnc)
                        && spnAccordingToMccmnc.equals(mPlmn);
                if (!TextUtils.isEmpty(spnAccordingToMccmnc) && !isEqualsPlmnAndSpn) {
                    simName.append(SimStateConstants.SEPERATOR_CHARACTER);
                    simName.append(spnAccordingToMccmnc);
                }
            }
        } else {
            if (!TextUtils.isEmpty(simName)) {
                simName.append(SimStateConstants.SEPERATOR_CHARACTER);
            }
            simName.append(mSpn);
        }
        return simName;
    }

    /**
     * Return information of the sim name
     *
     * @param context used to read resources and the airplane mode state
     * @param subscriptionId  subscriptionId of sim card
     * @return information of sim name
     */
    public String getSimName(Context context, int subscriptionId) {
        // A non-empty name from settings takes priority over every network-derived value.
        if (!TextUtils.isEmpty(mSimName)) {
            return mSimName;
        }
        StringBuilder simName = getStringBuilder(context, subscriptionId);
        boolean isAirPlaneModeOn = SimStateUtils.isAirplaneModeOn(context);
        // The telephony name is used only when PLMN/SPN gave nothing and airplane mode is off.
        if (TextUtils.isEmpty(simName) && context != null && !isAirPlaneModeOn) {
            simName.append(mNameFromTelephony);
        }

        if (mIsShowWifi) {
            String wifi = null;
            // With airplane mode on and no stored Wi-Fi name, the operator name from
            // TelephonyManager is used. A stored Wi-Fi name applies only in airplane mode or when
            // the card is not in service.
            if (TextUtils.isEmpty(mWifi) && isAirPlaneModeOn) {
                wifi = TelephonyManagerApi.create().getSimOperatorName(subscriptionId);
            } else if (isAirPlaneModeOn || !mIsSstInService) {
                wifi = mWifi;
            }
            Log.info(TAG, "VoWifi | spn : " + subscriptionId + " -> " + wifi);
            if (wifi != null) {
                wifi = wifi.trim();
                // A Wi-Fi name that is blank after trimming leaves the PLMN/SPN name unchanged. A
                // non-blank one replaces it completely.
                if (wifi.length() != 0) {
                    simName.delete(0, simName.length());
                    simName.append(wifi);
                }
            }
        }
        // Falls back to the "no service" string only when a context is available, so a null
        // context can yield an empty string.
        if (TextUtils.isEmpty(simName) && context != null) {
            simName.append(context.getString(R.string.dialpad_name_no_service));
        }
        return simName.toString();
    }

    /**
     * Return plmn of sim card
     *
     * @return plmn of sim card
     */
    public String getSimPlmn() {
        return mPlmn;
    }

    /**
     * Return spn information
     *
     * @param context the context
     * @param subscriptionId subscriptionId of sim card
     * @return spn
     */
    public String getSimSpn(Context context, int subscriptionId) {
        if (!TextUtils.isEmpty(mSpn)) {
            return mSpn;
        }
        if (context == null) {
            return NULL_OBJECT_STRING;
        }
        String spnModeTrans = MessageUtils.getSpnAccordingToMCCMNC(context, subscriptionId);
        // An MCC/MNC SPN equal to the shown PLMN returns null, which keeps the PLMN from being
        // shown twice.
        boolean isEqualSpnAndPlmn = !TextUtils.isEmpty(spnModeTrans) && mIsShowPlmn
                && spnModeTrans.equals(mPlmn);
        if (isEqualSpnAndPlmn) {
            spnModeTrans = NULL_OBJECT_STRING;
        }
        return spnModeTrans;
    }

    /**
     * Purge sim name
     */
    public void purgeSimName() {
        // Resets all name sources to empty rather than null, so later isEmpty checks behave the
        // same. mIsSstInService is left unchanged.
        mSpn = NAME_EMPTY;
        mPlmn = NAME_EMPTY;
        mNameFromTelephony = NAME_EMPTY;
        mSimName = NAME_EMPTY;
        mWifi = NAME_EMPTY;
        mIsShowSpn = false;
        mIsShowPlmn = false;
        mIsShowWifi = false;
    }

    /**
     * Set the state of sim card that the card is or not in service
     *
     * @param isInservice used to set the state of sim card
     */
    public void setIsSstInService(boolean isInservice) {
        mIsSstInService = isInservice;
    }

    /**
     * Set sim name
     *
     * @param simName a sim card from setting
     */
    public void setNameFromSettings(@Nullable String simName) {
        mSimName = simName == null ? NAME_EMPTY : simName;
    }

    /**
     * Set sim name from the telephony
     *
     * @param simName  the name of sim card from telephony
     */
    public void setNameFromTelephony(@Nullable String simName) {
        mNameFromTelephony = simName == null ? NAME_EMPTY : simName;
    }

    /**
     * Set plmn
     *
     * @param plmn a plmn of sim card
     */
    public void setPlmn(@Nullable String plmn) {
        mPlmn = plmn == null ? NAME_EMPTY : plmn;
    }

    /**
     * Set whether plmn, spn and wifi are shown
     *
     * @param isShowPlmn whether plmn is shown
     * @param isShowSpn whether spn is shown
     * @param isShowWIFI whether wifi is shown
     * @return true if any of the flags changed
     */
    public boolean setShowPlmnSpn(boolean isShowPlmn, boolean isShowSpn, boolean isShowWIFI) {
        // The flags are overwritten even when nothing changed. The return value only reports
        // whether a refresh is needed.
        boolean bNeedUpgrade = ((mIsShowPlmn != isShowPlmn) || (mIsShowSpn != isShowSpn)
                || (mIsShowWifi != isShowWIFI));
        mIsShowPlmn = isShowPlmn;
        mIsShowSpn = isShowSpn;
        mIsShowWifi = isShowWIFI;
        return bNeedUpgrade;
    }

    /**
     * Set spn
     *
     * @param spn spn of sim card
     */
    public void setSpn(@Nullable String spn) {
        mSpn = spn == null ? NAME_EMPTY : spn;
    }

    /**
     * Set WiFi
     *
     * @param wiFi wiFi of sim card
     */
    public void setWifi(@Nullable String wiFi) {
        mWifi = wiFi == null ? NAME_EMPTY : wiFi;
    }
}
