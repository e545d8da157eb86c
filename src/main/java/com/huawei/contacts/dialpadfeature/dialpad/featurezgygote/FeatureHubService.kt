/*
 * Keeps one registry per process of AbsFeature objects, grouped by a key the caller chooses and
 * held only through weak references, so the registry never keeps a feature alive. registerService
 * and unregisterService change the map and announce each change with a local broadcast whose
 * action comes from the feature itself. getFeatureService searches every group by the feature's
 * service name. AbsFeature.getFeature reaches this object through getSystemService with
 * FEATURE_HUB_SERVICE.
 */
package com.huawei.contacts.dialpadfeature.dialpad.featurezgygote

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.huawei.contacts.standardlib.log.Log
import java.lang.ref.WeakReference

/** @brief 特性服务注册中心
 *
 */
class FeatureHubService private constructor(val context: Context) {
  companion object {
    const val TAG = "FeatureHubService"
    const val FEATURE_HUB_SERVICE = "com.huawei.app.feature.feature_hub_service"
    @Volatile
    private var instance: FeatureHubService? = null

    //创建对象
    private fun buildHubService(context: Context): FeatureHubService {
      return FeatureHubService(context)
    }

    /**
     * Double-checked locking over the volatile field: only the first caller's context is kept, and
     * contexts passed later are ignored.
     */
    fun getInstance(context: Context): FeatureHubService =
      instance ?: synchronized(this) {
        instance ?: buildHubService(context).also { instance = it }
      }
  }

  /**
   * Maps each key to the weak references registered under it; mutableMapOf keeps insertion order,
   * and getFeatureService relies on that order.
   */
  private val mServices = mutableMapOf<Any, HashSet<WeakReference<AbsFeature>>>()

  private fun <F : AbsFeature> afterServiceRegistered(service: F) {
    Log.info(TAG, "afterServiceRegistered: " + service.getServiceLoadedAction())
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(service.getServiceLoadedAction()))
  }

  private fun <F : AbsFeature> afterServiceUnregistered(service: F) {
    Log.info(TAG, "afterServiceUnregistered: " + service.getServiceUnloadedAction())
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(service.getServiceUnloadedAction()))
  }

  private fun purgeServiceHostRefs() {
    // Drops only keys whose set is empty; a set that holds nothing but cleared references is kept.
    val it = mServices.entries.iterator()
    while (it.hasNext()) {
      val service = it.next()
      if (service.value.isEmpty()) {
        it.remove()
      }
    }
  }

  /** @biref 获取特性及相对应的对象
   *
   * @param k     服务名（在AbsFeature实现类中，重写）
   * @return      相应的AbsFeature的服务实现类
   */
  fun <K : Any, F : AbsFeature> getFeatureService(k: K): F? {
    // Searches a copy of the map from the newest key backwards, so if features named "x" sit under
    // keys A and then B, the feature under B is returned.
    for ((_, services) in mServices.toMutableMap().entries.reversed()) {
      for (service in services) {
        //服务名 == k
        val key = service.get()?.getServiceName()
        // A collected feature gives a null name and is skipped; k matches only when it equals the
        // name string.
        if (key == k) {
          return service.get() as? F
        }
      }
    }
    return null
  }

  /** @biref 注册AbsFeature与对应的键
   *
   * @param k 键
   * @param feature 特性对象
   */
  fun <K> registerService(k: K?, feature: AbsFeature?) {
    if (k != null && feature != null) {
      Log.info(TAG, "registerService: $k | $feature")
      if (mServices[k] != null) {
        // WeakReference compares by identity, so the set cannot spot duplicates itself; the
        // referents are compared here instead, and a repeat only sends the loaded broadcast again.
        for (existed in mServices[k]!!) {
          val service = existed.get()
          if (service != null && service == feature) {
            Log.warn(TAG, "feature $feature existed.")
            afterServiceRegistered(feature)
            return
          }
        }
        mServices[k]!!.add(WeakReference(feature))
      } else {
        mServices[k] = hashSetOf(WeakReference(feature))
      }

      afterServiceRegistered(feature)
    } else {
      Log.warn(TAG, "Skip registerService due to invalid params.")
    }

  }

  /** @biref 解除注册AbsFeature
   *
   * @param k 键
   * @param feature 特性对象
   */
  fun <K> unregisterService(k: K?, feature: AbsFeature?) {
    if (k != null && feature != null) {
      if (mServices[k] == null) {
        Log.warn(TAG, "unable to unregister, service does not exit.")
        return
      }

      mServices[k]?.let {
        val iterator = it.iterator()
        while (iterator.hasNext()) {
          val s = iterator.next()
          val service = s.get()
          if (service != null && service == feature) {
            iterator.remove()
            afterServiceUnregistered(s.get()!!)
          }
        }
      }
      // Runs after the removal so that a key left with no references is dropped from the map.
      purgeServiceHostRefs()
    } else {
      Log.warn(TAG, "Skip unregisterService due to invalid params.")
    }
  }
}
