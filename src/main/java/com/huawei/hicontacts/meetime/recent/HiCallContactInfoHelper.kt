/*
 * Reads device rows of the hicall_device MIME type from the Android contacts provider and copies
 * them onto call-log contact data. Each public function builds a selection on Data rows, runs one
 * contentResolver query using the projection and column indexes from HiCallProfileQuery or
 * HiCallDeviceQuery, and writes matching columns into a ContactInfo or into PhoneCallDetails.
 * queryContactInfoFromProfile searches the owner's profile, queryHiCallDeviceInfo searches one
 * contact's data, and queryHiCallDeviceOrdinal fills ordinals for a batch of call details. SQL and
 * other exceptions are logged and swallowed, and each cursor is closed in finally.
 */
package com.huawei.hicontacts.meetime.recent

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.Profile
import android.text.TextUtils

import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager
import com.huawei.hicontacts.R
import com.huawei.hicontacts.calllog.ContactInfo
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails
import com.huawei.hicontacts.utils.CaasUtils
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.hicontacts.utils.HiCallUtils

/**
 * HiCallContactInfoHelper: To query hicall contact info
 *
 */
private const val TAG = "HiCallContactInfoHelper"
/**
 * Default passed to getIntSafely when an ordinal column is read.
 */
private const val DEVICE_ORDINAL_DEFAULT = 1
private const val RADIX_TO_STRING = 10

/**
 * query contact info from profile, current device contains in profile
 *
 * @param context context
 * @param deviceComId dev com id
 * @return ContactInfo, or null if the query returned no cursor
 */
fun queryContactInfoFromProfile(context: Context, deviceComId: String): ContactInfo? {
    Log.info(TAG, "queryContactInfoFromProfile")
    // ContactInfo.EMPTY is returned when no profile row matches, which callers can tell apart from
    // null, returned only when the provider gives no cursor.
    var contactInfo = ContactInfo.EMPTY
    // Profile data rows live under the profile content URI with "data" appended, not under
    // Data.CONTENT_URI.
    val profileDataUri = Uri.withAppendedPath(Profile.CONTENT_URI, "data")
    var cursor: Cursor? = null
    try {
        cursor = context.contentResolver.query(
            profileDataUri,
            HiCallProfileQuery.PROFILE_PROJECTION,
            Data.MIMETYPE + "=?",
            arrayOf("vnd.huawei.cursor.item/hicall_device"),
            null
        )
        if (cursor == null) {
            Log.warn(TAG, "queryContactInfoFromProfile,query returned cursor is null")
            return null
        }
        // Stops at the first row whose devComId equals deviceComId, so at most one device is added
        // to the result.
        while (cursor.moveToNext()) {
            val devComId = cursor.getStringSafely(HiCallProfileQuery.DEV_COM_ID)
            if (TextUtils.equals(devComId, deviceComId)) {
                Log.info(TAG, "queryContactInfoFromProfile deviceComId equals")
                contactInfo = ContactInfo()
                contactInfo.isProfile = true
                var deviceName = cursor.getStringSafely(HiCallProfileQuery.DEVICE_NICK_NAME)
                // Falls back to the device model when the nickname is null, blank or still the
                // localized default nickname; for example a nickname of "   " yields the model.
                if (deviceName == null || deviceName.isBlank()
                    ||
                    deviceName == context.resources.getString(
                        R.string.default_device_nickname
                    )) {
                    deviceName = cursor.getStringSafely(HiCallProfileQuery.DEVICE_MODEL)
                }
                val featureInfo = cursor.getIntSafely(HiCallProfileQuery.DEVICE_TYPE, 0)
                val ordinal = cursor.getIntSafely(HiCallProfileQuery.DEVICE_TYPE, 2)
                contactInfo.addHiCallDevice(
                    HiCallUtils.getMyDeviceName(
                        context, featureInfo
                    ), deviceName, devComId, ordinal)
                break
            }
        }
    } catch (sqle: SQLException) {
        Log.error(TAG, "queryContactInfoFromProfile," + ExceptionMapping.getMappedException("SQLException"))
    } catch (e: Exception) {
        Log.error(TAG, "queryContactInfoFromProfile,exception")
    } finally {
        cursor?.close()
    }
    return contactInfo
}

