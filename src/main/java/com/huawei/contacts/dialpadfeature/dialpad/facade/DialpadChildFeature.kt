/*
 * Joins the child feature and call log contracts into one dialpad child feature. Each override of
 * the service name, the action strings and the two callbacks passes the call to CallLogFeature's
 * version, so this feature reports the call log name and call log actions. The parent is resolved
 * as the dialpad feature. The hub lookup returns this narrower type under its own key.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService

interface DialpadChildFeature : ChildFeature, CallLogFeature {
    fun saveInstanceState(outState: Bundle?)

    override fun getServiceName(): String {
        return super<CallLogFeature>.getServiceName()
    }

    override fun onDialPadStateChange(isVisible: Boolean) {
        super<CallLogFeature>.onDialPadStateChange(isVisible)
    }

    /**
     * The return type is narrowed to DialpadFeature. The result is null under the same conditions
     * as DialpadFeature.getDialpadFeatureService.
     */
    override fun getParentFeatureService(context: Context?): DialpadFeature? {
        return DialpadFeature.getDialpadFeatureService(context)
    }

    override fun onFragmentUnselected() {
        super<CallLogFeature>.onFragmentUnselected()
    }

    override fun getServiceLoadedAction(): String {
        return super<CallLogFeature>.getServiceLoadedAction()
    }

    override fun getServiceUnloadedAction(): String {
        return super<CallLogFeature>.getServiceUnloadedAction()
    }

    @SuppressLint("WrongConstant")
    override fun <F : AbsFeature> getFeatureService(context: Context?): DialpadChildFeature? {
        return context?.getSystemService("com.huawei.app.feature.feature_hub_service")?.let {
            if (it is FeatureHubService) it.getFeatureService<String, DialpadChildFeature>(DIALPAD_CHILD_FEATURE_SERVICE)
            else null
        }
    }

    companion object {
        const val DIALPAD_CHILD_FEATURE_SERVICE: String = "com.huawei.contacts.DialpadChildFeature"
        const val DIALPAD_CHILD_LAYOUT_RES_ID = "dialpad_child_layout_res_id"
    }
}
