/*
 * Implements ICaasInterface for the G2 generation, whose HiCall data and screens sit under the
 * com.huawei.meetime package. Content URIs come straight from CaasG2Helper.Database constants. The
 * service binding goes to this package's VoipServiceProxy. Every other call, including the status
 * checks and all service and activity launches, is forwarded unchanged to MeeTimeProxy.
 */
package com.huawei.meetime.api.adapter.g2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.huawei.meetime.api.adapter.ICaasInterface;

/**
 * HiCall G2 adapter
 * */
public class CaasG2Adapter implements ICaasInterface {
    private static final String TAG = "CaasG2Adapter";

    private static CaasG2Adapter mInstance;

    private MeeTimeProxy mMtProxy;

    private VoipServiceProxy mVpProxy;

    private Context mContext;

    /**
     * Fields are set only for a non-null context. With null, both proxies stay null and every
     * forwarding method would throw NullPointerException, leaving only the URI getters and
     * getCaasPackageName usable.
     */
    public CaasG2Adapter(Context context) {
        if (context != null) {
            // The application context is kept here, while the proxies receive the context exactly
            // as passed.
            mContext = context.getApplicationContext();
            mMtProxy = new MeeTimeProxy(context);
            mVpProxy = new VoipServiceProxy(context);
        }
    }

    @Override
    public Uri getCaasFeatureUri() {
        return CaasG2Helper.Database.URI_CAAS_FEATURES;
    }

    @Override
    public Uri getCaasPrivacyUri() {
        return CaasG2Helper.Database.URI_CAAS_PRIVACY;
    }

    @Override
    public Uri getCaasHiCallUri() {
        return CaasG2Helper.Database.URI_CAAS_HICALL;
    }

    @Override
    public Uri getCaasMissCallLogUri() {
        // The missed call log URI is the only one here under a different authority,
        // com.huawei.hicontacts.missedcalllog.
        return CaasG2Helper.Database.URI_CAAS_MISSED_CALL_LOG;
    }

    @Override
    public Uri getCaasHiCallStatusUri() {
        return CaasG2Helper.Database.URI_CAAS_HICALL_STATUS;
    }

    @Override
    public void placeCall(Context context, Intent intent) {
        mMtProxy.startPlaceCall(context, intent);
    }

    @Override
    public boolean isCaasEnable() {
        // Status answers come from MeeTimeProxy, not VoipServiceProxy, even though binding below
        // uses VoipServiceProxy.
        return mMtProxy.isCaasEnable();
    }

    @Override
    public boolean isCaasLogin() {
        return mMtProxy.isCaasLogin();
    }

    @Override
    public boolean bindHiCallService(ServiceConnection conn) {
        // Binding is the only call routed to VoipServiceProxy; the boolean it returns is passed
        // back unchanged.
        return mVpProxy.bindHiCallService(conn);
    }

    @Override
    public void startCallManagerService(Intent intent) {
        mMtProxy.startCallManagerService(intent);
    }

    @Override
    public void startDeviceManagerService(Intent intent) {
        mMtProxy.startDeviceManagerService(intent);
    }

    @Override
    public void startAutoRegisterService(Intent intent) {
        mMtProxy.startAutoRegisterService(intent);
    }

    @Override
    public void startBindPhoneNumberActivity(Context content, Intent intent) {
        mMtProxy.startBindPhoneNumberActivity(content, intent);
    }

    @Override
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        mMtProxy.startAutoBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startPrivacyActivity(Context context, Intent intent) {
        mMtProxy.startPrivacyActivity(context, intent);
    }

    @Override
    public void startCheckPrivacyActivityForResult(Context context, Intent intent, int requestCode) {
        mMtProxy.startCheckPrivacyActivityForResult(context, intent, requestCode);
    }

    @Override
    public void startCheckPrivacyActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        mMtProxy.startCheckPrivacyActivityForResult(fragment, intent, requestCode);
    }

    @Override
    public void startCaasEnableActivity(Context context, Intent intent) {
        mMtProxy.startCaasEnableActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivityForResult(Context context, Intent intent, int requestCode) {
        mMtProxy.startCaasEnableActivityForResult(context, intent, requestCode);
    }

    @Override
    public void startCaasEnableActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        mMtProxy.startCaasEnableActivityForResult(fragment, intent, requestCode);
    }

    @Override
    public void startCaasSettingActivity(Context context, Intent intent) {
        mMtProxy.startCaasSettingActivity(context, intent);
    }

    @Override
    public void startPhotoSettingActivity(Context context, Intent intent) {
        mMtProxy.startPhotoSettingActivity(context, intent);
    }

    @Override
    public void startCallReminderActivity(Context context, Intent intent) {
        mMtProxy.startCallReminderActivity(context, intent);
    }

    @Override
    public void startBoardMessageActivity(Context context, Intent intent) {
        mMtProxy.startBoardMessageActivity(context, intent);
    }

    @Override
    public void startMainActivity(Context context, Intent intent) {
        mMtProxy.startMainActivity(context, intent);
    }

    @Override
    public String getCaasPackageName() {
        // Fixed package name of the G2 client, matching the com.huawei.meetime prefix of the login
        // and privacy activity class names in CaasG2Helper.
        return "com.huawei.meetime";
    }
}
