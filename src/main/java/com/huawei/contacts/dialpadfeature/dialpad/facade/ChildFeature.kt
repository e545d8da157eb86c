/*
 * Contract for a feature that sits under a parent feature. Implementers must say how to find the
 * parent, and a default method fetches the child entry from the feature hub system service.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.annotation.SuppressLint
import android.content.Context
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService

interface ChildFeature : AbsFeature {
    fun getParentFeatureService(context: Context?): AbsFeature?

    // Looks the child feature up through the feature hub system service
    @SuppressLint("WrongConstant")
    fun <F : AbsFeature> getFeatureService(context: Context?): ChildFeature? {
        return context?.getSystemService("com.huawei.app.feature.feature_hub_service")?.let {
            // Any service object that is not a FeatureHubService gives null rather than a cast
            // failure.
            if (it is FeatureHubService) it.getFeatureService<String, ChildFeature>(CHILD_FEATURE_SERVICE)
            else null
        }
    }

    companion object {
        const val CHILD_FEATURE_SERVICE = "com.huawei.contacts.child_feature_service"
    }
}
