/*
 * Tracks a monthly free-message allowance: RewardStore persists the quota, counters and month
 * stamp, and RewardTipInfo holds the pending tip type and prompted message id. isRewardAvailable
 * reads the store and resets the counters when the month data is missing or stale. minusOneReward
 * bumps the send or receive counter and lets the tip state react to the new remaining count.
 * requestRewardConfigInfoWithCallback reports the local counters to a cloud endpoint through the
 * registration service. The asynchronous RewardConfigCallback validates the reply, records the
 * server time as the last adjust time and hands the reply to the store; every failure path reports
 * false and 0 to the optional callback.
 */
package com.huawei.meetime.hismc.framework.rewardconfig;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hismc.framework.rewardconfig.net.RewardConfig;
import com.huawei.meetime.hismc.framework.rewardconfig.net.RewardConfigInfoReq;
import com.huawei.meetime.hismc.framework.rewardconfig.net.RewardConfigInfoResp;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.TelephonyUtil;

import smc2.SmcEncryptor;
import app.smc2.HidscaPreferences;
import app.smc2.SmcUtils2;

/**
 * 奖励金管理类
 */
public class RewardInfoManager {
    private static final String TAG = RewardInfoManager.class.getSimpleName();

    /**
     * Holds the persisted quota, counters and month stamp; every allowance read and write in this
     * class goes through it.
     */
    private final RewardStore rewardStore;

    /**
     * Holds the pending tip type and prompted message id, which the tip methods below read and
     * clear and minusOneReward updates.
     */
    private final RewardTipInfo rewardTipStore;

    /**
     * 查询剩余奖励金条数回调
     */
    public interface RemainingNumberRespCallback {
        /**
         * 回调结果
         *
         * @param requestSucceed 请求是否成功
         * @param remainingNumber 剩余奖励金数量
         */
        void onResult(boolean requestSucceed, int remainingNumber);
    }

    /**
     * Private, so the single instance comes only from Holder; both stores are created once here
     * and shared by all callers.
     */
    private RewardInfoManager() {
        LogUtils.info(TAG, "construct");
        this.rewardStore = new RewardStore();
        this.rewardTipStore = new RewardTipInfo();
    }

    /**
     * Holder idiom: the JVM initializes Holder, and so builds INSTANCE, only on the first
     * getInstance call, and class initialization makes that creation happen once even with
     * concurrent callers.
     */
    private static class Holder {
        private static final RewardInfoManager INSTANCE = new RewardInfoManager();

        public static RewardInfoManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 返回单例对象
     *
     * @return RewardInfoManager
     */
    public static RewardInfoManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * 奖励金是否有效
     *
     * @param nowTime 当前时间
     * @return true: 有效  false:无效
     */
    public boolean isRewardAvailable(long nowTime) {
        // If any of the month, send or receive keys is missing, the local counters cannot be used,
        // so they are reset to zero for the month of nowTime and availability is just whether the
        // monthly quota is positive.
        if (!rewardStore.isRewardDataComplete()) {
            int freeSize = rewardStore.resetRewardAndGetFreeSize(nowTime);
            return freeSize > 0;
        }

        // A stored month other than nowTime's month means a new month started and the counters
        // restart at zero. For example, with quota 30 and last month stored, the reset runs and 30
        // > 0 returns true even if last month was used up.
        if (!rewardStore.isRewardMonthCurrent(nowTime)) {
            int freeSize = rewardStore.resetRewardAndGetFreeSize(nowTime);
            return freeSize > 0;
        }

        // The data is complete and current, so remaining is quota minus sent minus received,
        // floored at zero; for example 30 - 20 - 10 gives 0 and returns false.
        int remainingNumber = rewardStore.getRemainingNumber();
        return remainingNumber > 0;
    }

    /**
     * Receives the asynchronous reply to the getRewardConfigInfo request and keeps the caller's
     * callback, which may be null, so every outcome can be reported to it.
     */
    private class RewardConfigCallback extends IHwResponseCallback.Stub {
        private final RemainingNumberRespCallback remainingNumberCallback;

        RewardConfigCallback(RemainingNumberRespCallback remainingNumberCallback) {
            this.remainingNumberCallback = remainingNumberCallback;
        }

