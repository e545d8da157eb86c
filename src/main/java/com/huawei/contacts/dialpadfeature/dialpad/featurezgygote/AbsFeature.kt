package com.huawei.contacts.dialpadfeature.dialpad.featurezgygote

import android.annotation.SuppressLint
import android.content.Context
import java.util.Optional

/** @brief 特性服务抽象接口
 *
 */
interface AbsFeature {
  companion object {
    /** @biref 获取特性
     *
     * @param context   上下文
     * @param name      特性名（在对应特性服务的实现类中，重写@param serviceName）
     * @return          特性服务的实现类的实例
     */
    @SuppressLint("WrongConstant")
    fun <F : AbsFeature> getFeature(context: Context?, name: String?): F? {
      // Returns null if context or name is null, or if the context has no FEATURE_HUB_SERVICE
      // system service of type FeatureHubService.
      return if (context != null && name != null) {
        val featureHubService = (context.getSystemService(FeatureHubService.FEATURE_HUB_SERVICE) as? FeatureHubService)
        featureHubService?.getFeatureService<String, F>(name)
      } else {
        null
      }
    }

    /**
     * Wraps getFeature so callers get an empty Optional instead of null.
     */
    fun <T : AbsFeature> getOptionalFeatureService(context: Context?, name: String?): Optional<T> {
      return Optional.ofNullable(getFeature<T>(context, name))
    }
  }

  /** @biref 获取特性的服务名
   *
   * @return 服务名
   */
  fun getServiceName(): String {
    return ""
  }

  /** @biref 该AbsFeature的实现类的实例，该AbsFeature对象加载后，发送该广播
   *
   * @return 广播的Action
   */
  fun getServiceLoadedAction(): String

  /** @biref 该AbsFeature的实现类的实例，该AbsFeature对象卸载后，发送该广播
   *
   * @return 广播的Action
   */
  fun getServiceUnloadedAction(): String
}