/**
 * Returns null for private device types, so the caller adds the device with no display name;
 * otherwise it builds a name from the contact name, wrapped by forceLeftToRight so it keeps
 * left-to-right order in right-to-left text.
 */
private fun getDisplayName(context: Context, contactName: String, cursor: Cursor): String? {
    val deviceType = cursor.getIntSafely(HiCallDeviceQuery.DEVICE_TYPE, 0)
    if (HiCallUtils.isDevicePrivate(deviceType)) {
        return null
    }
    cursor.getIntSafely(HiCallDeviceQuery.DEVICE_ORDINAL, DEVICE_ORDINAL_DEFAULT)
    return HiCallUtils.getContactsDeviceName(context,
        FormatUtils.forceLeftToRight(contactName), deviceType)
}

/**
 * query device info
 *
 * @param context context
 * @param contactInfo contactInfo
 * @param deviceComId dev com id, or null to query by the contact of contactInfo
 */
fun queryHiCallDeviceInfo(context: Context, contactInfo: ContactInfo, deviceComId: String?) {
    Log.info(TAG, "queryHiCallDeviceInfo")
    val contactsUri = ContactsContract.Data.CONTENT_URI
    val selection = StringBuilder()
    // Without a deviceComId the rows are matched by contact id, number and MIME type; with one
    // they are matched by the device id column and the number.
    val selectionArgs: Array<String> = if (deviceComId == null) {
        val lookupUri = contactInfo.lookupUri
        // Returns without touching contactInfo when there is no lookup URI or number to match on.
        if (lookupUri == null || contactInfo.number == null) {
            return
        }
        val contactId = CommonUtilMethods.getContactIdFromUri(lookupUri)
        Log.debug(TAG, "queryHiCallDeviceInfo,contactId=$contactId")
        // A contact id of -1 is treated as unresolved, and no query is run.
        if (contactId == -1L) {
            return
        }
        selection.append(Data.CONTACT_ID).append("=? AND ")
            .append(Phone.NUMBER).append("=? AND ")
            .append(Data.MIMETYPE).append("=?")
        arrayOf(contactId.toString(), contactInfo.number,
            "vnd.huawei.cursor.item/hicall_device"
        )
    } else {
        // data4 is the column HiCallDeviceQuery reads as DEV_COM_ID, and data1 is the same column
        // as Phone.NUMBER; the provider's PHONE_NUMBERS_EQUAL function compares the numbers
        // instead of requiring identical strings.
        selection.append("data4").append("=? AND ")
            .append("PHONE_NUMBERS_EQUAL(").append("data1").append(",?)")
        arrayOf(deviceComId, contactInfo.number)
    }
    val projection: Array<String>
    // The extended projection copies the five base columns to indexes 0 to 4 and appends the two
    // extra columns at 5 and 6, so the HiCallDeviceQuery indexes stay valid.
    if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(context)) {
        val defaultNumber = "meetime_default_number"
        val hwAccountId = "hw_account_id"
        projection =
            Array(HiCallDeviceQuery.DEVICE_PROJECTION.size + 2) { "" }
        System.arraycopy(
            HiCallDeviceQuery.DEVICE_PROJECTION,
            0,
            projection,
            0,
            HiCallDeviceQuery.DEVICE_PROJECTION.size
        )
        projection[HiCallDeviceQuery.DEVICE_PROJECTION.size] = defaultNumber
        projection[HiCallDeviceQuery.DEVICE_PROJECTION.size + 1] = hwAccountId
    } else {
        projection =
            HiCallDeviceQuery.DEVICE_PROJECTION
    }
    var cursor: Cursor? = null
    try {
        cursor = context.contentResolver.query(
            contactsUri, projection, selection.toString(),
            selectionArgs, null
        )
        if (cursor == null) {
            Log.warn(TAG, "queryHiCallDeviceInfo,cursor is null")
            return
        }
        while (cursor.moveToNext()) {
            val deviceDevComId = cursor.getStringSafely(HiCallDeviceQuery.DEV_COM_ID)
            // Rows with an empty device id add no device, but their outgoing number and account id
            // are still read below.
            if (!TextUtils.isEmpty(deviceDevComId)) {
                contactInfo.addHiCallDevice(getDisplayName(context,
                    contactInfo.name, cursor), cursor.getStringSafely(HiCallDeviceQuery.REMARK_NAME), deviceDevComId,
                    cursor.getIntSafely(HiCallDeviceQuery.DEVICE_TYPE, 2)
                )
            }
            // getColumnIndex returns -1 when the extended projection was not used, so these values
            // are only set in that case; each row overwrites them, so the last row wins.
            val outgoingNumIndex = cursor.getColumnIndex("meetime_default_number")
            if (outgoingNumIndex != -1) {
                contactInfo.setOutgoingNum(cursor.getStringSafely(outgoingNumIndex))
            }
            val hwAccountIdIndex = cursor.getColumnIndex("hw_account_id")
            if (hwAccountIdIndex != -1) {
                contactInfo.setHwAccountId(cursor.getStringSafely(hwAccountIdIndex))
            }
        }
    } catch (sqle: SQLException) {
        Log.error(TAG, "queryHiCallDeviceInfo," + ExceptionMapping.getMappedException("SQLException"))
    } catch (e: Exception) {
        Log.error(TAG, "queryHiCallDeviceInfo,exception")
    } finally {
        cursor?.close()
    }
}

