/*
 * Turns error codes from separate requests into user-facing prompts, with one nested singleton
 * handler per kind of request. Each handler extends BaseCodeHandler and overrides
 * customizedtoastPrompt(errorCode, errorMsg, dialogResult), which picks one of three inherited
 * routes: toast with a specific string resource, toastPromptByType with a CommonPromptType
 * category, or toastPromptByDefaultType. The SMS code, register, contact-number and phone-verify
 * handlers first offer the code to the shared smsCodeToastPrompt and stop if it returns true. A
 * code's meaning depends on its handler: 20001 is DEVICE_NOT_FOUND in UpdatePrivacyStatement but
 * REQUEST_PARAM_ERROR in PolicyModify. Register hands 20001 to the GetCapabilitySetInfo handler.
 */
package com.huawei.meetime.util;

import com.huawei.hiservice.R;

/**
 * 错误码常量类
 *
 */
public class CodeConstants extends BaseCodeConstants {
    /**
     * 进入应用的HMS APP鉴权错误码集合
     *
     */
    public static final class GetHmsInfo extends BaseCodeHandler {
        /**
         * 单例
         */
        public static final GetHmsInfo INSTANCE = new GetHmsInfo();


        /**
         * The code's value is not inspected, so every error from this request shows the same
         * account-info failure string, with errorMsg, errorCode and dialogResult passed through
         * unchanged.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            toast(mTag, errorMsg, errorCode, R.string.txt_get_huawei_account_info_fail, dialogResult);
        }
    }

    /**
     * SMSCODE错误码集合
     *
     */
    public static final class SmsCodeRequest extends BaseCodeHandler {
        /**
         * 无手机号
         */
        public static final int NO_PHONE_NUMBER = 20501;

        /**
         * 单例
         */
        public static final SmsCodeRequest INSTANCE = new SmsCodeRequest();

        /**
         * 获取短信验证码发送次数超过上限
         */
        public static final int SEND_SMS_CODE_OVER_LIMIT = 20502;

        /**
         * 发送过于频繁
         */
        public static final int SEND_TOO_FREQUENTLY = 20506;

        /**
         * 找不到获取短信验证码的记录
         */
        public static final int SMS_CODE_NOT_FOUND = 20509;

        /**
         * 短信验证码超时
         */
        public static final int SMS_CODE_TIMEOUT = 20508;

        /**
         * SMS CODE错误
         */
        public static final int SMS_CODE_INCORRECT = 205010;

        /**
         * 手机语言错误
         */
        public static final int PHONE_LANGUAGE_INVALID = 20510;

        /**
         * 设备Id为空参数错误
         */
        public static final int DEVICE_ID_IS_NULL = 205011;

        /**
         * The shared SMS-code check runs before this class's own switch, and only codes it does
         * not claim are mapped here.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            // A true result means the prompt is already handled, so the switch is skipped; any
            // constant below that the shared check also claims never reaches its case.
            if (smsCodeToastPrompt(mTag, errorCode, errorMsg, dialogResult)) {
                return;
            }

            // SMS_CODE_NOT_FOUND, SMS_CODE_TIMEOUT and SMS_CODE_INCORRECT have no case here, so
            // unless the shared check claims them they reach default. The three helpers take their
            // arguments in different orders: toast is (tag, message, code, resource,
            // dialogResult), toastPromptByType is (tag, code, type, message, dialogResult), and
            // toastPromptByDefaultType begins with the code.
            switch (errorCode) {
                // A missing phone number (20501) and an empty device ID (205011) share the
                // request-parameter category rather than getting strings of their own.
                case NO_PHONE_NUMBER:
                case DEVICE_ID_IS_NULL:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_REQUEST_PARAM_ERROR, errorMsg, dialogResult);
                    break;
                case SEND_SMS_CODE_OVER_LIMIT:
                    toast(mTag, errorMsg, errorCode, R.string.hicall_get_smscode_reach_limit, dialogResult);
                    break;
                case SEND_TOO_FREQUENTLY:
                    toast(mTag, errorMsg, errorCode, R.string.txt_service_repuest_frequent_operations, dialogResult);
                    break;
                // An invalid phone language is reported as a client-side problem, unlike the two
                // parameter codes above.
                case PHONE_LANGUAGE_INVALID:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_CLIENT_ERROR, errorMsg, dialogResult);
                    break;
                // Any code without a case, including the unlisted SMS constants, gets the base
                // class's default prompt.
                default:
                    toastPromptByDefaultType(errorCode, mTag, errorMsg, dialogResult);
                    break;
            }
        }

    }

    /**
     * 设备删除错误码集合
     *
     */
    public static final class DeviceDelete extends BaseCodeHandler {

