/*
 * Maps numeric result codes to user-facing toast messages and writes tagged log lines for them. A
 * code first goes through commontoastPrompt, which shows a toast for a fixed set of shared codes
 * and returns whether it did. Callers such as BaseCodeHandler and baseToastPrompt fall back to
 * their own handling when it returns false. Every prompt ends in the String overload of toast,
 * which shows the text directly on the main thread. From any other thread it packs tag, scenario,
 * code and duration into a Message for the shared mHandler, whose handleMessage calls the same
 * toast again on the main looper.
 */
package com.huawei.meetime.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.widget.HiToast;

/**
 * 公共错误码提示
 */
public class BaseCodeConstants {
    /**
     * Separator used by every joined tag and by append and tagAappend; for example getTag(),
     * LOG_INFO and "x" become "BaseCodeConstants_LogInfo_x".
     */
    public static final String STRING_CONN = "_";

    // LogLogin 相关日志输出
    public static final String LOG_LOGIN = "LogLogin";
    /**
     * Section names placed between the class tag and the caller tag, one each for logInfo,
     * logError and logToast below.
     */
    public static final String LOG_INFO = "LogInfo";
    public static final String LOG_ERROR = "LogError";
    public static final String LOG_TOAST = "LogToast";

    // 通用的错误码
    public static final int CODE_UNKNOW = -1;

    // 成功
    public static final int REQUEST_SUCCESS = 0;

    // 失败
    public static final int REQUEST_FAILED = 1;

    // remote Exception
    public static final int REQUEST_FAIL_FOR_REMOTEEXCEPTION = 100001;

    // unbind
    public static final int REQUEST_FAIL_FOR_UNBIND = 10000;

    // 请求超时
    public static final int REQUEST_FAIL_FOR_TIMEOUT = 100003;

    // 输入次数超过限制
    public static final int SMS_CODE_INPUT_ERROR_TIMES_REACHED = 100004;

    // 网络连接断开
    public static final int NETWORK_DISCONNECT = 100005;

    // client 用户数据为空
    public static final int ENTITY_IS_NULL = 100006;

    // 参数校验失败
    public static final int COMMON_PARAM_CHECK_FAIL = 40000;

    // 服务器异常
    public static final int HTTP_SERVER_ERROR = 500;

    // APK验签或权限失败
    public static final int HTTP_AUTH_FAILED = 401;

    // 短信验证码超时
    public static final int SMS_CODE_TIMEOUT = 20508;

    // 短信验证码输入错误
    public static final int SMS_CODE_NOT_FOUND = 20509;

    // 验证码不正确
    public static final int SMS_CODE_INCORRECT = 205010;

    /**
     * Simple class name, used as the fixed prefix of every log tag through getTag() and as the tag
     * for the common-code check in BaseCodeHandler and baseToastPrompt.
     */
    private static final String TAG = BaseCodeConstants.class.getSimpleName();

    /**
     * Passed unchanged to HiToast.makeHiText, and also carried as Message.what when a toast is
     * handed to the main thread.
     */
    public static final int DEFAULT_TOAST_DURATION = 1;

    // 通用toast
    private static ToastHandler mHandler = new ToastHandler(Looper.getMainLooper());

    /**
     * Receives toast requests posted from non-main threads; because it is bound to the main
     * looper, the toast call in handleMessage takes the direct show branch instead of posting
     * again.
     */
    public static class ToastHandler extends Handler {
        /**
         * Bundle keys shared between the sending side in toast and handleMessage; both sides must
         * use the same keys or the values fall back to the defaults.
         */
        private static final String EXTRA_TAG = "tag";
        private static final String EXTRA_SCENARIO = "scenario";
        private static final String EXTRA_CODE = "code";

