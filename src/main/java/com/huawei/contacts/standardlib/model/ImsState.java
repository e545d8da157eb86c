/*
 * Holds one IMS registration snapshot: a registered flag, a VoWiFi flag and a sub id, either read
 * from a state-change broadcast Intent or left at defaults with only the initiative flag set. The
 * action and permission constants pick their strings by CompileType.isHonor() once, at class
 * initialization, while the _HW and _HONOR constants give both fixed variants for callers that
 * need either. Fields are set only in the constructors, so an instance does not change afterwards.
 */
package com.huawei.contacts.standardlib.model;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.meetime.vendor.constant.CompileType;

/**
 * ims状态
 *
 */
public class ImsState {
    public static final String IMS_STATE = "state";
    public static final String IMS_STATE_REGISTERED = "REGISTERED";
    public static final String IMS_STATE_CHANGE_SLOTID = "subId";
    public static final String IMS_STATE_CHANGED = CompileType.isHonor() ?
            "hihonor.intent.action.IMS_SERVICE_STATE_CHANGED" : "huawei.intent.action.IMS_SERVICE_STATE_CHANGED";
    public static final String IMS_SERVICE_STATE_BROADCAST_PERMISSION = CompileType.isHonor() ?
            "com.hihonor.ims.permission.GET_IMS_SERVICE_STATE" : "com.huawei.ims.permission.GET_IMS_SERVICE_STATE";
    public static final String IMS_STATE_CHANGED_HW = "huawei.intent.action.IMS_SERVICE_STATE_CHANGED";
    public static final String IMS_STATE_CHANGED_HONOR = "hihonor.intent.action.IMS_SERVICE_STATE_CHANGED";
    public static final String IMS_SERVICE_STATE_BROADCAST_PERMISSION_HW = "com.huawei.ims.permission.GET_IMS_SERVICE_STATE";
    public static final String IMS_SERVICE_STATE_BROADCAST_PERMISSION_HONOR = "com.hihonor.ims.permission.GET_IMS_SERVICE_STATE";
    private static final String IS_VOWIFI = "vowifi_state";
    /**
     * Sub id used when the intent lacks the "subId" extra or the instance was built without an
     * intent.
     */
    private static final int SUB_DISABLED = -1;
    private boolean isInitiative=false;
    private boolean isImsRegistered=false;
    private boolean isVoWifi=false;
    private int mSlotId=SUB_DISABLED;

    /**
     * 初始化入参是否主动拉取信息
     */
    public ImsState(boolean isInitiative) {
        // The other fields keep their defaults: not registered, no VoWiFi, and sub id -1.
        this.isInitiative = isInitiative;
    }

    /**
     * @param extra 根据广播消息初始化
     */
    public ImsState(@Nullable Intent extra) {
        // A null intent leaves every default, including isInitiative false; any non-null intent
        // sets isInitiative true, even when it carries no extras.
        if (extra != null) {
            this.isInitiative = true;
            // Registered only when the "state" extra equals "REGISTERED" exactly; a missing value
            // or one with different case counts as not registered.
            this.isImsRegistered = IMS_STATE_REGISTERED
                    .equals(SafetyIntentHelper.getStringExtra(extra, IMS_STATE));
            this.isVoWifi = SafetyIntentHelper.getBooleanExtra(extra, IS_VOWIFI, false);
            // Read from the "subId" extra and returned by getSubId, despite the field name.
            this.mSlotId = SafetyIntentHelper.getIntExtra(extra, IMS_STATE_CHANGE_SLOTID, SUB_DISABLED);
        }
    }

    public int getSubId() {
        return mSlotId;
    }

    public boolean isImsRegistered() {
        return isImsRegistered;
    }

    public boolean isInitiative() {
        return isInitiative;
    }

    public boolean isVoWifi() {
        return isVoWifi;
    }

    @Override
    public String toString() {
        return "isInitiative:" + isInitiative + " | state: " + isImsRegistered +
                " | vowifi_state: " + isVoWifi + " | subId: " + mSlotId;
    }
}
