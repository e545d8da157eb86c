/*
 * Gives windows a way to track the safe horizontal padding of curved-side displays, and provides
 * helpers for placing calls through another package, formatting numbers and matching search text.
 * An implementer calls setOnApplyWindowInsetsListener on its decor view. Each insets pass then
 * goes through handleWindowInsets, which updates the shared companion fields under a lock on
 * BaseWindow.Companion, notifies the one-shot SafePaddingListeners, and then calls the window's
 * onWindowInsetsChange. startHiCall first checks the network, the service and a permission, then
 * builds the intent with buildCallIntent and adds client extras. It finishes by handing the intent
 * either to the service's share-screen permission flow or to placeHiCall, which launches it
 * through startActivitySafely. The remaining members are independent helpers for hashing, number
 * and country formatting, initial-letter matching, break positions and cursor reads.
 */
package com.huawei.caasservice.hicontacts

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Handler
import android.os.Messenger
import android.telephony.CallerInfoHW
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast

import com.huawei.android.app.ActivityManagerEx
import com.huawei.android.content.IntentEx
import com.huawei.android.location.CountryDetectorEx
import com.huawei.android.telephony.PhoneNumberUtilsEx
import com.huawei.android.util.NoExtAPIException
import com.huawei.android.view.DisplaySideRegionEx
import com.huawei.android.view.WindowManagerEx
import com.huawei.caasservice.HwCaasServiceImpl
import com.huawei.caasservice.hiutils.DeviceFeatureFlags
import com.huawei.caasservice.hiutils.IntArrayList
import com.huawei.caasservice.hiutils.SpecialCharUtils
import com.huawei.caasservice.service.ConnectionInCallUi
import com.huawei.caasservice.util.AvatarBitmaps
import com.huawei.caasservice.util.CallParams2
import com.huawei.caasservice.util.HwLog
import com.huawei.caasservice.util.StatisticalUtils2
import com.huawei.hwcaasservice.R

import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.Normalizer
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.Optional

/**
 * Implementers supply setDisplaySideMode and onWindowInsetsChange; the default listener installer
 * routes every insets pass into the shared safe-padding state kept in the companion object.
 */
interface BaseWindow {
    fun setDisplaySideMode(layoutParams: WindowManager.LayoutParams?, mode: Int)
    fun setOnApplyWindowInsetsListener(decorView: View) {
        // A View holds only one OnApplyWindowInsetsListener, so this replaces any listener already
        // set on the decor view; the window is captured so that handleWindowInsets can call back
        // into it.
        decorView.setOnApplyWindowInsetsListener { view, insets -> HiCallUtils2.handleWindowInsets(this, view, insets) }
    }
    /**
     * Called at the end of each handleWindowInsets pass, after the companion state and the
     * listeners are updated. It receives the safe insets read under the companion lock, which are
     * null when the insets carry no side region.
     */
    fun onWindowInsetsChange(safeInsets: Rect?)

    /**
     * 在使用setPadding设置 content view的边距时，可以使用本类中的函数将提供的边距设置为当前屏幕的安全区域大小。
     * 即：只需要提供左右不包含安全区域的边距，根据屏幕方向，在竖屏时将补全安全区域的边距。
     */
    companion object {
        // Listeners are one-shot: handleWindowInsets copies and clears this list before notifying,
        // so a listener must register again to hear a later change. Access it while holding the
        // BaseWindow.Companion monitor, as handleWindowInsets does.
        val safePaddingListenerList: ArrayList<SafePaddingListener> = arrayListOf()
        // Holds the left safe inset of the display side region. It is reset to 0 only when the
        // insets carry no safe insets; a pass that reports a zero left inset keeps the previous
        // value.
        var safePadding: Int = 0
        // Last safe insets seen by handleWindowInsets; null when the latest insets had no side
        // region.
        var safeInsets: Rect? = null

        // Returns the stored padding only when isPortrait holds for the current configuration. For
        // example, with safePadding 40 the result is 40 in portrait and 0 in landscape; a null
        // context or null resources also gives 0.
        fun getSafePadding(context: Context?): Int {
            if (context != null && context.resources != null) {
                val config: Configuration = context.resources.configuration
                return if (isPortrait(config)) {
                    safePadding
                } else {
                    0
                }
            }
            return 0
        }

        /**
         * Return if the display mode is portrait.
         *
         * @param config Resource configuration.
         * @return Return true if display mode is portrait.
         */
        fun isPortrait(config: Configuration): Boolean {
            // When the curved-side flag is off, the method reports false for every orientation, so
            // getSafePadding never applies padding.
            return if (!DeviceFeatureFlags.CURVED_SIDE_DISPLAY) {
                false
            } else {
                config.orientation == Configuration.ORIENTATION_PORTRAIT
            }
        }


        // Sets the view's left and right padding to safePadding and keeps its top and bottom
        // padding. The test repeats isPortrait inline, so in landscape or without the flag the
        // view is returned untouched; padding set earlier is not undone when the orientation
        // changes.
        fun applySafePadding(view: View?): View? {
            if (view == null) {
                return view
            }

            val config = view.resources.configuration
            if (DeviceFeatureFlags.CURVED_SIDE_DISPLAY && config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                view.setPadding(safePadding, view.paddingTop, safePadding, view.paddingBottom)
            }

            return view
        }
    }

