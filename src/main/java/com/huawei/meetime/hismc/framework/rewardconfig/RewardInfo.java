/*
 * Keeps the free-message reward state in SmcFrameworkSharedPreferencesUtils: the end time and
 * monthly size come from a JSON config or a cloud response, and the sent count, received count and
 * a month index are written from a response or reset. Every value except the latest adjust time is
 * stored as a string passed through Encryptor.encrypt and read back through Encryptor.decrypt,
 * falling back to a fixed default when absent or empty. The remaining count is never stored; it is
 * derived on each read as the size minus both counts, floored at zero. Month checks compare a
 * DateUtils month index built from UTC millis.
 */
package com.huawei.meetime.hismc.framework.rewardconfig;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.meetime.hismc.framework.rewardconfig.net.RewardConfig;
import com.huawei.meetime.hismc.framework.rewardconfig.net.RewardConfigInfoResp;
import com.huawei.meetime.hismc.framework.security.SmcEncryptor;
import com.huawei.meetime.hismc.framework.utils.DateUtils;
import com.huawei.meetime.hismc.framework.utils.SmcFrameworkSharedPreferencesUtils;
import com.huawei.meetime.hismc.framework.utils.SmcUtils;
import com.huawei.meetime.util.Encryptor;

import java.time.ZonedDateTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励信息
 *
 */
public class RewardInfo {
    private static final String TAG = "RewardInfo";

    private static final String SP_KEY_REWARD_FREE_END_TIME = "smc_reward_free_end_time";

    private static final String SP_KEY_REWARD_FREE_MONTH_SIZE_CONFIG = "smc_reward_free_month_size_config";

    private static final String SP_KEY_REWARD_SEND_MSG_NUMBER = "smc_reward_send_msg_number";

    private static final String SP_KEY_REWARD_RECEIVER_MSG_NUMBER = "smc_reward_receive_msg_number";

    private static final String SP_KEY_REWARD_AVAILABLE_MONTHS = "smc_reward_available_months";

    private static final String SP_KEY_LATEST_ADJUST_TIME = "smc_reward_latest_adjust_time";

    /**
     * Keys of the JSON read by parseTrsBeidouConfigAndSave: rewardConfig is a nested object that
     * holds the other two.
     */
    private static final String TRS_CONFIG_KEY_REWARD_CONFIG = "rewardConfig";

    private static final String TRS_CONFIG_KEY_REWARD_FREE_END_TIME = "rewardFreeEndTime";

    private static final String TRS_CONFIG_KEY_FIRST_MONTH_SIZE_CONFIG = "firstMonthSizeConfig";

    private static final long DEFAULT_VALUE_REWARD_FREE_END_TIME = 1672502400000L; // 2023-01-01 00:00:00 CST

    /**
     * Size returned when no usable value is stored.
     */
    private static final int DEFAULT_VALUE_REWARD_FREE_MONTH_SIZE_CONFIG = 30;

    /**
     * Reward type that selects the next-month size in parseCloudRespAndSave; any other type
     * selects the first-month size.
     */
    private static final int REWARD_TYPE_NEXT_MONTH = 1;

    private static final long DEFAULT_LATEST_ADJUST_TIME = 0L;

    /**
     * Zero is both the read default and the lower bound applied when counts are saved.
     */
    private static final int DEFAULT_REWARD_SEND_MSG_NUMBER = 0;

    private static final int DEFAULT_REWARD_RECEIVER_MSG_NUMBER = 0;

    private static final int DEFAULT_REWARD_AVAILABLE_MONTHS = 0;

    /**
     * Passes the stored string through Encryptor.decrypt and keeps the default when the result is
     * empty; the same default is handed to NumericUtils.parseLong as its fallback.
     */
    public long getRewardFreeEndTime() {
        String trsEndTimeStr = Encryptor.decrypt(SmcFrameworkSharedPreferencesUtils.get(SP_KEY_REWARD_FREE_END_TIME, ""));
        long trsEndTime = DEFAULT_VALUE_REWARD_FREE_END_TIME;
        if (!TextUtils.isEmpty(trsEndTimeStr)) {
            trsEndTime = NumericUtils.parseLong(trsEndTimeStr, DEFAULT_VALUE_REWARD_FREE_END_TIME);
        }
        LogUtils.info(TAG, "getRewardFreeEndTime reward free end time is " + trsEndTime);
        return trsEndTime;
    }