        public ToastHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages whose obj is not a String, including a null content posted by toast, are
            // dropped here with neither a toast nor a log line.
            if (msg.obj instanceof String) {
                Bundle bundle = msg.getData();
                // Missing keys default to an empty tag and scenario and to CODE_UNKNOW; msg.what
                // holds the toast duration set by the sender.
                toast(BundleHelper.getString(bundle, EXTRA_TAG, ""),
                        BundleHelper.getString(bundle, EXTRA_SCENARIO, ""),
                        BundleHelper.getInt(bundle, EXTRA_CODE, CODE_UNKNOW),
                        msg.obj.toString(),
                        msg.what);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 禁止引入对应处理
     */
    public static abstract class BaseCodeHandler {
        /**
         * Static, so it is shared by every subclass and instance: each constructor overwrites it
         * with the simple name of the class being built, and the last one constructed wins.
         */
        protected static String mTag;

        /**
         * Called only when the code is not one of the common codes handled by commontoastPrompt;
         * subclasses decide what to show for their own codes.
         */
        public abstract void customizedtoastPrompt(int code, String scenario, int toastDuration);

        public BaseCodeHandler() {
            mTag = getClass().getSimpleName();
        }

        public void toastPrompt(int code, String tag, String scenario) {
            toastPrompt(code, tag, scenario, DEFAULT_TOAST_DURATION);
        }

        /**
         * 输出对应提示
         *
         * @param code          错误码
         * @param tag           tag
         * @param scenario      场景描述
         * @param toastDuration toast 时间
         */
        public void toastPrompt(int code, String tag, String scenario, int toastDuration) {
            // Tag and scenario are merged into one scenario string, for example tag "Bind" and
            // scenario "query" give "Bind_query"; a null on either side is joined as the text
            // "null".
            toastPrompt(code, append(tag, scenario), toastDuration);
        }

        public void toastPrompt(int code, String scenario) {
            toastPrompt(code, scenario, DEFAULT_TOAST_DURATION);
        }

        /**
         * 输出对应提示
         *
         * @param code          错误码
         * @param scenario      场景描述
         * @param toastDuration toast 时间
         */
        public void toastPrompt(int code, String scenario, int toastDuration) {
            // Common codes are checked with the outer class TAG, not mTag; a true result means a
            // toast was already requested, so the subclass hook is skipped.
            if (commontoastPrompt(TAG, code, scenario, toastDuration)) {
                return;
            }
            customizedtoastPrompt(code, scenario, toastDuration);
        }
    }

    /**
     * 非基础错误显示类型
     */
    public enum CommonPromptType {
        /**
         * 请求参数错误
         */
        TYPE_REQUEST_PARAM_ERROR,

        /**
         * 服务器内部错误
         */
        TYPE_SERVER_ERROR,

        /**
         * hmw内部错误
         */
        TYPE_CLIENT_ERROR,

        /**
         * 默认类型
         */
        TYPE_DEFAULT
    }

    /**
     * 基础错误码。
     *
     * @param tag      tag
     * @param code     错误码
     * @param scenario 场景描述
     */
    public static void baseToastPrompt(String tag, int code, String scenario) {
        baseToastPrompt(tag, code, scenario, DEFAULT_TOAST_DURATION);
    }

    /**
     * 基础错误码。
     *
     * @param tag           tag
     * @param code          错误码
     * @param scenario      场景描述
     * @param toastDuration toast时间
     */
    public static void baseToastPrompt(String tag, int code, String scenario, int toastDuration) {
        // Shared codes are tried first; any other code, including the SMS codes, gets the generic
        // client-error text through toastPromptByDefaultType.
        if (commontoastPrompt(TAG, code, scenario, DEFAULT_TOAST_DURATION)) {
            return;
        }
        toastPromptByDefaultType(code, tag, scenario, toastDuration);
    }

    /**
     * 通用错误码。
     *
     * @param tag      tag
     * @param code     错误码
     * @param scenario 场景描述
     */
    public static boolean commontoastPrompt(String tag, int code, String scenario) {
        return commontoastPrompt(tag, code, scenario, DEFAULT_TOAST_DURATION);
    }

    /**
     * 通用错误码。
     *
     * @param tag           tag
     * @param code          错误码
     * @param scenario      场景描述
     * @param toastDuration toast 时间
     * @return 是否是通用错误
     */
    public static boolean commontoastPrompt(String tag, int code, String scenario, int toastDuration) {
        // Starts as true and is cleared only by the default branch, so the return value and the
        // info log both mean the code was recognised here. Example: 500 maps to TYPE_SERVER_ERROR,
        // 40000 to TYPE_REQUEST_PARAM_ERROR, while 1, 401, 10000, 100001 and 100006 all map to
        // TYPE_CLIENT_ERROR.
        boolean toastPrompted = true;
        switch (code) {
            // 服务器异常或者未知错误
            case REQUEST_FAILED:
            case HTTP_AUTH_FAILED:
                toastPromptByType(tag, code, CommonPromptType.TYPE_CLIENT_ERROR, scenario, toastDuration);
                break;
            // hmw跟服务解绑
            case REQUEST_FAIL_FOR_UNBIND:
                toastPromptByType(tag, code, CommonPromptType.TYPE_CLIENT_ERROR, scenario, toastDuration);
                break;
            case REQUEST_FAIL_FOR_REMOTEEXCEPTION:
                toastPromptByType(tag, code, CommonPromptType.TYPE_CLIENT_ERROR, scenario, toastDuration);
                break;
            // 服务器返回错误
            case HTTP_SERVER_ERROR:
                toastPromptByType(tag, code, CommonPromptType.TYPE_SERVER_ERROR, scenario, toastDuration);
                break;
            case COMMON_PARAM_CHECK_FAIL:
                toastPromptByType(tag, code, CommonPromptType.TYPE_REQUEST_PARAM_ERROR, scenario, toastDuration);
                break;
            case ENTITY_IS_NULL:
                toastPromptByType(tag, code, CommonPromptType.TYPE_CLIENT_ERROR, scenario, toastDuration);
                break;
            // These three codes show a fixed string resource directly instead of going through a
            // prompt type.
            case REQUEST_FAIL_FOR_TIMEOUT:
                toast(tag, scenario, code, getTimeoutErrorStringId(), toastDuration);
                break;
            case SMS_CODE_INPUT_ERROR_TIMES_REACHED:
                toast(tag, scenario, code, R.string.hicall_bindnumber_input_count_limit_error, toastDuration);
                break;
            case NETWORK_DISCONNECT:
                toast(tag, scenario, code, R.string.hi_network_disconnected, toastDuration);
                break;
            default:
                toastPrompted = false;
                break;
        }
        if (toastPrompted) {
            // Logged under the tag "BaseCodeConstants_LogInfo_commontoastPrompt" with the code and
            // scenario.
            logInfo("commontoastPrompt", code, scenario);
        }
        return toastPrompted;
    }

    /**
     * 输出短信验证码错误校验
     *
     * @param tag      tag
     * @param code     错误码
     * @param scenario 场景描述
     * @return 是否处理校验
     */
    public static boolean smsCodeToastPrompt(String tag, int code, String scenario, int toastDuration) {
        // Handles only the SMS verification codes, which commontoastPrompt does not cover; 20509
        // and 205010 share one message. No other method in this class calls it, so callers must
        // invoke it themselves.
        boolean toastPrompted = true;
        switch (code) {
            case SMS_CODE_TIMEOUT:
                toast(tag, scenario, code, R.string.hicall_bindnumber_input_count_timeout, toastDuration);
                break;
            case SMS_CODE_NOT_FOUND:
            case SMS_CODE_INCORRECT:
                toast(tag, scenario, code, R.string.hicall_sms_input_error, toastDuration);
                break;
            default:
                toastPrompted = false;
                break;
        }
        if (toastPrompted) {
            logInfo("smsCodeToastPrompt", code, scenario);
        }
        return toastPrompted;
    }

    /**
     * 输出默认错误提示
     *
     * @param code          错误码
     * @param tag           tag
     * @param scenario      场景描述
     * @param toastDuration Toast时间
     */
    public static void toastPromptByDefaultType(int code, String tag, String scenario, int toastDuration) {
        // Uses the class TAG and TYPE_DEFAULT, which shows the same string as TYPE_CLIENT_ERROR;
        // the log tag then ends in "_TYPE_DEFAULT".
        toastPromptByType(TAG, code, CommonPromptType.TYPE_DEFAULT, scenario, toastDuration);
    }

    public static final void toastPromptByType(String tag, int code, CommonPromptType type, String scenario) {
        toastPromptByType(tag, code, type, scenario, DEFAULT_TOAST_DURATION);
    }

    /**
     * 输出特定类型错误提示
     *
     * @param tag           toast信息的tag，log信息的tag
     * @param code          toast显示的错误码
     * @param type          错误的类型
     * @param toastDuration Toast时间
     */
    public static final void toastPromptByType(String tag, int code, CommonPromptType type, String scenario,
            int toastDuration) {
        // Each branch adds the enum name to the tag, so tag "Login" with TYPE_SERVER_ERROR logs as
        // "Login_TYPE_SERVER_ERROR". The default branch only logs, and no constant currently
        // declared in CommonPromptType reaches it.
        switch (type) {
            case TYPE_REQUEST_PARAM_ERROR:
                toast(tagAappend(tag, String.valueOf(type)),
                        scenario,
                        code,
                        R.string.error_param_invalid,
                        toastDuration);
                break;
            case TYPE_CLIENT_ERROR:
                toast(tagAappend(tag, String.valueOf(type)),
                        scenario,
                        code,
                        getClientErrorStringId(),
                        toastDuration);
                break;
            case TYPE_SERVER_ERROR:
                toast(tagAappend(tag, String.valueOf(type)),
                        scenario,
                        code,
                        getServerErrorStringId(),
                        toastDuration);
                break;
            case TYPE_DEFAULT:
                toast(tagAappend(tag, String.valueOf(type)),
                        scenario,
                        code,
                        getClientErrorStringId(),
                        toastDuration);
                break;
            default:
                logError(tag, code, scenario + "_toastPromptByType invalid type");
                break;
        }
    }

    public static void toast(String tag, String scenario, int code, int stringId) {
        toast(tag, scenario, code, stringId, DEFAULT_TOAST_DURATION);
    }

    public static void toast(String tag, String scenario, int code, String content) {
        toast(tag, scenario, code, content, DEFAULT_TOAST_DURATION);
    }

    /**
     * Rejects a missing application context and any id of zero or less before resolving the text;
     * getErrorString can still return an empty string, which the String overload then rejects.
     */
    public static void toast(String tag, String scenario, int code, int stringId, int toastDuration) {
        if (AppHolder.getInstance().getContext() == null) {
            LogUtils.error(TAG, "toast stringId, context is null.");
            return;
        }
        if (stringId <= 0) {
            LogUtils.error(TAG, "stringId is invalid.");
            return;
        }
        toast(tag, scenario, code, getErrorString(stringId), toastDuration);
    }

    public static void toast(String tag, String scenario, int code, String content, int toastDuration) {
        // Off the main thread the request is packed into a Message for mHandler and this call
        // returns at once; the toast is shown later, when the main looper handles it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The handler is rebuilt if it is not bound to the main looper; if even the new one is
            // not, the request is logged and dropped.
            if (mHandler.getLooper() != Looper.getMainLooper()) {
                mHandler = new ToastHandler(Looper.getMainLooper());
                if (mHandler.getLooper() != Looper.getMainLooper()) {
                    logError(TAG, code, "handler is not main looper.");
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString(ToastHandler.EXTRA_TAG, tag);
            bundle.putString(ToastHandler.EXTRA_SCENARIO, scenario);
            bundle.putInt(ToastHandler.EXTRA_CODE, code);

            // obtainMessage already sets what to toastDuration and obj to content; the explicit
            // what assignment writes the same value again.
            Message message = mHandler.obtainMessage(toastDuration, content);
            message.setData(bundle);
            message.what = toastDuration;
            mHandler.sendMessage(message);
            return;
        }

        // From here on the code runs on the main thread, either called directly or from
        // ToastHandler.handleMessage.
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            logError(TAG, code, "toast toastContent, context is null.");
            return;
        }
        // An empty or null text is logged as an error and shows nothing; this also covers a
        // resource lookup that returned empty for lack of a context.
        if (TextUtils.isEmpty(content)) {
            logError(TAG, code, "toast content is empty.");
            return;
        }
        // Logged before showing, for example "code:500, scenario:bind, toastContent:..." under a
        // "BaseCodeConstants_LogToast_" tag.
        logToast(tag, scenarioAppend(code, scenario), content);
        HiToast.makeHiText(context, content, toastDuration).show();
    }

    /**
     * Resource used for both TYPE_CLIENT_ERROR and TYPE_DEFAULT prompts.
     */
    public static int getClientErrorStringId() {
        return R.string.txt_service_repuest_failure;
    }

    public static int getServerErrorStringId() {
        return R.string.add_voip_user_voip_operation_failed_warning;
    }

    public static int getTimeoutErrorStringId() {
        return R.string.hicall_protocal_cancel_failed;
    }

    /**
     * 获取资源文件中的错误信息
     *
     * @param id 资源文件id
     * @return 错误字符串
     */
    public static String getErrorString(int id) {
        // Returns an empty string when no application context is set, which the String toast
        // overload treats as nothing to show.
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            return context.getString(id);
        }
        return "";
    }

