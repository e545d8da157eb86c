package com.huawei.hicontacts.meetime

import android.view.View

/**
 * Guide Tips Params
 *
 */
data class GuideTipsParams(
    var anchorViews: List<View>,
    val gravity: Int,
    val type: GuideTipsType
)
