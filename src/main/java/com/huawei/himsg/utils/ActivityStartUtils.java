/*
 * Builds Intents for the app's screens and launches them: message and group chats, group stories
 * and moments, the in-app browser and free-form browser windows, story editing and sharing, the
 * contacts editor, app-market pages and SMC pages. Many targets live in other modules, so their
 * classes are loaded by name through Class.forName, and a ClassNotFoundException becomes a false
 * return. Chat launches share one chain: the public overloads first pass a number-verification
 * gate, then reach the private overload and isSuccessStartActivity, where StartMessageFactory or
 * buildIntentExtra fills the extras. An isMms int extra of 1 on the calling Activity's Intent is
 * copied forward and changes the task flags. All fields are static final, so the class holds no
 * mutable state.
 */
package com.huawei.himsg.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.R;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.PackageManagerUtil;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.hicontacts.activities.ContactEditorActivity;
import com.huawei.himsg.browser.BrowserActivity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.factory.StartMessageFactory;
import com.huawei.himsg.jscard.hag.helper.express.PackageInfoListBean;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.StoryTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动Activity的工具类
 */
public class ActivityStartUtils {

    public static final String ACTION_HI_CALL_SERVICE_USER_PROTOCOL =
        "android.huawei.action.HI_CALL_SERVICE_USER_PROTOCOL";

    /**
     * HAS_GROUP_MOMENTS, IS_CHAIRMAN, IS_GESTURE_TRIGGER and IS_FROM_GROUP are written by
     * constructBundle and read back by jumpToGroupStoryActivity, so renaming one means changing
     * both sides. buildIntentExtra also puts IS_CHAIRMAN and IS_FROM_GROUP directly on chat
     * Intents.
     */
    public static final String HAS_GROUP_MOMENTS = "hasGroupMoments";

    public static final String IS_CHAIRMAN = "is chairman";

    public static final String IS_GESTURE_TRIGGER = "isGestureTrigger";

    public static final String IS_FROM_GROUP = "is_from_group";

    /**
     * startSmcResendMsgActivity stores the JSON form of a SmcMapLocationData under this key, so
     * the receiving page must read the same key.
     */
    public static final String SMC_RESEND_DATA = "smc_resend_data";

    /**
     * Target classes held as strings are resolved only at launch time, through Class.forName or
     * setClassName. A missing class therefore appears only then, as a false return or a start
     * failure.
     */
    public static final String MESSAGE_HARMONY_DEVICE_ENTRY_ACTIVITY_CLASS =
        "com.huawei.message.chat.ui.MessageHarmonyDeviceEntryActivity";

    public static final String OPEN_MOMENTS_ACTIVITY_CLASS = "com.huawei.moments.create.ui.OpenMomentsActivity";

    public static final String IS_FROM_GROUP_CHAT = "isFromGroupChat";

    /**
     * Keys for the story comment reply. addStoryExtras puts them on a chat Intent only when the
     * thread carries a reply comment item.
     */
    public static final String IS_STORY_COMMENT_REPLY = "isStoryCommentReply";

    public static final String STORY_COMMENT_ID = "storyCommentId";

    public static final String STORY_COMMENT_CONTENT = "storyCommentContent";

    public static final String STORY_TOPIC_ID = "storyTopicId";

    public static final String MEDIA_TYPE = "mediatype";

    /**
     * Private keys for story-launch extras. addStoryExtras writes them only when the thread item
     * has story launch info.
     */
    private static final String IS_LAUNCH_FROM_STORY = "isLaunchFromStory";

    private static final String STORY_LAUNCH_TOPIC_ID = "storyLaunchTopicId";

    private static final String STORY_LAUNCH_USER_ID = "storyLaunchUserId";

    private static final String STORY_LAUNCH_VIEW_MODE = "storyLaunchViewMode";

    private static final String STORY_LAUNCH_COMMENTS_OPEN = "storyLaunchCommentsOpen";

    private static final String TAG = ActivityStartUtils.class.getSimpleName();

    private static final String APP_MARKET_PACKAGE_NAME = Constants.APP_MARKET_PACKAGE_NAME;

    /**
     * startBrowserWithMultiMode pins its Intent to this package, but only after canStartHwBroswer
     * finds the package among the URL's handlers.
     */
    private static final String BROSWER_PKG = Constants.BROSWER_PKG;

    /**
     * A thread whose chat type is 1 opens MESSAGE_BOARD_CHAT_ACTIVITY_CLASS instead of this class,
     * both in isSuccessStartActivity and in startMessageChatActivityFromDrag.
     */
    private static final String MESSAGE_CHAT_ACTIVITY_CLASS = "com.huawei.message.chat.ui.MessageChatActivity";

    private static final String LOGISTICS_DETAIL_ACTIVITY_CLASS =
        "com.huawei.message.officialaccount.helper.expresshelper.tracingdetail.view.LogisticsDetailActivity";

    private static final String STORY_EDIT_ACTIVITY_CLASS = "com.huawei.story.mediaedit.ui.StoryEditorActivity";

    private static final String MESSAGE_STRANGER_ACTIVITY_CLASS = "com.huawei.message.chat.ui.MessageStrangerActivity";

    private static final String MESSAGE_BOARD_CHAT_ACTIVITY_CLASS = "com.huawei.message.chat.ui.MessageBoardActivity";

    private static final String SMC_RESEND_MSG_ACTIVITY = "com.huawei.meetime.hismc.message.dialog.SmcResendMsgActivity";

    private static final String JUMP_APP_MARKET_DETAIL_PAGE_PREFIX = "market://details?id=";

    private static final String JUMP_HUAWEI_APP_MARKET_DETAIL_PAGE_PREFIX = "appmarket://details?id=";

    /**
     * compWhiteListUrl splits the SMS text on this marker and takes the text before its first
     * occurrence as the message's application id. REGEX then requires the same marker plus a dash
     * after that id in a whitelist entry.
     */
    private static final String SPILT_HTML = "MeeTime";

    /**
     * A whitelist entry needs at least three characters: the two enclosing quotes that isMatchUrl
     * strips, plus at least one character of content.
     */
    private static final int URL_LEAST_LENGTH = 3;

    private static final String SPILT = ",";

    private static final String REGEX = "MeeTime-(.*)";

    private static final String END_TIME = "endTime";

    private static final String START_TIME = "startTime";

    private static final String CAPACITY_LIST = "capacityList";

    private static final String GROUP_COMMAND = "group_command";

    private static final String IS_LOCAL_NAME = "is_local_name";

    private static final String THREAD_ID = "thread_id";

    private static final String RECIPIENT_ID = "recipient_id";

    private static final String IS_GROUP = "is group";

    private static final String THREAD_TYPE = "thread_type";

    private static final String GROUP_ID = "group ID";

    private static final String GROUP_TAG = "group_tag";

    private static final String CONTACT_ID = "contact_id";

    private static final String GROUP_MEMBER_NUM = "group member number";

    private static final String CONTACT_PHONE_NUMBER = "contact_phone_number";

    private static final String RECIPIENT_NAME = "recipient_name";

    private static final String IS_STRANGER = "is_stranger";

    private static final String MESSAGE_CLEANED = "message_cleaned";

    private static final String IS_FROM_BROWSER = "is_form_browser";

    private static final String SHARE_TEXT = "share_text";

    private static final String ACCOUNT_ID = "account_id";

    private static final String ACCOUNT_TYPE = "account_type";

    private static final String PHONE_NUMBER = "phone_number";

    private static final String UNREAD_MEAASGE_COUNT = "unread_message_count";

    private static final String SEARCH_MESSAGE_ID = "search_message_id";

    private static final String PHOTO_ID = "photo_id";

    private static final long EMPTY_THREAD_ID = 0L;

    private static final String THREAD_CONFIG = "thread_config";

    private static final String THREAD_ENTRY_TYPE = "thread_entry_type";

    private static final String APPLINKING_URL = "applinkingUrl";