    /**
     * Same read path as the end time, with 30 when nothing usable is stored; getRemainingNumber
     * and parseCloudRespAndSave both start from this value.
     */
    public int getRewardFreeMonthSizeConfig() {
        String trsMonthSizeConfigStr = Encryptor.decrypt(SmcFrameworkSharedPreferencesUtils.get(SP_KEY_REWARD_FREE_MONTH_SIZE_CONFIG, ""));
        int trsMonthSizeConfig = DEFAULT_VALUE_REWARD_FREE_MONTH_SIZE_CONFIG;
        if (!TextUtils.isEmpty(trsMonthSizeConfigStr)) {
            trsMonthSizeConfig = NumericUtils.parseInt(trsMonthSizeConfigStr, DEFAULT_VALUE_REWARD_FREE_MONTH_SIZE_CONFIG);
        }
        LogUtils.info(TAG, "get reward free months size config is " + trsMonthSizeConfig);
        return trsMonthSizeConfig;
    }

    /**
     * True once both count keys exist, whatever their values, so two stored zeros still count.
     */
    public boolean hasAcquiredReward() {
        return hasSendMsgNumber() && hasReceiveMsgNumber();
    }

    public void saveSendMsgNumber(int sendMsgNum) {
        // Negative input is clamped, e.g. -3 is stored as "0".
        int safeSendMsgNumber = Math.max(sendMsgNum, DEFAULT_REWARD_SEND_MSG_NUMBER);
        SmcFrameworkSharedPreferencesUtils.put(SP_KEY_REWARD_SEND_MSG_NUMBER, Encryptor.encrypt(String.valueOf(safeSendMsgNumber)));
        LogUtils.info(TAG, "save reward send msg number is " + safeSendMsgNumber);
    }

    /**
     * Stored as a raw long, not through Encryptor like the other reward values;
     * getLatestAdjustTime returns 0 when it is absent.
     */
    public void saveLatestAdjustTime(long latestUtc) {
        SmcFrameworkSharedPreferencesUtils.put(SP_KEY_LATEST_ADJUST_TIME, latestUtc);
        LogUtils.info(TAG, "save latest adjust time is " + latestUtc);
    }

    public long getLatestAdjustTime() {
        long latestUtc = SmcFrameworkSharedPreferencesUtils.get(SP_KEY_LATEST_ADJUST_TIME, DEFAULT_LATEST_ADJUST_TIME);
        LogUtils.info(TAG, "get latest adjust time is " + latestUtc);
        return latestUtc;
    }

    /**
     * Checks key presence only; an empty stored string still returns true.
     */
    public boolean hasSendMsgNumber() {
        boolean hasSendMsg = SmcFrameworkSharedPreferencesUtils.contains(SP_KEY_REWARD_SEND_MSG_NUMBER);
        LogUtils.info(TAG, "has sendMsgNumber：" + hasSendMsg);
        return hasSendMsg;
    }

    /**
     * Returns 0 when the key is absent, the stored string is empty, or the decrypted text does not
     * parse.
     */
    public int getSendMsgNumber() {
        int sendMsgNumber = DEFAULT_REWARD_SEND_MSG_NUMBER;
        if (hasSendMsgNumber()) {
            String trsSendMsgStr = SmcFrameworkSharedPreferencesUtils.get(SP_KEY_REWARD_SEND_MSG_NUMBER, "");
            if (!TextUtils.isEmpty(trsSendMsgStr)) {
                sendMsgNumber = NumericUtils.parseInt(Encryptor.decrypt(trsSendMsgStr), DEFAULT_REWARD_SEND_MSG_NUMBER);
            }
        }
        LogUtils.info(TAG, "getSendMsgNumber:" + sendMsgNumber);
        return sendMsgNumber;
    }

