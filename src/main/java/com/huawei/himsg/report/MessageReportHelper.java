/*
 * Opens the in-app report flow for chats, stories and contacts, and builds the notice text for
 * restricted groups. A chat report (category 1 or 5) first checks the preview permissions. It then
 * looks up the chat thread on a worker thread and opens the chat screen in evidence-picking mode.
 * gotoReportWithEvidence takes the picked messages, fills a ReportEntry and opens the web report
 * page in BrowserActivity, while other categories go straight to that page through
 * startReportActivity. The current ReportType and chat-fragment flag live in static fields, so a
 * start method must run before gotoReportWithEvidence, and each new start call replaces the stored
 * report.
 */
package com.huawei.himsg.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.himsg.R;
import com.huawei.himsg.browser.BrowserActivity;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.hiriskcontrollib.report.MsgCheckResult;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.chat.ui.MessageChatActivity;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Message report helper.
 *
 */
public class MessageReportHelper {
    private static final String TAG = MessageReportHelper.class.getSimpleName();
    /**
     * Zero thread id used when the report extras or the ThreadItem carry no id.
     */
    private static final long EMPTY_THREAD_ID = 0L;
    /**
     * Loaded by name through Class.forName when the chat intent is built, so a
     * ClassNotFoundException there makes the launch return false.
     */
    private static final String MESSAGE_CHAT_ACTIVITY_CLASS = "com.huawei.message.chat.ui.MessageChatActivity";

    // thread id
    private static final String THREAD_ID = "thread_id";

    // thread type
    private static final String THREAD_TYPE = "thread_type";

    // recipient id
    private static final String RECIPIENT_ID = "recipient_id";

    // contact id
    private static final String CONTACT_ID = "contact_id";

    // photo id
    private static final String PHOTO_ID = "photo_id";

    // account id
    private static final String ACCOUNT_ID = "account_id";

    // phone number
    private static final String PHONE_NUMBER = "phone_number";

    // group ID
    private static final String GROUP_ID = "group ID";

    // is group
    private static final String IS_GROUP = "is group";

    // group member number
    private static final String GROUP_MEMBER_NUM = "group member number";

    // recipient name
    private static final String RECIPIENT_NAME = "recipient_name";

    // is chairman
    private static final String IS_CHAIRMAN = "is chairman";

    // unread message count
    private static final String UNREAD_MESSAGE_COUNT = "unread_message_count";

    // is local name
    private static final String IS_LOCAL_NAME = "is_local_name";

    // group chat
    private static final int GROUP_CHAT = 10;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Language codes the report page accepts; getLanguageStr maps any other device language to
     * this Chinese code.
     */
    private static final String CN_LANGUAGE_TYPE = "zh";

    private static final String EN_LANGUAGE_TYPE = "en";

    private static final String BO_LANGUAGE_TYPE = "bo";

    private static final String EN_COUNTRY_TYPE = "us";

    /**
     * The British country code is rewritten to the US code, so English locales in Britain still
     * match the "en-us" tag.
     */
    private static final String UK_COUNTRY_TYPE = "gb";

    /**
     * Whether the current chat report was started from a chat fragment. The Activity overload of
     * gotoReportH5 forwards it to the web page, and the group-chat and generic start methods reset
     * it to false.
     */
    private static boolean sIsChatFragmentReport;

    /**
     * Supported language-country tags mapped to their language; its values also serve as the set
     * of supported languages. It is filled on the first getLanguageStr call.
     */
    private static final Map<String, String> languageAndCountryMap = new LinkedHashMap<>();

    /**
     * Fallback tag for each supported language when the device country gives no known tag; for
     * example "bo" with any country other than "cn" becomes "bo-cn".
     */
    private static final Map<String, String> defaultCountryMap = new LinkedHashMap<>();

    /**
     * The report in progress, set by each successful start method and read later by
     * gotoReportWithEvidence, createIntent and fillReportEntry. It stays null until the first
     * start call, and while it is null gotoReportWithEvidence does nothing.
     */
    private static ReportType sReportType = null;

