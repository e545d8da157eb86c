/*
 * Holds one policy as a mutable bean of connector endpoint values, retry counts and intervals,
 * timers and feature strings, and moves it to and from a UspCfg store by integer keys.
 * loadFromUgpCfg builds a new model from a subset of keys, and saveToUgpCfg writes a wider set of
 * fields back. decrypt replaces the connector IP, port, key and WSS URL in place with what
 * CaasSecurityManager.decrypt returns. validateTrsInfo then checks that the required strings are
 * present, the counters lie in range and the expiry time in seconds is still ahead of the clock;
 * toString masks three fields so the model can be logged.
 */
package com.huawei.caas.common.model;

import android.text.TextUtils;

import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.usp.UspCfg;

import java.util.Calendar;

/**
 * No setter checks its argument, so fields hold 0 or null until set and any value passed in; range
 * checks happen only in validateTrsInfo, which callers must invoke themselves.
 */
public class TrsPolicyModel {
    private static final String LOG_TAG = "TrsPolicyModel";
    private static final int MILI_IN_ONE_SECOND = 1000;
    private String mCallOptCapability;
    private int mCapDiscoveryPeriod;
    /**
     * Must be above zero for validateTrsInfo to pass; written to key 44 on save but not read back
     * by loadFromUgpCfg.
     */
    private int mConnectorExpire;
    /**
     * Passed through decrypt and masked in toString; an empty or null value makes validateTrsInfo
     * fail before any numeric check.
     */
    private String mConnectorIp;
    private String mConnectorKey;
    /**
     * The one counter where zero passes validation, since validateTrsInfo tests it with >= 0 while
     * the other counters need > 0.
     */
    private int mConnectorKeyGrpNum;
    /**
     * Kept as a String so it can go through decrypt and the numeric regex check; saveToUgpCfg
     * turns it into an int only at write time.
     */
    private String mConnectorPort;
    private int mConnectorRecCount;
    private int mConnectorRecInterval;
    private String mCountryWhitelist;
    private String mDualLinkCapability;
    private int mEmergencyCallCfgVersion;
    private int mMaxCallDuration;
    private int mMaxParticipantsNum;
    private String mMeetimeCfgVersion;
    private String mMeetimeMessageConfig;
    private int mNumberVerifyPeriod;
    private int mQueryPeriodByContacts;
    private int mQueryPeriodByRecentContacts;
    private String mRcsCfgVersion;
    private String mRcsMessageConfig;
    private String mRtxPolicy;
    private int mSafeModeCheckLogic;
    private int mSupSafeMode;
    private String mSupportCallService;
    private String mSupportMsgService;
    /**
     * Neither loadFromUgpCfg nor saveToUgpCfg touches this field, so it changes only through
     * setSupportQuic and shows up only in toString.
     */
    private int mSupportQuic;
    private int mSupportUploadAllContacts;
    private int mTrsRecCount;
    private int mTrsRecInterval;
    /**
     * Absolute expiry in seconds since the epoch, compared with the current clock in
     * validateTrsInfo; left at 0 it makes every validation report expiry.
     */
    private int mTrsTimerExpire;
    /**
     * Passed through decrypt, written to key 140 on save and masked in toString, but not checked
     * by validateTrsInfo.
     */
    private String mWssUrl;