    /**
     * Same clamping as saveSendMsgNumber: negative input is stored as zero.
     */
    public void saveReceiveMsgNumber(int receiveMsgNum) {
        int safeReceiveMsgNum = Math.max(receiveMsgNum, DEFAULT_REWARD_RECEIVER_MSG_NUMBER);
        SmcFrameworkSharedPreferencesUtils.put(SP_KEY_REWARD_RECEIVER_MSG_NUMBER, Encryptor.encrypt(String.valueOf(safeReceiveMsgNum)));
        LogUtils.info(TAG, "saveReceiveMsgNumber:" + safeReceiveMsgNum);
    }

    /**
     * Mirrors getSendMsgNumber, returning 0 for an absent, empty or unparseable value.
     */
    public int getReceiveMsgNumber() {
        int receiveMsgNumber = DEFAULT_REWARD_RECEIVER_MSG_NUMBER;
        if (hasReceiveMsgNumber()) {
            String trsReceiveMsgStr = SmcFrameworkSharedPreferencesUtils.get(SP_KEY_REWARD_RECEIVER_MSG_NUMBER, "");
            if (!TextUtils.isEmpty(trsReceiveMsgStr)) {
                receiveMsgNumber = NumericUtils.parseInt(Encryptor.decrypt(trsReceiveMsgStr), DEFAULT_REWARD_RECEIVER_MSG_NUMBER);
            }
        }
        LogUtils.info(TAG, "getReceiveMsgNumber:" + receiveMsgNumber);
        return receiveMsgNumber;
    }

    public boolean hasReceiveMsgNumber() {
        boolean hasReceiveMsg = SmcFrameworkSharedPreferencesUtils.contains(SP_KEY_REWARD_RECEIVER_MSG_NUMBER);
        LogUtils.info(TAG, "has receiveMsgNumber：" + hasReceiveMsg);
        return hasReceiveMsg;
    }

    /**
     * Each call re-reads and decrypts all three values. Example: size 30, sent 12, received 20
     * gives -2, which is returned as 0.
     */
    public int getRemainingNumber() {
        int remainingNum = getRewardFreeMonthSizeConfig() - getSendMsgNumber() - getReceiveMsgNumber();
        int safeRemainingNum = Math.max(remainingNum, 0);
        LogUtils.info(TAG, "get remaining number is " + safeRemainingNum);
        return safeRemainingNum;
    }

    /**
     * Returns 0 when no month index has been saved or the stored text is empty or unparseable.
     */
    public int getMonths() {
        int currentMonths = DEFAULT_REWARD_AVAILABLE_MONTHS;
        if (hasMonths()) {
            String trsMonthsStr = Encryptor.decrypt(SmcFrameworkSharedPreferencesUtils.get(SP_KEY_REWARD_AVAILABLE_MONTHS, ""));
            if (!TextUtils.isEmpty(trsMonthsStr)) {
                currentMonths = NumericUtils.parseInt(trsMonthsStr, DEFAULT_REWARD_AVAILABLE_MONTHS);
            }
        }
        LogUtils.info(TAG, "months is " + currentMonths);
        return currentMonths;
    }