    /**
     * Each log helper builds its tag from the class name, a section name and the caller tag joined
     * with STRING_CONN; e.g. logLogin("Auth", 0, "x") logs "code:0, scenario:x" under
     * "BaseCodeConstants_LogLogin_Auth".
     */
    public static void logLogin(String tag, int code, String scenario) {
        LogUtils.info(getTag() + STRING_CONN + LOG_LOGIN + STRING_CONN + tag,
                "code:" + code + ", scenario:" + scenario);
    }

    public static void logLogin(String tag, int code, String scenario, String extra) {
        LogUtils.info(getTag() + STRING_CONN + LOG_LOGIN + STRING_CONN + tag,
                "code:" + code + ", scenario:" + scenario + ", " + extra);
    }

    public static void logInfo(String tag, int code, String scenario) {
        LogUtils.info(getTag() + STRING_CONN + LOG_INFO + STRING_CONN + tag,
                "code:" + code + ", scenario:" + scenario);
    }

    /**
     * Only logError writes at error level; the other helpers use info level.
     */
    public static void logError(String tag, int code, String scenario) {
        LogUtils.error(getTag() + STRING_CONN + LOG_ERROR + STRING_CONN + tag,
                "code:" + code + ", scenario:" + scenario);
    }

    public static void logToast(String tag, String scenario, String content) {
        LogUtils.info(getTag() + STRING_CONN + LOG_TOAST + STRING_CONN + tag,
                scenario + ", toastContent:" + content);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Builds the same code and scenario text as the log helpers, reused for the toast log message.
     */
    public static String scenarioAppend(int returnCode, String scenario) {
        return "code:" + returnCode + ", scenario:" + scenario;
    }

    /**
     * Always inserts the separator, so an empty scenario still leaves a trailing "_"; tagAappend
     * below omits it instead.
     */
    public static String append(String toastPromptPrefix, String scenario) {
        return toastPromptPrefix + STRING_CONN + scenario;
    }

    /**
     * Appends only when the suffix is non-empty: ("Login", "") gives "Login", and ("Login",
     * "TYPE_DEFAULT") gives "Login_TYPE_DEFAULT".
     */
    public static String tagAappend(String toastPromptPrefix, String scenario) {
        if (!TextUtils.isEmpty(scenario)) {
            return toastPromptPrefix + STRING_CONN + scenario;
        }
        return toastPromptPrefix;
    }
}
