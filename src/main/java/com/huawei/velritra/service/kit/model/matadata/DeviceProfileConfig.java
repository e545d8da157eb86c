/*
 * Holds one device profile read from JSON with fastjson. Each public field and its getter/setter
 * pair carry the same @JSONField key, so the library can bind the document through either the
 * fields or the accessors. Nested lists and objects (services, quick menus, URI and auth data,
 * call push rules) are bound into their own model types. Integer flags default to 0 and references
 * to null when their key is absent. Three helper methods turn the raw voiceControl and
 * upgradeDialog integers into booleans by comparing them with the constants at the top.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * item for profile
 */
public class DeviceProfileConfig {

    /**
     * Only this exact upgradeDialog value makes isSupportUpgradeDialog return true; any other
     * number, including the default 0, means no support.
     */
    public static final int SUPPORT_UPGRADE_DIALOG_VALUE = 1;

    /**
     * isSupportVoiceControl accepts this value alongside the multi value below, while
     * isSupportMultiVoiceControl rejects it.
     */
    public static final int SUPPORT_VOICE_CONTROL_VALUE = 1;

    /**
     * Both voice helpers accept this value, so it turns on plain voice control and the multi-brand
     * case at once.
     */
    public static final int SUPPORT_MULTI_VOICE_CONTROL_VALUE = 2;

    /**
     * The field is public so fastjson can set it directly. The matching accessors further down
     * repeat the same key, so renaming a key means changing the field annotation and both accessor
     * annotations together.
     */
    @JSONField(name = "services")
    public List<ServiceInfo> mServices;

    @JSONField(name = "quickmenu")
    public List<QuickMenuInfo> mQuickMenus;

    @JSONField(name = "uiType")
    public String mUiType;

    @JSONField(name = "uriInfo")
    public UriInfo mUriInfo;

    @JSONField(name = "authInfo")
    public AuthInfo mAuthInfo;

    /**
     * The voice helpers read this raw number: 1 and 2 are the only values they treat as supported,
     * and 0 (absent) or any other number counts as unsupported.
     */
    @JSONField(name = "voiceControl")
    public int mVoiceControl;

    @JSONField(name = "allowToDetail")
    public int mAllowToDetail;

    /**
     * Only isSupportUpgradeDialog reads this, by comparing it with SUPPORT_UPGRADE_DIALOG_VALUE.
     */
    @JSONField(name = "upgradeDialog")
    public int mUpgradeDialog;

    @JSONField(name = "supportOfflineControl")
    public int mSupportOfflineControl;

    @JSONField(name = "supportHiCall")
    public int mSupportHiCall;

    /**
     * Unlike the other support flags, which are ints, this is kept as a string, so its JSON value
     * is passed on without parsing.
     */
    @JSONField(name = "supportStereo")
    public String mSupportStereo;

    @JSONField(name = "deviceBluetoothName")
    public String mDeviceBluetoothName;

    @JSONField(name = "pageType")
    public String mPageType;

    @JSONField(name = "pluginTag")
    public String mPluginTag;

    /**
     * The JSON key is the plural callPushRules, while the field and its accessors use the singular
     * CallPushRule.
     */
    @JSONField(name = "callPushRules")
    public List<CallPushRule> mCallPushRule;

    @JSONField(name = "saleInfoVersion")
    public String mSaleInfoVersion;

    @JSONField(name = "independentSurvey")
    public int mIndependentSurvey;

    /**
     * Unlike its neighbours, this field has no annotation. Its JSON key supportANC, spelled with
     * upper-case letters, is declared only on getSupportAnc and setSupportAnc.
     */
    public int mSupportAnc;

    /**
     * The JSON key supportDevType maps to a field named mSupportList, and its accessors are
     * getSupportDevType and setSupportDevType.
     */
    @JSONField(name = "supportDevType")
    public List<String> mSupportList;

    @JSONField(name = "supportHagAbility")
    public int mSupportHagAbility;

    @JSONField(name = "offeringCode")
    public String mOfferingCode;