    /**
     * Implemented by code that needs the padding once it is known; see safePaddingListenerList for
     * the one-shot rule.
     */
    interface SafePaddingListener {
        /**
         * 对应的值已经准备就绪时的回调方法
         *
         * @param safePadding 弧屏下的安全宽度
         */
        fun onSafePaddingChanged(safePadding: Int)
    }

    /**
     * Apart from handleWindowInsets, which writes the BaseWindow companion state, these helpers
     * keep no state of their own.
     */
    object HiCallUtils2 {
        /**
         * 通过 PlaceCallActivity 发起 HiCall 呼叫
         */
        @JvmStatic
        fun placeHiCall(context: Context?, callIntent: Intent?): Boolean {
            // The original call intent travels as the "call_intent" extra of an explicit intent
            // addressed to an activity in another package. NEW_TASK allows the launch from a
            // non-activity context, and CLEAR_TASK clears that activity's task first. The result
            // is false for null input or when startActivitySafely fails.
            if (context != null && callIntent != null) {
                HwLog.i("HiCallUtils", "Make HiCall.")
                val placeHiCallIntent = Intent("com.huawei.meetime.PLACE_CALL")
                placeHiCallIntent.setClassName(
                    "com.huawei.meetime",
                    "com.huawei.meetime.telecom.PlaceCallActivity"
                )
                placeHiCallIntent.putExtra("call_intent", callIntent)
                placeHiCallIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                return startActivitySafely(context, placeHiCallIntent)
            } else {
                return false
            }
        }

        /**
         * 构建拨打HiCall呼叫Intent
         */
        @JvmStatic
        fun buildCallIntent(
            contactId: Long,
            callParams: CallParams2,
            phoneNumbers: java.util.ArrayList<String>?
        ): Intent {
            val subIntent = Intent()
            // With no numbers an empty Intent without an action is returned, which the caller
            // rejects.
            if (phoneNumbers == null || phoneNumbers.size <= 0) {
                return subIntent
            }

            // Only the first number becomes the call URI, after convertPreDial; the whole list
            // still travels in the "extra_phone_numbers" extra.
            val caasNumber: String =
                PhoneNumberUtilsEx.convertPreDial(
                    phoneNumbers[0]
                )
            // When the converted number is recognised as a URI number, a sip: URI is built;
            // otherwise a tel: URI is built.
            val tagSipHeader = PhoneNumberUtilsEx.isUriNumber(caasNumber)
            val fromParts: Uri = if (tagSipHeader) {
                Uri.fromParts("sip", caasNumber, null)
            } else {
                Uri.fromParts("tel", caasNumber, null)
            }

            // Uses the privileged call action, and the package is pinned to the telecom server, so
            // no other handler receives the intent.
            val callIntent = Intent(IntentEx.getActionCallPrivileged(), fromParts)

            callIntent.setPackage("com.android.server.telecom")
            callIntent.putExtra(
                "android.telecom.extra.START_CALL_WITH_VIDEO_STATE",
                0
            )
            // -1 means no contact; any other id is sent as a string, for example 42L becomes "42".
            if (contactId != -1L) {
                callIntent.putExtra("contact_id_extra", contactId.toString())
            }
            callIntent.putExtra("extra_is_hicall", true)
            // Video state 0 is sent as 3 in the outgoing extra, overriding the 0 put a few lines
            // above, unless the call is audio-only; the later putExtra wins.
            if (callParams.videoState == 0 && !callParams.audioOnly) {
                callIntent.putExtra(
                    "android.telecom.extra.START_CALL_WITH_VIDEO_STATE", 3
                )
            }
            // Device type, numbers and communication ids are copied from the parameters as they
            // are; the communication id list may be null.
            callIntent.putExtra("extra_device_type", callParams.deviceType)
            callIntent.putStringArrayListExtra("extra_phone_numbers", phoneNumbers)
            callIntent.putStringArrayListExtra(
                "extra_deviceComId",
                callParams.communicationIds
            )
            // NEW_TASK is needed because the intent is launched later from a non-activity context.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return callIntent
        }


        /**
         * 判断网络是否可用
         */
        @JvmStatic
        fun isNetworkAvailable(context: Context?): Boolean {
            // Returns false for a null context, a missing ConnectivityManager or no active
            // network; otherwise the result is the active network's isAvailable.
            var networkInfo: NetworkInfo? = null
            if (context != null) {
                val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                networkInfo = connectivityManager?.activeNetworkInfo

            }
            return networkInfo != null && networkInfo.isAvailable
        }