    /**
     * Returns without saving when the input is empty, when SmcEncryptor reports the switch off, or
     * when rewardConfig is missing. Each inner field is saved only if present, so a missing field
     * keeps its earlier stored value.
     */
    public void parseTrsBeidouConfigAndSave(String beiDouConfig) {
        if (TextUtils.isEmpty(beiDouConfig)) {
            LogUtils.info(TAG, "parseTrsBeidouConfigAndSave, beiDouConfig is empty");
            return;
        }
        LogUtils.info(TAG, "parseTrsBeidouConfigAndSave");
        if (!SmcEncryptor.getInstance().isSmcSwitchEnabled()) {
            LogUtils.info(TAG, "isSmcSwitchEnabled is false. ignores");
            return;
        }
        try {
            JSONObject trsBeidouConfigJson = new JSONObject(beiDouConfig);
            if (!trsBeidouConfigJson.has(TRS_CONFIG_KEY_REWARD_CONFIG)) {
                LogUtils.info(TAG, "has no reward config");
                return;
            }
            // getJSONObject throws JSONException if rewardConfig is not an object; the catch below
            // only logs it.
            JSONObject rewardConfigJson = trsBeidouConfigJson.getJSONObject(TRS_CONFIG_KEY_REWARD_CONFIG);
            if (rewardConfigJson.has(TRS_CONFIG_KEY_REWARD_FREE_END_TIME)) {
                saveRewardFreeEndTime(rewardConfigJson.getLong(TRS_CONFIG_KEY_REWARD_FREE_END_TIME));
            }
            // If the end time was already saved and this getInt throws, the end time stays written
            // and the size is left unchanged.
            if (rewardConfigJson.has(TRS_CONFIG_KEY_FIRST_MONTH_SIZE_CONFIG)) {
                saveRewardFreeMonthSizeConfig(rewardConfigJson.getInt(TRS_CONFIG_KEY_FIRST_MONTH_SIZE_CONFIG));
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "get int parse json exception.");
        }
    }

    /**
     * A null response reports failure with 0 remaining. Otherwise it saves the size and end time,
     * then the counts and month index, and reports success with the computed remaining number.
     */
    public void parseCloudRespAndSave(RewardConfigInfoResp rewardConfigInfoResp, RewardInfoManager.RemainingNumberRespCallback callback) {
        if (rewardConfigInfoResp != null) {
            int remainingNum = 0;
            RewardConfig rewardConfig = rewardConfigInfoResp.getRewardConfig();
            if (rewardConfig != null) {
                int rewardType = rewardConfigInfoResp.getRewardType();
                int firstMonthSize = rewardConfig.getFirstMonthSize();
                // The first-month size is read even when type 1 picks the next-month size; a
                // negative result is not stored.
                saveRewardFreeMonthSizeConfig(rewardType == REWARD_TYPE_NEXT_MONTH ? rewardConfig.getNextMonthSize() : firstMonthSize);
            } else {
                LogUtils.info(TAG, "reward config is null");
            }

            // An end time of zero or less is not stored, but the raw value is still compared with
            // the current time below.
            saveRewardFreeEndTime(rewardConfigInfoResp.getEndTime());
            long endTime = rewardConfigInfoResp.getEndTime();
            long currentTime = rewardConfigInfoResp.getCurrentTime();
            int sendMsgNum = rewardConfigInfoResp.getSendMsgNum();
            int receMsgNum = rewardConfigInfoResp.getReceMsgNum();
            // The size is read back from storage after the save above, so with a null rewardConfig
            // it is the earlier stored size or 30. Example: size 30, sent 10, received 5 gives 15.
            remainingNum = Math.max(0, getRewardFreeMonthSizeConfig() - sendMsgNum - receMsgNum);
            LogUtils.info(TAG, "adjustment sendMsgNum:" + sendMsgNum + ", receMsgNum:" + receMsgNum + ", remainingNumber:" + remainingNum);
            // An end time at or before the response's current time resets both counts, takes the
            // month index from the end time and reports 0 whatever the counts were.
            if (endTime <= currentTime) {
                saveSendMsgNumber(0);
                saveReceiveMsgNumber(0);
                saveMonths(endTime);
                remainingNum = 0;
            } else {
                // Otherwise the response's counts replace the local ones and the month index
                // follows the response's current time.
                saveSendMsgNumber(sendMsgNum);
                saveReceiveMsgNumber(receMsgNum);
                saveMonths(currentTime);
            }
            SmcUtils.notifyCallBack(callback, true, remainingNum);
        } else {
            SmcUtils.notifyCallBack(callback, false, 0);
        }
    }

    /**
     * Presence checks only, for all three keys.
     */
    public boolean checkRewardInfoExist() {
        return hasMonths() && hasSendMsgNumber() && hasReceiveMsgNumber();
    }

    /**
     * The size is read before the reset; with both counts zeroed it equals what getRemainingNumber
     * would return next.
     */
    public int refreshRewardInfoByDefaultValue(long currentTime) {
        int rewardFreeMonthSizeConfig = getRewardFreeMonthSizeConfig();
        saveSendMsgNumber(0);
        saveReceiveMsgNumber(0);
        saveMonths(currentTime);
        return rewardFreeMonthSizeConfig;
    }

