package com.huawei.meetime;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * The state of a device whose user agreed to the privacy statement, registered and switched the
 * service on, with the call service (com.huawei.hwvoipservice) installed: the screens that send
 * a new user to the guidance (CaasUtil.isStartGuidance) then show themselves.
 */
public final class SignedInDevice {
    private SignedInDevice() {
    }

    public static void set(Context context) {
        SharedPreferencesUtils.putKickoutCurDevice(context, 0, false);
        SharedPreferencesUtils.put(context, "privacy_confirmed_state", true);
        SharedPreferencesUtils.saveHicallRegisterState(context, true);
        SharedPreferencesUtils.putHiCallEnableState(context, true);
        SharedPreferencesUtils.putHiCallEnableManuallyState(context, true);
        PackageInfo service = new PackageInfo();
        service.packageName = "com.huawei.hwvoipservice";
        shadowOf(context.getPackageManager()).installPackage(service);
    }
}
