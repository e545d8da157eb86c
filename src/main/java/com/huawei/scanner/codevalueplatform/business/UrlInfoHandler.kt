package com.huawei.scanner.codevalueplatform.business

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.huawei.base.utils.LogUtils
import com.huawei.scanner.codevalueplatform.util.BaseAppUtil
import com.huawei.scanner.codevalueplatform.util.PackageManagerUtil
import com.huawei.scanner.codevalueplatform.util.VmallUtil
import java.util.regex.Pattern

/**
 * 链接处理类
 */
class UrlInfoHandler(private val code: String) {

    private fun defaultProcess(): Intent {
        return if (isMarket(code)) {
            LogUtils.info(TAG, "this is market qrcode")
            // 处理华为商店二维码
            openWithMarket(code)
        } else {
            // 处理url类型
            openUrl(code)
        }
    }

    private fun getSafetyIntent(url: String): Intent {
        return Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
            // 当用户使用Vmall的地址时，且Vmall版本足够，就指定使用华为Vmall来打开链接。
            VmallUtil.run {
                // Both checks must pass; otherwise no package is set and the system resolves any
                // app that handles the URI.
                if (isVmallUrl(url) && isVmallCorrectVersion(BaseAppUtil.getContext())) {
                    setPackage(vmallPackageNameWithBrand)
                }
            }
        }
    }

    /* 处理形如HTTP://www.baidu.com的url */
    private fun getUrl(urlStr: String): String {
        var urlStrTemp = urlStr
        if (TextUtils.isEmpty(urlStrTemp)) {
            return urlStrTemp
        }
        if (urlStrTemp.startsWith(HTTP_PROTOCOL)) {
            val httpTemp = urlStrTemp.substring(HTTP_HEAD_LENGTH)
            urlStrTemp = "http" + httpTemp
        } else if (urlStrTemp.startsWith(HTTPS_PROTOCOL)) {
            val httpsTemp = urlStrTemp.substring(HTTPS_HEAD_LENGTH)
            urlStrTemp = "https" + httpsTemp
        }
        return urlStrTemp
    }

    private fun getUrlIntent(url: String): Intent {
        return if (isHuaweiAccount(url) &&
            PackageManagerUtil.isAppAvailable(BaseAppUtil.getContext(), HUAWEI_ACCOUNT_LOGIN_PACKAGE)) {
            // 交给华为账号处理扫码登录
            Intent().apply {
                action = HUAWEI_ACCOUNT_LOGIN_ACTION
                setPackage(HUAWEI_ACCOUNT_LOGIN_PACKAGE)
                putExtra(BUNDLE_KEY_ERR_CONTENT, url)
            }
        } else {
            getSafetyIntent(url)
        }
    }

    private fun isHuaweiAccount(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val isLoginUrlPatter = Pattern.compile(HUAWEI_ACCOUNT_LOGIN_URL)
        return isLoginUrlPatter.matcher(url).find()
    }

    private fun isMarket(codeStr: String?): Boolean {
        return if (!TextUtils.isEmpty(codeStr)) {
            codeStr!!.startsWith("market://")
        } else {
            false
        }
    }

    private fun openUrl(urlStr: String): Intent {
        return getUrlIntent(getUrl(urlStr))
    }

    private fun openWithMarket(urlStr: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)).apply {
            setPackage("com.huawei.appmarket")
        }
    }

    companion object {
        private const val TAG = "UrlInfoHandler"

        private const val HTTP_PROTOCOL = "HTTP://"
        private const val HTTPS_PROTOCOL = "HTTPS://"
        /**
         * Each length is the scheme word without its separator, so the substring keeps the ://
         * part.
         */
        private const val HTTP_HEAD_LENGTH = 4
        private const val HTTPS_HEAD_LENGTH = 5
        /**
         * 华为账号登录名片的正则
         */
        private const val HUAWEI_ACCOUNT_LOGIN_URL = "^http://hwid[1-9]*.vmall.com/oauth2/mobile/login.jsp*"
        /**
         * 华为账号登录名片的Action
         */
        private const val HUAWEI_ACCOUNT_LOGIN_ACTION = "com.huawei.intent.action.QRCODE"
        /**
         * 华为账号登录名片的包名
         */
        private const val HUAWEI_ACCOUNT_LOGIN_PACKAGE = "com.huawei.hwid"
        /**
         * 华为账号登录名片的Extra
         */
        private const val BUNDLE_KEY_ERR_CONTENT = "QRCode_errContent"
    }

    /**
     * Always returns a non-null Intent, since every branch of defaultProcess builds one.
     */
    fun handle(): Intent? {
        return defaultProcess()
    }
}
