/*
 * Holds nullable section titles alongside a nullable array of member counts.
 */
package com.huawei.hicontacts.utils

import kotlin.IntArray

data class HiCallContactSections(var sectionTitles: Array<String?>?, var memberCounts: IntArray?)