    /**
     * Returns a fresh model and sets only the fields read below. The connector fields, TRS
     * counters, timer, RCS values, RTX policy and QUIC flag stay 0 or null. Keys 74 and 104 are
     * read here but not written by saveToUgpCfg, and keys 40 to 48, 50, 76, 91, 101 and 140 are
     * written there but not read here. A save followed by a load therefore does not restore those
     * fields, and a model loaded here fails validateTrsInfo unless the connector values are set
     * afterwards.
     */
    public static TrsPolicyModel loadFromUgpCfg(UspCfg uspCfg) {
        TrsPolicyModel trsPolicyModel = new TrsPolicyModel();
        trsPolicyModel.setMaxCallDuration(uspCfg.getUint(54));
        trsPolicyModel.setCountryWhitelist(uspCfg.getString(63));
        trsPolicyModel.setCapDiscoveryPeriod(uspCfg.getUint(74));
        trsPolicyModel.setMeetimeMessageConfig(uspCfg.getString(75));
        trsPolicyModel.setSupportSafeMode(uspCfg.getUint(88));
        trsPolicyModel.setSafeModeCheckLogic(uspCfg.getUint(89));
        trsPolicyModel.setSupportCallService(uspCfg.getString(92));
        trsPolicyModel.setSupportMsgService(uspCfg.getString(93));
        trsPolicyModel.setEmergencyCallCfgVersion(uspCfg.getUint(100));
        trsPolicyModel.setMeetimeCfgVersion(uspCfg.getString(90));
        trsPolicyModel.setQueryPeriodByRecentContacts(uspCfg.getUint(94));
        trsPolicyModel.setQueryPeriodByContacts(uspCfg.getUint(95));
        trsPolicyModel.setSupportUploadAllContacts(uspCfg.getUint(96));
        trsPolicyModel.setNumberVerifyPeriod(uspCfg.getUint(104));
        trsPolicyModel.setMaxParticipantsNum(uspCfg.getUint(105));
        trsPolicyModel.setCallOptCapability(uspCfg.getString(128));
        trsPolicyModel.setDualLinkCapability(uspCfg.getString(129));
        // Logs the raw capability string after all reads so the loaded value can be checked; this
        // string is not masked the way toString masks the connector fields.
        HwLogUtil.i(LOG_TAG, "loadFromUgpCfg JEN_UHISIGN_CFG_CALL_OPT_CAPABILITY = " + trsPolicyModel.getCallOptCapability());
        return trsPolicyModel;
    }

    /**
     * Each of the four fields is replaced by the decrypt result of its current value, and the
     * method returns this so it can be chained after a setter or loader. It keeps no flag, so a
     * second call feeds already decrypted values into decrypt again; the other fields are left
     * unchanged.
     */
    public TrsPolicyModel decrypt() {
        setConnectorIp(CaasSecurityManager.decrypt(getConnectorIp()));
        setConnectorPort(CaasSecurityManager.decrypt(getConnectorPort()));
        setConnectorKey(CaasSecurityManager.decrypt(getConnectorKey()));
        setWssUrl(CaasSecurityManager.decrypt(getWssUrl()));
        return this;
    }

    public String getCallOptCapability() {
        return this.mCallOptCapability;
    }

    public int getCapDiscoveryPeriod() {
        return this.mCapDiscoveryPeriod;
    }

    public int getConnectorExpire() {
        return this.mConnectorExpire;
    }

    public String getConnectorIp() {
        return this.mConnectorIp;
    }

    public String getConnectorKey() {
        return this.mConnectorKey;
    }

    public int getConnectorKeyGrpNum() {
        return this.mConnectorKeyGrpNum;
    }

    public String getConnectorPort() {
        return this.mConnectorPort;
    }

    public int getConnectorRecCount() {
        return this.mConnectorRecCount;
    }

    public int getConnectorRecInterval() {
        return this.mConnectorRecInterval;
    }

    public String getCountryWhitelist() {
        return this.mCountryWhitelist;
    }

    public String getDualLinkCapability() {
        return this.mDualLinkCapability;
    }

    public int getEmergencyCallCfgVersion() {
        return this.mEmergencyCallCfgVersion;
    }

    public int getMaxCallDuration() {
        return this.mMaxCallDuration;
    }

    public int getMaxParticipantsNum() {
        return this.mMaxParticipantsNum;
    }

    public String getMeetimeCfgVersion() {
        return this.mMeetimeCfgVersion;
    }

    public String getMeetimeMessageConfig() {
        return this.mMeetimeMessageConfig;
    }

    public int getNumberVerifyPeriod() {
        return this.mNumberVerifyPeriod;
    }

    public int getQueryPeriodByContacts() {
        return this.mQueryPeriodByContacts;
    }

    public int getQueryPeriodByRecentContacts() {
        return this.mQueryPeriodByRecentContacts;
    }

    public String getRcsCfgVersion() {
        return this.mRcsCfgVersion;
    }

    public String getRcsMessageConfig() {
        return this.mRcsMessageConfig;
    }

    public String getRtxPolicy() {
        return this.mRtxPolicy;
    }

    public int getSafeModeCheckLogic() {
        return this.mSafeModeCheckLogic;
    }

    public String getSupportCallService() {
        return this.mSupportCallService;
    }

    public String getSupportMsgService() {
        return this.mSupportMsgService;
    }

    public int getSupportQuic() {
        return this.mSupportQuic;
    }

    /**
     * Reads mSupSafeMode; the getter and setter use the longer "SupportSafeMode" name for the same
     * field.
     */
    public int getSupportSafeMode() {
        return this.mSupSafeMode;
    }

    public int getSupportUploadAllContacts() {
        return this.mSupportUploadAllContacts;
    }

