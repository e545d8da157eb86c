/*
 * Extension checks that compare the application package name with a fixed name; a null context, or
 * one without an application context, gives false.
 */
@file:JvmName("FeatureHubServiceKt")

package com.huawei.contacts.dialpadfeature.dialpad.featurezgygote

import android.content.Context
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants

fun Context?.isCurrentAppContacts(): Boolean {
  return((this?.applicationContext?.packageName) == Constants.CONTACTS_PKG_NAME)
}

fun Context?.isCurrentAppMeeTime(): Boolean {
  return((this?.applicationContext?.packageName) == "com.huawei.meetime")
}