        /**
         * 获取栈顶应用包名
         */
        @JvmStatic
        fun getTopPackageName(context: Context?): String? {
            // Class.forName probes for the extension class. If it loads, the last resumed
            // activity's package is returned. Only ClassNotFoundException leads to the fallback,
            // which returns the first package of the first running process marked
            // IMPORTANCE_FOREGROUND, or null when none is found.
            if (context == null) {
                return null
            }
            try {
                Class.forName("com.huawei.android.app.ActivityManagerEx")
                val activityInfo = ActivityManagerEx.getLastResumedActivity()
                if (activityInfo == null) {
                    HwLog.e("HiCallUtils", "getTopPackageName activityInfo is null")
                    return null
                }
                return activityInfo.packageName
            } catch (e: ClassNotFoundException) {
                val am = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                if (am == null) {
                    HwLog.e("HiCallUtils", "getTopPackageName ActivityManager is null")
                    return null
                }
                // The process list is read once and scanned in the order the system returns it;
                // the first foreground entry wins.
                val runningProcesses = am.runningAppProcesses
                if (runningProcesses != null) {
                    for (info in runningProcesses) {
                        if (info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            HwLog.i("HiCallUtils", "getTopPackageName Old Api")
                            return info.pkgList[0]
                        }
                    }
                }
            }
            return null
        }

        /**
         * 获取拨打HiCall根据Intent对象.
         */
        @JvmStatic
        fun startHiCall(context: Context?, contactId: Long, params: CallParams2): Boolean {
            // The checks run in a fixed order: context, network, service, permission, intent, and
            // each failure returns false before anything is launched or reported. The toast is
            // shown only for the network failure; a missing permission also calls hideContact on
            // the service.
            if (context == null) {
                HwLog.e("HiCallUtils", "startHiCall input parameter invalide.")
                return false
            }
            if (!isNetworkAvailable(context)) {
                val noNetConnectionMsg = context.getString(R.string.dialog_hicall_no_network_title)
                var toast: Toast? = null
                if (noNetConnectionMsg != null) {
                    // The toast theme is looked up by resource name at runtime and wraps the
                    // context so that the toast takes that style.
                    val toastThemId =
                        context.resources.getIdentifier("androidhwext:style/Theme.Emui.Toast", null, null)
                    toast = Toast.makeText(ContextThemeWrapper(context, toastThemId), noNetConnectionMsg, Toast.LENGTH_SHORT)
                }
                if (toast != null) {
                    toast.show()
                }
                return false
            }
            if (HwCaasServiceImpl.getService() == null) {
                HwLog.e("HiCallUtils", "HwCaasService is dead.")
                return false
            }
            if (!HwCaasServiceImpl.getService().checkMeetimePermission()) {
                HwLog.e("HiCallUtils", "meetime has no float window permission")
                HwCaasServiceImpl.getService().hideContact()
                return false
            }
            var isAppSpt = false
            // Changes the caller's params object in place, so the forced video state 0 stays after
            // this call returns.
            if (params.audioOnly) {
                params.videoState = 0
            }
            val payTagIntent: Intent =
                buildCallIntent(contactId, params, params.phoneNumbers).takeIf { it.action != null } ?: return false
            // The per-client config is looked up by the service's current app uid. viewHeight 2
            // sets isAppSpt and attaches the client's display extras. viewHeight 0 attaches the
            // virtual camera id and the app mode. Any other value, or a missing config, adds
            // nothing.
            val mapClientState = HwCaasServiceImpl.getService()!!.appConfigInfoArray
            if (mapClientState != null) {
                val clientState = mapClientState[HwCaasServiceImpl.getService()!!.currentAppUid]
                if (clientState != null) {
                    if (clientState.viewHeight == 2) {
                        isAppSpt = true
                        payTagIntent.putExtra(
                            "extra_thirdparty_display_info",
                            clientState.extras
                        )
                    } else if (clientState.viewHeight == 0) {
                        val cameraID: Int = HwCaasServiceImpl.getService()!!.virCameraId
                        val visMode: Int = HwCaasServiceImpl.getService()!!.thirdPartyAppMode
                        payTagIntent.putExtra(
                            "extra_virtual_camera",
                            cameraID
                        )
                        payTagIntent.putExtra(
                            "extra_thirdparty_appmode",
                            visMode
                        )
                    }
                }
            }
            // The uid is handed to ConnectionInCallUi and the statistics are reported before any
            // launch, so both happen even if the launch later fails.
            val clientId = HwCaasServiceImpl.getService()!!.currentAppUid
            ConnectionInCallUi.setAppUid(clientId)
            StatisticalUtils2.getInstance(context)
                .reportStatistics(
                    "makeCall",
                    0, 0L, clientId
                )

            // 需要申请分享权限
            if (isAppSpt && !"com.huawei.hwvoipservice".equals(context.packageName)) {
                // When isAppSpt is set and this package differs from the one named, the intent
                // goes to the service's share-screen permission flow. The method then returns true
                // without launching the call here.
                HwCaasServiceImpl.getService()!!.getShareScreenPermission(payTagIntent)
                return true
            }
            return placeHiCall(context, payTagIntent)
        }

        /**
         * Start activity safely and won't trigger exception even security denied
         */
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?): Boolean {
            // Only ActivityNotFoundException, IllegalArgumentException and SecurityException are
            // turned into false; any other exception reaches the caller.
            val tag = "startActivity failed, "
            try {
                context.startActivity(intent)
                return true
            } catch (e: ActivityNotFoundException) {
                HwLog.e("HiCallUtils", "startActivity failed, activity not found")
                return false
            } catch (e: IllegalArgumentException) {
                HwLog.e("HiCallUtils", "startActivity failed, illegal argument exception")
                return false
            } catch (e: SecurityException) {
                HwLog.e("HiCallUtils", tag + "security:" + "no permissions")
                return false
            }
        }

