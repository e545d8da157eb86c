package com.huawei.hicontacts.meetime.newjoind

import com.huawei.hicontacts.stranger.request.DiscoveredDeviceData

import java.util.ArrayList

/**
 * Holds the request data and the discovered devices data.
 */
data class AllData(
        val requestData: ArrayList<DiscoveredDeviceData>,
        val devicesData: ArrayList<DiscoveredDeviceData>
)