        /**
         * 单例
         */
        public static final DeviceDelete INSTANCE = new DeviceDelete();

        /**
         * Every deletion failure, whatever its code, is shown under the server-error category.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_SERVER_ERROR, errorMsg, dialogResult);
        }
    }

    /**
     * 更新隐私声明错误码集合
     *
     */
    public static final class UpdatePrivacyStatement extends BaseCodeHandler {
        /**
         * 设备未找到
         */
        public static final int DEVICE_NOT_FOUND = 20001;

        /**
         * 单例
         */
        public static final UpdatePrivacyStatement INSTANCE = new UpdatePrivacyStatement();

        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            // Both branches issue the same server-error prompt, so DEVICE_NOT_FOUND (20001) and
            // every other code currently look identical to the user.
            switch (errorCode) {
                case DEVICE_NOT_FOUND:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_SERVER_ERROR, errorMsg, dialogResult);
                    break;
                default:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_SERVER_ERROR, errorMsg, dialogResult);
                    break;
            }
        }
    }

    /**
     * 登录错误码集合
     *
     */
    public static final class Login extends BaseCodeHandler {
        /**
         * AUTH_FAILED
         */
        public static final int AUTH_FAILED = 3;

        /**
         * NETWORK ERROR
         */
        public static final int NETWORK_ERROR = 9;

        /**
         * SDK_VERSION_NEED_UPDATE
         */
        public static final int SDK_VERSION_NEED_UPDATE = 5;

        /**
         * DEVICE_HAS_BEEN_DELETED
         */
        public static final int DEVICE_HAS_BEEN_DELETED = 6;

        /**
         * DEVICE_HAS_BEEN_KICK_OUT_OR_LOGOUT
         */
        public static final int DEVICE_HAS_BEEN_KICK_OUT_OR_LOGOUT = 10;

        /**
         * tooManyActiveDevice 超过最大同时登录终端数量限制
         */
        public static final int TOO_MANY_ACTIVE_DEVICES = 11;

        /**
         * 登录被禁止
         */
        public static final int DEVICE_LOGIN_FORBIDDEN = 12;

        /**
         * 单例
         */
        public static final Login INSTANCE = new Login();

        /**
         * Login codes are small numbers (3, 5, 6, 9, 10, 11, 12), not the 20xxx values other
         * handlers use. Only 3, 9, 5 and 6 have cases. DEVICE_HAS_BEEN_KICK_OUT_OR_LOGOUT (10),
         * TOO_MANY_ACTIVE_DEVICES (11) and DEVICE_LOGIN_FORBIDDEN (12) fall to default, so 11, for
         * example, gets the default prompt.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            switch (errorCode) {
                case AUTH_FAILED:
                    toast(mTag, errorMsg, errorCode, R.string.error_auth_failed, dialogResult);
                    break;
                case NETWORK_ERROR:
                    toast(mTag, errorMsg, errorCode, R.string.im_message_network_exception_hints, dialogResult);
                    break;
                // An SDK that needs updating is treated as a client error and gets no dedicated
                // string.
                case SDK_VERSION_NEED_UPDATE:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_CLIENT_ERROR, errorMsg, dialogResult);
                    break;
                case DEVICE_HAS_BEEN_DELETED:
                    toast(mTag, errorMsg, errorCode, R.string.error_current_device_has_been_unbind, dialogResult);
                    break;
                default:
                    toastPromptByDefaultType(errorCode, mTag, errorMsg, dialogResult);
                    break;
            }
        }
    }

    /**
     * 注册接口错误码集合
     *
     */
    public static final class Register extends BaseCodeHandler {
        /**
         * 单例
         */
        public static final Register INSTANCE = new Register();

        /**
         * 注册设备数量达到上限
         */
        public static final int DEVICE_COUNT_REACH_LIMIT = 20403;

        /**
         * UID不合法
         */
        public static final int UID_INVALID = 20404;

        /**
         * 参数异常null
         */
        public static final int DEVICE_IS_NULL = 20405;

        /**
         * 手机号与区域类型不合法
         */
        public static final int PHONE_NUMBER_AND_REGION_TYPE_INVALID = 20406;

        /**
         * 更新ENUM信息失败
         */
        public static final int UPDATE_ENUM_INFO_FAILED = 20407;

