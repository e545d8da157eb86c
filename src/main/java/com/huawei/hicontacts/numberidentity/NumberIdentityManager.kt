/*
 * Tracks whether the number identity app is available, keeping the answer in a process-wide flag
 * that is copied into the dialpad module's manager of the same name. The flag reads false until
 * updateNumberIdentityStatus runs, so that call must come before isNumberIdentityInstalled gives a
 * useful answer. The app counts as available when its package matches one of the expected SHA-256
 * signatures, with the list picked by product type. Failing that, it counts when the package is
 * installed and isAllowVersion passes. resetNumberMarks is separate from the flag and clears the
 * mark columns on call log rows.
 */
package com.huawei.hicontacts.numberidentity

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteException
import com.huawei.base.utils.EmuiVersionUtil
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.NewHonorUtils
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.meetime.util.CheckApkSignaturesUtil
import com.huawei.meetime.vendor.constant.CompileType
import com.huawei.meetime.vendor.constant.Constants
import com.huawei.contacts.dialpadfeature.dialpad.numberidentity.NumberIdentityManager as DialpadNumberIdentityManager

/**
 * NumberIdentity app manager class
 *
 */
class NumberIdentityManager {
    companion object {
        private const val TAG = "NumberIdentity"
        /**
         * Number identity package name info
         */
        private val niPackageName: String = Constants.ACTIVITY_PACKAGE_PATH
        /**
         * Number identity signature info array
         */
        private val niSha256InfoArray = arrayOf(
            "6F36E394A07E81D3FDE9378A0F27B90E65EF6E49FED581D94FE3E86FBF76313A",
            "B27758781A43A95CD2C9920588DA324B8AC11F7C4B3BA14D47F5CC0684AFF148"
        )

        /**
         * New Honor Number identity signature info array
         */
        private val niSha256InfoArrayHonor = arrayOf(
            "2FA409A11D8C826F2ABD2749C477E45FFE9B4ABC82F10DB1E85C57F018A17400"
        )

        /**
         * Written only through setNumberIdentityInstalled, so this value and the dialpad copy stay
         * in step.
         */
        private var sNumberIdentityInstalled = false

        fun isNumberIdentityInstalled(): Boolean {
            return sNumberIdentityInstalled
        }

        fun setNumberIdentityInstalled(installed: Boolean) {
            sNumberIdentityInstalled = installed
            // Mirrored so that dialpad code reads the same answer without calling back into this
            // class.
            DialpadNumberIdentityManager.setNumberIdentityInstalled(installed)
        }

        fun updateNumberIdentityStatus(context: Context) {
            // Only one list is checked: products for which isNewHonorProduct is true use the
            // single-entry list, and all others use the two-entry list.
            val signatureArray = if(NewHonorUtils.isNewHonorProduct()){
                niSha256InfoArrayHonor
            } else {
                niSha256InfoArray
            }
            if (CheckApkSignaturesUtil.checkApkSignatures(
                    context, niPackageName,
                    signatureArray
                )
            ) {
                setNumberIdentityInstalled(true)
            } else {
                // Fallback path. An installed package whose signature did not match still counts
                // when isAllowVersion is true, for example with version code 24 on any build.
                val isInstalled = isAppInstalled(context, niPackageName)
                setNumberIdentityInstalled(isInstalled && isAllowVersion())
            }
        }


        fun resetNumberMarks(context: Context?) {
            if (context == null) {
                return
            }
            // Mark type and content are set to null and both counts to 0. Passing null for the
            // selection and its arguments applies the update to every row behind the calls URI.
            val values = ContentValues()
            values.putNull("mark_type")
            values.putNull("mark_content")
            values.put("mark_count", 0)
            values.put("is_cloud_mark", 0)
            // Failures are logged and swallowed, so the caller cannot tell whether any rows were
            // cleared.
            try {
                context.contentResolver
                    .update(QueryUtil.getCallsContentUri(), values, null, null)
            } catch (e: SecurityException) {
                Log.warn(TAG, "No WRITE_CALL_LOG permissions")
            } catch (e: SQLiteException) {
                Log.error(TAG, "resetNumberMarks," + ExceptionMapping.getMappedException("SQLiteException"))
            } catch (e: Exception) {
                Log.error(TAG, "resetNumberMarks,exception")
            }
        }

        fun isAllowVersion(): Boolean {
            // Version code 24 gives true. From 25 upward, the result is true only when
            // CompileType.isHonor() returns true.
            return EmuiVersionUtil.getEmuiVersionCode() < 25 || CompileType.isHonor()
        }

        fun isAppInstalled(context: Context?, packageName: String?): Boolean {
            // Missing or empty input reports not installed without querying the package manager.
            if (context == null || packageName == null || packageName.isEmpty()) {
                return false
            }
            val packageManager = context.packageManager
            return try {
                // Flags of 0 make this a plain existence check and the returned info is discarded.
                // Only NameNotFoundException maps to false; other exceptions reach the caller.
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                Log.info(TAG, "$packageName app is not install")
                false
            }
        }
    }
}