    /**
     * startStoryEditActivity passes this request code, and the calling Activity receives it in
     * onActivityResult.
     */
    private static final int ACIVITY_REQUEST_CODE = 1001;

    private static final String DATA_NAME_MESSAGE_ITEM = "MESSAGE_ITEM";

    private static final String IS_FROM_CREAT_CHAT = "isfromcreatchat";

    private static final String STORY_TYPE = "story_type";

    private static final String TYPE_IMAGE = "image";

    private static final String DEVICE_TYPE = "device_type";

    private static final String GROUP_CONTENT = "group_content";

    private static final String GROUP_STORY_ACTIVITY_CLASS = "com.huawei.moments.story.ui.GroupStoryActivity";

    /**
     * Thread type value compared with ThreadItem.getType() in buildIntentExtra. It decides
     * IS_GROUP and whether the group restriction extras are added.
     */
    private static final int GROUP_CHAT = 10;

    /**
     * Caps both the phone numbers and the e-mail addresses copied to the contact editor at three.
     * This matches the three-entry primary, secondary and tertiary key arrays; a larger cap would
     * index past those arrays.
     */
    private static final int MAX_CONTACT_PHONE_NUMBER = 3;

    /**
     * Request code that jumpToGroupStoryActivity uses for both of its story branches.
     */
    private static final int REQUEST_CODE_GROUP_STORY = 104;

    /**
     * startPostShareActivity puts this value under task_id.
     */
    private static final int START_STORY_ENTRY_EXPERIENCE = 10;

    /**
     * Private constructor, since every member is static.
     */
    private ActivityStartUtils() {
    }

    /**
     * Delegates with isBackToMainMenu false, so this call adds no task flags to the intro Intent.
     */
    public static boolean isLoadingBeiDouFirstAuthorizationActivity(Context context, ThreadItem item) {
        return isLoadingBeiDouFirstAuthorizationActivity(context, item, false);
    }

    /**
     * 根据北斗授权状态决定是否拉起SMC介绍页
     *
     * @param context 上下文
     * @param item 会话
     * @param isBackToMainMenu 是否返回主菜单
     * @return true 已拉起介绍页，false 未拉起
     */
    public static boolean isLoadingBeiDouFirstAuthorizationActivity(Context context, ThreadItem item,
        boolean isBackToMainMenu) {
        // item is dereferenced here before any check, so it must not be null.
        LogUtils.info(TAG,"start message chat threadId: " + item.getId());
        Intent intent = new Intent();
        // The factory fills intent in place and returns a string, which the condition below passes
        // to isJudgmisisentBeiDouAuuthorization.
        String url = StartMessageFactory.buildFirstGuide(intent, item);
        // When going back to the main menu, NEW_TASK with CLEAR_TASK starts the intro in a fresh
        // task with any existing Activities of that task removed. The is_back_to_mainMenu extra is
        // set true for the receiving page.
        if (isBackToMainMenu) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("is_back_to_mainMenu", true);
        }