        /**
         * 添加ENUM信息失败
         */
        public static final int ADD_ENUM_INFO_FAILED = 20408;

        /**
         * RT已失效且需要ComToken重新获取新的RT
         */
        public static final int RT_INVALID_AND_NEED_UPDATE_COM_TOKEN = 20412;

        /**
         * 请求的Device_Type与注册时的不一致
         */
        public static final int DEVICE_WITH_DIFFERENT_DEVICE_TYPE = 20501;

        /**
         * 设备在黑名单
         */
        public static final int DEVICE_IN_BLACKLIST = 20504;

        /**
         * 不支持的国家码
         */
        public static final int COUNTRY_ISO_INVALID = 20410;

        /**
         * 无权限获取国家码
         */
        public static final int NO_PERMISSION_GET_NATIONAL_CODE = 20411;

        /**
         * Register first lets the shared SMS-code check claim the code, then maps the rest by
         * category, one handler delegation and two log-only cases.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            if (smsCodeToastPrompt(mTag, errorCode, errorMsg, dialogResult)) {
                return;
            }

            // Case labels in one switch must be distinct constants. A new constant whose value
            // matches one already listed would not compile here, while the same value in another
            // class is fine: DEVICE_WITH_DIFFERENT_DEVICE_TYPE and SmsCodeRequest.NO_PHONE_NUMBER
            // are both 20501.
            switch (errorCode) {
                case RT_INVALID_AND_NEED_UPDATE_COM_TOKEN:
                case DEVICE_WITH_DIFFERENT_DEVICE_TYPE:
                case PHONE_NUMBER_AND_REGION_TYPE_INVALID:
                case UID_INVALID:
                case DEVICE_IS_NULL:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_REQUEST_PARAM_ERROR, errorMsg, dialogResult);
                    break;
                // This case is keyed on another handler's constant. For errorCode 20001,
                // GetCapabilitySetInfo.INSTANCE runs its PARAM_ERROR case and shows the
                // request-parameter prompt, so changing that constant changes this branch too.
                case GetCapabilitySetInfo.PARAM_ERROR:
                    GetCapabilitySetInfo.INSTANCE.customizedtoastPrompt(errorCode, errorMsg, dialogResult);
                    break;
                // A blacklisted device gets a specific unsupported-device string instead of a
                // category prompt.
                case DEVICE_IN_BLACKLIST:
                    toast(mTag, errorMsg, errorCode, R.string.device_chat_unsupported_meetime, dialogResult);
                    break;
                case DEVICE_COUNT_REACH_LIMIT:
                    // No prompt is shown for a reached device limit. The code is only logged, with
                    // a note naming the activity text appended to errorMsg.
                    logInfo(mTag, errorCode, errorMsg + ", need HiCallReachLimitActivity handled.");
                    break;
                case COUNTRY_ISO_INVALID:
                    // An unsupported country code is likewise only logged, with its own appended
                    // note, and shows nothing here.
                    logInfo(mTag, errorCode, errorMsg + ", need HiCallNotSupportCountryActivity handled.");
                    break;
                // Both ENUM update and add failures are reported as server errors.
                case UPDATE_ENUM_INFO_FAILED:
                case ADD_ENUM_INFO_FAILED:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_SERVER_ERROR, errorMsg, dialogResult);
                    break;
                // This lands in the same server-error category as the ENUM failures but stays a
                // separate case.
                case NO_PERMISSION_GET_NATIONAL_CODE:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_SERVER_ERROR, errorMsg, dialogResult);
                    break;
                default:
                    toastPromptByDefaultType(errorCode, mTag, errorMsg, dialogResult);
                    break;
            }
        }
    }

    /**
     * 创建或修改策略错误码集合
     *
     */
    public static final class PolicyModify extends BaseCodeHandler {

        /**
         * 单例
         */
        public static final PolicyModify INSTANCE = new PolicyModify();

        /**
         * 参数异常
         */
        public static final int REQUEST_PARAM_ERROR = 20001;

        /**
         * 设备未找到
         */
        public static final int DEVICE_NOT_FOUND = 20002;

        /**
         * 查询不到绑定的手机号
         */
        public static final int PHONE_NUMBER_NOT_BIND = 20003;

        /**
         * 该手机号已经绑定其他账号
         */
        public static final int PHONE_NUMBER_HAS_BEEN_BOUND_BY_OTHER = 20004;

        /**
         * 选择号码不属于当前登录帐号
         */
        public static final int SELECT_NUMBER_NOT_BELONG_CURRENT_ACCOUNT = 20005;