    public int getTrsRecCount() {
        return this.mTrsRecCount;
    }

    public int getTrsRecInterval() {
        return this.mTrsRecInterval;
    }

    public int getTrsTimerExpire() {
        return this.mTrsTimerExpire;
    }

    public String getWssUrl() {
        return this.mWssUrl;
    }

    /**
     * Writes every field except the capability discovery period, number verify period and QUIC
     * flag, each under its own key, in the order shown. String fields are passed as held, so a
     * model that was not run through decrypt writes whatever form the connector IP, key and URL
     * currently hold.
     */
    public void saveToUgpCfg(UspCfg uspCfg) throws NumberFormatException {
        uspCfg.setUint(50, getTrsTimerExpire());
        uspCfg.setString(40, getConnectorIp());
        uspCfg.setString(140, getWssUrl());
        uspCfg.setString(42, getConnectorKey());
        // Integer.parseInt throws NumberFormatException for null, empty, non-digit or
        // out-of-int-range text. For example, "8443" writes 8443 to key 41, but "80a" is logged
        // and key 41 is not set by this call. Because the exception is caught here, the writes
        // below still run.
        try {
            uspCfg.setUint(41, Integer.parseInt(getConnectorPort()));
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "getConnectorPort error exception = " + e.getMessage());
        }
        // Reached whether or not the port parse succeeded, so a bad port never stops the remaining
        // keys from being saved.
        uspCfg.setUint(43, getConnectorKeyGrpNum());
        uspCfg.setUint(44, getConnectorExpire());
        uspCfg.setUint(46, getConnectorRecInterval());
        uspCfg.setUint(45, getConnectorRecCount());
        uspCfg.setUint(47, getTrsRecInterval());
        uspCfg.setUint(48, getTrsRecCount());
        uspCfg.setUint(54, getMaxCallDuration());
        uspCfg.setString(63, getCountryWhitelist());
        uspCfg.setString(75, getMeetimeMessageConfig());
        uspCfg.setString(76, getRcsMessageConfig());
        uspCfg.setUint(88, getSupportSafeMode());
        uspCfg.setUint(89, getSafeModeCheckLogic());
        uspCfg.setString(90, getMeetimeCfgVersion());
        uspCfg.setString(91, getRcsCfgVersion());
        uspCfg.setString(92, getSupportCallService());
        uspCfg.setString(93, getSupportMsgService());
        uspCfg.setUint(94, getQueryPeriodByRecentContacts());
        uspCfg.setUint(95, getQueryPeriodByContacts());
        uspCfg.setUint(100, getEmergencyCallCfgVersion());
        uspCfg.setString(101, getRtxPolicy());
        uspCfg.setUint(105, getMaxParticipantsNum());
        uspCfg.setString(128, getCallOptCapability());
        uspCfg.setString(129, getDualLinkCapability());
        uspCfg.setUint(96, getSupportUploadAllContacts());
    }

    public void setCallOptCapability(String callOptCapability) {
        this.mCallOptCapability = callOptCapability;
    }

    public void setCapDiscoveryPeriod(int capDiscoveryPeriod) {
        this.mCapDiscoveryPeriod = capDiscoveryPeriod;
    }

    public void setConnectorExpire(int connectorExpire) {
        this.mConnectorExpire = connectorExpire;
    }

    public void setConnectorIp(String connectorIp) {
        this.mConnectorIp = connectorIp;
    }

    public void setConnectorKey(String connectorKey) {
        this.mConnectorKey = connectorKey;
    }

    public void setConnectorKeyGrpNum(int connectorKeyGrpNum) {
        this.mConnectorKeyGrpNum = connectorKeyGrpNum;
    }

    /**
     * Takes the port as text; whether it is numeric is checked only later, by validateTrsInfo and
     * by the parse in saveToUgpCfg.
     */
    public void setConnectorPort(String connectorPort) {
        this.mConnectorPort = connectorPort;
    }

    public void setConnectorRecCount(int connectorRecCount) {
        this.mConnectorRecCount = connectorRecCount;
    }

    public void setConnectorRecInterval(int connectorRecInterval) {
        this.mConnectorRecInterval = connectorRecInterval;
    }

    public void setCountryWhitelist(String countryWhitelist) {
        this.mCountryWhitelist = countryWhitelist;
    }

    public void setDualLinkCapability(String dualLinkCapability) {
        this.mDualLinkCapability = dualLinkCapability;
    }

    public void setEmergencyCallCfgVersion(int emergencyCallCfgVersion) {
        this.mEmergencyCallCfgVersion = emergencyCallCfgVersion;
    }

    public void setMaxCallDuration(int maxCallDuration) {
        this.mMaxCallDuration = maxCallDuration;
    }

    public void setMaxParticipantsNum(int maxParticipantsNum) {
        this.mMaxParticipantsNum = maxParticipantsNum;
    }

    public void setMeetimeCfgVersion(String meetimeCfgVersion) {
        this.mMeetimeCfgVersion = meetimeCfgVersion;
    }

    public void setMeetimeMessageConfig(String meetimeMessageConfig) {
        this.mMeetimeMessageConfig = meetimeMessageConfig;
    }

    public void setNumberVerifyPeriod(int numberVerifyPeriod) {
        this.mNumberVerifyPeriod = numberVerifyPeriod;
    }

    public void setQueryPeriodByContacts(int queryPeriodByContacts) {
        this.mQueryPeriodByContacts = queryPeriodByContacts;
    }

    public void setQueryPeriodByRecentContacts(int queryPeriodByRecentContacts) {
        this.mQueryPeriodByRecentContacts = queryPeriodByRecentContacts;
    }

    public void setRcsCfgVersion(String rcsCfgVersion) {
        this.mRcsCfgVersion = rcsCfgVersion;
    }

    public void setRcsMessageConfig(String rcsMessageConfig) {
        this.mRcsMessageConfig = rcsMessageConfig;
    }

    public void setRtxPolicy(String rtxPolicy) {
        this.mRtxPolicy = rtxPolicy;
    }

    public void setSafeModeCheckLogic(int safeModeCheckLogic) {
        this.mSafeModeCheckLogic = safeModeCheckLogic;
    }

    public void setSupportCallService(String supportCallService) {
        this.mSupportCallService = supportCallService;
    }

    public void setSupportMsgService(String supportMsgService) {
        this.mSupportMsgService = supportMsgService;
    }

    public void setSupportQuic(int supportQuic) {
        this.mSupportQuic = supportQuic;
    }

    /**
     * Stores into mSupSafeMode, which saveToUgpCfg writes to key 88 and loadFromUgpCfg reads from
     * the same key.
     */
    public void setSupportSafeMode(int supSafeMode) {
        this.mSupSafeMode = supSafeMode;
    }

    public void setSupportUploadAllContacts(int supportUploadAllContacts) {
        this.mSupportUploadAllContacts = supportUploadAllContacts;
    }

    public void setTrsRecCount(int trsRecCount) {
        this.mTrsRecCount = trsRecCount;
    }

    public void setTrsRecInterval(int trsRecInterval) {
        this.mTrsRecInterval = trsRecInterval;
    }

    /**
     * Expects seconds rather than milliseconds, because validateTrsInfo divides the current
     * millisecond time by 1000 before comparing.
     */
    public void setTrsTimerExpire(int trsTimerExpire) {
        this.mTrsTimerExpire = trsTimerExpire;
    }

    public void setWssUrl(String wssUrl) {
        this.mWssUrl = wssUrl;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all fields. The connector IP, connector key and WSS URL pass
        // through MoreStrings.maskPhoneNumber, while the port and every other field appear as
        // stored; validateTrsInfo relies on this when it logs the whole model on failure.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("TrsPolicyModel{mConnectorIp=");
        stringBuilder.append(MoreStrings.maskPhoneNumber(this.mConnectorIp));
        stringBuilder.append(", mConnectorKey=");
        stringBuilder.append(MoreStrings.maskPhoneNumber(this.mConnectorKey));
        stringBuilder.append(", mConnectorPort=");
        stringBuilder.append(this.mConnectorPort);
        stringBuilder.append(", mConnectorKeyGrpNum=");
        stringBuilder.append(this.mConnectorKeyGrpNum);
        stringBuilder.append(", mConnectorExpire=");
        stringBuilder.append(this.mConnectorExpire);
        stringBuilder.append(", mConnectorRecCount=");
        stringBuilder.append(this.mConnectorRecCount);
        stringBuilder.append(", mConnectorRecInterval=");
        stringBuilder.append(this.mConnectorRecInterval);
        stringBuilder.append(", mTrsRecCount=");
        stringBuilder.append(this.mTrsRecCount);
        stringBuilder.append(", mTrsRecInterval=");
        stringBuilder.append(this.mTrsRecInterval);
        stringBuilder.append(", mTrsTimerExpire=");
        stringBuilder.append(this.mTrsTimerExpire);
        stringBuilder.append(", mMaxCallDuration=");
        stringBuilder.append(this.mMaxCallDuration);
        stringBuilder.append(", mCountryWhitelist=");
        stringBuilder.append(this.mCountryWhitelist);
        stringBuilder.append(", mCapDiscoveryPeriod=");
        stringBuilder.append(this.mCapDiscoveryPeriod);
        stringBuilder.append(", mMeetimeMessageConfig=");
        stringBuilder.append(this.mMeetimeMessageConfig);
        stringBuilder.append(", mRcsMessageConfig=");
        stringBuilder.append(this.mRcsMessageConfig);
        stringBuilder.append(", mSupSafeMode=");
        stringBuilder.append(this.mSupSafeMode);
        stringBuilder.append(", mSafeModeCheckLogic=");
        stringBuilder.append(this.mSafeModeCheckLogic);
        stringBuilder.append(", mMeetimeCfgVersion=");
        stringBuilder.append(this.mMeetimeCfgVersion);
        stringBuilder.append(", mRcsCfgVersion=");
        stringBuilder.append(this.mRcsCfgVersion);
        stringBuilder.append(", mSupportCallService=");
        stringBuilder.append(this.mSupportCallService);
        stringBuilder.append(", mSupportMsgService=");
        stringBuilder.append(this.mSupportMsgService);
        stringBuilder.append(", mRtxPolicy=");
        stringBuilder.append(this.mRtxPolicy);
        stringBuilder.append(", mQueryPeriodByRecentContacts=");
        stringBuilder.append(this.mQueryPeriodByRecentContacts);
        stringBuilder.append(", mQueryPeriodByContacts=");
        stringBuilder.append(this.mQueryPeriodByContacts);
        stringBuilder.append(", mSupportUploadAllContacts=");
        stringBuilder.append(this.mSupportUploadAllContacts);
        stringBuilder.append(", mEmergencyCallCfgVersion=");
        stringBuilder.append(this.mEmergencyCallCfgVersion);
        stringBuilder.append(", mNumberVerifyPeriod=");
        stringBuilder.append(this.mNumberVerifyPeriod);
        stringBuilder.append(", mMaxParticipantsNum=");
        stringBuilder.append(this.mMaxParticipantsNum);
        stringBuilder.append(", mCallOptCapability=");
        stringBuilder.append(this.mCallOptCapability);
        stringBuilder.append(", mSupportQuic=");
        stringBuilder.append(this.mSupportQuic);
        stringBuilder.append(", mWssUrl=");
        stringBuilder.append(MoreStrings.maskPhoneNumber(this.mWssUrl));
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Returns true only when all three checks pass in order: the required strings are non-empty,
     * the integer fields are in range, and the model is not expired. Each failure path logs a
     * different message before returning false.
     */
    public boolean validateTrsInfo() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so a missing IP, key
        // or port fails here before the numeric checks run. Past this point the port must pass
        // RegexUtils.isNumeric, the key group number must be at least zero, and the expiry, the
        // two retry counts, the two retry intervals, the maximum call duration and the maximum
        // participant count must all be above zero.
        if (TextUtils.isEmpty(this.mConnectorIp) || TextUtils.isEmpty(this.mConnectorKey) || TextUtils.isEmpty(this.mConnectorPort)) {
            HwLogUtil.i(LOG_TAG, "validateTrsInfo empty trs infomation.");
            return false;
        } else if (RegexUtils.isNumeric(this.mConnectorPort) && this.mConnectorKeyGrpNum >= 0 && this.mConnectorExpire > 0 && this.mConnectorRecCount > 0 && this.mConnectorRecInterval > 0 && this.mTrsRecCount > 0 && this.mTrsRecInterval > 0 && this.mMaxCallDuration > 0 && this.mMaxParticipantsNum > 0) {
            // mTrsTimerExpire is compared in seconds
            if (Calendar.getInstance().getTimeInMillis() / 1000 >= this.mTrsTimerExpire) {
                // Integer division drops the millisecond remainder, and the int expiry is widened
                // to long for the comparison. For example, a clock of 5999 ms gives 5 s, so an
                // expiry of 5 counts as expired while an expiry of 6 is still valid.
                HwLogUtil.i(LOG_TAG, "validateTrsInfo trs expired.");
                return false;
            }
            return true;
        } else {
            // Appending this calls toString, so the logged model shows the connector IP, key and
            // URL masked and the other fields as stored.
            HwLogUtil.e(LOG_TAG, "validateTrsInfo invalid trs integer infomation: " + this);
            return false;
        }
    }
}
