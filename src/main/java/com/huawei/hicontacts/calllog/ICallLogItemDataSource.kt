/*
 * Declares the data source that turns call log cursor rows into PhoneCallDetails and resolves
 * ContactInfo by number, com id or MPC digest. It keeps contact, preset and emergency-number
 * caches that can be cleared or released. Background lookups are controlled through
 * startRequestProcessing, stopRequestProcessing and destroyRequestProcessing. Results reach the UI
 * through ILoadCallLogItemCallBack's needReDraw and cancelDraw, while IQueryDataCallBack hands
 * over a query cursor that may be null.
 */
package com.huawei.hicontacts.calllog


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Handler

interface ICallLogItemDataSource {
    fun parsePhoneCallDetails(
        cursor: Cursor, line: Int, handler: Handler,
        callBack: ILoadCallLogItemCallBack
    ): PhoneCallDetails

    fun stopRequestProcessing()

    fun startRequestProcessing(callBack: ILoadCallLogItemCallBack)

    fun clearContactInfoCache()

    fun disableRequestProcessingForTest()

    fun injectContactInfoForTest(number: String, countryIso: String, contactInfo: ContactInfo)

    fun setScrollState(state: Boolean)

    fun getContactInfo(number: String?, iStateNumber: Cursor?): ContactInfo

    fun clearPresetCache()

    fun getContactInfoByComId(
        deviceNumberComId: String?,
        iStateNumber: String?
    ): ContactInfo

    fun getContactInfoByMpcDigest(query: String?): ContactInfo

    fun destroyRequestProcessing()

    fun initSpecialNumbersMap()

    fun addEmergencyNumber(emergencyNumber: String)

    fun addNonEmergencyNumber(emergencyNumber: String)

    fun releaseEmergencyNumberCache()

    fun deleteCallLog(intent: Intent, context: Context)

    interface ILoadCallLogItemCallBack {
        fun needReDraw()
        fun cancelDraw()
    }

    interface IQueryDataCallBack {
        fun onQueryComplete(cursor: Cursor?)
    }
}
