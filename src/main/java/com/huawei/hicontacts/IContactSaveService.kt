/*
 * Declares a contract whose nested call-log interface takes a lookup URI, or a resolver, contact
 * info and new number.
 */
package com.huawei.hicontacts

import android.content.ContentResolver
import android.net.Uri
import com.huawei.hicontacts.calllog.ContactInfo

interface IContactSaveService {
    interface CallLogManager {
        fun updateCallLogCacheDataBackground(lookupUri: Uri)
        fun updateCalllog(resolver: ContentResolver, info: ContactInfo,
                newNumber: String)
    }
}
