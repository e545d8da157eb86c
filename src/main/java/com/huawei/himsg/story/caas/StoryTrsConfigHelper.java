/*
 * Reads story reminder settings out of the CaaS local configuration for one comId and caches them
 * in the instance. getBundleFormKit fetches the configuration Bundle through ICaasRegisterService.
 * getCapabilitySetSwitch caches that Bundle and reads its capabilitySetSwitch JSON string.
 * getReminderControlConfig parses the storyReminderControlConfig object from that string into a
 * ReminderControlConfig and caches the result. ReminderControlConfig starts from defaults, and
 * several of its setters drop out-of-range values, so missing or bad keys leave the defaults in
 * place.
 */
package com.huawei.himsg.story.caas;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.aidl.ICaasRegisterService;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get trs config value helper
 */
public class StoryTrsConfigHelper {
    private static final String TAG = "StoryTrsConfigHelper";
    private static final String KEY_CAPABILITY_SET_SWITCH = "capabilitySetSwitch";
    private static final String KEY_STORY_REMINDER_CONTROL_CONFIG = "storyReminderControlConfig";
    private static final String KEY_REMINDER_SWITCH = "reminderSwitch";
    private static final String KEY_STORY_PUSH_FROM = "storyPushFromTime";
    private static final String KEY_STORY_PUSH_TO = "storyPushToTime";
    private static final String KEY_MOMENT_PUSH_FROM = "momentPushFromTime";
    private static final String KEY_MOMENT_PUSH_TO = "momentPushToTime";
    private static final String KEY_NOTIFY_DURATION = "notifyDuration";
    private static final String KEY_NOTIFY_PRIORITY = "notifyPriority";
    private static final String KEY_NOTIFY_SOUND_SWITCH = "notifySoundSwitch";
    private static final String KEY_NOTIFY_MAX_TIMES = "notifyMaxTimes";
    /**
     * Serves both as the field default and as the optInt fallback, so a missing notifyMaxTimes key
     * gives 5.
     */
    private static final int DEFAULT_NOTIFY_MAX_TIMES = 5;
    public static final String SWITCH_OFF = "off";
    public static final String SWITCH_ON = "on";
    /**
     * Capacity hint for the StringBuilder in toString only.
     */
    private static final int EXPECTED_BUFFER_DATA = 1024;
    private final String mComId;

    private ICaasRegisterService mCaasService;
    /**
     * Set after the first successful fetch. It stays null when a fetch fails, so the next
     * getCapabilitySetSwitch call tries again.
     */
    private Bundle mBundle = null;
    /**
     * Once set, getReminderControlConfig returns it unchanged, even when it is a default object
     * cached after an empty switch or a JSON error.
     */
    private ReminderControlConfig mConfig = null;

    public StoryTrsConfigHelper(String comId, ICaasRegisterService caasRegisterService) {
        mComId = comId;
        mCaasService = caasRegisterService;
    }