        // The intro is skipped only when the privacy agreement is stored and
        // isJudgmisisentBeiDouAuuthorization returns false, meaning checkSmcUseStatus accepted the
        // value. In that case the first-dialog agreement is saved and false is returned. Every
        // other combination falls through and launches the intro page.
        if (SmcSpHelperApi.create().isBeidouPrivacyAgree() && !isJudgmisisentBeiDouAuuthorization(url)) {
            SmcSpHelperApi.create().saveIsFirstSmcDialogAgree(context, true);
            LogUtils.debug(TAG,"No startActivity,No smcFirstSynEnable ");
            return false;
        }
        SmcHelperApi.create().starSmcIntroductionActivity(context, intent);
        LogUtils.debug(TAG,"startActivity: ");
        return true;
    }

    /**
     * Returns the negation of SmcSpHelperApi.checkSmcUseStatus for the given value, so true means
     * the status check did not pass.
     */
    public static boolean isJudgmisisentBeiDouAuuthorization(String currAccountId) {
        if (!SmcSpHelperApi.create().checkSmcUseStatus(currAccountId)) {
            LogUtils.debug(TAG,"SuccessStart currAccountId: true");
            return true;
        }
        return false;
    }

    /**
     * Opens the story editor for one image path and waits for a result under ACIVITY_REQUEST_CODE.
     * Returns false for an empty path, a null activity, or an editor class that cannot be loaded.
     */
    public static boolean startStoryEditActivity(Activity activity, String photoPath, String applinkingUrl) {
        if (TextUtils.isEmpty(photoPath) || activity == null) {
            LogUtils.warn(TAG,"parameters are invalid");
            return false;
        }
        try {
            // The editor class is loaded by name. If it is absent, Class.forName throws
            // ClassNotFoundException, which the catch below turns into false.
            Class stroyEditClass = Class.forName(STORY_EDIT_ACTIVITY_CLASS);
            Intent intent = new Intent(activity, stroyEditClass);
            intent.putExtra(IS_FROM_BROWSER, true);
            Bundle bundle = new Bundle();
            bundle.putString("selected media", photoPath);
            bundle.putString("extra data", StoryTypes.STORY_IMAGE.getStoryType());
            bundle.putString(MEDIA_TYPE, TYPE_IMAGE);
            bundle.putString(APPLINKING_URL, applinkingUrl);
            bundle.putInt("task_id", 7);
            intent.putExtras(bundle);
            ActivityHelper.startActivityForResult(activity, intent, ACIVITY_REQUEST_CODE);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG,"startActivity failed ");
            return false;
        }
        return true;
    }

    /**
     * 判断页面是否处在候栈中
     *
     * @param context 上下文
     * @param clsName 页面对应类名
     * @return 页面存在时返回true
     */
    public static boolean isActivityAlive(Context context, String clsName) {
        // The ComponentName pairs the context's package with clsName, and its toString() form is
        // the lookup key passed to the message manager. An empty manager Optional and a missing
        // Activity both give false.
        if (context == null || TextUtils.isEmpty(clsName)) {
            return false;
        }
        ComponentName componentName = new ComponentName(context, clsName);
        Activity activity = HiMsgManagerFactory.getMessageInstance().flatMap(
            manager -> manager.getActivityByComponentName(componentName.toString())).orElse(null);
        return activity != null;
    }

    /**
     * 处理短信内容，判断是否携带application id
     */
    public static boolean compWhiteListUrl(String localApplicationIds, String smsContent) {
        // Empty input on either side gives false before any parsing.
        if (TextUtils.isEmpty(smsContent) || TextUtils.isEmpty(localApplicationIds)) {
            return false;
        }
        // If the text has no marker, messageAppId is the whole content. If it starts with the
        // marker, messageAppId is empty. If it consists only of markers, split returns an empty
        // array, which the length check turns into false.
        String[] smsContentHead = smsContent.split(SPILT_HTML);
        if (smsContentHead.length > 0) {
            String messageAppId = smsContentHead[0];
            // The first and last characters of localApplicationIds are dropped before splitting on
            // commas. The string is therefore read as a bracketed, comma-separated list of quoted
            // ids, such as ["a","b"].
            String[] split = localApplicationIds.substring(1, localApplicationIds.length() - 1).split(SPILT);
            List<String> arrayList = new ArrayList<>(Arrays.asList(split));
            if (arrayList.size() <= 0) {
                return false;
            }

            // Worked example: smsContent abcMeeTime hello splits into abc and " hello", so
            // messageAppId is abc. The list ["abcMeeTime-42","x"] becomes the entries
            // "abcMeeTime-42" and "x". isMatchUrl strips their quotes and finds that abcMeeTime-42
            // matches, so the result is true.
            return isMatchUrl(arrayList, messageAppId);
        }

        return false;
    }

    /**
     * Scans the entries in order. The first entry that is empty or shorter than URL_LEAST_LENGTH
     * ends the scan with false, even if a later entry would match; otherwise the first matching
     * entry returns true.
     */
    private static boolean isMatchUrl(List<String> arrayList, String messageAppId) {
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                String applicationId = arrayList.get(i);
                if (TextUtils.isEmpty(applicationId) || applicationId.length() < URL_LEAST_LENGTH) {
                    return false;
                }
                // Drops the first and last characters, which are the quotes around each id, so "x"
                // becomes x.
                applicationId = applicationId.substring(1, applicationId.length() - 1);
                // The message app id is quoted as a literal regex prefix, so regex metacharacters
                // in the message text match only themselves. A malformed pattern throws
                // PatternSyntaxException, which is caught below and yields false.
                String splitApplicationId = Pattern.quote(messageAppId) + REGEX;
                // String.matches must match the whole entry: exactly messageAppId, then MeeTime-,
                // then any suffix. With id abc, abcMeeTime- matches with an empty suffix, while
                // zabcMeeTime-1 does not.
                if (applicationId.matches(splitApplicationId)) {
                    LogUtils.info(TAG," compWhiteListUrl : return true");
                    return true;
                }
            }
        } catch (PatternSyntaxException e) {
            LogUtils.error(TAG,"match url date failed " + e.getClass().getName());
        }
        return false;
    }

    /**
     * 以无标题浏览器页面打开抽奖详情，并等待返回结果
     *
     * @param activity context
     * @param pickUrl 详情url
     * @param isInList 是否是白名单地址
     * @return true for start success else false.
     */
    public static boolean startLuckDrawActivityForResultWithNoTitle(Activity activity, String pickUrl,
        boolean isInList) {
        if (TextUtils.isEmpty(pickUrl) || activity == null) {
            LogUtils.warn(TAG,"uri info Invalid");
            return false;
        }

        // Fast-click guard keyed on the URL string. When NoDuplicateClickListener judges this a
        // repeat click on the same URL, nothing is built or started and false is returned. The
        // other browser launchers below use the same guard.
        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(pickUrl)) {
            return false;
        }
        // Opens BrowserActivity without a title and waits for a result under request code 3001.
        // is_back_from_H5 is always true on this path.
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("pick_url", pickUrl);
        intent.putExtra("show_title", false);
        intent.putExtra("is_in_white_list", isInList);
        intent.putExtra("is_back_from_H5", true);
        ActivityHelper.startActivityForResult(activity, intent, 3001);
        return true;
    }

    /**
     * 跳转浏览器,无标题
     *
     * @param context  上下文
     * @param pickUrl  跳转的url
     * @param isInList 是否在白名单
     * @return true启动activity false 启动失败
     */
    public static boolean startBrowserActivityWithNoTitle(Context context, String pickUrl, boolean isInList,
        long msgId) {
        if (TextUtils.isEmpty(pickUrl) || context == null) {
            LogUtils.warn(TAG,"uri info Invalid");
            return false;
        }

        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(pickUrl)) {
            return false;
        }
        LogUtils.info(TAG,"start without title, is in white list:" + isInList);
        // Same checks and guard as the result-based variant, but this one starts without waiting
        // for a result and passes msgId to the browser page.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("pick_url", pickUrl);
        intent.putExtra("show_title", false);
        intent.putExtra("is_in_white_list", isInList);
        intent.putExtra("msgId", msgId);
        ActivityHelper.startActivity(context, intent);
        return true;
    }

    /**
     * 跳转浏览器，可配置是否显示header，不显示标题
     *
     * @param context  上下文
     * @param pickUrl  跳转的url
     * @param isInList 是否在白名单
     * @return true启动activity false 启动失败
     */
    public static boolean startBrowserActivityWithShowHeader(Context context, String pickUrl, boolean isInList,
        long msgId, boolean showShareHeader) {
        if (TextUtils.isEmpty(pickUrl) || context == null) {
            LogUtils.warn(TAG,"uri info Invalid");
            return false;
        }

        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(pickUrl)) {
            return false;
        }

        LogUtils.info(TAG,"is in white list:" + isInList);
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("pick_url", pickUrl);
        // Differs from startBrowserActivityWithNoTitle only by show_header, which carries
        // showShareHeader.
        intent.putExtra("show_header", showShareHeader);
        intent.putExtra("show_title", false);
        intent.putExtra("is_in_white_list", isInList);
        intent.putExtra("msgId", msgId);
        ActivityHelper.startActivity(context, intent);
        return true;
    }

    /**
     * 跳转浏览器,无动画
     *
     * @param context  上下文
     * @param pickUrl  跳转的url
     * @param isInList 是否在白名单
     * @return true启动activity false 启动失败
     */
    public static boolean startBrowserActivityWithoutAnimation(Context context, String pickUrl, boolean isInList,
        long msgId) {
        if (TextUtils.isEmpty(pickUrl) || context == null) {
            LogUtils.warn(TAG,"uri info Invalid");
            return false;
        }

        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(pickUrl)) {
            return false;
        }

        LogUtils.info(TAG,"start without animate, is in white list:" + isInList);
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("pick_url", pickUrl);
        intent.putExtra("show_title", false);
        intent.putExtra("is_in_white_list", isInList);
        intent.putExtra("msgId", msgId);
        // Same extras as startBrowserActivityWithNoTitle; only the start call differs, using
        // ActivityHelper.startActivityWithoutAnimation.
        ActivityHelper.startActivityWithoutAnimation(context, intent);
        return true;
    }

    /**
     * Delegates with isBack false.
     */
    public static boolean startMessageChatActivity(Context context, String recipientId) {
        return startMessageChatActivity(context, recipientId, false);
    }

    /**
     * Starts a chat only when the local databases hold both a thread for recipientId and a group
     * with that same id. A missing thread or a missing group yields false without starting
     * anything. The found thread is first filled from the group by updateThreadItem.
     */
    public static boolean startMessageChatActivity(Context context, String recipientId, boolean isBack) {
        if (context == null || TextUtils.isEmpty(recipientId)) {
            LogUtils.error(TAG, "Illegal input parameters.");
            return false;
        }

        return MessageDbManager.getInstance()
            .queryThreadByRecipient(recipientId)
            .map(threadItem -> GroupDbManager.getInstance()
                .queryGroupById(recipientId)
                .map(group -> {
                    updateThreadItem(context, threadItem, group);
                    // If the calling Activity was opened with isMms 1, the thread's entry source
                    // is set to 51 before the launch.
                    if (context instanceof Activity) {
                        int isMms = IntentHelper.getIntExtra(((Activity) context).getIntent(), "isMms", 0);
                        if (isMms == 1) {
                            threadItem.setEnterFromWhere(51);
                        }
                    }

                    // Goes through the ThreadItem overload, so the number-verification gate still
                    // applies here.
                    return startMessageChatActivity(context, threadItem, isBack);
                })
                .orElse(false))
            .orElse(false);
    }

    /**
     * Delegates with isFromGroupChat false.
     */
    public static boolean startGroupStoryActivity(Context context, String recipientId) {
        return startGroupStoryActivity(context, recipientId, false);
    }

    /**
     * Opens the group story page for the group stored under recipientId, with the group serialized
     * to JSON under GROUP_CONTENT. Returns false when no group is found or the story class cannot
     * be loaded.
     */
    public static boolean startGroupStoryActivity(Context context, String recipientId, boolean isFromGroupChat) {
        if (context == null || TextUtils.isEmpty(recipientId)) {
            LogUtils.error(TAG, "Illegal input parameters.");
            return false;
        }

        return GroupDbManager.getInstance()
            .queryGroupById(recipientId)
            .map(group -> {
                try {
                    Class groupStoryActivity = Class.forName(GROUP_STORY_ACTIVITY_CLASS);
                    String name = GROUP_CONTENT;
                    Intent intent = new Intent(context, groupStoryActivity);
                    intent.putExtra(name, JsonUtils.toJson(group));
                    intent.putExtra(IS_FROM_GROUP_CHAT, isFromGroupChat);
                    // A caller Activity with isMms 1 keeps the story page in its own task and
                    // forwards the flag. Every other case, including a non-Activity context, adds
                    // NEW_TASK, which Android requires when starting from outside an Activity.
                    if (context instanceof Activity && IntentHelper.getIntExtra(((Activity) context).getIntent(),
                        "isMms", 0) == 1) {
                        intent.putExtra("isMms", 1);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ActivityHelper.startActivity(context, intent);
                    return true;
                } catch (ClassNotFoundException e) {
                    LogUtils.error(TAG,"Class not found.");
                    return false;
                }
            })
            .orElse(false);
    }

    /**
     * Overload chain: this one adds isBack false, the next applies the number-verification gate,
     * and the four-argument overload skips that gate.
     */
    public static boolean startMessageChatActivity(Context context, ThreadItem threadItem) {
        return startMessageChatActivity(context, threadItem, false);
    }

    /**
     * When RegisterModeUtils reports that the number still needs verifying, the verify page opens
     * instead, the chat is never started, and false is returned.
     */
    public static boolean startMessageChatActivity(Context context, ThreadItem threadItem, boolean isBack) {
        if (RegisterModeUtils.isNeedVerifyNumber(context)) {
            LogUtils.info(TAG,"startMessageChatActivity return for verify number");
            RegisterModeUtils.startNumberVerifyActivity(context);
            return false;
        }
        return startMessageChatActivity(context, threadItem, isBack, false);
    }

    /**
     * Delegates with isNeedUrlCheck false.
     */
    public static boolean startBrowserActivity(Context context, String pickUrl) {
        return startBrowserActivity(context, pickUrl, false);
    }

    /**
     * 跳转浏览器
     *
     * @param context  上下文
     * @param pickUrl  跳转的url
     * @param isNeedUrlCheck 是否需要校验url
     * @return true启动activity false 启动失败
     */
    public static boolean startBrowserActivity(Context context, String pickUrl, boolean isNeedUrlCheck) {
        if (TextUtils.isEmpty(pickUrl) || context == null) {
            LogUtils.warn(TAG,"uri info Invalid");
            return false;
        }

        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(pickUrl)) {
            return false;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("pick_url", pickUrl);
        // The check flag is passed through under is_need_url_check. The no-title variants never
        // set this key.
        intent.putExtra("is_need_url_check", isNeedUrlCheck);
        ActivityHelper.startActivity(context, intent);
        return true;
    }

    /**
     * Works like the boolean overload, but copies every entry of bundle onto the Intent after
     * pick_url. A pick_url key inside bundle would therefore replace the URL argument.
     */
    public static boolean startBrowserActivity(Context context, String pickUrl, Bundle bundle) {
        if (TextUtils.isEmpty(pickUrl) || context == null) {
            LogUtils.warn(TAG,"uri info Invalid");
            return false;
        }

        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(pickUrl)) {
            return false;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("pick_url", pickUrl);
        intent.putExtras(bundle);
        ActivityHelper.startActivity(context, intent);
        return true;
    }

    /**
     * 以多窗模式拉起网页
     *
     * @param context context
     * @param shareUrl url
     */
    public static boolean startMultiWindowActivity(Context context, String shareUrl) {
        if (TextUtils.isEmpty(shareUrl) || context == null) {
            LogUtils.warn(TAG,"parameters are invalid");
            return false;
        }

        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(shareUrl)) {
            return false;
        }

        try {
            // Opens shareUrl with ACTION_VIEW in a free-form multi-window through
            // ActivityManagerApi. If no handler exists or the start is refused with
            // SecurityException, the not-installed toast is shown and false is returned.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
            // FLAG_HW_INTENT_TO_STRING_SAFELY is added only where SystemPropertiesUtil.isHwPhone
            // is true; on other devices the Intent is sent without it.
            if (SystemPropertiesUtil.isHwPhone()) {
                IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
            }
            ActivityManagerApi.create().startActivityOneStepWindow(context, intent,
                    ActivityManagerApi.create().getHwMultiWindowingModeFreeForm());
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG,"startActivity failed " + e.getLocalizedMessage());
            HiToast.makeHiText(context, com.huawei.himsg.R.string.msg_share_app_not_installed, Toast.LENGTH_SHORT)
                .show();
            return false;
        }
        return true;
    }

    /**
     * Same flow as startMultiWindowActivity, except the Intent is pinned to BROSWER_PKG when that
     * package can handle the URL. Otherwise the system picks the handler.
     */
    public static boolean startBrowserWithMultiMode(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            LogUtils.warn(TAG,"uri info Invalid");
            return false;
        }

        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Pinning is decided before launch. Pinning to a package that cannot handle the URL
            // would make the start throw ActivityNotFoundException, which is why canStartHwBroswer
            // checks first.
            if (canStartHwBroswer(context, url)) {
                intent.setPackage(BROSWER_PKG);
            }
            if(SystemPropertiesUtil.isHwPhone()){
                IntentExApi.create().addHwFlags(intent,IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
            }
            ActivityManagerApi.create().startActivityOneStepWindow(context, intent,
                ActivityManagerApi.create().getHwMultiWindowingModeFreeForm());
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG,"startActivityOneStepWindow failed " + e.getLocalizedMessage());
            HiToast.makeHiText(context, com.huawei.himsg.R.string.msg_share_app_not_installed, Toast.LENGTH_SHORT)
                .show();
            return false;
        }
        return true;
    }

    /**
     * Opens the moments publish page as a share-card post: type share/card, action SEND,
     * STORY_TYPE 8, the file path, and the ShareEntity title, content and URL, with task_id and
     * is_sweep_task in a Bundle. Returns false for an empty path, a null activity or entity, or a
     * missing publish class.
     */
    public static boolean startPostShareActivity(Activity activity, String filePath, ShareEntity shareEntity,
        String share_text) {
        if (TextUtils.isEmpty(filePath) || activity == null || shareEntity == null) {
            LogUtils.warn(TAG,"parameters are invalid");
            return false;
        }

        try {
            Class postActivity = Class.forName("com.huawei.moments.publish.ui.PublishActivity");
            int MOMENTS_TYPE_SHARE_CARD = 8;
            Intent intent = new Intent(activity, postActivity);
            intent.setType("share/card");
            intent.putExtra(STORY_TYPE, MOMENTS_TYPE_SHARE_CARD);
            intent.putExtra("selected media", filePath);
            intent.putExtra("ShareTitle", shareEntity.getTitle());
            intent.putExtra("ShareDescription", shareEntity.getContent());
            intent.putExtra("ShareUrl", shareEntity.getShareUrl());
            intent.putExtra(SHARE_TEXT, share_text);
            intent.setAction(Intent.ACTION_SEND);
            Bundle bundle = new Bundle();
            bundle.putInt("task_id", START_STORY_ENTRY_EXPERIENCE);
            bundle.putBoolean("is_sweep_task", true);
            // setFlags replaces any earlier flags, leaving NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            ActivityHelper.startActivity(activity, intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG,"startPostActivity failed, ClassNotFoundException");
            return false;
        }
        return true;
    }

    /**
     * 分享图片到moments_story
     * @param activity 当前页面
     * @param bundle 分享参数
     * @return true启动activity false 启动失败
     */
    public static boolean startStoryEditActivityForSharing(Activity activity, Bundle bundle) {
        if (activity == null || bundle == null) {
            LogUtils.warn(TAG,"parameters are invalid");
            return false;
        }

        try {
            Class stroyEditClass = Class.forName(STORY_EDIT_ACTIVITY_CLASS);
            Intent intent = new Intent(activity, stroyEditClass);
            // Passes the caller's bundle through unchanged. NEW_TASK with CLEAR_TOP means an
            // editor already in the target task has the Activities above it closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            ActivityHelper.startActivity(activity, intent);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG,"startActivity failed ");
            return false;
        }
    }

    /**
     * Resolves the URL's ACTION_VIEW handlers with MATCH_ALL and returns true when any of them
     * belongs to BROSWER_PKG. A null list or no match gives false.
     */
    private static boolean canStartHwBroswer(Context context, String entryurl) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entryurl));
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if (list == null) {
            return false;
        }
        for (ResolveInfo info : list) {
            String packageName = info.activityInfo.packageName;
            if (TextUtils.equals(BROSWER_PKG, packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Packs the four flags under the keys that jumpToGroupStoryActivity reads, so a bundle built
     * here drives that method's branch choice.
     */
    public static Bundle constructBundle(boolean hasGroupMoments, boolean isChairman, boolean isGestureTrigger,
        boolean isFromGroup) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_GROUP_MOMENTS, hasGroupMoments);
        bundle.putBoolean(IS_CHAIRMAN, isChairman);
        bundle.putBoolean(IS_GESTURE_TRIGGER, isGestureTrigger);
        bundle.putBoolean(IS_FROM_GROUP, isFromGroup);
        return bundle;
    }
    /**
     * Copies at most three phone numbers into the contact insert keys in order: index 0 to PHONE,
     * 1 to SECONDARY_PHONE and 2 to TERTIARY_PHONE, each with its use type. With five numbers,
     * count is 3 and the last two are dropped. A null entry stops the loop, keeping the numbers
     * already added.
     */
    private static void insertContactIntent(HmsScan.ContactDetail contactDetail, Intent intent) {
        List<HmsScan.TelPhoneNumber> telPhones = contactDetail.getTelPhoneNumbers();
        String[] phoneKey = {ContactsContract.Intents.Insert.PHONE,
                ContactsContract.Intents.Insert.SECONDARY_PHONE,
                ContactsContract.Intents.Insert.TERTIARY_PHONE};
        String[] phoneTypeKey = {ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};
        if (!CollectionHelper.isEmpty(telPhones)) {
            int count = telPhones.size() <= MAX_CONTACT_PHONE_NUMBER ? telPhones.size() : MAX_CONTACT_PHONE_NUMBER;
            for (int i = 0; i < count; i++) {
                HmsScan.TelPhoneNumber telPhoneNumber = telPhones.get(i);
                if (telPhoneNumber == null) {
                    LogUtils.error(TAG, "telPhoneNumber is null");
                    return;
                }
                intent.putExtra(phoneKey[i], telPhoneNumber.getTelPhoneNumber());
                intent.putExtra(phoneTypeKey[i], telPhoneNumber.getUseType());
            }
        }
    }

    /**
     * Same scheme for e-mail addresses, capped by the same constant at three. A null entry stops
     * the copy.
     */
    private static void insertEmailIntent(HmsScan.ContactDetail contactDetail, Intent intent) {
        List<HmsScan.EmailContent> emailContents = contactDetail.getEmailContents();
        String[] emailKey = {ContactsContract.Intents.Insert.EMAIL,
                ContactsContract.Intents.Insert.SECONDARY_EMAIL,
                ContactsContract.Intents.Insert.TERTIARY_EMAIL};
        String[] emailTypeKey = {ContactsContract.Intents.Insert.EMAIL_TYPE,
                ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE,
                ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE};
        if (!CollectionHelper.isEmpty(emailContents)) {
            int count = emailContents.size() <= MAX_CONTACT_PHONE_NUMBER ? emailContents.size() : MAX_CONTACT_PHONE_NUMBER;
            for (int i = 0; i < count; i++) {
                HmsScan.EmailContent emailContent = emailContents.get(i);
                if (emailContent == null) {
                    LogUtils.error(TAG, "emailContent is null");
                    return;
                }
                intent.putExtra(emailKey[i], emailContent.getAddressInfo());
                intent.putExtra(emailTypeKey[i], emailContent.getAddressType());
            }
        }
    }

    /**
     * Adds only the first postal address (its first detail line and its type) and the first
     * contact link, under URL_KEY. Company, job title and notes are added only when non-empty.
     */
    private static void insertOtherContactIntent(HmsScan.ContactDetail contactDetail, Intent intent) {
        HmsScan.AddressInfo[] addresses = contactDetail.addressesInfos;
        if (addresses != null && addresses.length > 0) {
            Optional.ofNullable(addresses[0]).ifPresent(addressInfo -> {
                String[] detailStr = addressInfo.addressDetails;
                if (detailStr != null && detailStr.length > 0) {
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, detailStr[0]);
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, addressInfo.addressType);
                }
            });
        }
        String[] contactLinks = contactDetail.contactLinks;
        if (contactLinks != null && contactLinks.length > 0) {
            Optional.ofNullable(contactLinks[0]).ifPresent(link -> intent.putExtra("URL_KEY", link));
        }
        if (!TextUtils.isEmpty(contactDetail.company)) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactDetail.company);
        }
        if (!TextUtils.isEmpty(contactDetail.title)) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contactDetail.title);
        }
        if (!TextUtils.isEmpty(contactDetail.note)) {
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, contactDetail.note);
        }
    }
    /**
     * 跳转应用商店单个应用详情页面
     *
     * @param context 上下文
     * @param appId   应用id
     */
    public static void startAppMarketDetailInfoActivity(Context context, String appId) {
        if (null == context || null == appId) {
            LogUtils.error(TAG,"startAppMarketDetailInfoActivity params error.");
            return;
        }
        String appPkg;
        if (PackageManagerUtil.checkAppIsExist(context.getPackageManager(), APP_MARKET_PACKAGE_NAME)) {
            appPkg = JUMP_HUAWEI_APP_MARKET_DETAIL_PAGE_PREFIX + appId;
        } else {
            appPkg = JUMP_APP_MARKET_DETAIL_PAGE_PREFIX + appId;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPkg));
        // NEW_TASK lets this launch work from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * 跳转物流详情页面
     *
     * @param context 上下文
     * @param packageInfoListBean 物流信息
     */
    public static void startExpressDetailActivity(Context context, PackageInfoListBean packageInfoListBean) {
        LogUtils.info(TAG, "startExpressDetailActivity()");
        if (packageInfoListBean == null || context == null) {
            LogUtils.warn(TAG, "info Invalid");
            return;
        }
        Intent intent = new Intent();
        // Opens the logistics detail page by class name, with the bean serialized to JSON under
        // MESSAGE_ITEM. setClassName does not verify the class, so a missing page surfaces only
        // from the start call.
        intent.setClassName(context, LOGISTICS_DETAIL_ACTIVITY_CLASS);
        Bundle bundle = new Bundle();
        bundle.putString(DATA_NAME_MESSAGE_ITEM, JsonUtils.toJson(packageInfoListBean));
        intent.putExtras(bundle);
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * 消息承载核心信息生成Intent
     *
     * @param intent       intent
     * @param threadItem   threadItem
     * @param isGroupChat   是否来自群组
     * @param isFromCreateChat 是否从创建会话跳转
     */
    public static void buildIntentExtra(Intent intent, ThreadItem threadItem, boolean isGroupChat, boolean isFromCreateChat) {
        if (null == intent || null == threadItem) {
            LogUtils.error(TAG, "buildIntentExtra params error.");
            return;
        }

        // Copies the thread's fields onto a chat Intent with null-safe defaults: empty
        // recipientId, and 0 for thread id, type, group id and member count, with 0L for group
        // tag. For example, a ThreadItem with a null type yields IS_GROUP false and THREAD_TYPE 0,
        // and the group restriction block is skipped.
        String recipientId = TextUtils.isEmpty(threadItem.getRecipientId()) ? "" : threadItem.getRecipientId();
        long threadId = threadItem.getId() == null ? 0 : threadItem.getId();
        long searchMessageId = threadItem.getSearchTextMessageId();
        LogUtils.info(TAG,"open. threadId: " + threadId + ", messageId:" + searchMessageId);
        intent.putExtra(IS_LOCAL_NAME, threadItem.isLocalName());
        intent.putExtra(THREAD_ID, threadId);
        intent.putExtra(RECIPIENT_ID, recipientId);
        intent.putExtra(IS_GROUP, threadItem.getType() != null && threadItem.getType() == GROUP_CHAT);
        intent.putExtra(THREAD_TYPE, threadItem.getType() == null ? 0 : threadItem.getType());
        intent.putExtra(GROUP_ID, threadItem.getGroupId() == null ? 0 : threadItem.getGroupId());
        intent.putExtra(GROUP_TAG, threadItem.getGroupTag() == null ? 0L : threadItem.getGroupTag());
        intent.putExtra(CONTACT_ID, threadItem.getContactId());
        intent.putExtra(PHOTO_ID, threadItem.getPhotoId());
        intent.putExtra(ACCOUNT_ID, threadItem.getAccountId());
        intent.putExtra(ACCOUNT_TYPE, threadItem.getAccountType());
        intent.putExtra(PHONE_NUMBER, threadItem.getPhoneNumber());
        intent.putExtra(GROUP_MEMBER_NUM, threadItem.getGroupMembers() == null ? 0 : threadItem.getGroupMembers().size());
        intent.putExtra(RECIPIENT_NAME, threadItem.getContactName());
        intent.putExtra(IS_STRANGER, threadItem.isStranger());
        intent.putExtra(MESSAGE_CLEANED, threadItem.isThreadMsgCleaned());
        intent.putExtra("extra_is_from", threadItem.getEnterFromWhere());
        // Flags are set before addStoryExtras runs, because that step may remove SINGLE_TOP;
        // setting them afterwards would undo the removal. A caller that calls setFlags later
        // replaces all three.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(IS_CHAIRMAN, threadItem.isChairman());
        intent.putExtra(UNREAD_MEAASGE_COUNT, threadItem.getUnreadMessageCount());
        intent.putExtra(SEARCH_MESSAGE_ID, searchMessageId);
        intent.putExtra(IS_FROM_GROUP, isGroupChat);
        intent.putExtra(DEVICE_TYPE, threadItem.getDeviceType());
        intent.putExtra(IS_FROM_CREAT_CHAT, isFromCreateChat);
        intent.putExtra(THREAD_CONFIG, threadItem.getThreadConfig());

        // Group command, capacity list and restriction times are sent only for a group chat (type
        // GROUP_CHAT) whose command is non-zero.
        if (threadItem.getType() != null && threadItem.getType() == GROUP_CHAT && threadItem.getGroupCommand() != 0) {
            intent.putExtra(GROUP_COMMAND, threadItem.getGroupCommand());
            intent.putExtra(CAPACITY_LIST, threadItem.getCapacityList());
            intent.putExtra(START_TIME, threadItem.getRestrictStartTime());
            intent.putExtra(END_TIME, threadItem.getRestrictEndTime());
        }
        addStoryExtras(intent, threadItem);
    }

    /**
     * Adds story extras only for the parts present. A reply comment adds its topic id, comment id
     * and content; story launch info adds topic, user, view mode and the comments-open flag.
     */
    private static void addStoryExtras(Intent intent, ThreadItem threadItem) {
        Optional.ofNullable(threadItem.getReplyCommentItem()).ifPresent(commentItem -> {
            intent.putExtra(IS_STORY_COMMENT_REPLY, true);
            intent.putExtra(STORY_TOPIC_ID, commentItem.getTopicId());
            intent.putExtra(STORY_COMMENT_ID, commentItem.getCommentId());
            intent.putExtra(STORY_COMMENT_CONTENT, commentItem.getContent());
        });
        Optional.ofNullable(threadItem.getStoryLaunchInfo()).ifPresent(storyInfo -> {
            intent.putExtra(IS_LAUNCH_FROM_STORY, true);
            intent.putExtra(STORY_LAUNCH_TOPIC_ID, storyInfo.getCurrentTopicId());
            intent.putExtra(STORY_LAUNCH_USER_ID, storyInfo.getUserId());
            intent.putExtra(STORY_LAUNCH_VIEW_MODE, storyInfo.getStoryViewMode());
            // Without SINGLE_TOP, CLEAR_TOP makes Android finish an existing chat instance and
            // create a new one for this Intent, instead of delivering the Intent to onNewIntent.
            intent.removeFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(STORY_LAUNCH_COMMENTS_OPEN, storyInfo.isCommentsOpen());
        });
    }

    /**
     * Starts the group story with isFromGroupChat true, then applies the slide transition whether
     * or not the start succeeded.
     */
    public static void jumpToGroupStoryActivityForResult(@NonNull Activity activity, String globalGroupId,
        int requestCode) {
        startGroupStoryActivityForResult(activity, globalGroupId, true, requestCode);
        activity.overridePendingTransition(R.anim.activity_slide_right_enter, R.anim.activity_slide_left_exit);
    }

    /**
     * Branch order: gesture trigger first, then hasGroupMoments, else the open-moments page. For
     * example, gesture false, moments true and fromGroup true start the story under
     * REQUEST_CODE_GROUP_STORY with no slide transition. With both gesture and moments false,
     * OpenMomentsActivity opens with isChairman.
     */
    public static void jumpToGroupStoryActivity(@NonNull Activity activity, String globalGroupId,
        @NonNull Bundle bundle) {
        boolean hasGroupMoments = bundle.getBoolean(HAS_GROUP_MOMENTS, false);
        boolean isChairman = bundle.getBoolean(IS_CHAIRMAN, false);
        boolean isGestureTrigger = bundle.getBoolean(IS_GESTURE_TRIGGER, false);
        boolean isFromGroup = bundle.getBoolean(IS_FROM_GROUP, false);
        if (isGestureTrigger) {
            startGroupStoryActivityForResult(activity, globalGroupId, true, REQUEST_CODE_GROUP_STORY);
            activity.overridePendingTransition(R.anim.activity_slide_right_enter, R.anim.activity_slide_left_exit);
        } else if (hasGroupMoments) {
            startGroupStoryActivityForResult(activity, globalGroupId, true, REQUEST_CODE_GROUP_STORY);
            if (!isFromGroup) {
                activity.overridePendingTransition(R.anim.activity_slide_right_enter, R.anim.activity_slide_left_exit);
            }
        } else {
            openGroupMoments(activity, globalGroupId, isChairman);
        }
    }

    /**
     * Opens the open-moments page by class name with the global group id. The group JSON is added
     * only when GroupDbManager finds the group, so the page may receive just the id.
     */
    private static void openGroupMoments(Activity activity, String globalGroupId, boolean isChairman) {
        Intent momentIntent = new Intent();
        String groupSettingClassName = OPEN_MOMENTS_ACTIVITY_CLASS;
        momentIntent.setClassName(activity.getApplicationContext(), groupSettingClassName);
        momentIntent.putExtra("group setting global group ID", globalGroupId);
        GroupDbManager.getInstance().queryGroupById(globalGroupId)
                .ifPresent(group -> momentIntent.putExtra("group setting group",
                        JsonUtils.toJson(group)));
        momentIntent.putExtra("group setting is chairman", isChairman);
        ActivityHelper.startActivity(activity, momentIntent);
    }

    /**
     * Opens the group story for a result under requestCode. REORDER_TO_FRONT brings an existing
     * instance in the task forward instead of creating a new one. Returns false for a null
     * activity, an empty id, an unknown group or a missing class.
     */
    public static boolean startGroupStoryActivityForResult(Activity activity, String globalGroupId,
        boolean isFromGroupChat, int requestCode) {
        if (activity == null || TextUtils.isEmpty(globalGroupId)) {
            LogUtils.error(TAG, "Illegal input parameters.");
            return false;
        }

        return GroupDbManager.getInstance()
            .queryGroupById(globalGroupId)
            .map(group -> {
                try {
                    Class groupStoryActivity = Class.forName(GROUP_STORY_ACTIVITY_CLASS);
                    String name = GROUP_CONTENT;
                    Intent intent = new Intent(activity, groupStoryActivity);
                    intent.putExtra(name, JsonUtils.toJson(group));
                    intent.putExtra(IS_FROM_GROUP_CHAT, isFromGroupChat);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if (activity != null) {
                        int isMms = IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0);
                        if (isMms == 1) {
                            intent.putExtra("isMms", 1);
                        }
                    }
                    ActivityHelper.startActivityForResult(activity, intent, requestCode);
                    return true;
                } catch (ClassNotFoundException e) {
                    LogUtils.error(TAG,"Class not found.");
                    return false;
                }
            })
            .orElse(false);
    }

    /**
     * Serializes the location data to JSON under SMC_RESEND_DATA. NEW_TASK, CLEAR_TOP and
     * SINGLE_TOP together let an existing resend page at the top receive the Intent in onNewIntent
     * instead of being recreated.
     */
    public static void startSmcResendMsgActivity(Context context, SmcMapLocationData smcMapLocationData) {
        if (context == null || smcMapLocationData == null) {
            return;
        }
        String json = JsonUtils.toJson(smcMapLocationData);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, SMC_RESEND_MSG_ACTIVITY));
        intent.putExtra(SMC_RESEND_DATA, json);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * Opens the device entry page by class name. Only a missing class is caught, and context is
     * used without a null check.
     */
    public static boolean startHarmonyDeviceEntryActivity(Context context) {
        try {
            Class harmonyDeviceEntryActivity = Class.forName(MESSAGE_HARMONY_DEVICE_ENTRY_ACTIVITY_CLASS);
            Intent intent = new Intent(context, harmonyDeviceEntryActivity);
            ActivityHelper.startActivity(context, intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error("Class not found Exception.");
            return false;
        }
        return true;
    }

    /**
     * 跳转系统联系人编辑界面
     *
     * @param context       上下文
     * @param contactDetail 名片信息
     * @return 跳转结果
     */
    public static boolean startSysContactActivity(Context context, HmsScan.ContactDetail contactDetail) {
        if (contactDetail == null || context == null) {
            LogUtils.warn(TAG,"Contact info Invalid");
            return false;
        }

        // Uses ACTION_INSERT on the contacts URI but with an explicit target,
        // ContactEditorActivity, so that editor opens prefilled. The name is added only when the
        // scan has a people name; phones, e-mails and the other details follow in that order.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.setClass(context, ContactEditorActivity.class);
        Optional.ofNullable(contactDetail.getPeopleName()).map(HmsScan.PeopleName::getFullName)
                .ifPresent(fullName -> intent.putExtra(ContactsContract.Intents.Insert.NAME, fullName));
        insertContactIntent(contactDetail, intent);
        insertEmailIntent(contactDetail, intent);
        insertOtherContactIntent(contactDetail, intent);
        ActivityHelper.startActivity(context, intent);
        return true;
    }

    /**
     * Opens the chat page with a reduced set of extras: phone number, name, entry source, account
     * id, recipient id and thread id, with null-safe defaults for the last two. A missing class is
     * only logged, and nothing is returned to the caller.
     */
    public static void startSelfMessageChatActivity(Context context, ThreadItem threadItem) {
        if (threadItem == null || context == null) {
            LogUtils.info(TAG, "Illegal input parameters.");
            return;
        }

        String recipientId = TextUtils.isEmpty(threadItem.getRecipientId()) ? "" : threadItem.getRecipientId();
        long threadId = threadItem.getId() == null ? 0 : threadItem.getId();
        try {
            Class messageChatActivity = Class.forName(MESSAGE_CHAT_ACTIVITY_CLASS);
            Intent intent = new Intent(context, messageChatActivity);
            intent.putExtra(PHONE_NUMBER, threadItem.getPhoneNumber());
            intent.putExtra(RECIPIENT_NAME, threadItem.getContactName());
            intent.putExtra("extra_is_from", threadItem.getEnterFromWhere());
            intent.putExtra(ACCOUNT_ID, threadItem.getAccountId());
            intent.putExtra(RECIPIENT_ID, recipientId);
            intent.putExtra(THREAD_ID, threadId);
            // Started through LocationFeatureInstallUtils, like the other chat launches in this
            // class.
            LocationFeatureInstallUtils.startActivity(context, intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error("Class not found.");
        }
    }

    /**
     * Fills group-derived fields on threadItem in place: group id 0 when absent, display name from
     * getName or else getLocalName, isLocalName true when the name is empty, and stranger false.
     * Chairman is true when the group manager uid equals the account uid from
     * SharedPreferencesUtils.getHmsInfo.
     */
    public static void updateThreadItem(Context context, ThreadItem threadItem, Group group) {
        if (context == null || threadItem == null || group == null) {
            return;
        }

        threadItem.setGroupId(group.getId() != null ? group.getId() : 0);
        threadItem.setContactName(TextUtils.isEmpty(group.getName()) ? group.getLocalName() : group.getName());
        threadItem.setLocalName(TextUtils.isEmpty(group.getName()));
        threadItem.setGroupMembers(group.getGroupMembers());
        threadItem.setStranger(false);
        threadItem.setGroupStatus(group.getStatus());
        String currAccountUid = SharedPreferencesUtils.getHmsInfo(context);
        boolean isChairMan = group.getGroupManagerUid().equals(currAccountUid);
        threadItem.setChairman(isChairMan);
        // A null group command becomes 0, which later keeps buildIntentExtra from adding the
        // restriction extras.
        threadItem.setGroupCommand(group.getGroupCommand() != null ? group.getGroupCommand() : 0);
        threadItem.setCapacityList(group.getCapacityList());
        threadItem.setRestrictStartTime(group.getRestrictStartTime());
        threadItem.setRestrictEndTime(group.getRestrictEndTime());
    }

    /**
     * 适配弧屏将消息列表的 Item 向左、右内移
     *
     * @param currentView 需要设置的 View
     */
    public static void itemAdjustCurveScreen(Context context, View currentView) {
        // Nothing changes on non-curved devices, for a null view or context, or when no safe
        // insets are available.
        if (!UiUtils.isCurvedSide() || currentView == null || context == null) {
            return;
        }
        Rect safeInsets = RingUtil.getSafeInsets();
        if (safeInsets == null) {
            return;
        }
        int startValue = safeInsets.left;
        int endValue = safeInsets.right;
        // setPadding takes physical left and right, so in right-to-left layouts the end padding
        // (on the left) receives the left inset and the start padding receives the right one. In
        // left-to-right, padding 16/16 with insets 24/24 becomes 40/40. Each call adds the insets
        // again to the current padding.
        if (CommonUtils.isDeviceUsingRtlLanguage(context)) {
            currentView.setPadding(currentView.getPaddingEnd() + startValue, currentView.getPaddingTop(),
                currentView.getPaddingStart() + endValue, currentView.getPaddingBottom());
        } else {
            currentView.setPadding(currentView.getPaddingStart() + startValue, currentView.getPaddingTop(),
                currentView.getPaddingEnd() + endValue, currentView.getPaddingBottom());
        }
    }

    /**
     * 跳转返回到消息主界面
     *
     * @param activity 返回页面当前的Activity
     */
    public static void backToMessageMain(Activity activity) {
        // Acts only when the message feature is supported. It goes to the main page's message tab,
        // and applies the back transition only when isActivityAlive does not find
        // MainMenuActivity.
        if (activity != null && AppConfig.getInstance().isSupportMessageFeature()) {
            MainPageUtils.goToMainActivity(activity, IAppContract.TabsType.MESSAGE.getIndex());
            if (!isActivityAlive(activity, "com.huawei.meetime.MainMenuActivity")) {
                activity.overridePendingTransition(R.anim.activity_back_start_enter, R.anim.activity_back_start_exit);
            }
        }
    }

    /**
     * 跳转到群聊
     *
     * @param activity        activity
     * @param globalGroupId   群id
     * @param isGestureTrigger 手势触发
     */
    public static void jumpToGroupChatActivity(@NonNull Activity activity, String globalGroupId,
                                               boolean isGestureTrigger, boolean isFromGroup) {
        // When a subscriber is registered, it handles the jump through GoToChatActivityEvent.
        // Otherwise the thread lookup by global group id runs on ThreadExecutor, and
        // startGroupChatActivity is called from that worker thread. A missing thread gives null,
        // which that method rejects with false.
        if (EventBus.getDefault().hasSubscriberForEvent(AppUtils.GoToChatActivityEvent.class)) {
            EventBus.getDefault().post(new AppUtils.GoToChatActivityEvent(globalGroupId, isGestureTrigger, isFromGroup, activity));
        } else {
            LogUtils.info(TAG, "jumpToGroupChatActivity with no subscriber for event");
            ThreadExecutor.getInstance().execute(() -> {
                ThreadItem threadItem = MessageDbManager.getInstance().queryThreadByGlobalGroupId(globalGroupId).orElse(null);
                startGroupChatActivity(activity, threadItem, isGestureTrigger, isFromGroup);
            });
        }
    }

    /**
     * 跳转群聊
     *
     * @param context     上下文
     * @param threadItem  会话
     * @param isGestureTrigger  是否为手势
     * @return true启动activity false 启动失败
     */
    public static boolean startGroupChatActivity(Context context, ThreadItem threadItem,
                                                 boolean isGestureTrigger, boolean fromGroup) {
        if (threadItem == null || context == null) {
            LogUtils.error(TAG, "Illegal input parameters.");
            return false;
        }
        try {
            Class messageChatActivity = Class.forName(MESSAGE_CHAT_ACTIVITY_CLASS);
            Intent intent = new Intent(context, messageChatActivity);
            intent.putExtra(IS_GESTURE_TRIGGER, isGestureTrigger);
            // Extras come from buildIntentExtra first. Each setFlags call below replaces all
            // flags, including the three that buildIntentExtra set.
            buildIntentExtra(intent, threadItem, fromGroup, false);
            // After this block, a caller with isMms 1 keeps SINGLE_TOP only, and any other case
            // has NEW_TASK plus SINGLE_TOP.
            if (context instanceof Activity) {
                int isMms = IntentHelper.getIntExtra(((Activity) context).getIntent(), "isMms", 0);
                if (isMms == 1) {
                    intent.putExtra("isMms", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            // A gesture or from-group jump overwrites the flags again with REORDER_TO_FRONT alone
            // and starts without animation. Only the plain case uses the normal animated start.
            if (isGestureTrigger) {
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ActivityHelper.startActivityNotAnimate(context, intent);
            } else {
                if (fromGroup) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ActivityHelper.startActivityNotAnimate(context, intent);
                } else {
                    ActivityHelper.startActivity(context, intent);
                }
            }

        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            // ActivityNotFoundException is caught as well, so a rejected start also returns false.
            LogUtils.error("Class not found.");
            return false;
        }
        return true;
    }

    /**
     * 拖拽跳转消息页
     *
     * @param context    上下文
     * @param threadItem 详情
     * @return true启动activity false 启动失败
     */
    public static boolean startMessageChatActivityFromDrag(Context context, ThreadItem threadItem) {
        try {
            // threadItem is read before any check, so it must not be null. Chat type 1 opens the
            // board page. StartMessageFactory fills the extras with both flags false, and
            // is_from_drag is added afterwards.
            Class messageChatActivity = Class.forName(threadItem.getChatType() == 1
                ? MESSAGE_BOARD_CHAT_ACTIVITY_CLASS : MESSAGE_CHAT_ACTIVITY_CLASS);
            Intent intent = new Intent(context, messageChatActivity);
            StartMessageFactory.buildIntentExtra(intent, threadItem, false, false, context);
            intent.putExtra("is_from_drag", true);
            LocationFeatureInstallUtils.startActivity(context, intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error("Class not found.");
            return false;
        }
        return true;
    }

    /**
     * Opens the stranger chat page with flags from configIntent. A missing class or
     * ActivityNotFoundException returns false.
     */
    public static boolean startMessageStrangerChatActivity(Context context) {
        try {
            Class messageStrangerActivity = Class.forName(MESSAGE_STRANGER_ACTIVITY_CLASS);
            Intent intent = new Intent(context, messageStrangerActivity);
            configIntent(context, intent);
            ActivityHelper.startActivity(context, intent);
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            LogUtils.error("Class not found Exception.");
            return false;
        }
        return true;
    }

    /**
     * Delegates with isBack false.
     */
    public static boolean startMessageChatActivityFromCreatSingleChat(Context context, ThreadItem threadItem,
        boolean isFromCreatChat) {
        return startMessageChatActivityFromCreatSingleChat(context, threadItem, false, isFromCreatChat);
    }

    /**
     * Applies the same verification gate as the ThreadItem chat overload, then calls the private
     * overload with isFromDrag false and the given create-chat flag.
     */
    public static boolean startMessageChatActivityFromCreatSingleChat(Context context, ThreadItem threadItem,
        boolean isBack, boolean isFromCreatChat) {
        if (RegisterModeUtils.isNeedVerifyNumber(context)) {
            LogUtils.info(TAG,"startMessageChatActivity return for verify number");
            RegisterModeUtils.startNumberVerifyActivity(context);
            return false;
        }
        return startMessageChatActivity(context, threadItem, isBack, false, isFromCreatChat);
    }

    /**
     * Chooses flags for the stranger page. An Activity caller whose Intent has isMms 1 forwards it
     * and uses CLEAR_TOP with SINGLE_TOP in its own task. Any other caller, including a
     * non-Activity context, also gets NEW_TASK.
     */
    private static void configIntent(Context context, Intent intent) {
        if (context instanceof Activity) {
            Intent mainIntent = ((Activity) context).getIntent();
            int extraIsMms = IntentHelper.getIntExtra(mainIntent, "isMms", 0);
            if (extraIsMms == 1) {
                intent.putExtra("isMms", extraIsMms);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }

    /**
     * Same body as the single-chat variant; both reach the same private overload.
     */
    public static boolean startMessageChatActivityFromCreatGroupChat(Context context, ThreadItem threadItem,
        boolean isBack, boolean isFromCreatChat) {
        if (RegisterModeUtils.isNeedVerifyNumber(context)) {
            LogUtils.info(TAG,"startMessageChatActivity return for verify number");
            RegisterModeUtils.startNumberVerifyActivity(context);
            return false;
        }
        return startMessageChatActivity(context, threadItem, isBack, false, isFromCreatChat);
    }

    /**
     * Public entry point without the verification gate; passes isFromCreatChat false.
     */
    public static boolean startMessageChatActivity(Context context, ThreadItem threadItem, boolean isBack,
        boolean isFromDrag) {
        return startMessageChatActivity(context, threadItem, isBack, isFromDrag, false);
    }

    /**
     * Rejects null inputs and otherwise returns isSuccessStartActivity's result.
     */
    private static boolean startMessageChatActivity(Context context, ThreadItem threadItem, boolean isBack,
        boolean isFromDrag, boolean isFromCreatChat) {
        if (threadItem == null || context == null) {
            LogUtils.error(TAG,"Illegal input parameters.");
            return false;
        }

        if (isSuccessStartActivity(context, threadItem, isBack, isFromDrag, isFromCreatChat)) {
            return true;
        }

        return false;
    }

    /**
     * Picks the board page for chat type 1 and the chat page otherwise, and lets
     * StartMessageFactory fill extras from the thread and both flags. It starts through
     * LocationFeatureInstallUtils, using startActivityForBack when isBack is set. Only
     * ClassNotFoundException is caught here.
     */
    private static boolean isSuccessStartActivity(Context context, ThreadItem threadItem, boolean isBack,
        boolean isFromDrag, boolean isFromCreatChat) {
        try {
            Class messageChatActivity = Class.forName(threadItem.getChatType() == 1
                ? MESSAGE_BOARD_CHAT_ACTIVITY_CLASS : MESSAGE_CHAT_ACTIVITY_CLASS);
            Intent intent = new Intent(context, messageChatActivity);
            StartMessageFactory.buildIntentExtra(intent, threadItem, isFromDrag, isFromCreatChat, context);
            if (isBack) {
                LocationFeatureInstallUtils.startActivityForBack(context, intent);
            } else {
                LocationFeatureInstallUtils.startActivity(context, intent);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.error("Class not found.");
            return false;
        }
        return true;
    }
}
