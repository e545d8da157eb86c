/*
 * Persists the reward allowance in SmcFrameworkSettings and derives the remaining count from it.
 * The quota, free end time, month stamp and send/receive counters are stored as encrypted strings,
 * while the last adjust time is a plain long. Each getter falls back to a default when its value
 * is absent, empty or unparsable. The remaining count is never stored; it is computed from quota,
 * sent and received and floored at zero. Values change through three paths: a cloud reply
 * (applyRewardConfigResp), a JSON config string (parseBeidouConfig) and a local reset when a new
 * month starts (resetRewardAndGetFreeSize).
 */
package com.huawei.meetime.hismc.framework.rewardconfig;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.meetime.hismc.framework.rewardconfig.net.RewardConfig;
import com.huawei.meetime.hismc.framework.rewardconfig.net.RewardConfigInfoResp;
import com.huawei.meetime.util.Encryptor;

import java.time.ZonedDateTime;

import org.json.JSONException;
import org.json.JSONObject;

import smc2.SmcEncryptor;
import app.smc2.SmcFrameworkSettings;
import app.smc2.SmcUtils2;
import app.smc2.TimeUtils;

/**
 * 奖励金数据存储与消费逻辑
 */
public class RewardStore {
    private static final String LOG_TAG = "a";

    /**
     * 奖励金可用月份
     */
    private final static String REWARD_FREE_MONTHS = "smc_reward_available_months";

    /**
     * 每月奖励金额度配置
     */
    private final static String REWARD_FREE_MONTHS_CONFIG = "smc_reward_free_month_size_config";

    /**
     * 奖励金免费到期时间
     */
    private final static String REWARD_FREE_END_TIME_CONFIG = "smc_reward_free_end_time";

    /**
     * 奖励金调整时间
     */
    private final static String REWARD_LATEST_ADJUST_TIME = "smc_reward_latest_adjust_time";

    /**
     * 奖励金发消息条数，对应接口中 sendMsgNum 字段
     */
    private final static String REWARD_SEND_MSG_NUMBER = "smc_reward_send_msg_number";

    /**
     * 奖励金收消息条数，对应接口中 receMsgNum 字段
     */
    private final static String REWARD_RECEIVE_MSG_NUMBER = "smc_reward_receive_msg_number";

    /**
     * 获取奖励金条数调整时间
     *
     * @return 时间
     */
    public long getLatestAdjustTime() {
        // Unlike the other values, this one is stored as a plain long. It is 0 when never saved,
        // which isSameMonth places in the epoch's month.
        long latestAdjustTime = SmcFrameworkSettings.getLong(REWARD_LATEST_ADJUST_TIME, 0);
        LogUtils.info(LOG_TAG, "get latest adjust time is " + latestAdjustTime);
        return latestAdjustTime;
    }

    /**
     * 获取存储的可用月份
     *
     * @return 月份
     */
    public int getAvailableMonths() {
        // Returns 0 when the key is absent, the decrypted text is empty or the text is not a
        // number.
        boolean hasFreeMonths = hasAvailableMonths();
        int freeMonths = 0;
        if (hasFreeMonths) {
            String months = Encryptor.decrypt(SmcFrameworkSettings.getString(REWARD_FREE_MONTHS, ""));
            if (!TextUtils.isEmpty(months)) {
                freeMonths = NumericUtils.parseInt(months, 0);
            }
        }
        LogUtils.info(LOG_TAG, "months is " + freeMonths);
        return freeMonths;
    }

    /**
     * 获取接收消息数
     *
     * @return 接收数量
     */
    public int getReceiveMsgNumber() {
        int receiveMsgNumber = 0;
        // Key presence, not value, guards the read; an absent key or empty or unparsable text
        // gives 0.
        if (hasReceiveMsgNumber()) {
            String receiveMsgNumbers = SmcFrameworkSettings.getString(REWARD_RECEIVE_MSG_NUMBER, "");
            if (!TextUtils.isEmpty(receiveMsgNumbers)) {
                receiveMsgNumber = NumericUtils.parseInt(Encryptor.decrypt(receiveMsgNumbers), 0);
            }
        }
        LogUtils.info(LOG_TAG, "getReceiveMsgNumber:" + receiveMsgNumber);
        return receiveMsgNumber;
    }

    /**
     * 获取剩余条数
     *
     * @return 剩余条数
     */
    public int getRemainingNumber() {
        int freeMonthSize = getFreeMonthSizeConfig();
        int sendMsgNumber = getSendMsgNumber();
        int receiveMsgNumber = getReceiveMsgNumber();
        // Computed on every call from the three stored values. For example, quota 30, sent 12 and
        // received 20 gives -2, which is clamped to 0, so an overdrawn month reports 0 rather than
        // a negative count.
        int remainingNumber = Math.max(freeMonthSize - sendMsgNumber - receiveMsgNumber, 0);
        LogUtils.info(LOG_TAG, "get remaining number is " + remainingNumber);
        return remainingNumber;
    }