    /**
     * Each getter returns the stored reference as is, so a caller that edits a returned list edits
     * this object's list.
     */
    @JSONField(name = "services")
    public List<ServiceInfo> getServices() {
        return mServices;
    }

    @JSONField(name = "quickmenu")
    public List<QuickMenuInfo> getQuickmenu() {
        return mQuickMenus;
    }

    @JSONField(name = "uiType")
    public String getUiType() {
        return mUiType;
    }

    @JSONField(name = "uriInfo")
    public UriInfo getUriInfo() {
        return mUriInfo;
    }

    @JSONField(name = "authInfo")
    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    @JSONField(name = "voiceControl")
    public int getVoiceControl() {
        return mVoiceControl;
    }

    @JSONField(name = "allowToDetail")
    public int getAllowToDetail() {
        return mAllowToDetail;
    }

    @JSONField(name = "upgradeDialog")
    public int getUpgradeDialog() {
        return mUpgradeDialog;
    }

    @JSONField(name = "supportOfflineControl")
    public int getSupportOfflineControl() {
        return mSupportOfflineControl;
    }

    @JSONField(name = "supportHiCall")
    public int getSupportHiCall() {
        return mSupportHiCall;
    }

    @JSONField(name = "supportStereo")
    public String getSupportStereo() {
        return mSupportStereo;
    }

    @JSONField(name = "deviceBluetoothName")
    public String getDeviceBluetoothName() {
        return mDeviceBluetoothName;
    }

    /**
     * Setters store the given value without checks or copying. Null is accepted and is later
     * returned as null by the getter.
     */
    @JSONField(name = "services")
    public void setServices(List<ServiceInfo> services) {
        mServices = services;
    }

    @JSONField(name = "quickmenu")
    public void setQuickmenu(List<QuickMenuInfo> quickmenu) {
        mQuickMenus = quickmenu;
    }

    @JSONField(name = "uiType")
    public void setUiType(String uiType) {
        mUiType = uiType;
    }

    @JSONField(name = "uriInfo")
    public void setUriInfo(UriInfo uriInfo) {
        mUriInfo = uriInfo;
    }

