/*
 * Holds int codes for sync type, switch type, sync scheme and sync status.
 */
package com.huawei.hicontacts.meetime.synchronize.constants;

/**
 * contacts sync constants
 */
public class SyncConstants {
    /**
     * Sync types and switch types both use the values 1 and 2, so a bare int does not show which
     * family it belongs to.
     */
    public static final int SYNC_TYPE_CAR = 1;
    public static final int SYNC_TYPE_FULL = 2;
    public static final int SWITCH_TYPE_CONTACT = 1;
    public static final int SWITCH_TYPE_ALL = 2;
    public static final int SYNC_TYPE_INVALID = -1;
    public static final int NEW_SYNC_SCHEME = 1;

    public static final int STATUS_NOT_SYNCED = 0;
    public static final int STATUS_SYNCED = 1;
}