        /**
         * 设备ID为空
         */
        public static final int DEVICE_ID_IS_NULL = 20006;

        /**
         * PolicyModify uses codes 20001 to 20006, each grouped by cause. All six have cases, so
         * only unlisted codes reach the default prompt.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            switch (errorCode) {
                // An unbound number and a number bound to another account share one string, so the
                // user sees the same message for either.
                case PHONE_NUMBER_NOT_BIND:
                case PHONE_NUMBER_HAS_BEEN_BOUND_BY_OTHER:
                    toast(mTag, errorMsg, errorCode, R.string.number_has_been_deleted_or_bound_by_another_account, dialogResult);
                    break;
                case REQUEST_PARAM_ERROR:
                case DEVICE_ID_IS_NULL:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_REQUEST_PARAM_ERROR, errorMsg, dialogResult);
                    break;
                // A device that cannot be found is reported as a client error, while
                // UpdatePrivacyStatement shows its device-not-found code as a server error.
                case DEVICE_NOT_FOUND:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_CLIENT_ERROR, errorMsg, dialogResult);
                    break;
                case SELECT_NUMBER_NOT_BELONG_CURRENT_ACCOUNT:
                    toast(mTag, errorMsg, errorCode, R.string.error_the_number_not_exist, dialogResult);
                    break;
                default:
                    toastPromptByDefaultType(errorCode, mTag, errorMsg, dialogResult);
                    break;
            }
        }
    }

    /**
     * 修改联系人号码错误码集合
     *
     */
    public static final class ContactNumberModify extends BaseCodeHandler {

        /**
         * 单例
         */
        public static final ContactNumberModify INSTANCE = new ContactNumberModify();

        /**
         * 新增手机号失败
         */
        public static final int ADD_PHONE_NUMBER_FAILED = 20001;

        /**
         * 删除手机号失败
         */
        public static final int DELETE_PHONE_NUMBER_FAILED = 20003;

        /**
         * 新增手机号已被自己绑定
         */
        public static final int ADD_PHONE_NUMBER_HAS_BEEN_BOUND_BY_SELF = 20004;

        /**
         * 删除号码已被别人绑定
         */
        public static final int DELETE_PHONE_NUMBER_HAS_BEEN_BOUND_BY_OTHER = 20009;

        /**
         * 删除手机号未绑定到当前账号
         */
        public static final int DELETE_PHONE_NUMBER_NOT_FOUND_FOR_THIS_USER = 20010;

        /**
         * 新增手机号超过最大手机号数量
         */
        public static final int ADD_PHONE_NUMBER_OVER_LIMIT = 20013;

        /**
         * 操作类型无效
         */
        public static final int OPERATION_TYPE_IS_INVALID = 20012;

        /**
         * 新增手机号需要验证码
         */
        public static final int SMS_CODE_IS_REQUIRED = 20014;

        /**
         * 新增手机号已被别的帐号绑定，需要验证码
         */
        public static final int SMS_CODE_IS_REQUIRED_FOR_NUMBER_BOUND_BY_OTHER_ACCOUNT = 20015;

        /**
         * 添加ENUM信息失败
         */
        public static final int ADD_ENUM_INFO_FAILED = 20016;

        /**
         * 修改的号码为空
         */
        public static final int MODIFY_NUMBER_IS_EMPTY = 20017;

        /**
         * 旧号不属于当前帐号
         */
        public static final int OLD_NUMBER_NOT_BOUND_TO_THIS_ACCOUNT = 20018;

        /**
         * 权限拒绝，非HIDSCA用户
         */
        public static final int PERMISSION_DENIED_NOT_HIDSCA_USER = 20405;