    @JSONField(name = "authInfo")
    public void setAuthInfo(AuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    @JSONField(name = "voiceControl")
    public void setVoiceControl(int voiceControl) {
        mVoiceControl = voiceControl;
    }

    @JSONField(name = "allowToDetail")
    public void setAllowToDetail(int allowToDetail) {
        mAllowToDetail = allowToDetail;
    }

    @JSONField(name = "upgradeDialog")
    public void setUpgradeDialog(int upgradeDialog) {
        mUpgradeDialog = upgradeDialog;
    }

    @JSONField(name = "supportOfflineControl")
    public void setSupportOfflineControl(int supportOfflineControl) {
        mSupportOfflineControl = supportOfflineControl;
    }

    @JSONField(name = "supportHiCall")
    public void setSupportHiCall(int supportHiCall) {
        mSupportHiCall = supportHiCall;
    }

    @JSONField(name = "supportStereo")
    public void setSupportStereo(String supportStereo) {
        mSupportStereo = supportStereo;
    }

    @JSONField(name = "deviceBluetoothName")
    public void setDeviceBluetoothName(String deviceBluetoothName) {
        mDeviceBluetoothName = deviceBluetoothName;
    }

    @JSONField(name = "pageType")
    public String getPageType() {
        return mPageType;
    }

    @JSONField(name = "pageType")
    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    @JSONField(name = "pluginTag")
    public String getPluginTag() {
        return mPluginTag;
    }

    @JSONField(name = "pluginTag")
    public void setPluginTag(String pluginTag) {
        mPluginTag = pluginTag;
    }

    @JSONField(name = "callPushRules")
    public List<CallPushRule> getCallPushRule() {
        return mCallPushRule;
    }

    @JSONField(name = "callPushRules")
    public void setCallPushRule(List<CallPushRule> callPushRule) {
        mCallPushRule = callPushRule;
    }

    @JSONField(name = "saleInfoVersion")
    public String getSaleInfoVersion() {
        return mSaleInfoVersion;
    }

    @JSONField(name = "saleInfoVersion")
    public void setSaleInfoVersion(String saleInfoVersion) {
        mSaleInfoVersion = saleInfoVersion;
    }

    @JSONField(name = "independentSurvey")
    public int getIndependentSurvey() {
        return mIndependentSurvey;
    }

    @JSONField(name = "independentSurvey")
    public void setIndependentSurvey(int independentSurvey) {
        mIndependentSurvey = independentSurvey;
    }

    /**
     * This annotation and the one on the setter are the only places where this field's JSON name
     * is set.
     */
    @JSONField(name = "supportANC")
    public int getSupportAnc() {
        return mSupportAnc;
    }

    @JSONField(name = "supportANC")
    public void setSupportAnc(int supportAnc) {
        mSupportAnc = supportAnc;
    }

    @JSONField(name = "supportDevType")
    public List<String> getSupportDevType() {
        return mSupportList;
    }

    @JSONField(name = "supportDevType")
    public void setSupportDevType(List<String> list) {
        mSupportList = list;
    }

    @JSONField(name = "supportHagAbility")
    public int getSupportHagAbility() {
        return mSupportHagAbility;
    }

    @JSONField(name = "supportHagAbility")
    public void setSupportHagAbility(int supportHagAbility) {
        mSupportHagAbility = supportHagAbility;
    }

    @JSONField(name = "offeringCode")
    public String getOfferingCode() {
        return mOfferingCode;
    }

    @JSONField(name = "offeringCode")
    public void setOfferingCode(String offeringCode) {
        mOfferingCode = offeringCode;
    }

    /**
     * 是否支持语音控制
     *
     * @return 是否支持
     */
    public boolean isSupportVoiceControl() {
        // Worked cases: mVoiceControl 1 gives true and 2 gives true, while 0 (key absent) or 3
        // gives false.
        return mVoiceControl == SUPPORT_VOICE_CONTROL_VALUE
                || mVoiceControl == SUPPORT_MULTI_VOICE_CONTROL_VALUE;
    }

    /**
     * 是否同时支持多个品牌使用语音控制设备
     *
     * @return 否支持同时支持多个品牌使用语音控制设备
     */
    public boolean isSupportMultiVoiceControl() {
        // Only the value 2 passes. A config with 2 is therefore true for both this method and
        // isSupportVoiceControl, while 1 is true only for isSupportVoiceControl.
        return mVoiceControl == SUPPORT_MULTI_VOICE_CONTROL_VALUE;
    }

    /**
     * 是否支持升级弹窗依从
     *
     * @return 否支持升级弹窗依从
     */
    public boolean isSupportUpgradeDialog() {
        // Example: upgradeDialog 1 gives true, while 0 or 2 give false.
        return mUpgradeDialog == SUPPORT_UPGRADE_DIALOG_VALUE;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields: pageType, callPushRules, supportANC, supportDevType,
        // supportHagAbility and offeringCode are not included. Several labels drop the m prefix
        // (upgradeDialog=, pluginTag=), and nested objects and lists print through their own
        // toString.
        return "DeviceProfileConfig{"
                + "mServices="
                + mServices
                + ", mQuickMenus="
                + mQuickMenus
                + ", mUiType='"
                + mUiType
                + '\''
                + ", mUriInfo="
                + mUriInfo
                + ", mAuthInfo="
                + mAuthInfo
                + ", mVoiceControl="
                + mVoiceControl
                + ", mAllowToDetail="
                + mAllowToDetail
                + ", upgradeDialog="
                + mUpgradeDialog
                + ", supportOfflineControl="
                + mSupportOfflineControl
                + ", supportHiCall="
                + mSupportHiCall
                + ", supportStereo="
                + mSupportStereo
                + ", deviceBluetoothName="
                + mDeviceBluetoothName
                + ", independentSurvey="
                + mIndependentSurvey
                + ", saleInfoVersion="
                + mSaleInfoVersion
                + ", pluginTag="
                + mPluginTag
                + '}';
    }
}