/**
 * query device ordinal
 *
 * @param context context
 * @param contactsUri uri of the contact whose devices are queried
 * @param details details
 */
fun queryHiCallDeviceOrdinal(
    context: Context?, contactsUri: Uri?, details: Array<PhoneCallDetails>?,
) {
    // Any null argument makes the call a no-op.
    if (context == null || contactsUri == null || details == null) {
        return
    }
    val targetUri = ContactsContract.Data.CONTENT_URI
    val selection = StringBuilder()
    val selectionArgs: MutableList<String> = ArrayList()
    // Builds "data4 in (?,?,...)" with one placeholder per qualifying detail; for example, three
    // details where one has a null devComId give "data4 in (?,?)".
    selection.append("data4")
        .append(" in (")
    for (callDetails in details) {
        // Details with no devComId, or whose getDeviceTypeByFeature result is 2, are left out of
        // the query.
        if (callDetails.getDevComId() != null
            && CaasUtils
                .getDeviceTypeByFeature(callDetails.getCallsTypeFeatures()) !=
            2) {
            if (selectionArgs.isEmpty()) {
                selection.append("?")
            } else {
                selection.append(",?")
            }
            selectionArgs.add(callDetails.getDevComId())
        }
    }
    // With no qualifying detail there is nothing to query, and an empty IN list would not be valid
    // SQL.
    if (selectionArgs.isEmpty()) {
        return
    }
    selection.append(") AND ").append(Data.MIMETYPE)
        .append("=? AND ")
        .append(Data.CONTACT_ID).append("=?")
    selectionArgs.add("vnd.huawei.cursor.item/hicall_device")
    // The argument order matches the placeholders: the device ids first, then the MIME type, then
    // the contact id.
    selectionArgs.add(CommonUtilMethods.getContactIdFromUri(contactsUri).toString())
    var cursor: Cursor? = null
    try {
        cursor = context.contentResolver.query(
            targetUri,
            HiCallDeviceQuery.DEVICE_PROJECTION,
            selection.toString(),
            selectionArgs.toTypedArray(),
            null
        )
        if (cursor == null) {
            Log.warn(TAG, "queryHiCallDeviceOrdinal,cursor is null")
            return
        }
        while (cursor.moveToNext()) {
            val devComId = cursor.getStringSafely(HiCallDeviceQuery.DEV_COM_ID)
            val ordinal = cursor.getIntSafely(HiCallDeviceQuery.DEVICE_ORDINAL,
                DEVICE_ORDINAL_DEFAULT
            )
            // Each row's ordinal is written to every detail with the same devComId; details with
            // no matching row keep their existing ordinal.
            for (callDetails in details) {
                if (devComId != null && devComId == callDetails.getDevComId()) {
                    callDetails.setOrdinal(ordinal)
                }
            }
        }
    } catch (sqle: SQLException) {
        Log.error(TAG, "queryHiCallDeviceOrdinal," + ExceptionMapping.getMappedException("SQLException"))
    } catch (e: Exception) {
        Log.error(TAG, "queryHiCallDeviceOrdinal,exception")
    } finally {
        cursor?.close()
    }
}