    /**
     * 查询免费到期时间
     *
     * @return 免费到期时间
     */
    public long getRewardFreeEndTime() {
        // 默认值为 2023-01-01 00:00:00（UTC+8）
        String decryptString = Encryptor.decrypt(SmcFrameworkSettings.getString(REWARD_FREE_END_TIME_CONFIG, ""));
        // An absent, empty or unparsable value falls back to the same fixed default end time.
        long endTime = TextUtils.isEmpty(decryptString)
            ? 1672502400000L
            : NumericUtils.parseLong(decryptString, 1672502400000L);
        LogUtils.info(LOG_TAG, "getRewardFreeEndTime reward free end time is " + endTime);
        return endTime;
    }

    /**
     * 查询每月奖励金额度配置
     *
     * @return 每月奖励金额度
     */
    public int getFreeMonthSizeConfig() {
        String decryptString = Encryptor.decrypt(SmcFrameworkSettings.getString(REWARD_FREE_MONTHS_CONFIG, ""));
        // Defaults to a quota of 30 when nothing usable is stored. A stored 0 is kept, which makes
        // every remaining count 0.
        int monthSizeConfig = TextUtils.isEmpty(decryptString)
            ? 30
            : NumericUtils.parseInt(decryptString, 30);
        LogUtils.info(LOG_TAG, "get reward free months size config is " + monthSizeConfig);
        return monthSizeConfig;
    }

    /**
     * 获取发送消息数
     *
     * @return 发送数量
     */
    public int getSendMsgNumber() {
        int sendMsgNumber = 0;
        if (hasSendMsgNumber()) {
            String sendMsgNumbers = SmcFrameworkSettings.getString(REWARD_SEND_MSG_NUMBER, "");
            if (!TextUtils.isEmpty(sendMsgNumbers)) {
                sendMsgNumber = NumericUtils.parseInt(Encryptor.decrypt(sendMsgNumbers), 0);
            }
        }
        LogUtils.info(LOG_TAG, "getSendMsgNumber:" + sendMsgNumber);
        return sendMsgNumber;
    }

    /**
     * 是否过数据完整性校验，本地剩余条数生效的前提
     *
     * @return true:完整 false：不完整
     */
    public boolean isRewardDataComplete() {
        // All three keys must exist. The quota and end time are not checked because their getters
        // have defaults.
        return hasAvailableMonths() && hasSendMsgNumber() && hasReceiveMsgNumber();
    }

    /**
     * 当前月份是否是存储的奖励金可用月份
     *
     * @param nowTime 当前时间
     * @return true:可用月份  false：不可用月份
     */
    public boolean isRewardMonthCurrent(long nowTime) {
        // Both sides use the UTC year and month through TimeUtils.monthIndex, the same index
        // saveAvailableMonths stores, so the month boundary follows UTC, not the device zone.
        ZonedDateTime zonedDateTime = TimeUtils.toUtcTime(nowTime);
        int nowMonths = TimeUtils.monthIndex(zonedDateTime.getYear(), zonedDateTime.getMonthValue());

        return nowMonths == getAvailableMonths();
    }

    /**
     * 是否有过收发记录
     *
     * @return boolean
     */
    public boolean hasSendAndReceiveRecords() {
        // Ignores the month key, unlike isRewardDataComplete.
        return hasSendMsgNumber() && hasReceiveMsgNumber();
    }

    /**
     * 是否含可用月份标识
     *
     * @return 可用月份标识
     */
    private boolean hasAvailableMonths() {
        boolean contains = SmcFrameworkSettings.containsKey(REWARD_FREE_MONTHS);
        LogUtils.info(LOG_TAG, "has months: " + contains);
        return contains;
    }

    /**
     * 是否含有接收消息条数标识
     *
     * @return 接收消息条数标识
     */
    public boolean hasReceiveMsgNumber() {
        boolean contains = SmcFrameworkSettings.containsKey(REWARD_RECEIVE_MSG_NUMBER);
        LogUtils.info(LOG_TAG, "has receiveMsgNumber：" + contains);
        return contains;
    }

    /**
     * 是否含有发送消息条数标识
     *
     * @return true：有 false：无
     */
    public boolean hasSendMsgNumber() {
        boolean contains = SmcFrameworkSettings.containsKey(REWARD_SEND_MSG_NUMBER);
        LogUtils.info(LOG_TAG, "has sendMsgNumber：" + contains);
        return contains;
    }

