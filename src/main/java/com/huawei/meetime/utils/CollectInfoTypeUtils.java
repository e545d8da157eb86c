/*
 * Maps the integer info-type codes 1 to 16 to localized strings for a screen that lists what user
 * information is collected: a title, a collection-status detail, a usage intention and a usage
 * situation per code. Titles split at 13, where codes below come from the common table and codes
 * 13 to 16 from the social table. Status details split at 14, and codes 14 to 16 read a helper
 * account's cached switch through helperSwitchValue. Helper accounts come from a list of official
 * accounts loaded once at class initialization and are picked by list index, the same index
 * startHelperActivity uses to open that account's settings screen.
 */
package com.huawei.meetime.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.utils.BeidouMsgHelper;
import com.huawei.meetime.R;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.adapter.HiMeeTimeHelperManagerAdapter;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.setting.single.SingleChatSettingActivity;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class CollectInfoTypeUtils {
    /**
     * Category codes 0 to 4, published together with the CATEGORY key for callers; no method in
     * this class reads them.
     */
    public static final int CATEGORY_BASIC_INFO = 0;
    public static final int CATEGORY_DEVICE_INFO = 1;
    public static final int CATEGORY_SOCIAL_DATA_INFO = 2;
    public static final int CATEGORY_SOCIAL_INFO = 3;
    public static final int CATEGORY_SOCIAL_INFO_USED = 4;
    public static final String CATEGORY = "category";
    // 可以收集的用户信息类型
    public static final int BASIC_AVATAR = 1;
    /**
     * The numeric order matters. getCollectInfoTitle splits at PERSONAL_CENTER (13) and
     * getCollectInfoDetail at BIG_DIPPER (14), so a new code must sit on the correct side of both
     * bounds.
     */
    public static final int BASIC_NICK_NAME = 2;
    public static final int BASIC_PHONE_NUMBER = 3;
    public static final int DEVICE_SN = 4;
    public static final int DEVICE_LOGIN = 5;
    public static final int DEVICE_NAME = 6;
    public static final int DEVICE_MODEL = 7;
    public static final int DEVICE_TYPE = 8;
    public static final int DEVICE_MAC = 9;
    public static final int SOCIAL_MESSAGE = 10;
    public static final int DEVICE_CALL = 11;
    public static final int DEVICE_CONTACT = 12;
    public static final int PERSONAL_CENTER = 13;
    public static final int BIG_DIPPER = 14;
    public static final int TRANSACTION_INFO = 15;
    public static final int EXPRESS_INFO = 16;
    public static final String TYPE = "type";
    private static final String TAG = "CollectInfoTypeUtils";
    /**
     * These are list indices into mMeeTimeHelperList, not account ids. helperSwitchValue and
     * getHelperTitle look helpers up by these positions, so they depend on the order the query
     * returns the accounts.
     */
    private static final int PAY_HELPER = 2;
    private static final int EXPRESS_HELPER = 3;
    private static final int BEIDOU_HELPER = 5;
    /**
     * Compared with helperSwitchValue results in getHelperTitle, and with the account's enable and
     * bind statuses in the background recompute.
     */
    private static final int DB_ENABLE = 0;
    /**
     * Queried once during class initialization; nothing in this class reloads it, so accounts
     * added afterwards are not seen here.
     */
    private static List<OfficialAccountData> mMeeTimeHelperList = OfficialAccountDbManager.queryAllOfficialAccount();

    private CollectInfoTypeUtils() {}

    /**
     * Wraps the cached list in a new helper-manager adapter on every call, then returns the
     * element at position, or null when the lookup yields an empty Optional.
     */
    private static OfficialAccountData getAccountData(int position) {
        HiMeeTimeHelperManagerAdapter meeTimeHelperManager = new HiMeeTimeHelperManagerAdapter(
            AppHolder.getInstance().getContext());
        meeTimeHelperManager.putManagerMap(mMeeTimeHelperList);
        Optional<OfficialAccountData> optionalAccountData = CollectionHelper.getValueFromList(
            mMeeTimeHelperList, position);
        OfficialAccountData account = optionalAccountData.orElse(null);
        return account;
    }

    // 获取“收集详情”文案
    public static String getCollectInfoDetail(int type, Context context) {
        // Example: PERSONAL_CENTER (13) is below 14 and gets the click-and-view text from
        // getCollectedTitle, while EXPRESS_INFO (16) goes to getHelperTitle. Codes below 1 or
        // above 16 end as an empty string.
        if (type < BIG_DIPPER) {
            // 小于BIG_DIPPER的是清单用户信息
            return getCollectedTitle(type, context);
        } else {
            // 其余是小助手信息
            return getHelperTitle(type, context);
        }
    }

    public static String getCollectInfoTitle(int type, Context context) {
        // Splits one code lower than getCollectInfoDetail, so PERSONAL_CENTER (13) takes its title
        // from the social table; unknown codes yield an empty string from either table.
        if (type < PERSONAL_CENTER) {
            // 小于PERSONAL_CENTER的是通用信息
            return getCollectInfoTitleForCommon(type, context);
        } else {
            // 其余是社交及小助手信息
            return getCollectInfoTitleForSocial(type, context);
        }
    }

    // 获取“获取哪些信息”标题
    public static String getCollectInfoTitleForCommon(int type, Context context) {
        // Starts empty so codes outside 1 to 12 return an empty string rather than failing.
        String title = "";
        switch (type) {
            case BASIC_AVATAR:
                int contactHeadId = R.string.contact_photo;
                title = context.getResources().getString(contactHeadId);
                break;
            case BASIC_NICK_NAME:
                int nickNode = R.string.mt_setting_nickname;
                title = context.getResources().getString(nickNode);
                break;
            case BASIC_PHONE_NUMBER:
                int phoneNumber = R.string.hi_hicall_number_verify_number_title;
                title = context.getResources().getString(phoneNumber);
                break;
            case DEVICE_SN:
                int deviceSn = R.string.collect_info_title_SN;
                title = context.getResources().getString(deviceSn);
                break;
            case DEVICE_LOGIN:
                int loginDevice = R.string.collect_info_title_login_devices;
                title = context.getResources().getString(loginDevice);
                break;
            case DEVICE_NAME:
                int deviceName = R.string.collect_info_title_device_name;
                title = context.getResources().getString(deviceName);
                break;
            case DEVICE_MODEL:
                int deviceModel = R.string.hicall_detail_device_model;
                title = context.getResources().getString(deviceModel);
                break;
            case DEVICE_TYPE:
                int deviceType = R.string.collect_info_title_device_type;
                title = context.getResources().getString(deviceType);
                break;
            case DEVICE_MAC:
                int deviceMac = R.string.collect_info_title_device_mac;
                title = context.getResources().getString(deviceMac);
                break;
            case SOCIAL_MESSAGE:
                int conversation = R.string.im_message_toolbar_title_new;
                title = context.getResources().getString(conversation);
                break;
            case DEVICE_CALL:
                int callHistoryId = R.string.hicontacts_tab_calls;
                title = context.getResources().getString(callHistoryId);
                break;
            case DEVICE_CONTACT:
                int contactId = R.string.hicontacts_tab_contacts;
                title = context.getResources().getString(contactId);
                break;
            default:
                break;
        }
        return title;
    }

    // 获取“获取哪些信息”标题
    public static String getCollectInfoTitleForSocial(int type, Context context) {
        String title = "";
        // Covers codes 13 to 16; any other value falls through to the empty default.
        switch (type) {
            case PERSONAL_CENTER:
                int myDynamic = R.string.mt_me_mydynamic;
                title = context.getResources().getString(myDynamic);
                break;
            case BIG_DIPPER:
                int nacigationId = R.string.collect_info_title_big_dipper;
                title = context.getResources().getString(nacigationId);
                break;
            case TRANSACTION_INFO:
                int transId = R.string.collect_info_title_trans_info;
                title = context.getResources().getString(transId);
                break;
            case EXPRESS_INFO:
                int expressId = R.string.collect_info_title_express;
                title = context.getResources().getString(expressId);
                break;
            default:
                break;
        }
        return title;
    }

    // “收集详情”页面内容
    private static String getCollectedTitle(int type, Context context) {
        String collectedTitle = "";
        switch (type) {
            // The phone number is the only entry that shows stored data: a masked copy of the
            // saved number, or the not-collected text when none is saved.
            case BASIC_PHONE_NUMBER:
                collectedTitle = settingNumber(context);
                break;
            case DEVICE_SN:
            case DEVICE_MODEL:
            case DEVICE_NAME:
            case DEVICE_TYPE:
            case DEVICE_MAC:
                collectedTitle = context.getResources().getString(R.string.collection_situation_detail_done);
                break;
            case BASIC_NICK_NAME:
            case BASIC_AVATAR:
            case SOCIAL_MESSAGE:
            case DEVICE_CALL:
            case DEVICE_CONTACT:
            case PERSONAL_CENTER:
                collectedTitle = context.getResources().getString(R.string.collection_situation_detail_click_and_view);
                break;
            case DEVICE_LOGIN:
                // The count is fixed at 1 here, not read from any list of devices.
                collectedTitle = getLoginDevices(context, 1);
                break;
            default:
                break;
        }
        return collectedTitle;
    }

    // 小助手收集状态文案
    private static String getHelperTitle(int type, Context context) {
        String helperTitle = "";
        switch (type) {
            case BIG_DIPPER:
                // helperSwitchValue returns 0 when the helper is missing, when its cached flag is
                // not 1, or while a recompute is pending; each of these shows the not-collected
                // text, and only a cached 1 shows click-and-view. The two cases below follow the
                // same rule.
                if (helperSwitchValue(BEIDOU_HELPER) == DB_ENABLE) {
                    helperTitle = context.getResources().getString(R.string.not_collection_situation_detail);
                } else {
                    helperTitle = context.getResources().getString(R.string.collection_situation_detail_click_and_view);
                }
                break;
            case TRANSACTION_INFO:
                if (helperSwitchValue(PAY_HELPER) == DB_ENABLE) {
                    helperTitle = context.getResources().getString(R.string.not_collection_situation_detail);
                } else {
                    helperTitle = context.getResources().getString(R.string.collection_situation_detail_click_and_view);
                }
                break;
            case EXPRESS_INFO:
                if (helperSwitchValue(EXPRESS_HELPER) == DB_ENABLE) {
                    helperTitle = context.getResources().getString(R.string.not_collection_situation_detail);
                } else {
                    helperTitle = context.getResources().getString(R.string.collection_situation_detail_click_and_view);
                }
                break;
            default:
                break;
        }
        return helperTitle;
    }

    // 用户信息使用说明
    public static String getIntentionDetail(int type, Context context) {
        String intention = "";
        switch (type) {
            // Avatar and nickname share one text, and the five device identifier codes share
            // another.
            case BASIC_AVATAR:
            case BASIC_NICK_NAME:
                intention = context.getResources().getString(R.string.use_intention_detail_photo);
                break;
            case BASIC_PHONE_NUMBER:
                intention = context.getResources().getString(R.string.use_intention_detail_phone);
                break;
            case DEVICE_SN:
            case DEVICE_MODEL:
            case DEVICE_NAME:
            case DEVICE_TYPE:
            case DEVICE_MAC:
                intention = context.getResources().getString(R.string.use_intention_detail_support);
                break;
            case DEVICE_LOGIN:
                intention = context.getResources().getString(R.string.use_intention_detail_devices);
                break;
            case SOCIAL_MESSAGE:
                intention = context.getResources().getString(R.string.use_intention_detail_chat);
                break;
            case DEVICE_CALL:
                intention = context.getResources().getString(R.string.use_intention_detail_hicall);
                break;
            case DEVICE_CONTACT:
                intention = context.getResources().getString(R.string.use_intention_detail_contact);
                break;
            case PERSONAL_CENTER:
                intention = context.getResources().getString(R.string.use_intention_detail_post);
                break;
            case BIG_DIPPER:
                intention = context.getResources().getString(R.string.use_intention_detail_big_dipper);
                break;
            case TRANSACTION_INFO:
                intention = context.getResources().getString(R.string.use_intention_detail_red_pocket);
                break;
            case EXPRESS_INFO:
                intention = context.getResources().getString(R.string.use_intention_detail_express_info);
                break;
            default:
                break;
        }
        return intention;
    }

    // 已登录设备数量文案
    public static String getLoginDevices(Context context, int num) {
        // num both picks the locale's plural form and fills its placeholder, so num 3 gives the
        // chosen form filled with 3.
        return context.getResources().getQuantityString(R.plurals.login_devices_num, num, num);
    }

    // 用户信息使用情况
    public static String getSituationDetail(int type, Context context) {
        String situation = "";
        switch (type) {
            case BASIC_AVATAR:
            case BASIC_NICK_NAME:
                situation = context.getResources().getString(R.string.use_situation_detail_photo);
                break;
            case BASIC_PHONE_NUMBER:
                situation = context.getResources().getString(R.string.use_situation_detail_phone);
                break;
            case DEVICE_SN:
                situation = context.getResources().getString(R.string.use_situation_detail_sn);
                break;
            case DEVICE_LOGIN:
                situation = context.getResources().getString(R.string.use_situation_detail_devices);
                break;
            case DEVICE_NAME:
            case DEVICE_MODEL:
            case DEVICE_TYPE:
                situation = context.getResources().getString(R.string.use_situation_detail_device_type);
                break;
            case DEVICE_MAC:
                situation = context.getResources().getString(R.string.use_situation_detail_support);
                break;
            case SOCIAL_MESSAGE:
                situation = context.getResources().getString(R.string.use_situation_detail_chat);
                break;
            case DEVICE_CALL:
                situation = context.getResources().getString(R.string.use_situation_detail_hicall);
                break;
            case DEVICE_CONTACT:
                situation = context.getResources().getString(R.string.use_situation_detail_call_and_message);
                break;
            case PERSONAL_CENTER:
                situation = context.getResources().getString(R.string.use_situation_detail_post);
                break;
            default:
                // Codes 14 to 16 and any unknown code land here; getSituationDetailText returns an
                // empty string for anything outside 14 to 16.
                situation = getSituationDetailText(type, context);
                break;
        }
        return situation;
    }

    private static String getSituationDetailText(int type, Context context) {
        String situation = "";
        switch (type) {
            case BIG_DIPPER:
                situation = context.getResources().getString(R.string.use_situation_detail_big_dipper);
                break;
            case TRANSACTION_INFO:
                situation = context.getResources().getString(R.string.use_situation_detail_red_pocket);
                break;
            case EXPRESS_INFO:
                situation = context.getResources().getString(R.string.use_situation_detail_express_info);
                break;
            default:
                break;
        }
        return situation;
    }

    /**
     * Returns 1 at once if the cached preference for this account is 1. Otherwise it schedules a
     * background recompute and returns 0 immediately, so the fresh result
     * only shows on a later call.
     */
    public static int helperSwitchValue(int position) {
        OfficialAccountData data = getAccountData(position);
        // getAccountData returns null for an out-of-range position, which gives 0.
        if (data == null) {
            return 0;
        }
        String accountId = data.getOfficialAccountId();
        final int[] status = new int[1];
        // Only a stored 1 returns early. Any other value read here schedules a new background
        // recompute on every call.
        status[0] = SharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(),
                "official_account_setting_use_status_" + accountId);
        if (status[0] == 1) {
            return status[0];
        }
        // The task runs on the message thread pool and only writes the preference; it never
        // changes the value this call returns.
        MsgThreadExecutor.getInstance().execute(() -> {
            Optional<OfficialAccountData> optionalAccountData =
                OfficialAccountDbManager.queryOfficialAccountStatusById(accountId);
            OfficialAccountData accountData = optionalAccountData.orElse(null);
            if (accountData == null) {
                LogUtils.info(TAG, "account status not found");
                return;
            }
            int accountEnable = accountData.getEnableStatus();
            boolean useStatus = false;
            // Beidou accounts depend on the SMC switch, and with the switch off the use status is
            // off without consulting any stored state.
            if (BeidouMsgHelper.getInstance().isBeidouAccount(accountData)) {
                if (SmcHelperApi.create().isSmcSwitchEnabled()) {
                    int result = SmcSpHelperApi.create().getUseStatusFromSp(accountId);
                    if (result != -1) {
                        // result is 1, the smc use status is on, else the status is off
                        useStatus = (result == 1);
                    } else {
                        // no stored status: use status on if the account is enabled, else off
                        useStatus = accountEnable == 0;
                        // set the use status to sp
                        SmcSpHelperApi.create().setUseStatusToSp(useStatus ? 1 : 0);
                    }
                } else {
                    useStatus = false;
                }
            } else {
                int bindType = accountData.getOfficialAccountBindType();
                int bindStatus = accountData.getBindStatus();
                // Only bind types 0 and 2 change useStatus. Any other type keeps it off,
                // which is still written back below.
                switch (bindType) {
                    case 0:
                        useStatus = accountEnable == DB_ENABLE;
                        break;
                    // Example: bind type 2 with bindStatus 0 and enableStatus 0 gives true, so 1
                    // is written and the next call returns 1 at once without scheduling work.
                    case 2:
                        useStatus = bindStatus == DB_ENABLE && accountEnable == DB_ENABLE;
                        break;
                    default:
                        LogUtils.info(TAG, "bindType is:" + bindType);
                        break;
                }
            }
            // Runs for every account that reaches this point, including off results. A stored 0 is
            // therefore recomputed on each later call, while once 1 is stored this method stops
            // rechecking.
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                    "official_account_setting_use_status_" + accountId,
                    useStatus ? 1 : 0);
        });
        return 0;
    }

    // 根据位数获取脱敏处理的电话号码
    private static String maskPhoneNumber(String phoneNumber) {
        StringBuilder phoneNumberStringBuilder = new StringBuilder();
        int phoneLen = phoneNumber.length();
        // 以11位手机号为例，最后四位做脱敏处理
        int maskLength = 5;
        // size is the index just before the masked tail, so positions size+1 to the end (the last
        // four characters) become '*'. Example: "13812345678" has 11 characters, which gives size
        // 6 and the result "1381234****".
        int size = phoneNumber.length() - maskLength;
        // Strings shorter than 11 characters leave the builder empty, and the method returns an
        // empty string. Every character counts toward the length, including any separators in the
        // string.
        if (phoneLen >= 11) {
            for (int i = 0; i < phoneLen; i++) {
                char currentChar = phoneNumber.charAt(i);
                if (i > size && i < phoneLen) {
                    // 末尾的位数用"*"替代
                    phoneNumberStringBuilder.append("*");
                } else {
                    // 其余位正常显示
                    phoneNumberStringBuilder.append(currentChar);
                }
            }
        }
        return phoneNumberStringBuilder.toString();
    }

    // 已收集手机号，为脱敏处理的电话号码
    private static String settingNumber(Context context) {
        // Formatting and direction forcing run before masking, so the mask applies to the final
        // display string rather than the raw stored number.
        String phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
        if (!TextUtils.isEmpty(phoneNumber)) {
            // 按当前地区格式化号码
            String countryIso = Locale.getDefault().getCountry();
            phoneNumber = PhoneNumberUtil.getFormatNumber(phoneNumber, countryIso);
            // RTL布局下强制号码从左到右显示
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                phoneNumber = CaasUtil.forceLeftToRight(phoneNumber);
            }
            phoneNumber = maskPhoneNumber(phoneNumber);
            // The masked number fills the placeholder of the collected-number template.
            return context.getResources().getString(R.string.collection_phone_number_detail_done, phoneNumber);
        } else {
            return context.getResources().getString(R.string.not_collection_situation_detail);
        }
    }

    public static void startHelperActivity(int position) {
        LogUtils.info(TAG, "start helper activity by position");
        // position is the same list index that helperSwitchValue uses.
        OfficialAccountData accountData = getAccountData(position);
        if (accountData == null) {
            LogUtils.info(TAG, "helper account not found");
            return;
        }
        // The analytics event is logged only after the account is found.
        HaHelper.onEvent("1417");
        Bundle bundle = new Bundle();
        // The extras carry the account id, the parcelled account itself and a from marker for the
        // settings activity to read.
        bundle.putString("from", "is_express_setting");
        bundle.putString("official_account_id", accountData.getOfficialAccountId());
        bundle.putParcelable("official_account_data", accountData);
        Intent intent = new Intent(AppHolder.getInstance().getContext(), SingleChatSettingActivity.class);
        intent.putExtras(bundle);
        // The intent is started from the application context, not an Activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityHelper.startActivity(AppHolder.getInstance().getContext(), intent);
    }
}
