package com.huawei.meetime.api.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * caas adapter, for different caas version
 */
public interface ICaasInterface {
    /**
     * get Caas Feature uri
     * @return the caas feature uri
     */
    Uri getCaasFeatureUri();

    /**
     * get Caas Privacy uri
     * @return the caas Privacy uri
     */
    Uri getCaasPrivacyUri();

    /**
     * get Caas HiCall uri
     * @return the caas HiCall uri
     */
    Uri getCaasHiCallUri();

    /**
     * get Caas missed call log uri
     * @return the caas missed call log uri
     */
    Uri getCaasMissCallLogUri();

    /**
     * get Caas HiCall status uri
     * @return the caas HiCall status uri
     */
    Uri getCaasHiCallStatusUri();

    /**
     * place hicall for caas
     * @param ctx Caller or callee's Context, uses in checkSelfPermission
     * @param intent the Intent assemble with caas partner No. and display names
     */
    void placeCall(Context ctx, Intent intent);

    /**
     * get package name
     * @return caas package name
     */
    String getCaasPackageName();

    /**
     * indicate whether caas service is enabled
     * @return enabled or not
     */
    boolean isCaasEnable();

    /**
     * indicate whether caas service is login
     * @return login or not
     */
    boolean isCaasLogin();

    /**
     * bind hicall service
     * @param conn the connect
     * @return bind success or not
     */
    boolean bindHiCallService(ServiceConnection conn);

    /**
     * start caas service
     * @param callManagerIntent Intent assembled for starting service
     */
    void startCallManagerService(Intent callManagerIntent);

    /**
     * start caas service
     * @param deviceManagerIntent Intent assembled for starting service
     */
    void startDeviceManagerService(Intent deviceManagerIntent);

    /**
     * start caas service
     * @param intent Intent assembled for starting service
     */
    void startAutoRegisterService(Intent intent);

    /**
     * start caas activity
     * @param context the context to startActivity
     * @param intent Intent assembled for starting activity
     */
    void startBindPhoneNumberActivity(Context context, Intent intent);

    /**
     * start caas activity
     * @param context the context startActivity
     * @param intent Intent assembled for starting activity
     */
    void startAutoBindPhoneNumberActivity(Context context, Intent intent);

    /**
     * start caas activity
     * @param context the context startActivity
     * @param intent Intent assembled for starting activity
     */
    void startPrivacyActivity(Context context, Intent intent);

    /**
     * start caas activity for result
     * @param context the context startActivity
     * @param intent the Intent for start activity
     * @param requestCode the integer constant value
     */
    void startCheckPrivacyActivityForResult(Context context, Intent intent, int requestCode);

    /**
     * start caas activity in fragment
     * @param fragment target Fragment for start activity
     * @param intent the Intent for start activity
     * @param requestCode the integer constant value
     */
    void startCheckPrivacyActivityForResult(Fragment fragment, Intent intent, int requestCode);

    /**
     * start caas activity
     * @param context the context startActivity
     * @param intent the Intent for start activity
     */
    void startCaasEnableActivity(Context context, Intent intent);

    /**
     * start caas activity for result
     * @param context the context startActivity
     * @param intent the Intent for start activity
     * @param requestCode the integer value
     */
    void startCaasEnableActivityForResult(Context context, Intent intent, int requestCode);

    /**
     * start caas activity in fragment
     * @param fragment target Fragment for start activity
     * @param intent the Intent for start activity
     * @param requestCode the integer value
     */
    void startCaasEnableActivityForResult(Fragment fragment, Intent intent, int requestCode);

    /**
     * start caas activity
     * @param context the context startActivity
     * @param intent the Intent for start activity
     */
    void startCaasSettingActivity(Context context, Intent intent);

    /**
     * start caas photo setting activity
     * @param context the context startActivity
     * @param intent the Intent for start activity
     */
    void startPhotoSettingActivity(Context context, Intent intent);

    /**
     * start caas call reminder activity
     * @param context the context startActivity
     * @param intent Intent assembled for starting activity
     */
    void startCallReminderActivity(Context context, Intent intent);

    /**
     * start caas board activity
     * @param context the context startActivity
     * @param intent Intent assembled for starting activity
     */
    void startBoardMessageActivity(Context context, Intent intent);

    /**
     * start caas activity
     * @param context the context startActivity
     * @param intent Intent assembled for starting activity
     */
    void startMainActivity(Context context, Intent intent);
}
