/*
 * Short codes, from 10 to 14, that name what triggered a remote device query, such as a periodic
 * update, an incremental update, a single contact, or a strange number.
 */
package com.huawei.hicontacts.meetime.devicemanager

object RemoteQueryScenario {
    /**
     * 更新所有可开通能力的电话
     */
    const val TRIGGERED_BY_UPDATA_ALL_ENABLE_HICALL_FLAG = 11.toShort()

    /**
     * 增量更新时，查询有更新的电话
     */
    const val TRIGGERED_BY_UPDATE_INCREMENTAL_FLAG = 12.toShort()

    /**
     * 更新单个联系人时，查询其电话号码
     */
    const val TRIGGERED_BY_UPDATE_ONE_CONTACT_FLAG = 13.toShort()

    /**
     * 查询陌生号码
     */
    const val TRIGGERED_BY_QUERY_STRANGE_NUMBER_FLAG = 14.toShort()

    /**
     * 定期更新所有手机号
     */
    const val TRIGGERED_BY_UPDATA_ALL_PERIOD_FLAG = 10.toShort()
}
