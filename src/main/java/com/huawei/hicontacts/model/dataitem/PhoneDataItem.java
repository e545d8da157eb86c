package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

/**
 * A phone number row. Besides the provider's standard columns, the rows of this product's
 * provider carry whether the number was called lately and its CaaS (VoIP) abilities.
 */
public class PhoneDataItem extends DataItem {
    /** Column: nonzero when the number is the one called most recently. */
    public static final String IS_RECENT_PHONE = "is_recent_phone";
    /** Column: nonzero when the number is a CaaS VoIP number. */
    public static final String IS_CAAS_VOIP = "is_caas_voip";
    /** Column: nonzero when the CaaS number takes video calls. */
    public static final String IS_SUPPORT_CAAS_VIDEO = "is_support_caas_video";
    /** Column: the CaaS device type of the number. */
    public static final String DEVICE_TYPE = "device_type";
    /** Key under which the loader keeps the formatted number. */
    public static final String FORMATTED_PHONE_NUMBER = "formattedPhoneNumber";

    PhoneDataItem(ContentValues values) {
        super(values);
    }

    public String getNumber() {
        return getContentValues().getAsString(Phone.NUMBER);
    }

    public String getNormalizedNumber() {
        return getContentValues().getAsString(Phone.NORMALIZED_NUMBER);
    }

    public String getFormattedPhoneNumber() {
        return getContentValues().getAsString(FORMATTED_PHONE_NUMBER);
    }

    /** Formats the number for the given country and keeps it as the formatted number. */
    public void computeFormattedPhoneNumber(String defaultCountryIso) {
        String number = getNumber();
        if (number != null) {
            String formatted = PhoneNumberUtils.formatNumber(number, getNormalizedNumber(), defaultCountryIso);
            getContentValues().put(FORMATTED_PHONE_NUMBER, formatted == null ? number : formatted);
        }
    }

    public boolean isRecentPhone() {
        return getBooleanValue(IS_RECENT_PHONE, false);
    }

    public boolean isCaasVoipNumber() {
        return getBooleanValue(IS_CAAS_VOIP, false);
    }

    public boolean isSupportCaasVideoCall() {
        return getBooleanValue(IS_SUPPORT_CAAS_VIDEO, false);
    }

    public int getPhoneDeviceType() {
        return getIntValue(DEVICE_TYPE, 0);
    }
}
