/*
 * Builds, when getIntent runs, an intent that opens ThirdCallBackDisabledActivity, marks it as
 * coming from a third-party call and records whether the user was the callee; it starts in a new
 * task or brings an existing one forward.
 */
package com.huawei.hicontacts.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import com.huawei.hicontacts.calllog.IntentProvider
import com.huawei.hicontacts.meetime.detail.ThirdCallBackDisabledActivity

@SuppressLint("WrongConstant")
class ThirdCallDisabledIntentProvider(
    private val isCallee: Boolean
) : IntentProvider() {
    override fun getIntent(context: Context): Intent {
        val intent = Intent(context, ThirdCallBackDisabledActivity::class.java)
        intent.putExtra("is_from_third", true)
        intent.putExtra("isCallee", isCallee)
        intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or
                Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }
}
