/*
 * Holds the parameters of one login: account and device identity, tokens, versions and login
 * options, all set and read through plain getters and setters. The class is Serializable, so
 * instances can be stored or passed in serialized form. Two comparison methods tell whether
 * another instance describes the same login: equalsInfo checks a fixed set of identity and token
 * fields plus the login type, and equalsInfoEx checks the same set minus the trace id and the
 * login type. toString builds a log line that passes the identifiers and tokens through
 * MoreStrings.maskPhoneNumber and prints the other fields as stored.
 */
package com.huawei.caas.login;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;

import java.io.Serializable;

public class HwUserInfo implements Serializable {
    private static final String TAG = "HwUserInfo";

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled,
     * as long as the fields stay compatible. Changing this value makes earlier serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 1740665346381444700L;

    /**
     * This is the sentinel that loginConfig holds until setLoginConfig is called with a real
     * value.
     */
    private static final int INVALID_LOGIN_CONFIG = -1;

    private String countryCode;
    private String appName;

    private String comId;

    private String accountId;

    private String deviceId;

    /**
     * 设备类型
     */
    private int deviceType;

    private String deviceModel;

    /**
     * 登录类型
     */
    private String loginMode;

    /**
     * 登录版本号
     */
    private int loginVersion;

    /**
     * 是否强制登录
     */
    private boolean isForceLogin;

    /**
     * 登录场景
     */
    private String loginScenario;

    private int loginModule;

    /**
     * 登录类型
     */
    private int loginType;

    /**
     * The field starts at -1, not the int default 0, so an instance whose config was never set can
     * be told apart from one whose config was set to 0. toString prints -1 in that case.
     */
    private int loginConfig = INVALID_LOGIN_CONFIG;

    /**
     * 登录账号的tocken
     */
    private String accessToken;

    /**
     * 验证码
     */
    private String authCode;

    /**
     * push令牌
     */
    private String pushToken;

    /**
     * 协议版本号
     */
    private String protocolVersion;

    /**
     * 客户端版本号
     */
    private String clientVersion;

    /**
     * 链路追踪id
     */
    private String traceId;

    private String appVersion;

    /**
     * EMUI版本号
     */
    private String emuiVersion;

    private String romVersion;

    private int httpType;

    /**
     * SIM卡运营商网络代码
     */
    private String mccMnc;

    private int regionId;

    /**
     * 扩展字段
     */
    private String extInfo;

    /**
     * This returns true only when every compared field matches: ten strings, from comId through
     * traceId, plus deviceType and loginType. Other fields such as countryCode, loginMode,
     * loginVersion, isForceLogin, loginConfig, mccMnc, regionId and extInfo are not compared, so
     * two instances that differ only in those fields count as equal.
     */
    public boolean equalsInfo(HwUserInfo info) {
        if (info != null) {
            // TextUtils.equals treats two nulls as equal, but null and "" as unequal. For example,
            // comId null on one side and "" on the other makes the whole result false.
            return TextUtils.equals(info.getComId(), comId)
                    && TextUtils.equals(info.getAccountId(), accountId)
                    && TextUtils.equals(info.getDeviceId(), deviceId)
                    && TextUtils.equals(info.getAppName(), appName)
                    && TextUtils.equals(info.getAppVersion(), appVersion)
                    && TextUtils.equals(info.getDeviceModel(), deviceModel)
                    && TextUtils.equals(info.getAuthCode(), authCode)
                    && TextUtils.equals(info.getAccessToken(), accessToken)
                    && TextUtils.equals(info.getPushToken(), pushToken)
                    && TextUtils.equals(info.getTraceId(), traceId)
                    && info.getDeviceType() == deviceType
                    && info.getLoginType() == loginType;
        }
        // A null argument always gives false rather than throwing.
        return false;
    }

