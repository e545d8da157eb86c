/*
 * Holds nullable label, family-name title and member-count arrays; data-class equality compares
 * these arrays by reference.
 */
package com.huawei.hicontacts.utils

import kotlin.IntArray

data class HiCallContactFamilyNameSections(val phoneBookLabels: Array<String>?, // 标签
    val familyNameTitles: Array<String>?,
    val memberCounts: IntArray?)
