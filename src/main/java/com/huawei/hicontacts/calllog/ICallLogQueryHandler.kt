/*
 * Declares call log query operations: fetching all, existing or multi calls under an integer
 * filter, marking missed and new calls through a Context, and purging pending fetches.
 */
package com.huawei.hicontacts.calllog

import android.content.Context

interface ICallLogQueryHandler {
    fun purgeFetches()

    fun fetchAllCalls(callFilter: Int)

    fun fetchAllExitsCalls(callFilter: Int)

    fun markMissedCallsAsRead(context: Context)

    fun markNewCallsAsOld(context: Context)

    fun setColdBootQueryStatus(coldBootQueryStatus: Boolean)

    fun fetchAllMultiCalls(numberFilter: Int)

    fun setFilterMode(filterMode: Int)
}