        /**
         * 回调
         *
         * @param resultCode 结果码
         * @param message 消息
         * @param bundle 数据
         */
        @Override
        public void onRequestCallback(int resultCode, String message, Bundle bundle) {
            // A non-zero result code means the cloud call failed; local data is left untouched.
            if (resultCode != 0) {
                LogUtils.error(TAG, "getRewardConfigInfoFromCloud failed: " + resultCode);
                SmcUtils2.notifyRemainingNumber(remainingNumberCallback, false, 0);
                return;
            }

            if (bundle == null) {
                LogUtils.error(TAG, "getRewardConfigInfoFromCloud resp no data");
                SmcUtils2.notifyRemainingNumber(remainingNumberCallback, false, 0);
                return;
            }

            LogUtils.info(TAG, "getRewardConfigInfoFromCloud success");
            // The reply JSON sits under the "result" key; the parsed object goes through
            // isRespValid before anything is stored.
            String rewardRespString = bundle.getString("result");
            RewardConfigInfoResp rewardConfigInfoResp =
                GsonUtils.parseObject(rewardRespString, RewardConfigInfoResp.class);
            if (!isRespValid(rewardConfigInfoResp)) {
                LogUtils.error(TAG, "getRewardConfigInfoFromCloud resp is not valid. not deal");
                SmcUtils2.notifyRemainingNumber(remainingNumberCallback, false, 0);
                return;
            }

            // The adjust time is saved only when a positive server time is known.
            // requestRewardConfigInfoWithCallback later compares it with the server time to decide
            // whether the stored receive count still belongs to the current month.
            long curServerTime = CaasUtil.getCurServerTime();
            if (curServerTime > 0) {
                rewardStore.saveLatestAdjustTime(curServerTime);
            }
            // applyRewardConfigResp stores the reply and is where the callback gets its success
            // notification.
            rewardStore.applyRewardConfigResp(rewardConfigInfoResp, remainingNumberCallback);
        }
    }

    /**
     * Rejects a null reply or config and any negative first-month size, counter or time. Zero
     * values pass, so a reply with end time 0 is accepted here.
     */
    private boolean isRespValid(RewardConfigInfoResp rewardConfigInfoResp) {
        if (rewardConfigInfoResp == null) {
            LogUtils.error(TAG, "check resp valid: resp null");
            return false;
        }
        RewardConfig rewardConfig = rewardConfigInfoResp.getRewardConfig();
        if (rewardConfig == null) {
            LogUtils.error(TAG, "check resp valid: reward config null");
            return false;
        }
        if (rewardConfig.getFirstMonthSize() < 0) {
            LogUtils.error(TAG, "check resp valid: reward config size is less than zero");
            return false;
        }
        if (rewardConfigInfoResp.getSendMsgNum() < 0) {
            LogUtils.error(TAG, "check resp valid: send msg number is less than zero");
            return false;
        }
        if (rewardConfigInfoResp.getReceMsgNum() < 0) {
            LogUtils.error(TAG, "check resp valid: receive msg number is less than zero");
            return false;
        }
        if (rewardConfigInfoResp.getEndTime() < 0) {
            LogUtils.error(TAG, "check resp valid: reward end time is less than zero");
            return false;
        }
        if (rewardConfigInfoResp.getCurrentTime() < 0) {
            LogUtils.error(TAG, "check resp valid: reward current time is less than zero");
            return false;
        }

        return true;
    }

    /**
     * 获取免费期是否过期
     *
     * @param nowTime 当前时间
     * @return 是否过期
     */
    public boolean isFreeTimeExpired(long nowTime) {
        // The comparison is strict, so an end time equal to nowTime is not yet expired. When no
        // end time is stored, the store's fixed default is compared.
        boolean isExpired = rewardStore.getRewardFreeEndTime() < nowTime;
        LogUtils.info(TAG, "check reward free time expired: " + isExpired);
        return isExpired;
    }

    /**
     * 检查已提示消息的发送状态，状态为32时更新消息状态并扣减一次奖励金
     */
    public void checkRewardTipPromptedMsgId() {
        LogUtils.info(TAG, "checkRewardTipPromptedMsgId");
        if (!rewardTipStore.hasRewardTipPromptedMsgId()) {
            return;
        }
        String promptedMsgId = rewardTipStore.getRewardTipPromptedMsgId();
        // The id is removed before the lookup, so each prompted id is processed at most once, even
        // when the message query, body parsing or status check below stops early.
        rewardTipStore.removeRewardTipPromptedMsgId();
        if (TextUtils.isEmpty(promptedMsgId)) {
            LogUtils.info(TAG, "check reward tip prompted msg id is empty");
            return;
        }
        MessageItem messageItem = MessageDbHelper.queryRelateMsgItem(promptedMsgId);
        if (messageItem == null) {
            LogUtils.error(TAG, "query messageItem is null");
            return;
        }
        // The message body is parsed as location data JSON to read its send status; an unparsable
        // body stops here with no counter change.
        SmcMapLocationData locationData = JsonUtils.fromJson(messageItem.getBody(), SmcMapLocationData.class);
        if (locationData == null) {
            LogUtils.error(TAG, "smcMapLocationData is null");
            return;
        }
        int sendType = locationData.getStatus();
        LogUtils.info(TAG, "msg id is " + promptedMsgId + " send type is " + sendType);
        // Only status 32 changes anything: the message is rewritten with status 128 and one send
        // is counted through minusOneReward(0), which itself does nothing unless SmcEncryptor
        // reports ready.
        if (sendType == 32) {
            MessageDbHelper.updateSmcMessageStatus(128, promptedMsgId, 0, null);
            RewardInfoManager.getInstance().minusOneReward(0);
        }
    }

