/*
 * Receives USP response messages, reads the response code, state code, fault text and body from
 * fixed fields, and dispatches on the message type. Most handlers check the codes and body size,
 * then unwrap a ParsedResponse envelope whose JSON data is parsed a second time into an entity.
 * The parts they keep go to shared preferences through HwCaasEngine's context, and some go to
 * UspCfg. Almost every path ends in RestfulRspCallback.doCallback, which hands the result to the
 * callback registered under the message's destination resource id. The token handlers pass null
 * instead of the body.
 */
package com.huawei.caas.voipmgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.common.CapabilitySetSwitch;
import com.huawei.caas.voipmgr.common.ComTokenEntity;
import com.huawei.caas.voipmgr.common.ConfigSetEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.RcsComTokenEntity;
import com.huawei.caas.voipmgr.common.RtnTokenEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HwVoipMgrCallBack implements UspSysCb {
    private static final String LOG_TAG = "HwVoipMgrCallBack";

    /**
     * Converts the seconds values received from the server into milliseconds for the com token
     * expiry arithmetic.
     */
    private static final long ONE_SECOND_INMILLIS = 1000L;

    /**
     * 60 * 1000 * 60 = 3,600,000 ms, one hour, taken off each stored com token expiry so the
     * stored time falls one hour before the server's expiry.
     */
    private static final long EXPIRE_ADVANCE_TIME = (60 * ONE_SECOND_INMILLIS) * 60;

    /**
     * Applies three gates in order and logs the first that fails. The state code must pass
     * RestfulRspCallback.isSuccessful or be exactly 0. The response code must be 0. The body must
     * not exceed the size limit.
     */
    private static boolean isGetTokenRspSuccessful(int rspCode, int stateCode, String rspData) {
        if (!RestfulRspCallback.isSuccessful(stateCode) && stateCode != 0) {
            HwLogUtil.e(LOG_TAG, "checkGetTokenRsp failure, errorCode:" + stateCode);
            return false;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "checkGetTokenRsp failure, rspCode:" + rspCode);
            return false;
        }
        if (RestfulRspCallback.isTooManyChar(rspData)) {
            HwLogUtil.w(LOG_TAG, "checkGetTokenRsp - response data exceed max");
            return false;
        }
        return true;
    }

    /**
     * Uses the same three gates as isGetTokenRspSuccessful, written inline. A valid DevInfoEntity
     * updates the registered number's ISO and the cached profile in HwVoipManager, and its device
     * list then goes to onSaveLocalInfo, whose boolean result is ignored.
     */
    private static void onGetAccountInfo(int rspCode, int stateCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onGetAccountInfo");
        if (!RestfulRspCallback.isSuccessful(stateCode) && stateCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo failure, errorCode:" + stateCode);
            return;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo failure, rspCode:" + rspCode);
            return;
        }
        if (RestfulRspCallback.isTooManyChar(rspData)) {
            HwLogUtil.w(LOG_TAG, "onGetAccountInfo - response data exceed max");
            return;
        }
        // The envelope is parsed first, and its JSON data is turned back into text that is parsed
        // again as the entity; a null from either parse ends the handler with nothing saved.
        ParsedResponse parsedResponse = GsonUtils.parseObject(rspData, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo - response is null.");
            return;
        }
        String realPayload = GsonUtils.parseJsonString(parsedResponse.getJsonData());
        DevInfoEntity devInfoEntity = GsonUtils.parseObject(realPayload, DevInfoEntity.class);
        if (devInfoEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo - devInfoEntity is null");
            return;
        }
        HwVoipManager.setRegisterPhoneNumberIso(devInfoEntity);
        HwVoipManager.setCfgCacheProfile(devInfoEntity);
        onSaveLocalInfo(devInfoEntity.getDeviceList());
    }

    /**
     * Gates the response with isGetTokenRspSuccessful and parses the envelope into a
     * ComTokenEntity. It then stores both the com token and the RTN credentials carried in the
     * same entity.
     */
    private static void onGetComToken(int rspCode, int stateCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onGetComToken");
        if (!isGetTokenRspSuccessful(rspCode, stateCode, rspData)) {
            HwLogUtil.e(LOG_TAG, "onGetComToken failed");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(rspData, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetComToken - response is null.");
            return;
        }
        String realPayload = GsonUtils.parseJsonString(parsedResponse.getJsonData());
        ComTokenEntity comTokenEntity = GsonUtils.parseObject(realPayload, ComTokenEntity.class);
        if (comTokenEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetComToken - comTokenEntity is null");
            return;
        }
        // saveComToken takes a primitive long, so passing a null expiry would throw
        // NullPointerException on unboxing; this check returns before that can happen.
        if (comTokenEntity.getComTokenExpires() == null) {
            HwLogUtil.e(LOG_TAG, "onGetComToken - comTokenExpires is null");
            return;
        }
        // The com token is saved before the RTN values, and listeners are notified only after both
        // calls. The notification and the flag reset still run when saveComToken silently rejects
        // an empty token or a non-positive expiry.
        saveComToken(comTokenEntity.getComToken(), comTokenEntity.getComTokenExpires());
        saveAppIdAndRtnToken(comTokenEntity.getRtnAppKey(), comTokenEntity.getRtnToken(),
                comTokenEntity.getRtnTokenExpires());
        HwVoipManager.getInstance().notifyComTokenUpdated();
        // Resets the same RSA key-skip flag that a successful registration resets in
        // onRegisterCallback.
        SharedPreferencesUtils.setSkipRsaGenerateKey(HwCaasEngine.getContext(), 0);
    }

    /**
     * Runs the same three gates with formatted log messages, then parses a RcsComTokenEntity.
     * Unlike onGetComToken it stores only the com token, with no RTN values and no notification.
     */
    private static void onGetRcsComToken(int rspCode, int stateCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onGetRcsComToken");
        if (!RestfulRspCallback.isSuccessful(stateCode) && stateCode != 0) {
            HwLogUtil.e(LOG_TAG, String.format(Locale.ROOT, "onGetRcsComToken failure, errorCode: %d", stateCode));
            return;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, String.format(Locale.ROOT, "onGetRcsComToken failure, rspCode: %d", rspCode));
            return;
        }
        if (RestfulRspCallback.isTooManyChar(rspData)) {
            HwLogUtil.w(LOG_TAG, "onGetRcsComToken - response data exceed max");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(rspData, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetRcsComToken - response is null.");
            return;
        }
        String realPayload = GsonUtils.parseJsonString(parsedResponse.getJsonData());
        RcsComTokenEntity comTokenEntity = GsonUtils.parseObject(realPayload, RcsComTokenEntity.class);
        if (comTokenEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetRcsComToken - comTokenEntity is null");
            return;
        }
        if (comTokenEntity.getComTokenExpires() == null) {
            HwLogUtil.e(LOG_TAG, "onGetRcsComToken - comTokenExpires is null");
            return;
        }
        saveRcsComToken(comTokenEntity.getComToken(), comTokenEntity.getComTokenExpires());
    }

    /**
     * Gates the response, parses the envelope into a RtnTokenEntity and stores its app key, token
     * and expiry; it does no null check on the expiry because saveAppIdAndRtnToken tests each
     * string for emptiness itself.
     */
    private static void onGetRtnToken(int rspCode, int stateCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onGetRtnToken");
        if (!isGetTokenRspSuccessful(rspCode, stateCode, rspData)) {
            HwLogUtil.e(LOG_TAG, "onGetRtnToken failed");
            return;
        }
        ParsedResponse response = GsonUtils.parseObject(rspData, ParsedResponse.class);
        if (response == null) {
            HwLogUtil.e(LOG_TAG, "onGetRtnToken - response is null.");
            return;
        }
        String realPayload = GsonUtils.parseJsonString(response.getJsonData());
        RtnTokenEntity tokenEntity = GsonUtils.parseObject(realPayload, RtnTokenEntity.class);
        if (tokenEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetRtnToken - RtnTokenEntity is null");
            return;
        }
        saveAppIdAndRtnToken(tokenEntity.getRtnAppKey(), tokenEntity.getRtnToken(), tokenEntity.getRtnTokenExpires());
    }

    /**
     * Instance method, unlike most handlers. After the usual gates it copies each config period
     * and setting into shared preferences unconditionally, then applies the optional connection
     * timeout and the P2P relay values.
     */
    private void onGetConfigInfo(int rspCode, int stateCode, String rspData) {
        if (!RestfulRspCallback.isSuccessful(stateCode) && stateCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo failure, errorCode:" + stateCode);
            return;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo failure, rspCode:" + rspCode);
            return;
        }
        if (RestfulRspCallback.isTooManyChar(rspData)) {
            HwLogUtil.w(LOG_TAG, "onGetConfigInfo - response data exceed max");
            return;
        }
        ParsedResponse response = GsonUtils.parseObject(rspData, ParsedResponse.class);
        if (response == null) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo - response is null.");
            return;
        }
        String realPayload = GsonUtils.parseJsonString(response.getJsonData());
        ConfigSetEntity configEntity = GsonUtils.parseObject(realPayload, ConfigSetEntity.class);
        if (configEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo - configEntity is null");
            return;
        }
        Context context = HwCaasEngine.getContext();
        SharedPreferencesUtils.saveCapabilityDiscoveryPeriod(context, configEntity.getCapabilityDiscoveryPeriod());
        SharedPreferencesUtils.saveQueryPeriodByRecentContacts(context, configEntity.getQueryPeriodByRecentContacts());
        SharedPreferencesUtils.saveQueryPeriodByContacts(context, configEntity.getQueryPeriodByContacts());
        SharedPreferencesUtils.saveSupportUploadAllContacts(context, configEntity.getSupportUploadAllContacts());
        SharedPreferencesUtils.saveNumberVerifyPeriod(context, configEntity.getNumberVerifyPeriod());
        SharedPreferencesUtils.saveOnlineStatusQueryPeriod(context, configEntity.getOnlineStatusQueryPeriod());
        SharedPreferencesUtils.saveBeidouConfig(context, configEntity.getBeidouConfig());
        SharedPreferencesUtils.saveRedPacketSettings(context, configEntity.getRedPacketSettings());
        // The capability switch arrives as JSON text inside the config entity and is parsed a
        // third time; when it fails to parse or has no RPMS config, the timeout step is skipped.
        CapabilitySetSwitch capabilitySetSwitch =
                GsonUtils.parseObject(configEntity.getCapabilitySetSwitch(), CapabilitySetSwitch.class);
        if (capabilitySetSwitch != null && capabilitySetSwitch.getRpmsConfig() != null) {
            int connTimeOut = capabilitySetSwitch.getRpmsConfig().getConnTimeout();
            HwLogUtil.i(LOG_TAG, "getConfigInfo success connTimeout " + connTimeOut);
            // A zero or negative timeout leaves both the stored preference and the USP value as
            // they were.
            if (connTimeOut > 0) {
                SharedPreferencesUtils.putConnTimeout(context, connTimeOut);
                UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 15);
                uspCfg.setUint(7, connTimeOut);
            }
        }
        setP2pRelayConfigInfo(configEntity, context);
        HwLogUtil.i(LOG_TAG, "onGetConfigInfo success..");
    }

    /**
     * Each value is written to the USP config and to preferences only when it is above zero. Both
     * writes go through a single UspCfg object. For example, supportP2pRelay 1 with a wait time of
     * 0 writes only the relay value.
     */
    private void setP2pRelayConfigInfo(ConfigSetEntity configEntity, Context context) {
        int supportP2pRelay = configEntity.getSupportP2pRelay();
        int p2pWaitRspMaxTime = configEntity.getP2pWaitRspMaxTime();
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 22);
        if (configEntity.getSupportP2pRelay() > 0) {
            uspCfg.setUint(9, supportP2pRelay);
            SharedPreferencesUtils.putSupportP2pRelay(context, supportP2pRelay);
            HwLogUtil.i(LOG_TAG, "onGetConfigInfo supportP2pRelay: " + supportP2pRelay);
        }
        if (configEntity.getP2pWaitRspMaxTime() > 0) {
            uspCfg.setUint(10, p2pWaitRspMaxTime);
            SharedPreferencesUtils.putP2pWaitRspMaxTime(context, p2pWaitRspMaxTime);
            HwLogUtil.i(LOG_TAG, "onGetConfigInfo P2pWaitRspMaxTime:" + p2pWaitRspMaxTime);
        }
    }

    /**
     * Stricter than the other handlers: there is no separate exemption for a state code of 0, and
     * the body must also pass isBussinessSuccessful. Its only effect on success is resetting the
     * RSA key-skip flag.
     */
    private static void onRegisterCallback(int rspCode, int stateCode, String rspData) {
        if (rspCode != 0 || !RestfulRspCallback.isSuccessful(stateCode) || RestfulRspCallback.isTooManyChar(rspData)
            || !RestfulRspCallback.isBussinessSuccessful(rspData)) {
            return;
        }
        HwLogUtil.i(LOG_TAG, "onRegister success");
        SharedPreferencesUtils.setSkipRsaGenerateKey(HwCaasEngine.getContext(), 0);
        return;
    }

    /**
     * Rejects an empty token or an expiry of zero or less. The token and its raw seconds value go
     * to USP config, and the token is stored encrypted. The stored expiry is absolute milliseconds
     * minus one hour.
     */
    private static void saveComToken(String comToken, long expires) {
        if (TextUtils.isEmpty(comToken) || expires <= 0) {
            HwLogUtil.e(LOG_TAG, "comtoken is invalid, return.");
            return;
        }
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        uspCfg.setString(28, comToken);
        uspCfg.setUint(29, (int) expires);
        SharedPreferencesUtils.saveComToken(HwCaasEngine.getContext(), CaasSecurityManager.encrypt(comToken));

        long curTimeMils = Calendar.getInstance().getTimeInMillis();
        // Example: expires 86400 gives now + 86,400,000 - 3,600,000 = now + 82,800,000 ms, about
        // 23 hours. Any expires under 3600 gives a stored expiry already in the past.
        long comTokenExpObj = curTimeMils + (expires * ONE_SECOND_INMILLIS) - EXPIRE_ADVANCE_TIME;
        SharedPreferencesUtils.saveComTokenExpiry(HwCaasEngine.getContext(), comTokenExpObj);
    }

    /**
     * Same steps and expiry arithmetic as saveComToken, but it writes to the RCS config fields and
     * the RCS preference keys.
     */
    private static void saveRcsComToken(String comToken, long expires) {
        HwLogUtil.e(LOG_TAG, "saveRcsComToken");
        if (TextUtils.isEmpty(comToken) || expires <= 0) {
            HwLogUtil.e(LOG_TAG, "comtoken is invalid, return.");
            return;
        }
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        uspCfg.setString(77, comToken);
        uspCfg.setUint(78, (int) expires);
        SharedPreferencesUtils.saveRcsComToken(HwCaasEngine.getContext(), CaasSecurityManager.encrypt(comToken));

        long curTimeMils = Calendar.getInstance().getTimeInMillis();
        long comTokenExpObj = curTimeMils + (expires * ONE_SECOND_INMILLIS) - EXPIRE_ADVANCE_TIME;
        SharedPreferencesUtils.saveRcsComTokenExpiry(HwCaasEngine.getContext(), comTokenExpObj);
    }

    /**
     * Each of the three values is handled on its own and only when non-empty, so a response that
     * omits one keeps the previously stored value for it.
     */
    private static void saveAppIdAndRtnToken(String rtnAppKey, String rtnToken, String rtnTokenExpires) {
        if (!TextUtils.isEmpty(rtnAppKey)) {
            HwLogUtil.d(LOG_TAG, "onGetRtnToken : app id");
            SharedPreferencesUtils.saveAppId(HwCaasEngine.getContext(), rtnAppKey);
        }
        if (!TextUtils.isEmpty(rtnToken)) {
            HwLogUtil.d(LOG_TAG, "onGetRtnToken : rtn token");
            SharedPreferencesUtils.saveRtnToken(HwCaasEngine.getContext(), rtnToken);
        }
        if (!TextUtils.isEmpty(rtnTokenExpires)) {
            HwLogUtil.d(LOG_TAG, "onGetRtnToken : rtn token exp");
            // Base64 text of the form "<validTime>,<expiredTime>"
            byte[] src = Base64.decode(rtnTokenExpires, Base64.NO_WRAP);
            String rtnExpStr = new String(src, StandardCharsets.UTF_8);
            // Only the first comma splits the text: the part before it is the valid time and the
            // part after it is the expiry. Without a comma the method returns after the app id and
            // token are already saved, and no expiry is stored.
            int spicePos = rtnExpStr.indexOf(",");
            if (spicePos == -1) {
                HwLogUtil.e(LOG_TAG, "onGetRtnToken : resolve fail");
                return;
            }
            String expStr = rtnExpStr.substring(0, spicePos);
            String expValueStr = rtnExpStr.substring(spicePos + 1);
            long validTime = 0L;
            long expiredTime = 0L;
            try {
                validTime = Long.parseLong(expStr);
                expiredTime = Long.parseLong(expValueStr);
            } catch (NumberFormatException ex) {
                HwLogUtil.e(LOG_TAG, "saveAppIdAndRtnToken NumberFormatException");
            }
            // Unlike the com token, this expiry is kept in seconds: now + expiredTime - 3600. For
            // example, at now = 1,000,000 s with expiredTime 7200 it stores 1,003,600. The valid
            // time is stored unchanged.
            long nowTime = Calendar.getInstance().getTimeInMillis() / 1000L;
            long nowSecondTime = nowTime + expiredTime - 3600L;
            SharedPreferencesUtils.saveRtnTokenExp(HwCaasEngine.getContext(), nowSecondTime);
            SharedPreferencesUtils.saveRtnTokenExpTime(HwCaasEngine.getContext(), validTime);
        }
    }

    /**
     * Picks the local device's entry in two passes and returns whether one was found. The first
     * pass needs a device id whose first 10 characters equal the stored short device id, a
     * non-empty phone number and a device type equal to the stored type. Only that pass also saves
     * the same-vibration policy.
     */
    private static boolean onSaveLocalInfo(List<DeviceEntity> deviceLists) {
        if (deviceLists == null || deviceLists.size() <= 0) {
            HwLogUtil.d(LOG_TAG, "onSaveLocalInfo deviceLists is null or size is 0");
            return false;
        }
        String shortDeviceId = SharedPreferencesUtils.getShortDeviceId(HwCaasEngine.getContext());
        for (DeviceEntity deviceEntityList : deviceLists) {
            // A null entry is treated as an empty id, which fails the length test, so null entries
            // never match in this pass.
            String localDeviceId = deviceEntityList == null ? "" : deviceEntityList.getDeviceId();
            // Example: stored short id "ABCDEFGHIJ" matches device id "ABCDEFGHIJ123"; any id
            // under 10 characters cannot match.
            boolean isShortDeviceIdSame = localDeviceId != null && localDeviceId.length() >= 10
                    && TextUtils.equals(shortDeviceId, localDeviceId.substring(0, 10));
            if (isShortDeviceIdSame && deviceEntityList != null && !TextUtils.isEmpty(deviceEntityList.getPhoneNumber())
                    && deviceEntityList.getDeviceType() == SharedPreferencesUtils.getDeviceType(
                    HwCaasEngine.getContext())) {
                boolean isSameVibration = deviceEntityList.getPolicy().isSameVibration();
                SharedPreferencesUtils.saveLocalSameVibration(HwCaasEngine.getContext(), isSameVibration);
                SharedPreferencesUtils.savePhoneNumber(HwCaasEngine.getContext(), deviceEntityList.getPhoneNumber());
                return true;
            }
        }
        // Fallback when the first pass finds no match: the first HANDSET_APP entry supplies the
        // number, even an empty one. Like the first pass, this one skips null entries.
        for (DeviceEntity deviceEntityList : deviceLists) {
            if (deviceEntityList != null && deviceEntityList.getDeviceType() == DeviceTypeEnum.HANDSET_APP.value()) {
                SharedPreferencesUtils.savePhoneNumber(HwCaasEngine.getContext(), deviceEntityList.getPhoneNumber());
                return true;
            }
        }
        HwLogUtil.w(LOG_TAG, "onSaveLocalInfo not match device");
        return false;
    }

    /**
     * Every failure path, including a status code other than "20000", calls loadEcdhKeyInfo. Only
     * a fully successful response calls saveEcdhInfo.
     */
    private static void onSavePhoneNumber(int dstResId, int rspCode, int stateCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onSavePhoneNumber");
        if (!RestfulRspCallback.isSuccessful(stateCode) && stateCode != 0) {
            HwLogUtil.e(LOG_TAG, "onSavePhoneNumber failure, errorCode:" + stateCode);
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "onSavePhoneNumber failure, rspCode:" + rspCode);
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        if (RestfulRspCallback.isTooManyChar(rspData)) {
            HwLogUtil.w(LOG_TAG, "onSavePhoneNumber - response data exceed max");
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        ParsedResponse response = GsonUtils.parseObject(rspData, ParsedResponse.class);
        if (response == null) {
            HwLogUtil.e(LOG_TAG, "onSavePhoneNumber - response is null.");
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        // The phone number registered for this resource id is saved before the status code is
        // checked, so it is kept even when the status check then fails.
        String phoneNumber = RestfulRspCallback.getPhoneNumber(dstResId);
        if (!TextUtils.isEmpty(phoneNumber)) {
            SharedPreferencesUtils.savePhoneNumber(HwCaasEngine.getContext(), phoneNumber);
        }
        if (!"20000".equals(response.getStatusCode())) {
            HwLogUtil.e(LOG_TAG, "response statuscode failed.");
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        HwVoipManager.saveEcdhInfo();
    }

    /**
     * removeProfile runs before any check, so the pending profile for this resource id is taken
     * out even when the response fails. The profile and the SDK ability are saved only on full
     * success.
     */
    private static void updateCfgProfile(int dstResId, int rspCode, int stateCode, String rspData) {
        String profile = RestfulRspCallback.removeProfile(dstResId);
        if (rspCode != 0 || !RestfulRspCallback.isSuccessful(stateCode) || RestfulRspCallback.isTooManyChar(rspData)
            || !RestfulRspCallback.isBussinessSuccessful(rspData) || TextUtils.isEmpty(profile)) {
            return;
        }
        HwVoipManager.setCfgCacheProfile(profile);
        SharedPreferencesUtils.saveSdkAbility(HwCaasEngine.getContext());
        HwLogUtil.i(LOG_TAG, "update config profile");
    }

    /**
     * Reads the callback without freeing it, to test whether it is in the retry map. If it is not,
     * the entry is fetched through getCallback with the result dropped and 1 is returned without
     * invoking anything. Otherwise the callback leaves the retry map and gets the full response.
     */
    private int onRecvUserCommonMsg(int rspCode, int stateCode, String rspData, int dstResId) {
        IResponseCallback retryCb = RestfulRspCallback.getCallbackNofree(dstResId);
        if (!RestfulRspCallback.isRetryCallbackMapExist(retryCb)) {
            RestfulRspCallback.getCallback(dstResId);
            return 1;
        }
        RestfulRspCallback.removeRetryCallbackMap(retryCb);
        return RestfulRspCallback.doCallback(dstResId, rspCode, stateCode, rspData);
    }

    /**
     * A failed state code delivers the raw body to the callback. On any other state code the token
     * handler runs first, and the callback then receives null data instead of the token payload.
     */
    private int onRecvGetRcsComTokenMsg(int rspCode, int stateCode, String rspData, int dstResId) {
        if (!RestfulRspCallback.isSuccessful(stateCode) && stateCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetRcsComToken failure, errorCode:" + stateCode);
            return RestfulRspCallback.doCallback(dstResId, rspCode, stateCode, rspData);
        } else {
            onGetRcsComToken(rspCode, stateCode, rspData);
            return RestfulRspCallback.doCallback(dstResId, rspCode, stateCode, null);
        }
    }

    /**
     * Handles a received USP message.
     *
     * @param uspMsg uspmessage
     * @return callback result, or 1 if the message is null
     */
    @Override
    public int onRecvMsg(UspMessage uspMsg) {
        // A null message returns 1 before any callback map is read or changed.
        if (uspMsg == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }
        final int Z_RSP_BY_CODE = 1;
        // With no response code present it defaults to -1, which fails every rspCode != 0 check
        // below.
        int rspCode = uspMsg.getUint(Z_RSP_BY_CODE, -1);

        final int Z_FAULT_CODE = 2;
        String rspFault = uspMsg.getString(Z_FAULT_CODE);

        final int Z_RSPINFO_BY_CODE = 0;
        // A missing state code defaults to 0, which the handlers' stateCode != 0 exemption lets
        // through.
        int stateCode = uspMsg.getUint(Z_RSPINFO_BY_CODE, 0);

        final int Z_RESPONSE_DATA = 3;
        String rspData = uspMsg.getString(Z_RESPONSE_DATA);

        int dstResId = uspMsg.getDstResId();
        int msgType = uspMsg.getMsg();
        HwLogUtil.i(LOG_TAG, "recMsg[" + msgType + "] rspCode :" + rspCode + ", stateCode :" + stateCode);
        // Both calls run for every message type, unknown ones included, before any handler sees
        // the message.
        RestfulRspCallback.processResponseCode(dstResId, uspMsg.getSrcPid(), msgType, rspCode, stateCode);
        RestfulRspCallback.processReportFault(dstResId, rspCode, stateCode, rspFault, rspData);

        final int UCM_REGISTER = 0;
        final int UCM_HEARTBEAT = 3;
        // Cases that break fall through to the final doCallback with the raw body. The token cases
        // and the common-message case return early, and the token cases pass null data.
        switch (msgType) {
            case UCM_REGISTER:
                onSavePhoneNumber(dstResId, rspCode, stateCode, rspData);
                updateCfgProfile(dstResId, rspCode, stateCode, rspData);
                onRegisterCallback(rspCode, stateCode, rspData);
                break;

            // Heartbeat shares the phone number and profile steps with registration but skips the
            // RSA flag reset; instead it clears the requesting-message entry for its type.
            case UCM_HEARTBEAT:
                onSavePhoneNumber(dstResId, rspCode, stateCode, rspData);
                updateCfgProfile(dstResId, rspCode, stateCode, rspData);
                RestfulRspCallback.removeRequestingMsg(msgType);
                break;

            case 34:
                onGetConfigInfo(rspCode, stateCode, rspData);
                break;

            case 7:
                onGetAccountInfo(rspCode, stateCode, rspData);
                break;

            case 48:
                return onRecvUserCommonMsg(rspCode, stateCode, rspData, dstResId);

            // The common config is cleared after the handler, whether or not the token response
            // was valid.
            case 13:
                onGetComToken(rspCode, stateCode, rspData);
                HwCaasUtil.clearCommonCfg();
                return RestfulRspCallback.doCallback(dstResId, rspCode, stateCode, null);

            case 16:
                onGetRtnToken(rspCode, stateCode, rspData);
                return RestfulRspCallback.doCallback(dstResId, rspCode, stateCode, null);

            case 22:
                return onRecvGetRcsComTokenMsg(rspCode, stateCode, rspData, dstResId);

            // Only clears the common config, then delivers the raw response like the other
            // breaking cases.
            case 38:
                HwCaasUtil.clearCommonCfg();
                break;

            default:
                HwLogUtil.d(LOG_TAG, "default callback msgType " + msgType);
                break;
        }
        // Default delivery for register, heartbeat, config, account, type 38 and unknown types,
        // passing the raw body to the callback for this resource id.
        return RestfulRspCallback.doCallback(dstResId, rspCode, stateCode, rspData);
    }
}