    /**
     * Static helper only, never instantiated.
     */
    private MessageReportHelper() {}

    /**
     * Start group chat report activity.
     *
     * @param activity Activity
     * @param data     ReportType
     */
    public static boolean startGroupChatReportActivity(final Activity activity, final ReportType data) {

        LogUtils.info(TAG, "startGroupChatReportActivity enter");

        // Null inputs return false before the shared state is touched, so any earlier report stays
        // stored.
        if (data == null || activity == null) {
            LogUtils.warn(TAG, "startGroupChatReportActivity parameters Invalid.");
            return false;
        }

        // category 1: group chat report
        if (data.getCategory() != 1) {
            LogUtils.warn(TAG, "startGroupChatReportActivity ReportType is not GROUP_CHAT.");
            return false;
        }

        // The report is stored before permission is asked, so the state is already in place when
        // the asynchronous onGranted callback continues the flow; a group chat report is never
        // treated as a fragment report.
        sReportType = data;
        sIsChatFragmentReport = false;

        // Without the preview permissions, the evidence step waits for the user to grant them, and
        // a denial only writes a log line. The method returns true in both cases, so the result
        // means the report was accepted, not that a screen opened.
        if (!PermissionManager.getInstance(AppHolder.getInstance().getContext())
            .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
            PermissionManager.getInstance(AppHolder.getInstance().getContext()).requestRelatedPermissions(
                PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS, new CheckPermissionCallback() {

                @Override
                public void onGranted() {
                    selectGroupChatEvidence(activity, data);
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    LogUtils.info(TAG, "startGroupChatReportActivity no permission granted");
                }
            });
        } else {
            selectGroupChatEvidence(activity, data);
        }

        return true;
    }

    private static void selectGroupChatEvidence(Activity activity, ReportType data) {
        // Runs on the thread executor because the thread and group lookups query the database. The
        // group is found by the "global_group_id" string in the report extras; when that is
        // missing or empty nothing opens and no error is raised. Request code 0 and an empty
        // MsgCheckResult start the selection with no message checked.
        ThreadExecutor.getInstance().execute(() -> {
            String globalGroupId = BundleHelper.getString(data.getExtraData(), "global_group_id", "");
            if (!TextUtils.isEmpty(globalGroupId)) {
                startMessageChatActivityByGlobalGroupId(activity, globalGroupId, 0,
                    new MsgCheckResult());
            }
        });
    }

