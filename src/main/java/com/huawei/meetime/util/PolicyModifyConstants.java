package com.huawei.meetime.util;

/**
 * modify policy constant.
 */
public final class PolicyModifyConstants {
    /**
     * Authentication status change base value.
     */
    public static final int LOGIN_STATE_CHANGE_BASE = 100;

    /**
     * Login status change upgrade.
     */
    public static final int LOGIN_STATE_UPGRADE = 1;

    /**
     * Login status change switch account.
     */
    public static final int LOGIN_STATE_SWITCH_ACCOUNT = 2;

    /**
     * Login status change switch deviceId.
     */
    public static final int LOGIN_STATE_SWITCH_DEVICEID = 4;

    /**
     * Login status change capability change.
     */
    public static final int LOGIN_STATE_CAP_CHANGE = 8;

    /**
     * Login policy, set default outgoing number.
     */
    public static final int NEW_DEVICE_SET_DEFAULT_OUT_NUMBER = 4;

    /**
     * Login policy, multi mumber devices set default outgoing number.
     */
    public static final int MULTI_MUMBER_SET_DEFAULT_OUT_NUMBER = 5;

    /**
     * Login policy, update local default number if default number had been deleted.
     */
    public static final int UPDATE_DEFAULT_OUT_NUMBER = 6;

    /**
     * Login policy, synchronize settings.
     */
    public static final int MODIFY_SYNC_SETTING = 7;

    /**
     * Login policy, modify same number vibration.
     */
    public static final int MODIFY_SAME_VIBRATION = 8;

    /**
     * Login policy, modify device note.
     */
    public static final int MODIRY_DEVICE_NOTE = 9;

    /**
     * Login policy, synchronize the number.
     */
    public static final int SYNC_NUMBER = 10;

    /**
     * Modify public name.
     */
    public static final int MODIFY_PUBLIC_NAME = 11;

    /**
     * Query user's profile.
     */
    public static final int QUERY_USER_PROFILE = 100;

    /**
     * Modify user's profile.
     */
    public static final int MODIFY_PROFILE = 121;

    /**
     * Sync service update.
     */
    public static final int SYNC_SERVICE_UPDATE = 120;
}
