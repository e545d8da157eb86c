/*
 * Holds a snapshot of IMS state: an initiative flag, whether IMS is registered, whether VoWiFi is
 * active, and a subscription id. The boolean constructor sets only the initiative flag. The intent
 * constructor reads the extras through IntentHelper and sets initiative to true. A null intent
 * leaves every default: not initiative, not registered, not VoWiFi, id -1.
 */
package com.huawei.hicontacts.dialpad.model;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.hicontacts.utils.IntentHelper;

public class ImsState {
    public static final String IMS_STATE_CHANGED =
            "huawei.intent.action.IMS_SERVICE_STATE_CHANGED";
    public static final String IMS_SERVICE_STATE_BROADCAST_PERMISSION =
            "com.huawei.ims.permission.GET_IMS_SERVICE_STATE";
    /**
     * Only this exact value of the "state" extra counts as registered.
     */
    public static final String IMS_STATE_REGISTERED = "REGISTERED";
    public static final String IMS_STATE = "state";
    public static final String IMS_STATE_CHANGE_SLOTID = "subId";

    private static final String IS_VOWIFI = "vowifi_state";

    private boolean isInitiative = false;
    private boolean isImsRegistered = false;
    private boolean isVoWifi = false;

    /**
     * Holds the "subId" extra even though the field is named for a slot; getSubId returns it. -1
     * means no id was read.
     */
    private int mSlotId = -1;

    public ImsState(boolean isInitiative) {
        this.isInitiative = isInitiative;
    }

    /**
     * Constructor
     *
     * @param intent ims msg
     */
    public ImsState(@Nullable Intent intent) {
        if (intent != null) {
            isInitiative = true;
            // Calling equals on the constant keeps a missing extra from failing and makes it read
            // as not registered.
            isImsRegistered = IMS_STATE_REGISTERED.equals(
                    IntentHelper.getStringExtra(intent, IMS_STATE));
            isVoWifi = IntentHelper.getBooleanExtra(intent, IS_VOWIFI, false);
            // A missing extra gives false for VoWiFi and -1 for the id.
            mSlotId = IntentHelper.getIntExtra(intent, IMS_STATE_CHANGE_SLOTID, -1);
        }
    }

    /**
     * initiative flag
     *
     * @return true if initiative
     */
    public boolean isInitiative() {
        return isInitiative;
    }

    /**
     * ims registed
     *
     * @return true if imsReg
     */
    public boolean isImsRegistered() {
        return isImsRegistered;
    }

    /**
     * is vowifi
     *
     * @return true if vowifi
     */
    public boolean isVoWifi() {
        return isVoWifi;
    }

    public int getSubId() {
        return mSlotId;
    }

    @Override
    public String toString() {
        // The labels match the extra keys, so the output can be matched against the broadcast that
        // produced it.
        return "isInitiative:"
                + isInitiative
                + " | "
                + "state: "
                + isImsRegistered
                + " | "
                + "vowifi_state: "
                + isVoWifi
                + " | "
                + "subId: "
                + mSlotId;
    }
}
