/*
 * Collects recognizer init parameters from an Intent's extras and checks them. The constructor
 * reads credentials, identifiers, engine type and sub-scenario. It then resolves the language
 * through LanguageUtil2, which needs the engine type and business type that were already read.
 * isNeedAuth decides whether credentials were supplied at all, and isParamsValid applies a
 * different required-field check for each answer. The setters let callers override any value after
 * construction, and the validity check reads whatever values are current.
 */
package com.huawei.hiai.asr.bean;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;
import com.huawei.hiai.asr.helper.LanguageUtil2;

/**
 * Init parameter class
 */
public class InitParam {
    private static final String TAG = "InitParam";

    private String ak;

    private String sk;

    private String certinfo;

    private String deviceId;

    private String appId;

    private String language;

    private String speechAccent;

    private boolean isExperiencePlan;

    private int engineType;

    private String deviceCategory;

    private String businessType;

    /**
     * A null intent returns at once, leaving every string null, engineType 0 and isExperiencePlan
     * false. deviceCategory also stays null, because the "phone" default below is never reached.
     */
    public InitParam(Intent intent) {
        if (intent == null) {
            return;
        }
        ak = intent.getStringExtra("auth_ak");
        sk = intent.getStringExtra("auth_sk");
        deviceId = intent.getStringExtra("device_id");
        appId = intent.getStringExtra("app_id");
        isExperiencePlan = intent.getBooleanExtra("isExperiencePlan", false);
        certinfo = intent.getStringExtra("auth_pki");
        speechAccent = intent.getStringExtra("speech_accent");
        // A missing extra gives engine type 0. Language resolution treats engine type 0 specially
        // when the sub-scenario is "inputmethod_short_v1".
        engineType = intent.getIntExtra("scenario_type", 0);
        deviceCategory = intent.getStringExtra("device_category");
        businessType = intent.getStringExtra("sub_scenario");
        // This must come after engineType and businessType are read, because resolution depends on
        // both. Example with the shown flag on: an absent extra becomes "zh_CN", "zh_CN" stays,
        // and "en_GB" becomes an empty string unless the short input-method case applies. An empty
        // string later fails isParamsValid.
        language = LanguageUtil2.resolveLanguage(intent.getStringExtra("language"),
                engineType, businessType);
        // Both null and empty device categories fall back to "phone".
        if (TextUtils.isEmpty(deviceCategory)) {
            deviceCategory = "phone";
        }
        AsrLog.d(TAG, "isExperiencePlan " + isExperiencePlan + ",deviceCategory:" + deviceCategory);
    }

    public String getAk() {
        return ak;
    }

    public String getSk() {
        return sk;
    }

    public String getCert() {
        return certinfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getLanguage() {
        return language;
    }

    public String getSpeechAccent() {
        return speechAccent;
    }

    public boolean isExperiencePlan() {
        return isExperiencePlan;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public int getEngineType() {
        return engineType;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * need Auth
     *
     * @return boolean
     */
    public boolean isNeedAuth() {
        // Returns false only when ak, sk and certinfo are all empty. Supplying any one of them,
        // even a certificate alone, sends validation down the authenticated path.
        if (TextUtils.isEmpty(ak) && TextUtils.isEmpty(sk) && TextUtils.isEmpty(certinfo)) {
            AsrLog.w(TAG, "isNeedAuth illegal argument");
            return false;
        }
        return true;
    }

    /**
     * Determine if init parameters are valid.
     *
     * @return true, if init parameters are valid.
     */
    public boolean isParamsValid() {
        if (isNeedAuth()) {
            boolean isValidAkAndSk = UnifiedAccessManager.isAkSkValid(ak, sk);
            boolean isValidCert = UnifiedAccessManager.isCertValueValid(certinfo);
            AsrLog.i(TAG, "isValidAkAndSk:" + isValidAkAndSk + ",isValidCert:" + isValidCert);
            // The authenticated path requires a valid ak/sk pair plus non-empty device id, app id
            // and language. Example: a certificate with no ak or sk still fails here, because the
            // ak/sk check decides the outcome.
            if (!isValidAkAndSk || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(appId)
                    || TextUtils.isEmpty(language)) {
                AsrLog.e(TAG, "needAuth init illegal argument");
                return false;
            }
            return true;
        }

        // Without credentials only app id and language are required, and device id may be empty.
        // Language is empty when resolution rejected the requested code.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(language)) {
            AsrLog.e(TAG, "notNeedAuth init illegal argument");
            return false;
        }
        return true;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setCert(String cert) {
        this.certinfo = cert;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSpeechAccent(String speechAccent) {
        this.speechAccent = speechAccent;
    }

    public void setExperiencePlan(boolean experiencePlan) {
        isExperiencePlan = experiencePlan;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
