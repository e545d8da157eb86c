/*
 * Broadcast action names for loaded and unloaded events, one pair for the dialpad and one for the
 * call log. FeatureHubService sends these actions through LocalBroadcastManager, so a receiver
 * must register there to get them.
 */
package com.huawei.contacts.dialpadfeature.dialpad.featurezgygote

abstract class ServiceContract {
  companion object {
    //FeatureService广播专门的对象#ServiceContract
    //Fragment对广播的关注，需要添加：
    //添加一：intentFilter.addAction(ServiceContract.ACTION_FEATURE_LOADED_DIALPAD)
    //添加二：重写receiver即可
    const val ACTION_FEATURE_LOADED_DIALPAD   = "com.huawei.contacts.appfeature.ACTION_FEATURE_LOADED_DIALPAD"
    const val ACTION_FEATURE_UNLOADED_DIALPAD = "com.huawei.contacts.appfeature.ACTION_FEATURE_UNLOADED_DIALPAD"
    const val ACTION_FEATURE_LOADED_CALLLOG   = "com.huawei.contacts.appfeature.ACTION_FEATURE_LOADED_CALLLOG"
    const val ACTION_FEATURE_UNLOADED_CALLLOG = "com.huawei.contacts.appfeature.ACTION_FEATURE_UNLOADED_CALLLOG"
  }
}