    /**
     * 判断两个时间戳是否为同月
     *
     * @param cur 时间戳
     * @param lastTime 时间戳
     * @return true：同月  false：非同月
     */
    public boolean isSameMonth(long cur, long lastTime) {
        // Converts both timestamps to UTC month indexes. A lastTime of 0, meaning no adjust time
        // saved, lands in the epoch's month and so differs from a present-day timestamp.
        ZonedDateTime zonedDateTime = TimeUtils.toUtcTime(cur);
        int curMonths = TimeUtils.monthIndex(zonedDateTime.getYear(), zonedDateTime.getMonthValue());
        LogUtils.info(LOG_TAG, "isSameMonth curMonths is" + curMonths);
        zonedDateTime = TimeUtils.toUtcTime(lastTime);
        int lastMonths = TimeUtils.monthIndex(zonedDateTime.getYear(), zonedDateTime.getMonthValue());
        LogUtils.info(LOG_TAG, "isSameMonth lastMonths is" + lastMonths);
        return curMonths == lastMonths;
    }

    /**
     * 使用 调整接口 返回值
     *
     * @param rewardConfigInfoResp 返回实体类
     * @param remainingNumberCallback 回调
     */
    public void applyRewardConfigResp(
        RewardConfigInfoResp rewardConfigInfoResp,
        RewardInfoManager.RemainingNumberRespCallback remainingNumberCallback) {
        // A null reply reports failure and stores nothing.
        if (rewardConfigInfoResp == null) {
            SmcUtils2.notifyRemainingNumber(remainingNumberCallback, false, 0);
            return;
        }

        RewardConfig rewardConfig = rewardConfigInfoResp.getRewardConfig();
        if (rewardConfig != null) {
            // Reward type 1 selects the next-month quota, and any other value selects the
            // first-month quota. A negative choice is not saved by saveFreeMonthSizeConfig, so the
            // previous quota stays.
            int rewardTypeFlag = rewardConfigInfoResp.getRewardType();
            int monthSize = rewardConfig.getFirstMonthSize(); // 首月额度
            if (rewardTypeFlag == 1) {
                monthSize = rewardConfig.getNextMonthSize(); // 次月额度
            }

            saveFreeMonthSizeConfig(monthSize);
        } else {
            LogUtils.info(LOG_TAG, "reward config is null");
        }

        // Only a positive end time replaces the stored one.
        saveRewardFreeEndTime(rewardConfigInfoResp.getEndTime());

        long endTime = rewardConfigInfoResp.getEndTime();
        long currentTime = rewardConfigInfoResp.getCurrentTime();
        int sendMsgNum = rewardConfigInfoResp.getSendMsgNum();
        int reveMsgNum = rewardConfigInfoResp.getReceMsgNum();
        // Uses the quota just saved, or the previous or default quota when the config was null or
        // its size negative. For example, quota 30, sent 5 and received 3 gives 22.
        int remainingNumber = getFreeMonthSizeConfig() - sendMsgNum - reveMsgNum;
        remainingNumber = Math.max(remainingNumber, 0);
        LogUtils.info(LOG_TAG, "adjustment sendMsgNum:" + sendMsgNum + ", receMsgNum:" + reveMsgNum + ""
            + ", remainingNumber:" + remainingNumber);

        // 免费时间过期
        if (endTime <= currentTime) {
            // The free period is over at server time: the counters are zeroed, the month stamp is
            // taken from the end time, and 0 is reported whatever the computed count.
            saveSendMsgNumber(0);
            saveReceiveMsgNumber(0);
            saveAvailableMonths(endTime);
            remainingNumber = 0;
        } else {
            // The server counters replace the local ones and the month stamp comes from server
            // time, so isRewardAvailable sees complete, current data until the month changes.
            saveSendMsgNumber(sendMsgNum);
            saveReceiveMsgNumber(reveMsgNum);
            saveAvailableMonths(currentTime);
        }
        // Success is reported only here, after all values are stored.
        SmcUtils2.notifyRemainingNumber(remainingNumberCallback, true, remainingNumber);
    }

    /**
     * 解析存储TRS北斗配置
     *
     * @param beiDouConfig 北斗配置
     */
    public void parseBeidouConfig(String beiDouConfig) {
        if (TextUtils.isEmpty(beiDouConfig)) {
            LogUtils.info(LOG_TAG, "parseTrsBeidouConfigAndSave, beiDouConfig is empty");
            return;
        }
        LogUtils.info(LOG_TAG, "parseTrsBeidouConfigAndSave");
        if (!SmcEncryptor.getInstance().isSupportSmc()) {
            LogUtils.info(LOG_TAG, "isSmcSwitchEnabled is false. ignores");
            return;
        }
        // Each key is optional and saved as soon as it is read. A JSON error from malformed text
        // or a wrong value type stops the remaining keys but keeps any already saved, for example
        // an end time saved before a bad firstMonthSizeConfig.
        try {
            JSONObject beidouConfJson = new JSONObject(beiDouConfig);
            if (!beidouConfJson.has("rewardConfig")) {
                LogUtils.info(LOG_TAG, "has no reward config");
                return;
            }

            JSONObject rewardConfigJson = beidouConfJson.getJSONObject("rewardConfig");
            if (rewardConfigJson.has("rewardFreeEndTime")) {
                long rewardFreeEndTime = rewardConfigJson.getLong("rewardFreeEndTime");
                saveRewardFreeEndTime(rewardFreeEndTime);
            }

            if (rewardConfigJson.has("firstMonthSizeConfig")) {
                // Only the first-month quota is taken from this config; saveFreeMonthSizeConfig
                // ignores negative values.
                int firstMonthSizeConfig = rewardConfigJson.getInt("firstMonthSizeConfig");
                saveFreeMonthSizeConfig(firstMonthSizeConfig);
            }
        } catch (JSONException e) {
            LogUtils.error(LOG_TAG, "get int parse json exception.");
        }
    }

