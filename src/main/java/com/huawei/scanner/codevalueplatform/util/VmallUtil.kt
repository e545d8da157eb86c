/*
 * Tells whether a URL points at the Vmall mobile host and whether the brand-matching Vmall app is
 * installed at version code 370 or newer, so a caller can pin a view intent to that package.
 */
package com.huawei.scanner.codevalueplatform.util

import android.content.Context
import com.huawei.base.utils.LogUtils
import java.net.MalformedURLException
import java.net.URL

/**
 * Vmall相关，如判断华为Vmall是否是合适的版本等
 */
object VmallUtil {

    private const val TAG = "VmallUtil"
    private const val VMALL_HOST = "m.vmall.com"

    private const val VMALL_VERSION_CODE = 370

    const val VMALL_PACKAGE_NAME = "com.vmall.client"

    private const val HONOR_VMALL_PACKAGE_NAME = "com.hihonor.vmall"

    fun isVmallCorrectVersion(context: Context?): Boolean {
        val vmallPackageName = vmallPackageNameWithBrand
        return PackageManagerUtil.isAppAvailable(context, vmallPackageName)
                && PackageManagerUtil.getAppVersionCode(context, vmallPackageName) >= VMALL_VERSION_CODE
    }

    fun isVmallUrl(url: String?): Boolean = try {
        URL(url).host.equals(VMALL_HOST, ignoreCase = true)
    } catch (e: MalformedURLException) {
        LogUtils.error(TAG, "wrong url !")
        false
    }

    val vmallPackageNameWithBrand
        get() = if (ProductUtils.isNewHonorProduct()) {
            HONOR_VMALL_PACKAGE_NAME
        } else {
            VMALL_PACKAGE_NAME
        }
}
