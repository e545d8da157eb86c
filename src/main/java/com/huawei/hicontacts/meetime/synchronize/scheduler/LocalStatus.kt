package com.huawei.hicontacts.meetime.synchronize.scheduler

/**
 * local status of contacts sync: switch status, cache-synced status and server-synced status
 */
data class LocalStatus(
    var trsSwitchOpened: Int,
    var localCacheSynced: Int,
    var serverSyncStatus: Int,
    var serverSwitchStatus: Int
)
