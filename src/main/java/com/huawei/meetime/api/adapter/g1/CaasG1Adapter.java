/*
 * Implements ICaasInterface by forwarding each call to one of two proxies: MeeTimeProxy for
 * startMainActivity only, and VoipServiceProxy for service starts, account state and the remaining
 * screens. The five Uri getters instead return fixed constants from CaasG1Helper.Database.
 * CaasManager constructs it with its application context when the voip arch value is not 20.
 * placeCall is the one method with its own logic, going straight to the platform TelecomManager.
 * No state is kept beyond the proxies built in the constructor, so calls can come in any order.
 */
package com.huawei.meetime.api.adapter.g1;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.huawei.meetime.api.adapter.ICaasInterface;

/**
 * Caas adapter for legacy framework
 *
 */
public class CaasG1Adapter implements ICaasInterface {
    private static final String TAG = "CaasG1Adapter";

    private Context mContext;
    private MeeTimeProxy mMtProxy;
    private VoipServiceProxy mVpProxy;

    /**
     * Both proxies get this same context, but startMainActivity launches with the context passed
     * to it, not this one.
     */
    public CaasG1Adapter(Context context) {
        mContext = context;
        mMtProxy = new MeeTimeProxy(context);
        mVpProxy = new VoipServiceProxy(context);
    }

    /**
     * Returns the same Uri instance on every call, since the constants are built once when
     * CaasG1Helper.Database loads; all but the missed-call-log Uri share the hicall authority.
     */
    @Override
    public Uri getCaasFeatureUri() {
        return CaasG1Helper.Database.URI_CAAS_FEATURES;
    }

    @Override
    public Uri getCaasPrivacyUri() {
        return CaasG1Helper.Database.URI_CAAS_PRIVACY;
    }

    @Override
    public Uri getCaasHiCallUri() {
        return CaasG1Helper.Database.URI_CAAS_HICALL;
    }

    @Override
    public Uri getCaasMissCallLogUri() {
        return CaasG1Helper.Database.URI_CAAS_MISSED_CALL_LOG;
    }

    @Override
    public Uri getCaasHiCallStatusUri() {
        return CaasG1Helper.Database.URI_CAAS_HICALL_STATUS;
    }

    /**
     * Both getSystemService(Class) and checkSelfPermission need API 23, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void placeCall(Context ctx, Intent intent) {
        // A null context or intent is ignored without a log.
        if (ctx == null || intent == null) {
            return;
        }
        TelecomManager telCom = ctx.getSystemService(TelecomManager.class);
        // TelecomManager.placeCall throws SecurityException without CALL_PHONE, so the grant is
        // checked first and a missing grant only logs.
        if (telCom == null
                || ctx.checkSelfPermission("android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Place caas call fail, access telecom service is not permitted.");
            return;
        }
        // The intent's data Uri becomes the call address and its extras Bundle the call extras;
        // nothing else on the intent is used.
        telCom.placeCall(intent.getData(), intent.getExtras());
    }

    /**
     * Same package string that CaasManager checks for installation and reads the voip arch from.
     */
    @Override
    public String getCaasPackageName() {
        return "com.huawei.hwvoipservice";
    }

    @Override
    public boolean isCaasEnable() {
        return mVpProxy.isCaasEnable();
    }

    @Override
    public boolean isCaasLogin() {
        return mVpProxy.isCaasLogin();
    }

    @Override
    public boolean bindHiCallService(ServiceConnection conn) {
        return mVpProxy.bindHiCallService(conn);
    }

    @Override
    public void startCallManagerService(Intent callManagerIntent) {
        mVpProxy.startCallManagerService(callManagerIntent);
    }

    @Override
    public void startDeviceManagerService(Intent deviceManagerIntent) {
        mVpProxy.startDeviceManagerService(deviceManagerIntent);
    }

    @Override
    public void startAutoRegisterService(Intent intent) {
        mVpProxy.startAutoRegisterService(intent);
    }

    @Override
    public void startBindPhoneNumberActivity(Context context, Intent intent) {
        mVpProxy.startBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        mVpProxy.startAutoBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startPrivacyActivity(Context context, Intent intent) {
        mVpProxy.startPrivacyActivity(context, intent);
    }

    @Override
    public void startCheckPrivacyActivityForResult(Context context, Intent intent, int requestCode) {
        mVpProxy.startCheckPrivacyActivityForResult(context, intent, requestCode);
    }

    @Override
    public void startCheckPrivacyActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        mVpProxy.startCheckPrivacyActivityForResult(fragment, intent, requestCode);
    }

    @Override
    public void startCaasEnableActivity(Context context, Intent intent) {
        mVpProxy.startCaasEnableActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivityForResult(Context context, Intent intent, int requestCode) {
        mVpProxy.startCaasEnableActivityForResult(context, intent, requestCode);
    }

    @Override
    public void startCaasEnableActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        mVpProxy.startCaasEnableActivityForResult(fragment, intent, requestCode);
    }

    @Override
    public void startCaasSettingActivity(Context context, Intent intent) {
        mVpProxy.startCaasSettingActivity(context, intent);
    }

    @Override
    public void startPhotoSettingActivity(Context context, Intent intent) {
        mVpProxy.startPhotoSettingActivity(context, intent);
    }

    @Override
    public void startCallReminderActivity(Context context, Intent intent) {
        mVpProxy.startCallReminderActivity(context, intent);
    }

    @Override
    public void startBoardMessageActivity(Context context, Intent intent) {
        mVpProxy.startBoardMessageActivity(context, intent);
    }

    /**
     * The only method routed to MeeTimeProxy; every other start method goes to the voip proxy.
     */
    @Override
    public void startMainActivity(Context context, Intent intent) {
        mMtProxy.startMainActivity(context, intent);
    }
}
