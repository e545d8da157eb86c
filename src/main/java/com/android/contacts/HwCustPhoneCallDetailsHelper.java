/*
 * A no-op helper for call details: each boolean query returns false and each void method does
 * nothing. The constructor ignores its context, so no state is kept between calls.
 */
package com.android.contacts;

import android.content.Context;
import android.widget.TextView;

public class HwCustPhoneCallDetailsHelper {
    public HwCustPhoneCallDetailsHelper(Context context) {
    }

    public boolean isCustHideGeoInfo41() {
        return false;
    }

    public boolean isCustHideGeoInfo() {
        return false;
    }

    /**
     * The isShowVoicemail argument is ignored, so the result is false for either value.
     */
    public boolean isShowVMNumInCalllog(boolean isShowVoicemail) {
        return false;
    }

    public void setATTCallProtectNumber(HwCustPhoneCallDetailsViews views,
            TextView display, TextView phoneLocation, CharSequence accountLabel) {
    }

    public void updateCustSetting() {
    }
}