    /**
     * With no month stored, the stored side of this comparison is 0.
     */
    public boolean checkRewardMonthEqualSendTime(long sendTime) {
        ZonedDateTime beijingZoneByUtcTime = DateUtils.getZonedDateTimeInBeijingZoneByUtcTime(sendTime);
        int sendMonths = DateUtils.getMonthsByYear(beijingZoneByUtcTime.getYear(), beijingZoneByUtcTime.getMonthValue());
        return sendMonths == getMonths();
    }

    /**
     * Both times go through the same zone conversion, so instants that fall in different UTC
     * months near a month boundary can still compare equal.
     */
    public boolean isSameMonth(long curSendTime, long lastSendTime) {
        ZonedDateTime beijingZoneByUtcTime = DateUtils.getZonedDateTimeInBeijingZoneByUtcTime(curSendTime);
        int curSendMonths = DateUtils.getMonthsByYear(beijingZoneByUtcTime.getYear(), beijingZoneByUtcTime.getMonthValue());
        LogUtils.info(TAG, "isSameMonth curMonths is" + curSendMonths);
        ZonedDateTime lastSendTimeZoneByUtc = DateUtils.getZonedDateTimeInBeijingZoneByUtcTime(lastSendTime);
        int lastSendMonths = DateUtils.getMonthsByYear(lastSendTimeZoneByUtc.getYear(), lastSendTimeZoneByUtc.getMonthValue());
        LogUtils.info(TAG, "isSameMonth lastMonths is" + lastSendMonths);
        return curSendMonths == lastSendMonths;
    }

    /**
     * Only positive end times are written; zero or negative leaves the earlier value or the
     * default in place.
     */
    private void saveRewardFreeEndTime(long trsEndTime) {
        if (trsEndTime > 0) {
            SmcFrameworkSharedPreferencesUtils.put(SP_KEY_REWARD_FREE_END_TIME, Encryptor.encrypt(String.valueOf(trsEndTime)));
        }
        LogUtils.info(TAG, "saveRewardFreeEndTime reward free end time is " + trsEndTime);
    }

    /**
     * Zero is stored and makes getRemainingNumber return 0; only negative sizes are dropped.
     */
    private void saveRewardFreeMonthSizeConfig(int trsMonthSizeConfig) {
        if (trsMonthSizeConfig >= 0) {
            SmcFrameworkSharedPreferencesUtils.put(SP_KEY_REWARD_FREE_MONTH_SIZE_CONFIG, Encryptor.encrypt(String.valueOf(trsMonthSizeConfig)));
        }
        LogUtils.info(TAG, "month size config is " + trsMonthSizeConfig);
    }

    /**
     * Year and month come from the zoned time for the given UTC millis and are combined into one
     * index by DateUtils.getMonthsByYear before being stored through Encryptor.
     */
    private void saveMonths(long trsSendTime) {
        ZonedDateTime sendTimeBeijing = DateUtils.getZonedDateTimeInBeijingZoneByUtcTime(trsSendTime);
        int sendYear = sendTimeBeijing.getYear();
        int sendMonth = sendTimeBeijing.getMonthValue();
        int sendMonthYear = DateUtils.getMonthsByYear(sendYear, sendMonth);
        SmcFrameworkSharedPreferencesUtils.put(SP_KEY_REWARD_AVAILABLE_MONTHS, Encryptor.encrypt(String.valueOf(sendMonthYear)));
        LogUtils.info(TAG, "reward months is " + sendMonthYear + " : year is " + sendYear + " month is " + sendMonth);
    }

    /**
     * Used by getMonths and checkRewardInfoExist; checks key presence only.
     */
    private boolean hasMonths() {
        boolean hasMonth = SmcFrameworkSharedPreferencesUtils.contains(SP_KEY_REWARD_AVAILABLE_MONTHS);
        LogUtils.info(TAG, "has months: " + hasMonth);
        return hasMonth;
    }
}