        /**
         * Matches the pattern against the initials of the words in the text, see [indexOfWithWildcard].
         */
        @JvmStatic
        fun indexOfSubstring(
            text: String?, pattern: String,
            matchLength: Int, matchPositions: IntArrayList?
        ): Int {
            // A null text gives -1; the pattern is assumed non-null, and both are copied to char
            // arrays for indexOfWithWildcard.
            return if (text != null) indexOfWithWildcard(text.toCharArray(), pattern.toCharArray(), matchLength, matchPositions) else -1
        }

        /** If the string is not empty, wrap it with bidi marks.  */
        @JvmStatic
        fun wrapWithBidiMarks(string: String?): String? {
            // U+202A is the left-to-right embedding mark and U+202C is pop directional formatting,
            // so the number keeps left-to-right order inside right-to-left text. Null and empty
            // strings are returned as they are.
            return if (TextUtils.isEmpty(string)) string else "\u202A" + string + "\u202C"
        }

        /**
         * 去掉空格和'-'后按中国号码格式化，包含','或';'的号码不格式化
         */
        @JvmStatic
        fun formatPhoneNumber(phoneNumber: String?): String? {
            // Null, empty, or containing ',' or ';' means the input is returned unchanged, without
            // stripping.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber!!.contains(",") || phoneNumber.contains(";")) {
                return phoneNumber
            }

            val number = if (TextUtils.isEmpty(phoneNumber)) {
                ""
            } else {
                val numberBuilder = StringBuilder()
                // Strips spaces and dashes, for example "138 0013-8000" becomes "13800138000".
                for (i in phoneNumber.indices) {
                    val atI = phoneNumber[i]
                    if (atI != ' ' && atI != '-') {
                        numberBuilder.append(atI)
                    }
                    // if the character is either space or -, ignore it
                }
                numberBuilder.toString()
            }

            if (!TextUtils.isEmpty(number)) {
                // The region is always "CN" whatever the device locale. If formatting gives null
                // or empty, the original input is returned with its spaces and dashes, not the
                // stripped form.
                val formatResult = PhoneNumberUtils.formatNumber(number, "CN")
                if (!TextUtils.isEmpty(formatResult)) {
                    return formatResult
                }
            }

