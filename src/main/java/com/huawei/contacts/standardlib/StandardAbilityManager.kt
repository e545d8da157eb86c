/*
 * Caches device and settings capabilities in process-wide companion state, using a three-state
 * integer per flag (unloaded, true, false) so that each getter queries the system only while its
 * flag is still unloaded. A getter checks for the unloaded marker and calls the matching init
 * method, which reads TelephonyManager, Settings.System or system properties and stores both the
 * raw value and the flag. Init methods that receive a null context mostly return without touching
 * the flag, so a later getter retries. Setters overwrite stored values directly, and several
 * public values are computed once from system properties when the companion is initialized.
 */
package com.huawei.contacts.standardlib

import android.content.Context
import android.content.pm.PackageManager
import android.os.UserManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.huawei.base.utils.SystemPropertiesF
import com.android.contacts.appfeature.rcs.hwsdk.UserManagerF
import com.huawei.meetime.vendor.constant.BuildConstant

class StandardAbilityManager {

    companion object{
        private const val CUSTOM_NUMBER_RELEVANCE = "hw_CustomNumberRelevance"
        private const val TEST_SUB_HUAWEI_DESIGN = "persist.test.sub.huaweidesign"

        /**
         * Marks a flag whose value has not been read yet; the lazy getters compare against this
         * before deciding to query.
         */
        private const val CONFIG_UNLOADED: Int = -1
        private const val CONFIG_TRUE: Int = 1
        private const val CONFIG_FALSE: Int = 2

        private var isVoiceCapable = CONFIG_UNLOADED
        private var isSmsCapable = CONFIG_UNLOADED
        private var isCustomNumberRelevanceFeatureEnabled = CONFIG_UNLOADED
        /**
         * Raw Settings string kept beside its flag; it starts empty and may become null if the
         * setting is absent.
         */
        private var sCustomNumberRelevanceFeatureFlag: String? = ""
        private var isCustomNumberSearchEnable = CONFIG_UNLOADED
        private var sCustomNumberPrefix: String? = ""
        private var isCustomNumberRelevancePrefixEnabled = CONFIG_UNLOADED
        private var sCustomNumberLength: String? = ""
        private var isCustomNumberRelevanceLength = CONFIG_UNLOADED
        private var isNeedSplitScreen = CONFIG_UNLOADED

        /**
         * get value of ro.product.locale.region from system properties and
         * check whether it is equal to CN or not to determine is in ChinaArea
         */
        val isChinaArea: Boolean = "CN".equals(
                SystemPropertiesF.get("ro.product.locale.region",""),ignoreCase = true)

        val isSupportMultiUsers: Boolean = UserManager.supportsMultipleUsers()

        /**
         * Computed once at class load: true whenever multiple users are unsupported, otherwise
         * decided by UserManagerF.
         */
        val isCurrentUserOwner: Boolean = !isSupportMultiUsers || UserManagerF.isOwnerUser()

        var baseContext: Context? = null

        val isProductCustFeatureEnabled: Boolean = SystemPropertiesF.getBoolean(
                "contact.config.prod_cust.enable", true)

        /**
         * Companion properties initialize in declaration order, so this must stay above the
         * derived version flag that reads it.
         */
        private val isSupportMultSub: Boolean = SystemPropertiesF.getBoolean(TEST_SUB_HUAWEI_DESIGN, false)

        /**
         * true when the EMUI SDK version is at least 21 or the sub design test property is not set
         */
        val isEmuiVersionEqualOrGreaterThanQ = (BuildConstant.VERSION_EMUI_SDK_INT
                >= 21) || !isSupportMultSub

        /**
         * The safe cast plus elvis yields false when the context is null or the service is not a
         * TelephonyManager.
         */
        private fun isSmsCapable(context: Context?): Boolean =
                (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                        ?.isSmsCapable ?: false

        private fun isVoiceCapable(context: Context?): Boolean =
                (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                        ?.isVoiceCapable ?: false

        /**
         * An uninstalled package makes getApplicationInfo throw NameNotFoundException and returns
         * false; an installed package counts only when its enabled setting is ENABLED or DEFAULT,
         * so any disabled state also returns false.
         */
        fun checkApkExist(context: Context?, packageName: String?): Boolean {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false
            }
            try {
                val packageManager = context.packageManager
                // Called only for its exception on a missing package; the returned info is
                // discarded.
                packageName?.let { packageManager.getApplicationInfo(it, 0) }
                val state = packageName?.let { packageManager.getApplicationEnabledSetting(it) }
                return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
        }

        /**
         * With a null context the init returns early and the flag stays unloaded, so this returns
         * whatever is stored (initially empty, or a value from the setter).
         */
        fun getCustomNumberLength(context: Context?): String? {
            if (isCustomNumberRelevanceLength == CONFIG_UNLOADED) {
                initCustomNumberLength(context)
            }
            return sCustomNumberLength
        }

        fun getCustomNumberPrefix(context: Context?): String? {
            if (isCustomNumberRelevancePrefixEnabled == CONFIG_UNLOADED) {
                initCustomNumberPrefix(context)
            }
            return sCustomNumberPrefix
        }

        /**
         * Does no lazy load: stays empty until loadCustomNumberRelevanceFeatureFlag or
         * isSupportCustomNumberRelevance has run with a context.
         */
        fun getCustomNumberRelevanceFeatureFlag(): String? {
            return sCustomNumberRelevanceFeatureFlag
        }

         fun init(context: Context) {
            baseContext = context
        }

        fun initCustomNumberLength(context: Context?) {
            if (context == null) {
                return
            }
            // The key resolves to "enable_CustomNumberLength"; a null or empty result sets the
            // flag false while the raw null or empty value is still what the getter returns.
            sCustomNumberLength = Settings.System.getString(
                    context.contentResolver, "enable_" + "CustomNumberLength")
            isCustomNumberRelevanceLength =
                    if (TextUtils.isEmpty(sCustomNumberLength)) CONFIG_FALSE else CONFIG_TRUE
        }

        fun initCustomNumberPrefix(context: Context?) {
            if (context == null) {
                return
            }
            sCustomNumberPrefix = Settings.System.getString(
                    context.contentResolver, "enable_" + "CustomNumberPrefixList")
            isCustomNumberRelevancePrefixEnabled =
                    if (TextUtils.isEmpty(sCustomNumberPrefix)) CONFIG_FALSE else CONFIG_TRUE
        }

         fun initCustomNumberSearchEnabled(context: Context?) {
            if (context == null) {
                return
            }
            // Only the exact string "true" enables search; null, "TRUE" or "1" all produce
            // CONFIG_FALSE.
            isCustomNumberSearchEnable = if ("true" == Settings.System.getString(
                            context.contentResolver, "enable_" + "CustomNumberRelevance"))
                CONFIG_TRUE else CONFIG_FALSE
        }

        fun initNeedSplitScreenFlag(context: Context?) {
            // Enabled by the property alone or by a computed device size of at least 8.0, e.g. 7.9
            // gives false unless the property is set; the nullable context is passed through
            // unchecked.
            isNeedSplitScreen = if ((SystemPropertiesF.getBoolean("ro.config.enable_split", false))
                    || (ContactSplitUtils.calculateDeviceSize(context) >= 8.0))
                CONFIG_TRUE else CONFIG_FALSE
        }

         fun initSystemSMSCapableFlag(context: Context?) {
            // A null context yields false and that false is cached, so later calls with a valid
            // context keep returning false until this is called again.
            isSmsCapable = if (isSmsCapable(context)) CONFIG_TRUE else CONFIG_FALSE
        }

        fun initSystemVoiceCapableFlag(context: Context?) {
            isVoiceCapable = if (isVoiceCapable(context)) CONFIG_TRUE else CONFIG_FALSE
        }

        /**
         * A null context returns false without changing the cached flag.
         */
        fun isCustomNumberSearchEnabled(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            if (isCustomNumberSearchEnable == CONFIG_UNLOADED) {
                initCustomNumberSearchEnabled(context)
            }
            return isCustomNumberSearchEnable == CONFIG_TRUE
        }

        fun isNeedSplitScreen(context: Context?): Boolean {
            if (isNeedSplitScreen == CONFIG_UNLOADED) {
                initNeedSplitScreenFlag(context)
            }
            return isNeedSplitScreen == CONFIG_TRUE
        }

        fun isSupportCustomNumberRelevance(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            if (isCustomNumberRelevanceFeatureEnabled == CONFIG_UNLOADED) {
                loadCustomNumberRelevanceFeatureFlag(context)
            }
            return isCustomNumberRelevanceFeatureEnabled == CONFIG_TRUE
        }

        fun isSystemSMSCapable(context: Context?): Boolean {
            if (isSmsCapable == CONFIG_UNLOADED) {
                initSystemSMSCapableFlag(context)
            }
            return isSmsCapable == CONFIG_TRUE
        }

        fun isSystemVoiceCapable(context: Context?): Boolean {
            if (isVoiceCapable == CONFIG_UNLOADED) {
                initSystemVoiceCapableFlag(context)
            }
            return isVoiceCapable == CONFIG_TRUE
        }

        fun loadCustomNumberRelevanceFeatureFlag(context: Context?) {
            if (context == null) {
                return
            }
            sCustomNumberRelevanceFeatureFlag = Settings.System.getString(
                    context.contentResolver, CUSTOM_NUMBER_RELEVANCE)
            isCustomNumberRelevanceFeatureEnabled =
                    if (TextUtils.isEmpty(sCustomNumberRelevanceFeatureFlag)) CONFIG_FALSE
                    else CONFIG_TRUE
        }

        /**
         * Replaces only the string, not its flag; while the flag is still unloaded, the next
         * getter call with a non-null context overwrites this value from Settings.
         */
        fun setCustomNumberLength(customNumberLenth: String?) {
            sCustomNumberLength = customNumberLenth
        }

        fun setCustomNumberPrefix(prefix: String?) {
            sCustomNumberPrefix = prefix
        }
        /**
         * Marks the flag as loaded, so isCustomNumberSearchEnabled will no longer read Settings.
         */
        fun setCustomNumberSearchEnabled(enable: Boolean) {
            isCustomNumberSearchEnable = if (enable) CONFIG_TRUE else CONFIG_FALSE
        }
    }

}