    /**
     * Returns empty when comId is empty, the service is null, the service returns null, or the
     * binder call throws; callers never see the exception.
     */
    private Optional<Bundle> getBundleFormKit() {
        if (TextUtils.isEmpty(mComId) || mCaasService == null) {
            LogUtils.error(TAG, "getBundleFormKit, mComId is empty or mCaasService is null");
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(mCaasService.getLocalConfigSetInfo(mComId));
        } catch (RemoteException e) {
            LogUtils.error(TAG, "getBundleFormKit failed: " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Get capability set switch string
     *
     * @return capability set switch
     */
    public String getCapabilitySetSwitch() {
        if (mBundle == null) {
            LogUtils.error(TAG, "getCapabilitySetSwitch, mBundle is null");
            getBundleFormKit().ifPresent(bundle -> this.mBundle = bundle);
        }
        // Checked again because the fetch may have failed. An empty string then covers both a
        // failed fetch and a missing key.
        if (mBundle == null) {
            return "";
        }
        return BundleHelper.getString(mBundle, KEY_CAPABILITY_SET_SWITCH, "");
    }

    /**
     * Query for Story Notify Reminder Config
     *
     * @return Story reminder config
     */
    public ReminderControlConfig getReminderControlConfig() {
        if (mConfig != null) {
            LogUtils.info(TAG, "getReminderControlConfig : " + mConfig);
            return mConfig;
        }
        try {
            String setSwitch = getCapabilitySetSwitch();
            // getStringConfig is the only call here that throws RemoteException. It runs before
            // mConfig is assigned, so that path returns a fresh default and leaves mConfig null
            // for a later retry.
            LogUtils.error(TAG, "CapabilitySetSwitch: " + setSwitch + ", trs version: " +
                    (mCaasService != null ? mCaasService.getStringConfig("meetime_config_version") : null));
            // Assigned before parsing, so an empty switch, a missing config object or a
            // JSONException all leave a default config cached, and later calls return it without
            // reading again.
            mConfig = new ReminderControlConfig();
            if (TextUtils.isEmpty(setSwitch)) {
                return mConfig;
            } else {
                JSONObject capabilitySetSwitch = new JSONObject(setSwitch);
                JSONObject validateConfigJson = capabilitySetSwitch.optJSONObject(KEY_STORY_REMINDER_CONTROL_CONFIG);
                if (validateConfigJson == null) {
                    LogUtils.info(TAG, "story reminder validateConfigJson is null: ");
                    return mConfig;
                }
                // An absent or empty reminderSwitch becomes on. Any value other than on or off is
                // dropped by the setter, and the default on remains.
                mConfig.setStoryNotifyReminderSwitch(TextUtils.isEmpty(validateConfigJson.optString(KEY_REMINDER_SWITCH))
                        ? SWITCH_ON : validateConfigJson.optString(KEY_REMINDER_SWITCH));
                // The push window bounds default to 0 when absent, and no range check is applied
                // to them.
                mConfig.setStoryNotifyPushFrom(validateConfigJson.optInt(KEY_STORY_PUSH_FROM, 0));
                mConfig.setStoryNotifyPushTo(validateConfigJson.optInt(KEY_STORY_PUSH_TO, 0));
                mConfig.setMomentNotifyPushFrom(validateConfigJson.optInt(KEY_MOMENT_PUSH_FROM, 0));
                mConfig.setMomentNotifyPushTo(validateConfigJson.optInt(KEY_MOMENT_PUSH_TO, 0));
                // 0 is passed when the key is absent, but setNotifyDuration ignores values that
                // are not above 0, so the field keeps its default of 0.
                mConfig.setNotifyDuration(validateConfigJson.optInt(KEY_NOTIFY_DURATION, 0));
                // Falls back to the current value, so a missing notifyPriority keeps the default
                // of 2.
                mConfig.setNotifyPriority(validateConfigJson.optInt(KEY_NOTIFY_PRIORITY, mConfig.getNotifyPriority()));
                // An empty sound switch becomes off. A value such as "loud" reaches the setter, is
                // rejected there, and off remains.
                mConfig.setNotifySoundSwitch(TextUtils.isEmpty(validateConfigJson.optString(KEY_NOTIFY_SOUND_SWITCH))
                        ? SWITCH_OFF : validateConfigJson.optString(KEY_NOTIFY_SOUND_SWITCH));
                // For example, notifyMaxTimes 0 is stored, while -1 is ignored and the default of
                // 5 remains.
                mConfig.setNotifyMaxTimes(validateConfigJson.optInt(KEY_NOTIFY_MAX_TIMES, DEFAULT_NOTIFY_MAX_TIMES));
            }
        } catch (JSONException e) {
            // Malformed JSON lands here, and the default config assigned above is returned and
            // stays cached.
            LogUtils.error(TAG, "get story reminder ValidateConfig from trs failed: ");
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "RemoteException: ");
            return new ReminderControlConfig();
        }
        return mConfig;
    }

    /**
     * story notify Reminder config entity
     */
    public static class ReminderControlConfig {
        /**
         * These defaults apply whenever the config lacks a key or a setter rejects a value.
         */
        private String storyNotifyReminderSwitch = SWITCH_ON;
        private int storyNotifyPushFrom = 0;
        private int storyNotifyPushTo = 0;
        private int momentNotifyPushFrom = 0;
        private int momentNotifyPushTo = 0;
        private int notifyDuration = 0;
        private int notifyPriority = 2;
        private String notifySoundSwitch = SWITCH_OFF;
        private int notifyMaxTimes = DEFAULT_NOTIFY_MAX_TIMES;

        public int getMomentNotifyPushFrom() {
            return momentNotifyPushFrom;
        }

        public int getMomentNotifyPushTo() {
            return momentNotifyPushTo;
        }

        public int getNotifyDuration() {
            return notifyDuration;
        }

        public int getNotifyMaxTimes() {
            return notifyMaxTimes;
        }

        public int getNotifyPriority() {
            return notifyPriority;
        }

        public String getNotifySoundSwitch() {
            return notifySoundSwitch;
        }

        public int getStoryNotifyPushFrom() {
            return storyNotifyPushFrom;
        }

        public int getStoryNotifyPushTo() {
            return storyNotifyPushTo;
        }

        public String getStoryNotifyReminderSwitch() {
            return storyNotifyReminderSwitch;
        }

        public void setMomentNotifyPushFrom(int momentNotifyPushFrom) {
            this.momentNotifyPushFrom = momentNotifyPushFrom;
        }

        public void setMomentNotifyPushTo(int momentNotifyPushTo) {
            this.momentNotifyPushTo = momentNotifyPushTo;
        }

        public void setNotifyDuration(int notifyDuration) {
            // Only positive durations are stored.
            if (notifyDuration > 0) {
                this.notifyDuration = notifyDuration;
            }
        }

        public void setNotifyMaxTimes(int notifyMaxTimes) {
            // Zero is accepted; only negative values are ignored.
            if (notifyMaxTimes >= 0) {
                this.notifyMaxTimes = notifyMaxTimes;
            }
        }

        public void setNotifyPriority(int notifyPriority) {
            this.notifyPriority = notifyPriority;
        }

        public void setNotifySoundSwitch(String notifySoundSwitch) {
            // Only the exact strings on and off are stored; null or any other value leaves the
            // current one.
            if (TextUtils.equals(notifySoundSwitch, SWITCH_OFF) || TextUtils.equals(notifySoundSwitch, SWITCH_ON)) {
                this.notifySoundSwitch = notifySoundSwitch;
            }
        }

        public void setStoryNotifyPushFrom(int storyNotifyPushFrom) {
            this.storyNotifyPushFrom = storyNotifyPushFrom;
        }

        public void setStoryNotifyPushTo(int storyNotifyPushTo) {
            this.storyNotifyPushTo = storyNotifyPushTo;
        }

        public void setStoryNotifyReminderSwitch(String storyNotifyReminderSwitch) {
            // As with the sound switch, only on or off replaces the current value.
            if (TextUtils.equals(storyNotifyReminderSwitch, SWITCH_OFF)
                    || TextUtils.equals(storyNotifyReminderSwitch, SWITCH_ON)) {
                this.storyNotifyReminderSwitch = storyNotifyReminderSwitch;
            }
        }

        @Override
        public String toString() {
            // Builds a one-line summary for logging, used when the cached config is returned.
            return new StringBuilder(EXPECTED_BUFFER_DATA).append("storyReminderControlConfig : {")
                    .append("storyNotifyPushFrom=").append(storyNotifyPushFrom)
                    .append(", storyNotifyPushTo=").append(storyNotifyPushTo).append(", momentNotifyPushFrom='")
                    .append(momentNotifyPushFrom).append(", momentNotifyPushTo=").append(momentNotifyPushTo)
                    .append('\'').append(", notifyDuration=").append(notifyDuration).append(", notifyPriority='")
                    .append(notifyPriority).append('\'').append(", notifySoundSwitch=").append(notifySoundSwitch)
                    .append(", notifyMaxTimes='").append(notifyMaxTimes).append('\'').append('}').toString();
        }
    }
}