        /**
         * Contact-number changes go through the shared SMS-code check first, then through server,
         * client and parameter categories, and then specific strings for limits and missing
         * numbers.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            if (smsCodeToastPrompt(mTag, errorCode, errorMsg, dialogResult)) {
                return;
            }

            switch (errorCode) {
                case ADD_PHONE_NUMBER_FAILED:
                case DELETE_PHONE_NUMBER_FAILED:
                case ADD_ENUM_INFO_FAILED:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_SERVER_ERROR, errorMsg, dialogResult);
                    break;
                // PERMISSION_DENIED_NOT_HIDSCA_USER is 20405 while the rest of this class uses
                // 200xx. These six codes, including both SMS-code-required ones, are shown under
                // the client-error category unless the shared check has already claimed them.
                case PERMISSION_DENIED_NOT_HIDSCA_USER:
                case DELETE_PHONE_NUMBER_HAS_BEEN_BOUND_BY_OTHER:
                case DELETE_PHONE_NUMBER_NOT_FOUND_FOR_THIS_USER:
                case ADD_PHONE_NUMBER_HAS_BEEN_BOUND_BY_SELF:
                case SMS_CODE_IS_REQUIRED:
                case SMS_CODE_IS_REQUIRED_FOR_NUMBER_BOUND_BY_OTHER_ACCOUNT:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_CLIENT_ERROR, errorMsg, dialogResult);
                    break;
                case OPERATION_TYPE_IS_INVALID:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_REQUEST_PARAM_ERROR, errorMsg, dialogResult);
                    break;
                // The bound-number limit (20013) has its own string. OPERATION_TYPE_IS_INVALID
                // (20012) is the only code sent to the parameter category.
                case ADD_PHONE_NUMBER_OVER_LIMIT:
                    toast(mTag, errorMsg, errorCode, R.string.hicall_bind_numbers_reach_limit, dialogResult);
                    break;
                // An empty number gets a generic operation-failed string, and a foreign old number
                // gets a number-not-exist string.
                case MODIFY_NUMBER_IS_EMPTY:
                    toast(mTag, errorMsg, errorCode, R.string.error_operation_failed_and_try_again, dialogResult);
                    break;
                case OLD_NUMBER_NOT_BOUND_TO_THIS_ACCOUNT:
                    toast(mTag, errorMsg, errorCode, R.string.error_modified_number_not_exist, dialogResult);
                    break;
                default:
                    toastPromptByDefaultType(errorCode, mTag, errorMsg, dialogResult);
                    break;
            }
        }
    }

    /**
     * 获取设备能力信息错误码集合
     *
     */
    public static final class GetCapabilitySetInfo extends BaseCodeHandler {
        /**
         * 单例
         */
        public static final GetCapabilitySetInfo INSTANCE = new GetCapabilitySetInfo();

        /**
         * 请求参数错误
         */
        public static final int PARAM_ERROR = 20001;

        /**
         * Unlike most handlers here, unknown codes do not reach toastPromptByDefaultType and are
         * shown under the client-error category instead. Register also calls this method for its
         * 20001.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            switch (errorCode) {
                case PARAM_ERROR:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_REQUEST_PARAM_ERROR, errorMsg, dialogResult);
                    break;
                default:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_CLIENT_ERROR, errorMsg, dialogResult);
                    break;
            }
        }
    }

    /**
     * 获取绑定设备列表错误码集合
     *
     */
    public static final class GetOwnDevice extends BaseCodeHandler {

        /**
         * 单例
         */
        public static final GetOwnDevice INSTANCE = new GetOwnDevice();

        /**
         * 帐号ID为空
         */
        public static final int ACCOUNT_ID_IS_EMPTY = 20001;

        /**
         * Only an empty account ID (20001) counts as a parameter error; every other code is
         * reported as a client error.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            switch (errorCode) {
                case ACCOUNT_ID_IS_EMPTY:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_REQUEST_PARAM_ERROR, errorMsg, dialogResult);
                    break;
                default:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_CLIENT_ERROR, errorMsg, dialogResult);
                    break;
            }
        }
    }

    /**
     * 手机号验证错误码集合
     *
     */
    public static final class PhoneNumberVerify extends BaseCodeHandler {

        /**
         * 单例
         */
        public static final PhoneNumberVerify INSTANCE = new PhoneNumberVerify();

        /**
         * 验证手机号失败
         */
        public static final int VERIFY_PHONE_NUMBER_FAILED = 20001;

        /**
         * Phone verification lets the shared SMS-code check go first. A verification failure
         * (20001) is shown as a server error, and all other codes get the default prompt.
         */
        @Override
        public void customizedtoastPrompt(int errorCode, String errorMsg, int dialogResult) {
            // When the shared check returns true, the code is never compared with
            // VERIFY_PHONE_NUMBER_FAILED.
            if (smsCodeToastPrompt(mTag, errorCode, errorMsg, dialogResult)) {
                return;
            }

            switch (errorCode) {
                case VERIFY_PHONE_NUMBER_FAILED:
                    toastPromptByType(mTag, errorCode, CommonPromptType.TYPE_SERVER_ERROR, errorMsg, dialogResult);
                    break;
                default:
                    toastPromptByDefaultType(errorCode, mTag, errorMsg, dialogResult);
                    break;
            }
        }
    }
}