    /**
     * 重置奖励金数据，并返回每月奖励金额度
     *
     * @param nowDate 需要存储的时间
     * @return 奖励金额度
     */
    public int resetRewardAndGetFreeSize(long nowDate) {
        // The quota itself is not reset, so after zeroing the counters the returned quota equals
        // the full remaining count for the month stamped from nowDate.
        int freeMonthSizeConfig = getFreeMonthSizeConfig();
        saveSendMsgNumber(0);
        saveReceiveMsgNumber(0);
        saveAvailableMonths(nowDate);
        return freeMonthSizeConfig;
    }

    /**
     * 保存调整时间
     *
     * @param adjustTime 调整时间
     */
    public void saveLatestAdjustTime(long adjustTime) {
        SmcFrameworkSettings.putValue(REWARD_LATEST_ADJUST_TIME, adjustTime);
        LogUtils.info(LOG_TAG, "save latest adjust time is " + adjustTime);
    }

    /**
     * 存储可用月份
     *
     * @param time 时间戳
     */
    private void saveAvailableMonths(long time) {
        // Stores the UTC month index of time, not the timestamp, so any time in the same UTC month
        // yields the same stamp.
        ZonedDateTime zonedDateTime = TimeUtils.toUtcTime(time);
        int year = zonedDateTime.getYear();
        int month = zonedDateTime.getMonthValue();

        int months = TimeUtils.monthIndex(year, month);
        SmcFrameworkSettings.putValue(REWARD_FREE_MONTHS,
            Encryptor.encrypt(String.valueOf(months)));
        LogUtils.info(LOG_TAG, "reward months is " + months + " : year is " + year + " month is " + month);
    }

    /**
     * 保存收到的消息条数
     *
     * @param msgNumber 消息数量
     */
    public void saveReceiveMsgNumber(int msgNumber) {
        // Negative counts are clamped to 0 before storing.
        int receiveMsgNumber = Math.max(msgNumber, 0);
        SmcFrameworkSettings.putValue(REWARD_RECEIVE_MSG_NUMBER,
            Encryptor.encrypt(String.valueOf(receiveMsgNumber)));
        LogUtils.info(LOG_TAG, "saveReceiveMsgNumber:" + receiveMsgNumber);
    }

    /**
     * 存储免费到期时间
     *
     * @param rewardFreeEndTime 免费到期时间
     */
    private void saveRewardFreeEndTime(long rewardFreeEndTime) {
        // Zero or negative end times are ignored and the previous value stays; the log still
        // records the rejected value.
        if (rewardFreeEndTime > 0) {
            SmcFrameworkSettings.putValue(REWARD_FREE_END_TIME_CONFIG,
                Encryptor.encrypt(String.valueOf(rewardFreeEndTime)));
        }
        LogUtils.info(LOG_TAG, "saveRewardFreeEndTime reward free end time is " + rewardFreeEndTime);
    }

    /**
     * 存储每月奖励金额度上限
     *
     * @param flag 上限
     */
    private void saveFreeMonthSizeConfig(int flag) {
        // A negative quota is ignored, while 0 is stored.
        if (flag >= 0) {
            SmcFrameworkSettings.putValue(REWARD_FREE_MONTHS_CONFIG,
                Encryptor.encrypt(String.valueOf(flag)));
        }
        LogUtils.info(LOG_TAG, "month size config is " + flag);
    }

    /**
     * 保存发送消息数量
     *
     * @param msgNumber 消息数量
     */
    public void saveSendMsgNumber(int msgNumber) {
        // Applies the same clamp to 0 as saveReceiveMsgNumber.
        int sendMsgNumber = Math.max(msgNumber, 0);
        SmcFrameworkSettings.putValue(REWARD_SEND_MSG_NUMBER,
            Encryptor.encrypt(String.valueOf(sendMsgNumber)));
        LogUtils.info(LOG_TAG, "save reward send msg number is " + sendMsgNumber);
    }
}
