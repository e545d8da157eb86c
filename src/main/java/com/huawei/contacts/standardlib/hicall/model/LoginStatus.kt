/*
 * Keeps the account, calling-service, privacy and registration state in one mutable record. A
 * single shared instance is created lazily behind a synchronized getter, next to a volatile flag
 * for whether the background start has ever been set. The custom `equals` and `hashCode` compare
 * the ten constructor fields plus `isMessageFeatureEnable`. `clone` gives a shallow copy.
 */
package com.huawei.contacts.standardlib.hicall.model

import android.graphics.Bitmap

data class LoginStatus(
    var isHwAccountLogin: Boolean,
    var isHiCallEnable: Boolean,
    var isHiCallRegistered: Boolean,
    var registerNumber: String,
    var nickName: String,
    var photo: Bitmap?,
    var isPrivacyAgree: Boolean,
    var isBackgroundRegistering: Boolean,
    var isHiCallEnableManually: Boolean,
    var countryIso: String
) : Cloneable {
    companion object {
        val instance: LoginStatus
            @Synchronized get() {
                if (mLoginStatus == null) {
                    mLoginStatus = LoginStatus(false, false, false,
                        "", "", null, false, false, false, "")
                }

                return mLoginStatus as LoginStatus
            }
        /**
         * true：HiCall的后台是否启动已经设置设置过
         * 如果既没有开启HiCallEnable，也没有关闭HiCallEnable，第一次也不会进行设置，为默认的应用逻辑
         * 有功能开启、登录、关闭HiCallEnable时，为true
         * false:HiCall的后台未启动过
         * 初始状态
         */
        @Volatile
        var initStatus: Boolean = false
        /**
         * Stays null until `instance` is first read, and no shown code sets it back to null.
         */
        private var mLoginStatus: LoginStatus? = null
    }

    /**
     * This property is declared in the body, so it is left out of the constructor, `copy` and the
     * hand-written `equals`, `hashCode` and `toString`.
     */
    var isMeetimeLogin: Boolean = false

    // 短信封装为登录功能内，默认为true
    var isMessageFeatureEnable: Boolean = true

    /**
     * `Object.clone` copies fields one level deep, body properties included. The copy shares the
     * same `photo` Bitmap.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): LoginStatus {
        return super.clone() as LoginStatus
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }

        // A null argument gives `null?.javaClass` as null, which fails this check, so
        // `equals(null)` returns false.
        if (o?.javaClass != LoginStatus::class.java) {
            return false
        }

        val loginStatus: LoginStatus = o as LoginStatus

        if (isHwAccountLogin != loginStatus.isHwAccountLogin) {
            return false
        }

        if (isHiCallEnable != loginStatus.isHiCallEnable) {
            return false
        }

        if (isHiCallRegistered != loginStatus.isHiCallRegistered) {
            return false
        }

        if (registerNumber != loginStatus.registerNumber) {
            return false
        }

        if (nickName != loginStatus.nickName) {
            return false
        }

        if (photo != loginStatus.photo) {
            return false
        }

        if (isPrivacyAgree != loginStatus.isPrivacyAgree) {
            return false
        }

        if (isBackgroundRegistering != loginStatus.isBackgroundRegistering) {
            return false
        }

        if (isHiCallEnableManually != loginStatus.isHiCallEnableManually) {
            return false
        }

        if (countryIso != loginStatus.countryIso) {
            return false
        }

        // `isMeetimeLogin` is never compared, so two objects that differ only in that flag count
        // as equal.
        return isMessageFeatureEnable == loginStatus.isMessageFeatureEnable
    }

    /**
     * Hashes the same eleven values that `equals` checks, so equal objects get equal hashes. A
     * null photo adds 0.
     */
    override fun hashCode(): Int {
        var result = isHwAccountLogin.hashCode()
        result = 31 * result + isHiCallEnable.hashCode()
        result = 31 * result + isHiCallRegistered.hashCode()
        result = 31 * result + registerNumber.hashCode()
        result = 31 * result + nickName.hashCode()
        result = 31 * result + (photo?.hashCode() ?: 0)
        result = 31 * result + isPrivacyAgree.hashCode()
        result = 31 * result + isBackgroundRegistering.hashCode()
        result = 31 * result + isHiCallEnableManually.hashCode()
        result = 31 * result + countryIso.hashCode()
        result = 31 * result + isMessageFeatureEnable.hashCode()
        return result
    }

    /**
     * Only the boolean flags are printed. `registerNumber`, `nickName`, `photo` and `countryIso`
     * are left out of the text.
     */
    override fun toString(): String {
        return (LoginStatus::class.java.simpleName + "(isHwAccountLogin="
                + isHwAccountLogin + ", isHiCallEnable=" + isHiCallEnable + ", isHiCallRegistered="
                + isHiCallRegistered + ", isPrivacyAgree=" + isPrivacyAgree + ", isBackgroundRegistering="
                + isBackgroundRegistering + ", isHiCallEnableManually=" + isHiCallEnableManually
                + ", isMessageFeatureEnable=" + isMessageFeatureEnable + ")")
    }
}