    /**
     * Start single chat report activity.
     *
     * @param data     ReportType
     * @param fragment Fragment
     */
    public static boolean startSingleChatReportActivity(final Fragment fragment,
                                                        final ReportType data, boolean isChatFragmentReport) {

        LogUtils.info(TAG, "startSingleChatReportActivity enter");

        if (data == null || fragment == null) {
            LogUtils.warn(TAG, "startSingleChatReportActivity parameters Invalid.");
            return false;
        }

        // category 5: single chat report
        if (data.getCategory() != 5) {
            LogUtils.warn(TAG, "startSingleChatReportActivity ReportType is not SINGLE_CHAT.");
            return false;
        }

        sReportType = data;
        // Unlike the group path, the caller sets the fragment flag, which later reaches the web
        // page as the CHAT_FRAGMENT_REPORT extra.
        sIsChatFragmentReport = isChatFragmentReport;

        // Same permission gate as the group path: onGranted continues with evidence selection, a
        // denial only logs, and true is returned either way.
        if (!PermissionManager.getInstance(AppHolder.getInstance().getContext())
            .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
            PermissionManager.getInstance(AppHolder.getInstance().getContext()).requestRelatedPermissions(
                PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    selectSingleChatEvidence(fragment, data);
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    LogUtils.info(TAG, "startSingleChatReportActivity no permission granted");
                }
            });
        } else {
            selectSingleChatEvidence(fragment, data);
        }

        return true;
    }


    /**
     * Start report activity.
     *
     * @param context   Context
     * @param data      ReportType
     *
     */
    public static boolean startReportActivity(Context context, ReportType data) {
        LogUtils.info(TAG, "startReportActivity enter");
        if (data == null || context == null) {
            LogUtils.warn(TAG, "data info Invalid");
            return false;
        }
        // Chat reports need selected evidence, so they must come through the single or group chat
        // start methods; here they are refused with false.
        if (isChatReport(data)) {
            LogUtils.warn(TAG, "single or group chat should go to select evidence activity.");
            return false;
        }
        sReportType = data;
        sIsChatFragmentReport = false;
        // Passes a null message list because this path carries no chat evidence; the Context
        // argument selects the Context overload of gotoReportH5.
        gotoReportH5(context, null);
        return true;
    }

    /**
     * Select single chat evidence.
     *
     * @param fragment Fragment
     * @param data ReportType
     */
    private static void selectSingleChatEvidence(Fragment fragment, ReportType data) {
        ThreadExecutor.getInstance().execute(() -> {
            // Reads the thread id from the extras under "thread_id", defaulting to 0 when it is
            // absent. The report's BeiDou complaint flag is passed along so the chat intent
            // carries it as "from_bei_dou_complaint".
            long threadId = BundleHelper.getLong(data.getExtraData(), THREAD_ID, EMPTY_THREAD_ID);
            boolean fromBeiDouComplaint = data.getFromBeiDouComplaintFlag();
            startMessageChatActivityByTreadId(
                    fragment, threadId, 0, new MsgCheckResult(),
                    fromBeiDouComplaint);
        });
    }

    /**
     * Gets the log tag.
     *
     * @return tag
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Context variant, reached from startReportActivity for non-chat reports. With no connection
     * it only shows a toast and logs; the entry is still filled and the page still started.
     * Category 8 (add contacts report) adds FLAG_ACTIVITY_NEW_TASK, which Android needs when the
     * context is not an Activity.
     */
    private static void gotoReportH5(Context context, ArrayList<ReportMsgItem> msgLists) {

        LogUtils.info(TAG, "gotoReportH5 context enter.");

        if (!checkNetworkStatus(context)) {
            LogUtils.warn(TAG, "gotoReportH5 no network, no need return.");
        }

        ReportEntry params = new ReportEntry();
        fillReportEntry(context, params, msgLists);

        Intent intent = createIntent(context);
        // category 8: add contacts report
        if (sReportType.getCategory() == 8) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The filled ReportEntry travels to the page as the SELECT_CHAT_EVIDENCE extra.
        intent.putExtra(ReportConstants.SELECT_CHAT_EVIDENCE, params);

        ActivityHelper.startActivity(context, intent);
    }

    private static boolean isChatReport(ReportType data) {
        // Categories 5 (single chat) and 1 (group chat) are the ones that need message evidence.
        return data.getCategory() == 5
                || data.getCategory() == 1;
    }

    /**
     * Returns the connectivity state and, when offline, shows a network-disconnected toast as a
     * side effect.
     */
    private static boolean checkNetworkStatus(@NonNull Context context) {
        boolean isNetworkConnected = NetworkUtil.checkConnectivityStatus(context);
        if (!isNetworkConnected) {
            HiToast.makeHiText(context,
                    context.getString(com.huawei.hiriskcontrollib.R.string.hi_network_disconnected),
                    0).show();
        }
        return isNetworkConnected;
    }

    /**
     * Activity variant, chosen by gotoReportWithEvidence because it passes an Activity. Besides
     * the entry it forwards the fragment flag and the BeiDou flag. It launches only for chat
     * categories, using REPORT_REQUEST_CODE so the caller gets a result; for any other stored
     * category nothing starts.
     */
    private static void gotoReportH5(Activity activity, ArrayList<ReportMsgItem> msgLists) {

        LogUtils.info(TAG, "gotoReportH5 activity enter.");

        if (!checkNetworkStatus(activity)) {
            LogUtils.warn(TAG, "gotoReportH5 no network, no need return.");
        }

        ReportEntry params = new ReportEntry();
        fillReportEntry(activity, params, msgLists);

        Intent intent = createIntent(activity);
        intent.putExtra(ReportConstants.SELECT_CHAT_EVIDENCE, params);
        intent.putExtra(ReportConstants.CHAT_FRAGMENT_REPORT, sIsChatFragmentReport);
        intent.putExtra("from_bei_dou_complaint", sReportType.getFromBeiDouComplaintFlag());
        if (isChatReport(sReportType)) {
            ActivityHelper.startActivityForResult(activity, intent, ReportConstants.REPORT_REQUEST_CODE);
        }
    }

    /**
     * Builds the BrowserActivity intent for the web report page: the report URL resource plus a
     * lang query. For example, a British English device gives "?lang=en-us" and a French one gives
     * "?lang=zh-cn". The page opens without a title and is marked as allow-listed.
     */
    private static Intent createIntent(Context context) {
        LogUtils.info(TAG, "createIntent type:" + (sReportType == null ? false : sReportType.getCategory()));
        Intent intent = new Intent(context, BrowserActivity.class);
        String language = getLanguageStr().toLowerCase(Locale.ENGLISH);
        LogUtils.info(TAG, "createIntent language:" + language);

        intent.putExtra("pick_url", context.getString(R.string.report_upload_url) + "?lang=" + language);
        intent.putExtra("show_title", false);
        intent.putExtra("is_in_white_list", true);
        intent.putExtra("is_back_from_H5", false);

        return intent;
    }

    /**
     * Copies the stored report into entry: its category, a fixed report type of 1, and an account
     * id. For category 8 that is the reported contact's account, taken from the extras key
     * "contact_reported_account_id"; every other category uses the local account from the stored
     * HMS info. The chat, group chat or story model is then built from the extras and the selected
     * messages, and other categories leave all three unset. Nothing changes when no report is
     * stored.
     */
    private static void fillReportEntry(Context context, ReportEntry entry, ArrayList<ReportMsgItem> msgLists) {
        LogUtils.info(TAG, "fillReportEntry enter: " + (entry == null));
        if (sReportType == null) {
            return;
        }
        entry.setReportCategory(sReportType.getCategory());
        entry.setReportType(1);
        if (sReportType.getCategory() == 8) {
            entry.setAccountId(sReportType.getExtraData().getString(
                "contact_reported_account_id"));
        } else {
            entry.setAccountId(SharedPreferencesUtils.getHmsInfo(context));
        }

        Bundle extraData = sReportType.getExtraData();
        switch (sReportType.getCategory()) {
            case 5: // single chat
                entry.setReportChat(ComplainUtils.getReportChatModel(extraData, msgLists));
                break;
            case 1: // group chat
                entry.setReportGroupChat(ComplainUtils.getReportGroupChatModel(extraData, msgLists));
                break;
            case 2: // story
            // Categories 2 and 6 both use the story model, which is built from the extras alone
            // and ignores the message list.
            case 6:
                entry.setReportStory(ComplainUtils.getReportStoryModel(extraData));
                break;
            default:
                break;
        }
    }

    /**
     * Start message chat activity by global group id.
     *
     * @param context Context
     * @param globalGroupId global group id
     * @param requestForResult request id
     * @param checkResult check result
     * @return if success
     */
    public static boolean startMessageChatActivityByGlobalGroupId(
            Activity context, String globalGroupId, int requestForResult, MsgCheckResult checkResult) {
        // A null activity or an empty group id returns false at once.
        if (context == null || TextUtils.isEmpty(globalGroupId)) {
            LogUtils.error(TAG, "start group chat Illegal input parameters.");
            return false;
        }
        // Needs both the stored thread for this group id and the cached group; if either lookup is
        // empty the result is false. The thread item is then filled from the group before the chat
        // screen opens.
        return MessageDbManager.getInstance().queryThreadByRecipient(globalGroupId).map(threadItem -> {
            return GroupCache.getInstance().getGroupByGlobalIdFromCache(globalGroupId,
                    "startMessageChatActivityByGlobalGroupId").map(group -> {
                // A null group id becomes 0.
                threadItem.setGroupId(group.getId() != null ? group.getId() : 0L);
                // When the group has no name, its local name is used as the title and isLocalName
                // is set, and that flag travels in the intent as "is_local_name".
                threadItem.setContactName(TextUtils.isEmpty(group.getName()) ? group.getLocalName() : group.getName());
                threadItem.setLocalName(TextUtils.isEmpty(group.getName()));
                threadItem.setGroupMembers(group.getGroupMembers());
                threadItem.setStranger(false);
                threadItem.setGroupStatus(group.getStatus());
                String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
                // The user counts as chairman when the group manager uid equals the account id
                // from the stored HMS info.
                threadItem.setChairman(group.getGroupManagerUid().equals(hmsInfo));
                // The group path always passes false for the BeiDou complaint flag.
                return startMessageChatActivityForResult(context, threadItem, requestForResult, checkResult, false);
            }).orElse(false);
        }).orElse(false);
    }

    /**
     * Start message chat activity by thread id.
     *
     * @param fragment Fragment
     * @param threadId thread id
     * @param requestForResult request id
     * @param checkResult check result
     * @return if success
     */
    public static boolean startMessageChatActivityByTreadId(
            Fragment fragment, long threadId, int requestForResult, MsgCheckResult checkResult,
            boolean fromBeiDouComplaint) {
        if (fragment == null) {
            LogUtils.error(TAG, "start single chat illegal input parameters.");
            return false;
        }
        // Looks the thread up by id, and an unknown id gives false. The fragment's host activity
        // is used; if the fragment is detached that is null, and startMessageChatActivityForResult
        // then returns false.
        return MessageDbManager.getInstance().queryThreadById(threadId).map(threadItem ->
                startMessageChatActivityForResult(fragment.getActivity(), threadItem, requestForResult, checkResult,
                        fromBeiDouComplaint)
        ).orElse(false);
    }

    /**
     * Opens the chat screen in evidence mode ("for_chat_evidence" true), with the preselected
     * messages from result plus the thread's identity, contact and group details. It returns true
     * once the launch call is made; what the chat screen later does is not reflected in the
     * result.
     */
    private static boolean startMessageChatActivityForResult(Activity activity, ThreadItem threadItem,
                                                             int requestFormResult, MsgCheckResult result,
                                                             boolean fromBeiDouComplaint) {
        if (threadItem == null || activity == null) {
            LogUtils.error(TAG, "Illegal input parameters.");
            return false;
        }
        // A null or empty recipient becomes "" and a null id becomes 0, so these extras never
        // carry null.
        String recipientId = TextUtils.isEmpty(threadItem.getRecipientId()) ? "" : threadItem.getRecipientId();
        long threadId = threadItem.getId() == null ? EMPTY_THREAD_ID : threadItem.getId();
        LogUtils.info(TAG, "open. threadId: " + threadId);
        try {
            String classNameStr = MessageChatActivity.MESSAGE_CHAT;
            Intent intent = new Intent(activity, Class.forName(MESSAGE_CHAT_ACTIVITY_CLASS));
            intent.putExtra(IS_LOCAL_NAME, threadItem.isLocalName());
            intent.putExtra(THREAD_ID, threadId);
            intent.putExtra(RECIPIENT_ID, recipientId);
            // Type 10 is the group chat type; the null check comes first so a null Integer is
            // never unboxed.
            boolean isGroup = (threadItem.getType() != null && threadItem.getType() == GROUP_CHAT);
            intent.putExtra(IS_GROUP, isGroup);
            intent.putExtra(CONTACT_ID, threadItem.getContactId());
            intent.putExtra(PHOTO_ID, threadItem.getPhotoId());
            intent.putExtra(ACCOUNT_ID, threadItem.getAccountId());
            intent.putExtra(PHONE_NUMBER, threadItem.getPhoneNumber());
            // Group id and member count are added only for group threads, and a missing member
            // list counts as 0 members.
            if (isGroup) {
                intent.putExtra(GROUP_ID, threadItem.getGroupId() != null ? threadItem.getGroupId() : 0L);
                intent.putExtra(GROUP_MEMBER_NUM, threadItem.getGroupMembers() == null
                        ? 0 : threadItem.getGroupMembers().size());
            }
            intent.putExtra(RECIPIENT_NAME, threadItem.getContactName());
            // setFlags replaces any earlier flags with SINGLE_TOP, so a chat activity already on
            // top receives this intent instead of a new instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(IS_CHAIRMAN, threadItem.isChairman());
            intent.putExtra(UNREAD_MESSAGE_COUNT, threadItem.getUnreadMessageCount());
            intent.putExtra("for_chat_evidence", true);
            intent.putExtra("for_chat_evidence_checked_messages", result);
            intent.putExtra(THREAD_TYPE, threadItem.getType());
            intent.putExtra("from_bei_dou_complaint", fromBeiDouComplaint);
            // Starts through LocationFeatureInstallUtils with the caller's request code, which is
            // 0 from both report paths.
            LocationFeatureInstallUtils.startActivityForResult(activity, intent, requestFormResult);
        } catch (ClassNotFoundException e) {
            LogUtils.error("Class not found.");
            return false;
        }
        return true;
    }

    /**
     * go To official account security alerts.
     *
     * @param context Context
     */
    public static void goToOfficialSecurityAlerts(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "goToOfficialSecurityAlerts context is null.");
            return;
        }
        LogUtils.info(TAG, "Enter goToOfficialSecurityAlerts.");
        // Opens the official security alerts page in BrowserActivity with its title shown and not
        // marked as allow-listed, unlike the report page.
        Intent webIntent = new Intent(context, BrowserActivity.class);
        webIntent.putExtra("pick_url", context.getString(R.string.official_account_security_alerts_url));
        webIntent.putExtra("show_title", true);
        webIntent.putExtra("is_in_white_list", false);
        webIntent.putExtra("is_back_from_H5", false);
        ActivityHelper.startActivity(context, webIntent);
    }

    /**
     * Goto report with evidences.
     *
     * @param context          Activity
     * @param selectedMessages selectedMessages
     */
    public static void gotoReportWithEvidence(Activity context, MsgCheckResult selectedMessages) {
        LogUtils.info(TAG, "gotoReportWithEvidence enter.");
        if (selectedMessages == null || context == null) {
            LogUtils.warn(TAG, "gotoReportWithEvidence checkResult or activity Invalid.");
            return;
        }
        // Without a report stored by an earlier start call nothing happens. The checked messages
        // become the evidence list that fillReportEntry turns into the chat model.
        if (sReportType != null) {
            gotoReportH5(context, selectedMessages.getCheckedMsgs());
        }
    }

    /**
     * Gets group restrict string.
     *
     * @param context Context
     * @param group group
     * @param isCircleOrCurrent is circle or current
     * @return group restrict string
     */
    public static String getGroupRestrictString(Context context, Group group, boolean isCircleOrCurrent) {
        // A missing group, command or end time gives an empty string.
        if (group == null || group.getGroupCommand() == null || group.getRestrictEndTime() == null) {
            return "";
        }
        return getGroupRestrictString(
                context,
                group.getGroupCommand(),
                group.getRestrictEndTime(),
                isCircleOrCurrent);
    }

    /**
     * Gets group restrict string.
     *
     * @param context Context
     * @param groupCommand group command
     * @param restrictedEndTime restrict end time
     * @param isCircleOrCurrent is circle or current
     * @return group restrict string
     */
    public static String getGroupRestrictString(Context context, int groupCommand,
            long restrictedEndTime, boolean isCircleOrCurrent) {
        // Maps the group command to a notice string, with isCircleOrCurrent choosing circle or
        // group wording. Command 1 gives a warning, 3 a ban notice, and 2 a limit notice that
        // includes the end time; any other command, or a null context, gives "".
        String result = "";
        if (context == null) {
            return result;
        }
        switch (groupCommand) {
            case 1:
                result = context.getString(
                        isCircleOrCurrent ? R.string.rc_report_cicle_warn : R.string.rc_report_group_warn);
                break;
            case 2: {
                // A limit that has already ended by the current server time produces no text, only
                // an error log.
                if (restrictedEndTime <= CaasUtil.getCurServerTime()) {
                    LogUtils.error(TAG, "restrict end time is invalid");
                    break;
                }
                StringBuilder builder = new StringBuilder();
                // Formats the end time as a range whose start and end are the same instant,
                // showing date, year and time in the default locale; the result fills the
                // placeholder in the limit string.
                Formatter formatter = new Formatter(builder, Locale.getDefault());
                String endTimeString = HwDateUtils.formatChinaDateRange(
                        context, formatter, restrictedEndTime, restrictedEndTime, DateUtils.FORMAT_SHOW_TIME |
                                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
                result = context.getString(
                        isCircleOrCurrent ? R.string.rc_report_cicle_limited : R.string.rc_report_group_limited,
                        endTimeString);
                break;
            }
            case 3:
                result = context.getString(
                        isCircleOrCurrent ? R.string.rc_report_cicle_baned : R.string.rc_report_group_baned);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Gets group restrict.
     *
     * @param group group
     * @return true or false
     */
    public static boolean isGroupRestricted(Group group) {
        // Only commands 2 (limited) and 3 (banned) count as restricted; command 1 produces warning
        // text in getGroupRestrictString but is not a restriction here.
        return group != null && group.getGroupCommand() != null && (
                group.getGroupCommand() == 2 || group.getGroupCommand() == 3);
    }

    /**
     * Builds the lang tag for the report URL from the default locale. An unsupported language
     * falls back to "zh", and a "gb" country is treated as "us". A known language-country tag is
     * used as is; otherwise the language's default tag is used. Examples: en_GB gives "en-us",
     * zh_TW gives "zh-tw", zh with no country gives "zh-cn", and fr_FR falls back to "zh" and then
     * "zh-cn".
     */
    private static String getLanguageStr() {
        // Both maps are filled only on first use, while they are still empty.
        if (languageAndCountryMap.isEmpty()) {
            languageAndCountryMap.put("zh-cn", CN_LANGUAGE_TYPE);
            languageAndCountryMap.put("en-us", EN_LANGUAGE_TYPE);
            languageAndCountryMap.put("zh-hk", CN_LANGUAGE_TYPE);
            languageAndCountryMap.put("zh-tw", CN_LANGUAGE_TYPE);
            languageAndCountryMap.put("bo-cn", BO_LANGUAGE_TYPE);
        }
        if (defaultCountryMap.isEmpty()) {
            defaultCountryMap.put(CN_LANGUAGE_TYPE, "zh-cn");
            defaultCountryMap.put(EN_LANGUAGE_TYPE, "en-us");
            defaultCountryMap.put(BO_LANGUAGE_TYPE, "bo-cn");
        }
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        if (TextUtils.isEmpty(language) || !languageAndCountryMap.containsValue(language)) {
            language = CN_LANGUAGE_TYPE;
        }
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        if (UK_COUNTRY_TYPE.equalsIgnoreCase(country)) {
            country = EN_COUNTRY_TYPE;
        }
        return languageAndCountryMap.containsKey(language + "-" + country)
                ? language + "-" + country : defaultCountryMap.get(language);
    }

}