    /**
     * This follows the same rules as equalsInfo but skips traceId and loginType. Two logins that
     * differ only in trace id or login type match here but fail equalsInfo.
     */
    public boolean equalsInfoEx(HwUserInfo info) {
        if (info != null) {
            return TextUtils.equals(info.getComId(), comId)
                    && TextUtils.equals(info.getAccountId(), accountId)
                    && TextUtils.equals(info.getDeviceId(), deviceId)
                    && TextUtils.equals(info.getAppName(), appName)
                    && TextUtils.equals(info.getAppVersion(), appVersion)
                    && TextUtils.equals(info.getDeviceModel(), deviceModel)
                    && TextUtils.equals(info.getAuthCode(), authCode)
                    && TextUtils.equals(info.getAccessToken(), accessToken)
                    && TextUtils.equals(info.getPushToken(), pushToken)
                    && info.getDeviceType() == deviceType;
        }
        return false;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getComId() {
        return comId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * The getter name drops the "is" prefix of the field; setForceLogin is its counterpart.
     */
    public boolean getForceLogin() {
        return isForceLogin;
    }

    public int getHttpType() {
        return httpType;
    }

    public int getLoginConfig() {
        return loginConfig;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public int getLoginModule() {
        return loginModule;
    }

    public String getLoginScenario() {
        return loginScenario;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getLoginVersion() {
        return loginVersion;
    }

    public String getMccMnc() {
        return mccMnc;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * The accessor pair spells the name as "RegionID", while the field is regionId.
     */
    public int getRegionID() {
        return regionId;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(int type) {
        deviceType = type;
    }

    public void setEmuiVersion(String version) {
        emuiVersion = version;
    }

    public void setExtInfo(String info) {
        extInfo = info;
    }

    public void setForceLogin(boolean isForceLogin) {
        this.isForceLogin = isForceLogin;
    }

    public void setHttpType(int type) {
        httpType = type;
    }

    /**
     * Any int is stored without a range check, including -1, which puts the field back to its
     * unset sentinel.
     */
    public void setLoginConfig(int loginConfig) {
        this.loginConfig = loginConfig;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public void setLoginModule(int loginModule) {
        this.loginModule = loginModule;
    }

    public void setLoginScenario(String loginScenario) {
        this.loginScenario = loginScenario;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoginVersion(int loginVersion) {
        this.loginVersion = loginVersion;
    }

    public void setMccMnc(String mccMnc) {
        this.mccMnc = mccMnc;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setRegionID(int regionID) {
        regionId = regionID;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * The output covers only some fields. countryCode, traceId, the protocol, client, EMUI and ROM
     * versions, httpType, mccMnc, regionId, loginModule and extInfo are left out.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // comId, accountId, deviceId, the access token, the push token and the auth code go
        // through maskPhoneNumber. deviceModel, appName, appVersion and the login options are
        // appended exactly as stored.
        builder.append("HwUserInfo:")
                .append(" { LoginType= [").append(loginType)
                .append("], CommunicationId= [").append(MoreStrings.maskPhoneNumber(comId))
                .append("], AccountId= [").append(MoreStrings.maskPhoneNumber(accountId))
                .append("], DeviceId= [").append(MoreStrings.maskPhoneNumber(deviceId))
                .append("], DeviceType= [").append(deviceType)
                .append("], DeviceModel= [").append(deviceModel)
                .append("], AT= [").append(MoreStrings.maskPhoneNumber(accessToken))
                .append("], pushToken= [").append(MoreStrings.maskPhoneNumber(pushToken))
                .append("], AuthCode= [").append(MoreStrings.maskPhoneNumber(authCode))
                .append("], AppName= [").append(appName)
                .append("], AppVersion= [").append(appVersion)
                .append("], loginMode= [").append(loginMode)
                .append("], loginVersion= [").append(loginVersion)
                .append("], loginConfig= [").append(loginConfig)
                .append("], isForceLogin= [").append(isForceLogin)
                .append("], loginScenario= [").append(loginScenario)
                .append("] }");
        return builder.toString();
    }
}