    /**
     * 复制当前奖励金提示信息并清空
     *
     * @return RewardTipInfo
     */
    public RewardTipInfo cloneAndClearRewardTip() {
        LogUtils.info(TAG, "cloneAndClearRewardTip");
        // Snapshot first, then reset, so the caller gets the pending tip and the next call sees
        // the default state; each tip is handed out once.
        RewardTipInfo rewardRemindInfo = rewardTipStore.clone();
        rewardTipStore.refreshDefaultValue();
        return rewardRemindInfo;
    }

    /**
     * 获取剩余数量
     *
     * @return 剩余数量
     */
    public int getRemainingNumber() {
        // Reads the store without the month check of isRewardAvailable, so counters from a stale
        // month are still subtracted.
        return rewardStore.getRemainingNumber();
    }

    /**
     * 从云端请求奖励金配置信息
     *
     * @param sceneType 场景
     */
    public void requestRewardConfigInfo(int sceneType) {
        // Passes a null callback through every notify call of the full variant.
        requestRewardConfigInfoWithCallback(sceneType, null);
    }

    /**
     * 从云端请求奖励金配置信息，有回调
     *
     * @param sceneType 场景
     * @param remainingNumberCallback 回调
     */
    public void requestRewardConfigInfoWithCallback(
        int sceneType, RemainingNumberRespCallback remainingNumberCallback) {
        LogUtils.info(TAG, "get reward config info from cloud " + sceneType);
        // Each early exit reports failure with 0 remaining to the callback, and no request is
        // sent.
        if (!SmcEncryptor.getInstance().isSupportSmc()) {
            LogUtils.info(TAG, "isSmcSwitchEnabled is false");
            SmcUtils2.notifyRemainingNumber(remainingNumberCallback, false, 0);
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(AppHolder.getInstance().getContext())) {
            LogUtils.info(TAG, "network status not available");
            SmcUtils2.notifyRemainingNumber(remainingNumberCallback, false, 0);
            return;
        }

        RewardConfigInfoReq req = new RewardConfigInfoReq();
        req.setAccountId(HidscaPreferences.getHwAccountId(AppHolder.getInstance().getContext()));
        req.setDeviceId(TelephonyUtil.getDeviceId());
        // 平板使用PAD
        short deviceType = (short) (VendorUtils.IS_TABLET ? DeviceTypeEnum.PAD.value() : DeviceTypeEnum.HANDSET.value());
        req.setDeviceType(deviceType);
        req.setDeviceModel(TelephonyUtil.getSystemModel());

        // 与上次调整时间不在同一月份时，接收条数按0上报
        long curServerTime = CaasUtil.getCurServerTime();
        long latestAdjustTime = rewardStore.getLatestAdjustTime();
        // If no adjust time was ever saved, the stored default 0 lies in the epoch's month, so a
        // first request with a valid server time also reports 0. If the server time is unknown (0
        // or less), the stored count is sent.
        if (curServerTime > 0 && !rewardStore.isSameMonth(curServerTime, latestAdjustTime)) {
            req.setReceMsgNum(0);
        } else {
            req.setReceMsgNum(rewardStore.getReceiveMsgNumber());
        }
        // The send count is always the stored one, with no month check.
        req.setSendMsgNum(rewardStore.getSendMsgNumber());
        req.setSdkVer(HwCaasEngine.getVersion());
        req.setScenario(sceneType);

        // Sends a generic user request through the registration service, passing the path string
        // twice; the reply arrives later on RewardConfigCallback.
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                registerService.userCommonRequest("/dsc-bms-service/v2/getRewardConfigInfo",
                    GsonUtils.parseJsonString(req), "/dsc-bms-service/v2/getRewardConfigInfo",
                    new RewardConfigCallback(remainingNumberCallback));
            } catch (RemoteException exception) {
                // After a RemoteException no reply will arrive, so failure is reported here
                // instead.
                LogUtils.error(TAG, "querySmcEncryptKey remote exception");
                SmcUtils2.notifyRemainingNumber(remainingNumberCallback, false, 0);
            }
        } else {
            LogUtils.error(TAG, "caas service get failed");
            SmcUtils2.notifyRemainingNumber(remainingNumberCallback, false, 0);
        }
    }

    /**
     * 是否有过收发记录
     *
     * @return boolean
     */
    public boolean hasSendAndReceiveRecords() {
        return rewardStore.hasSendAndReceiveRecords();
    }

    /**
     * 是否有奖励金弹窗
     *
     * @return boolean
     */
    public boolean hasRewardTip() {
        // True for the four tip types other than NOT_NEED_TIP and EXPIRED_FREE_END_TIME. The
        // expired type is reported by hasUpdateVersionTip instead, so the two checks never both
        // return true.
        RewardTipEnum rewardTipEnum = rewardTipStore.getType();
        boolean result = rewardTipEnum != RewardTipEnum.NOT_NEED_TIP
            && rewardTipEnum != RewardTipEnum.EXPIRED_FREE_END_TIME;
        LogUtils.info(TAG, "has reward tip is " + result + "; type is " + rewardTipEnum);
        return result;
    }

    /**
     * 是否有更新版本弹窗
     *
     * @return boolean
     */
    public boolean hasUpdateVersionTip() {
        RewardTipEnum rewardTipEnum = rewardTipStore.getType();
        boolean result = rewardTipEnum == RewardTipEnum.EXPIRED_FREE_END_TIME;
        LogUtils.info(TAG, "has update version tip is " + result);
        return result;
    }

    /**
     * 检查发/收消息状态，然后扣减奖励金条数
     *
     * @param flag 0:发消息, 1:收消息
     */
    public void minusOneReward(int flag) {
        // Flag 0 counts a send only when SmcEncryptor reports ready, and flag 1 counts a receive
        // only when cloud SMC is enabled. A skipped count returns before the tip is touched.
        if (flag == 0) {
            if (!SmcEncryptor.getInstance().isSmcReady()) {
                LogUtils.info(TAG, "send not reward so do nothing");
                return;
            }

            // 新增一条发送记录
            int sendMsgNumber = rewardStore.getSendMsgNumber() + 1;
            rewardStore.saveSendMsgNumber(sendMsgNumber);
        }
        if (flag == 1) {
            if (!SmcEncryptor.getInstance().isCloudSmcEnabled()) {
                LogUtils.info(TAG, "receive not reward so do nothing");
                return;
            }

            int receiveMsgNumber = rewardStore.getReceiveMsgNumber() + 1;
            rewardStore.saveReceiveMsgNumber(receiveMsgNumber);
        }

        // Remaining is recomputed after the increment. For example, quota 30 with 29 sent and 0
        // received becomes 30 - 30 - 0 = 0, and the tip store picks a tip from 0 and the flag. Any
        // flag other than 0 or 1 increments nothing but still reaches this tip update.
        int remainingNumber = rewardStore.getRemainingNumber();
        rewardTipStore.dealTipByRemainingNumber(remainingNumber, flag);
        LogUtils.info(TAG, "minus one reward, remaining number is " + remainingNumber + ", scenes is " + flag);
    }

    /**
     * 解析并存储北斗配置中的奖励金配置
     *
     * @param beiDouConfig 北斗配置
     */
    public void parseBeidouConfig(String beiDouConfig) {
        rewardStore.parseBeidouConfig(beiDouConfig);
    }

    /**
     * 清除提示标记
     */
    public void clearRewardTipFlag() {
        // Only the prompted message id is cleared; the tip type stays.
        rewardTipStore.removeRewardTipPromptedMsgId();
    }

    /**
     * 清除奖励金提示状态
     */
    public void clearRewardTip() {
        // Resets the whole tip state, type and id, to its defaults.
        rewardTipStore.refreshDefaultValue();
    }

    /**
     * 设置奖励金提示状态
     *
     * @param status 状态
     */
    public void setRewardTipStatus(int status) {
        rewardTipStore.setScenes(status);
    }

    /**
     * 设置奖励金提示
     *
     * @param rewardTip 提示枚举
     */
    public void setRewardTip(RewardTipEnum rewardTip) {
        setRewardTipInfo(rewardTip, "");
    }

    /**
     * A null type leaves the current type unchanged, but the message id is always overwritten.
     * setRewardTip therefore replaces any stored id with an empty string, while setRewardTipMsgId
     * changes only the id.
     */
    private void setRewardTipInfo(RewardTipEnum rewardTip, String rewardTipMsgId) {
        LogUtils.info(TAG, "rewardTipInfo is " + rewardTipStore.toString());
        if (rewardTip != null) {
            LogUtils.info(TAG, "set reward tip is " + rewardTip.toString());
            rewardTipStore.setType(rewardTip);
        }
        rewardTipStore.setRewardTipPromptedMsgId(rewardTipMsgId);
    }

    /**
     * 设置提示消息id
     *
     * @param msgId 消息id
     */
    public void setRewardTipMsgId(String msgId) {
        setRewardTipInfo(null, msgId);
    }
}
