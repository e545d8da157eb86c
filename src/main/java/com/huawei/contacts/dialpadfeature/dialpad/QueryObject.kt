/*
 * Mutable holder for a number with its call details and views, all null by default.
 */
package com.huawei.contacts.dialpadfeature.dialpad

data class QueryObject(var number: String?=null, var details: PhoneCallDetails? = null, var views: PhoneCallDetailsViews? = null)