            return phoneNumber
        }

        /**
         * SHA256 加密
         * @param str 需要加密的字符串
         * @return 加密后的字符串
         */
        @JvmStatic
        fun sha256Hex(str: String?): String? {
            // Null input gives null. Otherwise the UTF-8 bytes are hashed and the 32 digest bytes
            // become 64 lowercase hex characters; the buffer is pre-sized to 128.
            if (str == null) {
                return null
            }
            try {
                val md = MessageDigest.getInstance("SHA-256") // 返回消息摘要算法的新实例
                md.update(str.toByteArray(StandardCharsets.UTF_8)) // 使用指定的字节数组更新摘要
                val digestByteArray = md.digest()
                val hexString = StringBuffer(128)

                for (aDigest in digestByteArray) {
                    // Masking with 0xff avoids sign extension: the byte -1 would give "ffffffff"
                    // but gives "ff" once masked. Values below 16, such as 0x0a, give one digit
                    // ("a") and receive the leading '0' below.
                    val hex = Integer.toHexString(aDigest.toInt() and 0xff)
                    if (hex.length < 2) {
                        hexString.append(0)
                    }
                    hexString.append(hex)
                }
                return hexString.toString()
            } catch (e: NoSuchAlgorithmException) {
                return null
            }
        }

        /**
         * 查询HiCall设备
         */
        @JvmStatic
        fun queryHiCallDevice(context: Context?, number: String?, homeHandler: Handler?) {
            // Returns silently if any argument is null. The query is asynchronous: the remote
            // service is started with a one-element number list and a Messenger wrapping
            // homeHandler, so any answer arrives as messages on that handler.
            if (context == null || number == null || homeHandler == null) {
                return
            }
            val queryCallBackIntent = Intent("com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER")
            queryCallBackIntent.component = ComponentName(
                "com.huawei.meetime", "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService"
            )
            val partiList = ArrayList<String>()
            partiList.add(number)
            val homeMessenger = Messenger(homeHandler)
            queryCallBackIntent.putStringArrayListExtra("extra_phone_number_list", partiList)
            queryCallBackIntent.putExtra("extra_is_query_by_number_sha256", true)
            queryCallBackIntent.putExtra("extra_client_messenger", homeMessenger)
            try {
                // A start that fails with IllegalStateException or SecurityException is only
                // logged, so the handler then gets no reply.
                context.startService(queryCallBackIntent)
            } catch (e: IllegalStateException) {
                HwLog.e("HiCallUtils", "queryHiCallDevice illegalStateException")
            } catch (e: SecurityException) {
                HwLog.e("HiCallUtils", "queryHiCallDevice securityException")
            }
        }

        /**
         * Formats the number with the country ISO stored for it in the database,
         * or with the detected country ISO when none is stored.
         *
         * @param num The phone number.
         * @return The formatted phone number.
         */
        @JvmStatic
        fun getShowFormatNumber(context: Context, num: String?): String? {
            // The format using the detected country ISO is always computed, but it is returned
            // only when the number has no stored country ISO; otherwise the number is formatted
            // again with the stored ISO.
            val currentCountryIso: String? =
                CountryDetectorEx(context).countryIso
            val bubbleTextShow: String? =
                AvatarBitmaps.formatPhoneNumber(num, currentCountryIso)
            val realCountryIso =
                getCountryIsoFromDbNumber(num)
            if (TextUtils.isEmpty(realCountryIso)) {
                HwLog.w("PhoneNumberUtil", "getShowFormatNumber countryIso is empty")
                return bubbleTextShow
            }
            return AvatarBitmaps.formatPhoneNumber(num, realCountryIso)
        }



        /**
         * Get CountryIso from the database format of a number.
         *
         * @param dbNumber The string in the database format
         * @return The actual inserted countryIso
         */
        @JvmStatic
        fun getCountryIsoFromDbNumber(dbNumber: String?): String? {
            // Empty or null input, a missing CallerInfoHW instance and NoExtAPIException all give
            // the empty string; in any other case the value from CallerInfoHW is returned as it
            // is.
            if (TextUtils.isEmpty(dbNumber)) {
                return ""
            }
            try {
                val callerInfo = CallerInfoHW.getInstance()
                if (callerInfo != null) {
                    return callerInfo.getCountryIsoFromDbNumber(dbNumber)
                }
            } catch (e: NoExtAPIException) {
                HwLog.w("PhoneNumberUtil", "getCountryIsoFromDbNumber NoExtAPIException")
            }
            return ""
        }

        /**
         * Matches the pattern against the first characters of the space separated
         * words of the text. When a list is given, the found positions are added to it.
         *
         * @return the match offset or -1 if no match was found
         */
        @JvmStatic
        fun indexOfWithWildcard(
            text: CharArray, pattern: CharArray,
            matchLength: Int, matchPositions: IntArrayList?
        ): Int {
            // The pattern counts as ending with a star when its length equals matchLength.
            // Recursive calls pass the same matchLength with shorter patterns, so only the
            // outermost call, and only when the full lengths are equal, takes that mode. Empty
            // text or pattern gives -1.
            val textLen = text.size
            val patternLen = pattern.size
            var patternEndsWithStar = false
            if (patternLen == matchLength) {
                patternEndsWithStar = true
            }
            if (textLen == 0 || patternLen == 0) {
                return -1
            }

            // Step 1.
            // Collect the first characters of the words in the text together with
            // their positions. The arrays grow when they are full.
            val curArraySize = 20
            // Three parallel arrays, all indexed by candidate number: the initial character, its
            // index in text, and the run of spaces before it.
            var candidateChars = CharArray(curArraySize)
            var candidatePos = IntArray(curArraySize)

            // There can be pauses between lettering that are longer than 1
            // character.
            // We are going to store the length of the most recent pause in all
            // pause
            // arrays.
            var candidatePauses = IntArray(curArraySize)
            // A character counts as an initial when it is the first character or follows a space.
            // The first initial's pause is 1 plus any leading spaces; later initials store the
            // count of spaces before them. For "ab  cd", 'a' is stored with position 0 and pause
            // 1, and 'c' with position 4 and pause 2.
            var pauseLength = 1
            var prevCharIsPause = true
            var i = 0
            var candidateCount = 0
            while (i < textLen) {
                val initialChar = text[i]
                if (initialChar == ' ') {
                    // Only ' ' counts as a separator; tabs and punctuation are treated like
                    // letters.
                    pauseLength++
                    prevCharIsPause = true
                    i++
                    continue
                }
                if (!prevCharIsPause) {
                    i++
                    continue
                }
                // arraySize is read before any copy, so all three arrays are doubled together once
                // candidateCount reaches their size, for example from 20 to 40 when the 21st
                // initial is found.
                val arraySize = candidateChars.size
                if (candidateCount > arraySize - 1) {
                    // have to grow the arrays
                    candidateChars = Arrays.copyOf(candidateChars, arraySize * 2)
                    candidateChars[candidateCount] = initialChar
                } else {
                    candidateChars[candidateCount] = initialChar
                }
                if (candidateCount > arraySize - 1) {
                    candidatePos = Arrays.copyOf(candidatePos, arraySize * 2)
                    candidatePos[candidateCount] = i
                } else {
                    candidatePos[candidateCount] = i
                }
                if (candidateCount > arraySize - 1) {
                    candidatePauses = Arrays.copyOf(candidatePauses, arraySize * 2)
                    candidatePauses[candidateCount] = pauseLength
                } else {
                    candidatePauses[candidateCount] = pauseLength
                }
                candidateCount++
                pauseLength = 0
                prevCharIsPause = false
                i++
            }
            // Step 2.
            for (n in 0 until candidateCount) {
                // Only initials equal to the first pattern character start an attempt; the
                // comparison is exact and case-sensitive.
                if (pattern[0] == candidateChars[n]) {
                    // Step 3.
                    // Recursion anchor
                    if (patternLen <= 1) { // the pattern contains only one char
                        // For a one-character pattern: without a list, the result is computeOffset
                        // in star mode or 0. With a list, the position is counted from the end of
                        // the text, for example text "ab cd" and pattern "c" give 5 - 1 - 3 = 1.
                        // End-relative positions do not change when the recursive calls below pass
                        // suffixes of the text.
                        if (matchPositions == null) {
                            return if (patternEndsWithStar) {
                                computeOffset(candidatePauses, n, candidateCount == 1)
                            } else {
                                0
                            }
                        } else {
                            val matchPos = textLen - 1 - candidatePos[n]
                            matchPositions.add(matchPos)
                            return if (patternEndsWithStar) {
                                computeOffset(candidatePauses, n, candidateCount == 1)
                            } else {
                                matchPos
                            }
                        }
                    }

                    // Step 4.
                    // If there is another candidate after this one, try to match
                    // the rest of the pattern starting from that candidate
                    var matchPos = -1
                    // The next initial matches the second pattern character, so the rest of the
                    // pattern is matched recursively against the text starting at that initial.
                    // When a list is given, the distance between the two initials is added to the
                    // returned value before it is recorded.
                    if ((n < candidateCount - 1) && (pattern[1] == candidateChars[n + 1])) {
                        val substringBeginIdx = candidatePos[n + 1]
                        val substringLen = textLen - substringBeginIdx
                        val cs = CharArray(substringLen)
                        System.arraycopy(text, substringBeginIdx, cs, 0, substringLen)
                        val candidateSubstringLen = patternLen - 1
                        val candidateSubstringChars = CharArray(candidateSubstringLen)
                        System.arraycopy(pattern, 1, candidateSubstringChars, 0, candidateSubstringLen)
                        matchPos =
                            indexOfWithWildcard(cs, candidateSubstringChars, matchLength, matchPositions)
                        val areAllPausesZeros = candidateCount == matchLength && matchPos == 0
                        if (matchPos >= 0 && matchPositions == null) {
                            return if (patternEndsWithStar) {
                                computeOffset(candidatePauses, n, areAllPausesZeros)
                            } else {
                                matchPos
                            }
                        } else if (matchPos >= 0 && matchPositions != null) {
                            matchPos += candidatePos[n + 1] - candidatePos[n]
                            matchPositions.add(matchPos)
                            return if (patternEndsWithStar) {
                                computeOffset(candidatePauses, n, areAllPausesZeros)
                            } else {
                                matchPos
                            }
                        }
                    }

                    // Step 5.
                    // Try to match the remaining pattern starting right after the candidate character.
                    if (candidatePos[n] < textLen - 1 && pattern[1] == text[candidatePos[n] + 1]) {
                        // The character right after the initial matches the second pattern
                        // character, so matching continues inside the same word on the suffix
                        // after the initial. When a list is given, the returned value is increased
                        // by 1 before it is recorded.
                        val substringBeginIdx = candidatePos[n] + 1
                        val substringLen = textLen - substringBeginIdx
                        val cs = CharArray(substringLen)
                        System.arraycopy(text, substringBeginIdx, cs, 0, substringLen)
                        val candidateSubstringLen = patternLen - 1
                        val candidateSubstringChars = CharArray(candidateSubstringLen)
                        System.arraycopy(pattern, 1, candidateSubstringChars, 0, candidateSubstringLen)
                        matchPos =
                            indexOfWithWildcard(cs, candidateSubstringChars, matchLength, matchPositions)
                        if (matchPos >= 0 && matchPositions == null) {
                            return if (patternEndsWithStar) {
                                computeOffset(candidatePauses, n, false)
                            } else {
                                matchPos or 1
                            }
                        } else if (matchPos >= 0 && matchPositions != null) {
                            matchPos += 1
                            matchPositions.add(matchPos)
                            return if (patternEndsWithStar) {
                                computeOffset(candidatePauses, n, false)
                            } else {
                                matchPos
                            }
                        }
                    }

                    // Step 6.
                    // Only when the whole pattern length is matched the next candidates are tried.
                    if (!patternEndsWithStar) {
                        // Outside star mode, the first initial that matches pattern[0] but fails
                        // decides the result; later initials are not tried.
                        return -1
                    }
                }
            }

            // The pattern cannot be matched against the string|模式无法与字符串匹配
            return -1
        }

        /**
         * Compute a string position that takes into account all pauses that
         * preceed the position.
         */
        @JvmStatic
        fun computeOffset(
            candidatePauses: IntArray,
            candidateIndex: Int, patternEndsAsWinners: Boolean
        ): Int {
            // When the flag is true the result is -2. Otherwise each preceding pause beyond one
            // space adds to the index: pauses [1, 2] with index 1 give 1 + 0 + 1 = 2.
            if (patternEndsAsWinners) {
                return -2
            } else {
                var result = candidateIndex
                for (k in 0..candidateIndex) {
                    result += candidatePauses[k] - 1
                }
                return result
            }
        }

        /**
         * Converts the matched positions into break positions counted from the end of a text of the given size.
         */
        @JvmStatic
        fun computeBreakPositions(nums: IntArrayList, out: IntArrayList, size: Int): IntArray {
            // Walks nums from last to first and emits, as size - 1 - value, the two ends of each
            // run of consecutive values; a lone value yields the same number twice. With size 10,
            // nums [1, 2, 5] gives [4, 4, 7, 8], and [1, 2, 3] gives [6, 8]. Entries already in
            // out are kept at the front of the result.
            val length = nums.size
            if (length > 0) {
                out.add(size - 1 - nums.get(length - 1))
            }
            var k = length - 2
            while (k >= 0) {
                // A gap between neighbours ends a run; the odd size check adds the closing end
                // only when a run is open.
                if (nums.get(k) != nums.get(k + 1) - 1) {
                    if (out.size % 2 != 0) {
                        out.add(size - 1 - nums.get(k + 1))
                    }
                }
                // Interior members of a run, whose neighbours on both sides are consecutive, add
                // nothing; every other value adds a run end.
                if (!((k >= 1) && (nums.get(k) == nums.get(k - 1) + 1) && (nums.get(k) == nums.get(k + 1) - 1))) {
                    out.add(size - 1 - nums.get(k))
                }
                k--
            }
            if (length > 0) {
                // Closes the last run if it is still open, so out holds whole pairs unless it
                // started with an odd count.
                if (out.size % 2 != 0) {
                    out.add(size - 1 - nums.get(0))
                }
            }
            val result = IntArray(out.size)
            // Copies only the first out.size entries, because the backing array can be larger than
            // the list.
            System.arraycopy(out.elements, 0, result, 0, out.size)
            return result
        }

        /**
         * Updates the safe padding from the display side region of the insets and notifies the waiting listeners.
         */
        @JvmStatic
        fun handleWindowInsets(window: BaseWindow, v: View?, insets: WindowInsets?): WindowInsets? {
            // The safe insets come from the side region attached to the insets; no region, or null
            // insets, both give null safeInsets.
            val displaySideRegion: DisplaySideRegionEx? = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets)
            val safeInsets: Rect? = displaySideRegion?.safeInsets
            synchronized(BaseWindow.Companion) {
                // A zero left inset keeps the previous padding; only null insets reset it to 0.
                // For example, 40 followed by a region with left 0 stays 40.
                if (safeInsets == null || safeInsets.left != 0) {
                    BaseWindow.safePadding = safeInsets?.left ?: 0
                }
                BaseWindow.safeInsets = safeInsets
            }
            synchronized(BaseWindow.Companion) {
                // The list is copied and cleared before notifying, so each listener is called
                // once. The callbacks run while the companion lock is held; one that registers
                // again lands in the emptied list and is called on the next pass.
                val listeners = ArrayList(BaseWindow.safePaddingListenerList)
                BaseWindow.safePaddingListenerList.clear()
                for (listener in listeners) {
                    listener.onSafePaddingChanged(BaseWindow.safePadding)
                }
            }
            // Reads the insets again under the lock, so the window receives the value stored by
            // this pass, or a later one if another thread changed it meanwhile.
            val sa = synchronized(BaseWindow.Companion) { BaseWindow.safeInsets }
            window.onWindowInsetsChange(sa)
            // Forwards to the view's own inset handling and returns its result; a null view gives
            // null.
            return v?.onApplyWindowInsets(insets)
        }

        /**
         * Reads an int column, returning the default value when it can't be parsed.
         */
        @JvmStatic
        fun Cursor.getIntOrDefault(columnIndex: Int, defaultValue: Int): Int {
            // Only NumberFormatException falls back to defaultValue; other failures, such as a bad
            // column index, reach the caller. The log names the frame just above the one that
            // created the Throwable.
            var value = defaultValue
            try {
                value = getInt(columnIndex)
            } catch (e: NumberFormatException) {
                HwLog.w("CursorHelper", "Failed to getInt due to NumberFormatException. " + getStackFrame(Throwable()))
            }
            return value
        }

        /**
         * Reads a long column, returning the default value when it can't be parsed.
         */
        @JvmStatic
        fun Cursor.getLongOrDefault(columnIndex: Int, defaultValue: Long): Long {
            // Same rule as getIntOrDefault: only NumberFormatException yields defaultValue.
            var value = defaultValue
            try {
                value = getLong(columnIndex)
            } catch (e: NumberFormatException) {
                HwLog.w("CursorHelper", "Failed to getLong due to NumberFormatException. " + getStackFrame(Throwable()))
            }
            return value
        }

        /**
         * Reads a string column, returning the default value when the read fails.
         */
        @JvmStatic
        fun Cursor.getStringOrDefault(columnIndex: Int, defaultValue: String?): String? {
            // Only SQLiteException yields defaultValue. A null column value is returned as null,
            // not replaced by the default.
            var value = defaultValue
            try {
                value = getString(columnIndex)
            } catch (e: SQLiteException) {
                HwLog.w("CursorHelper", "Failed to getString due to SQLiteException. " + getStackFrame(Throwable()))
            }
            return value
        }

        /**
         * Returns the stack frame at the given index, or an empty string when there is none.
         */
        @JvmStatic
        fun getStackFrame(throwable: Throwable, index: Int = 1): Serializable {
            // The return type is Serializable because the result is either a StackTraceElement or
            // the empty string; index 1 skips the frame where the Throwable was built.
            val stackTrace = throwable.stackTrace
            return if (index >= stackTrace.size) "" else stackTrace[index]
        }

        /**
         * 读取保存的号码国家码
         */
        @JvmStatic
        fun getSavedCountryIso(context: Context): String? {
            // Device-protected storage can be read before the user unlocks the device; when the
            // key is missing, "" is returned.
            return context.createDeviceProtectedStorageContext()
                .getSharedPreferences("hwvoip_sharedpreference_new", Context.MODE_PRIVATE)
                .getString("phone_number_country_iso", "")
        }

        /**
         * Finds the lower case pattern in the text, skipping characters that are not letters or digits
         * before each comparison.
         *
         * @return the index of the match or -1 if no match was found
         */
        @JvmStatic
        fun indexOfLowerCase(text: CharSequence?, lowerCasePattern: CharArray?): Int {
            // Null input, an empty pattern, or a text shorter than the pattern gives -1. The
            // pattern must already be lowercase, because only text characters are lowered.
            if (lowerCasePattern != null && text != null) {
                val textLen = text.length
                val patternLen = lowerCasePattern.size
                if (patternLen != 0 && textLen >= patternLen) {
                    var i = 0
                    while (i < textLen) {
                        // Non-letter, non-digit characters are skipped only where a match would
                        // start; inside a match they are compared like any other character. For
                        // example, text "(Ab)" with pattern "ab" skips '(' and returns 1, an index
                        // into the original text.
                        while (i < textLen && !Character.isLetterOrDigit(text[i])) {
                            i++
                        }
                        // If fewer characters remain than the pattern needs, later start points
                        // cannot match either, so the search ends early.
                        if (i + patternLen > textLen) {
                            return -1
                        }
                        var j = 0
                        while (j < patternLen && Character.toLowerCase(text[i + j]) == lowerCasePattern[j]) {
                            j++
                        }
                        if (j == patternLen) {
                            return i
                        }
                        i++
                    }
                }
            }
            return -1
        }

        /**
         * 根据设备类型获取设备显示名称，序号大于1时追加在名称后
         */
        @JvmStatic
        fun getDeviceDisplayName(context: Context?, name: String?, deviceType: Int, index: Int): String {
            // Null context or name, and any device type not listed, give "". Paired types share
            // one string resource, and the name is passed as the format argument.
            if (context == null || name == null) {
                return ""
            }
            val deviceTypeResId = when (deviceType) {
                1, 2 -> R.string.hicall_device_type_phone
                3, 4 -> R.string.hicall_device_type_speaker
                5, 6 -> R.string.hicall_device_type_watch
                7, 8 -> R.string.hicall_device_type_tv
                9 -> R.string.hicall_device_type_pad
                12 -> R.string.hicall_device_type_watch
                else -> return ""
            }
            val deviceName = String.format(Locale.ENGLISH, context.getString(deviceTypeResId), name)
            // An index above 1 is appended after a space, for example index 2 adds " 2"; indexes 0
            // and 1 add nothing.
            return if (index > 1) deviceName + String.format(Locale.ENGLISH, " %d", index) else deviceName
        }

        /**
         * Removes the characters that are not letters or digits (optionally replacing them with spaces),
         * and strips diacritics from texts with other non-ASCII letters when asked to.
         */
        @JvmStatic
        fun normalizeForSearch(
            text: String?,
            replaceSeparators: Boolean,
            keepSpecialChars: Boolean,
            stripAccents: Boolean
        ): Optional<String> {
            // Null gives Optional.empty(), so the Optional never holds null.
            if (text == null) {
                return Optional.empty()
            }
            // The array is compacted in place: length is the write index and never passes the read
            // index, so the unread characters are never overwritten.
            val chars = text.toCharArray()
            var isChanged = false
            var length = 0
            var isPlainText = true
            for (i in chars.indices) {
                val ch = chars[i]
                val isLetterOrDigit = Character.isLetterOrDigit(ch)
                val isSpecialChar = SpecialCharUtils.isSpecialChar(ch)
                // A letter or digit that SpecialCharUtils marks as special becomes a space unless
                // keepSpecialChars is set; other letters and digits are kept.
                if (isLetterOrDigit) {
                    if (!keepSpecialChars && isSpecialChar) {
                        chars[length] = ' '
                        length++
                        isChanged = true
                    } else {
                        chars[length] = ch
                        length++
                    }
                    // Only a letter or digit above U+007F that is not special marks the text as
                    // needing accent stripping; special characters never do.
                    if (isPlainText && ch > '\u007f' && !isSpecialChar) {
                        isPlainText = false
                    }
                } else {
                    // Separators are always dropped or, with replaceSeparators, turned into one
                    // space each; either way the string counts as changed.
                    if (replaceSeparators) {
                        chars[length] = ' '
                        length++
                    }
                    isChanged = true
                }
            }
            // An unchanged text is returned as the same string without copying.
            val result = if (isChanged) String(chars, 0, length) else text
            // Accents are removed only when asked and the text has a non-ASCII letter or digit
            // that is not special. For example, "Café-1" with keepSpecialChars and stripAccents
            // set and no replacement gives "Café1", then "Cafe1", provided é is not special.
            return Optional.of(
                if (!isPlainText && stripAccents) {
                    Normalizer.normalize(result, Normalizer.Form.NFD)
                        .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
                } else {
                    result
                }
            )
        }
    }
}
