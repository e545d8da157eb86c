/*
 * Shows, finds and removes the conversation fragment in the right-hand pane of a split-screen
 * layout, and keeps the state other screens read about that pane. A show request goes from
 * showMessageChatFragment to showFragment, which runs it at once or posts it through the static
 * SplitScreenHandler to debounce bursts; realShowFragment then picks a tag, builds an argument
 * bundle from an intent filled with the thread's fields, reuses or creates the matching fragment,
 * and replaces R.id.message_appbar_right_container with it. All state is static and shared:
 * getFragmentTag records the current tag, and most lookups depend on it, so a show must happen
 * before they can find anything. Tab indices, visibility, the split thread id and input bar are
 * stored only through their setters.
 */
package com.huawei.message.threads.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.huawei.hicontacts.contacts.ContactListsFragment;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.message.MessageHelperApi;
import com.huawei.message.R;
import com.huawei.message.chat.ui.DeviceChatFragment;
import com.huawei.message.chat.ui.GroupChatFragment;
import com.huawei.message.chat.ui.MessageChatActivity;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.MessageHarmonyDeviceEntryFragment;
import com.huawei.message.chat.ui.MessageStrangerFragment;
import com.huawei.message.chat.ui.OfficialAccountChatFragment;
import com.huawei.message.chat.ui.ServiceAccountChatFragment;
import com.huawei.message.chat.ui.SingleChatFragment;
import com.huawei.message.chat.ui.WatchChatFragment;
import com.huawei.message.chat.ui.inputbar.ExtensionsPanel;
import com.huawei.message.chat.ui.inputbar.InputBarWidget;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.threads.ui.MessageMainFragment;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * 双开展示会话
 *
 */
public class ThreadSplitScreenHelper {
    /**
     * 通话双开会话fragment的tag
     */
    public static final String CALL_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG = "call_split_screen_message_fragment";

    /**
     * 联系人双开会话fragment的tag
     */
    public static final String CONTACTS_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG = "contacts_split_screen_message_fragment";

    /**
     * 父类为message_mainFragment的tab当前位置
     */
    public static final int MENU_TAB_CURRENT_CALLS_INDEX = 0;

    /**
     * 父类为message_mainFragment的tab当前位置
     */
    public static final int MENU_TAB_CURRENT_MESSAGE_INDEX = 1;

    /**
     * 父类为message_mainFragment的tab当前位置
     */
    public static final int MENU_TAB_CURRENT_SPACE_INDEX = 2;

    /**
     * 父类为message_mainFragment的tab当前位置
     */
    public static final int MENU_TAB_CURRENT_CONTACT_INDEX = 3;

    /**
     * Message code for a deferred show request; showFragment and realShowFragment both query the
     * handler queue by this code to tell whether a show is still pending.
     */
    private static final int HANDLER_SHOW_FRAGMENT = 0;

    /**
     * Thread type value for group chats: an equal type makes createFragment return
     * GroupChatFragment, sets the IS_GROUP extra to true and lets addStoryExtras add the group
     * command extras.
     */
    private static final int GROUP_CHAT = 10;

    /**
     * Delay in milliseconds for a show request that arrives while another is queued or within
     * FREQUENT_INTERVAL of the previous request.
     */
    private static final long MAX_DELAY_TIME = 200;

    /**
     * Written or logged in place of a null thread id, group id or group tag, and read by
     * isUpdateSplitStatus as meaning no thread.
     */
    private static final long EMPTY_THREAD_ID = 0;

    /**
     * Minimum gap in milliseconds between two showFragment calls for the later one to run
     * immediately instead of being posted with MAX_DELAY_TIME.
     */
    private static final long FREQUENT_INTERVAL = 400;

    /**
     * Compared with the hosting activity in two ways: as a substring of its toString() in
     * isMessageSplitScreenMode, and as its exact class name in isUpdateSplitStatus.
     */
    private static final String MAIN_MENU_ACTIVITY = "com.huawei.meetime.MainMenuActivity";

    /**
     * Base tag for single and group chats alike; getFragmentTag appends the thread id, so two such
     * chats differ in tag only by that id.
     */
    private static final String MESSAGE_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG = "message_split_screen_message_fragment";

    /**
     * Base tags for the other right-pane fragment kinds; getFragmentTag appends the thread id to
     * each of them as well.
     */
    private static final String STRANGER_FRAGMENT_TAG = "message_stranger_fragment_tag";

    private static final String HARMONY_DEVICE_FRAGMENT_TAG = "message_harmony_device_entry_fragment_tag";

    private static final String OFFICIAL_ACCOUNT_FRAGMENT_TAG = "OfficialAccountChatFragment";

    private static final String SERVICE_ACCOUNT_FRAGMENT_TAG = "ServiceAccountChatFragment";

    private static final String WATCH_FRAGMENT_TAG = "WatchChatFragment";

    private static final String DEVICE_FRAGMENT_TAG = "device_chat_fragment_tag";

    /**
     * Extra keys written onto the intent that buildFragmentBundle hands to MessageChatHelper;
     * several contain spaces, and the exact strings, spaces included, are the keys.
     */
    private static final String THREAD_ID = "thread_id";

    private static final String IS_GROUP = "is group";

    private static final String GROUP_ID = "group ID";

    private static final String ACCOUNT_TYPE = "account_type";

    private static final String OFFICIAL_ACCOUNT_IDENTITY = "official_account_identity";

    private static final String GROUP_TAG = "group_tag";

    private static final String CONTACT_ID = "contact_id";

    private static final String RECIPIENT_NAME = "recipient_name";

    private static final String PHOTO_ID = "photo_id";

    private static final String PHONE_NUMBER = "phone_number";

    private static final String UNREAD_MESSAGE_COUNT = "unread_message_count";

    private static final String IS_SMC_SEND = "is_smc_send";

    private static final String GROUP_MEMBER_NUM = "group member number";

    private static final String IS_STRANGER = "is_stranger";

    private static final String MESSAGE_CLEANED = "message_cleaned";

    private static final String RECIPIENT_ID = "recipient_id";

    private static final String THREAD_TYPE = "thread_type";

    private static final String IS_FROM_GROUP = "is_from_group";

    private static final String IS_LOCAL_NAME = "is_local_name";

    private static final String ACCOUNT_ID = "account_id";

    private static final String SEARCH_MESSAGE_ID = "search_message_id";

    private static final String DEVICE_TYPE = "device_type";

    private static final String IS_CHAIRMAN = "is chairman";

    private static final String IS_STORY_COMMENT_REPLY = "isStoryCommentReply";

    private static final String STORY_TOPIC_ID = "storyTopicId";

    private static final String STORY_COMMENT_CONTENT = "storyCommentContent";

    private static final String STORY_COMMENT_ID = "storyCommentId";

    private static final String IS_FROM_CREATE_CHAT = "isfromcreatchat";

    private static final String THREAD_CONFIG = "thread_config";

    private static final String IS_LAUNCH_FROM_STORY = "isLaunchFromStory";

    private static final String STORY_LAUNCH_TOPIC_ID = "storyLaunchTopicId";

    private static final String STORY_LAUNCH_USER_ID = "storyLaunchUserId";

    private static final String STORY_LAUNCH_VIEW_MODE = "storyLaunchViewMode";

    private static final String STORY_LAUNCH_COMMENTS_OPEN = "storyLaunchCommentsOpen";

    private static final String GROUP_COMMAND = "group_command";

    private static final String CAPACITY_LIST = "capacityList";

    private static final String START_TIME = "startTime";

    private static final String END_TIME = "endTime";

    private static final String TAG = ThreadSplitScreenHelper.class.getSimpleName();

    /**
     * Created with the no-argument Handler constructor, so it dispatches on the Looper of the
     * thread that first initializes this class.
     */
    private static SplitScreenHandler sHandler = new SplitScreenHandler();

    /**
     * Thread id of the chat in the split pane, set only from outside through setSplitThreadId; 0
     * makes isUpdateSplitStatus return false.
     */
    private static long sSplitThreadId;

    /**
     * Time of the previous showFragment call; it starts at 0, so on the first call the elapsed
     * time equals the current epoch time, far above FREQUENT_INTERVAL.
     */
    private static long mStartShowFragmentTime = 0;

    /**
     * Tag last produced by getFragmentTag, used by most methods here to find the chat in the right
     * pane; an empty value makes handleUnreadMessage return without work.
     */
    private static String mCurrentMessageTag = "";

    private static boolean mIsFromContact = false;

    private static boolean mIsMessageChatFragmentVisible = false;

    /**
     * Overall selected tab, compared with the MENU_TAB_CURRENT_* indices; the initial -1 matches
     * none of them, so isHandleUnreadMessage returns false until a tab is set.
     */
    private static int mCurrentTabIndex = -1;

    /**
     * Right-pane screen index, held apart from mCurrentTabIndex and read or written only through
     * getCurrentIndex and setCurrentIndex.
     */
    private static int mTabCurrentIndex = -1;

    /**
     * Raised by callers when the extensions panel is toggled; updateExtensionsPanel does nothing
     * while it is false, and setExtensionsPanelStatus lowers it after syncing a panel.
     */
    private static boolean mIsSwitchExtensionsPanel = false;

    private static View sBottomMenuView;

    /**
     * Input bar helper of the chat in the split pane; isUpdateSplitStatus compares it by reference
     * with another chat fragment's widget.
     */
    private static InputBarWidgetHelper sSplitInputBarWidget;

    private ThreadSplitScreenHelper() {

    }

    /**
     * Does nothing unless isEnterFragment is true. Otherwise it passes the inverse of
     * isAddPrivateFlag to UiUtils.addPrivateFlag and, outside night mode, colors the navigation
     * bar black for the private case or with the extensions container background otherwise.
     */
    private static void addPrivateFlag(FragmentActivity activity, boolean isAddPrivateFlag, boolean isEnterFragment) {
        if (!isEnterFragment) {
            return;
        }
        Window window = activity.getWindow();
        UiUtils.addPrivateFlag(window, !isAddPrivateFlag);
        if (!CommonUtils.isNightMode(activity)) {
            window.setNavigationBarColor(activity.getColor(isAddPrivateFlag
                ? R.color.im_bottom_toolbar_color_black : R.color.im_chat_bottom_extensions_container_bg));
        }
    }

    /**
     * Group command extras are added only when the type equals GROUP_CHAT and the command is
     * nonzero; e.g. type 10 with command 0 adds none of the four.
     */
    private static void addStoryExtras(Intent intent, ThreadItem threadItem) {
        if (threadItem.getType() != null && threadItem.getType() == GROUP_CHAT
            && threadItem.getGroupCommand() != 0) {
            intent.putExtra(GROUP_COMMAND, threadItem.getGroupCommand());
            intent.putExtra(CAPACITY_LIST, threadItem.getCapacityList());
            intent.putExtra(START_TIME, threadItem.getRestrictStartTime());
            intent.putExtra(END_TIME, threadItem.getRestrictEndTime());
        }

        // A reply comment item marks the chat as a story comment reply and carries its topic,
        // comment id and content.
        Optional.ofNullable(threadItem.getReplyCommentItem())
            .ifPresent(commentItem -> {
                intent.putExtra(IS_STORY_COMMENT_REPLY, true);
                intent.putExtra(STORY_TOPIC_ID, commentItem.getTopicId());
                intent.putExtra(STORY_COMMENT_ID, commentItem.getCommentId());
                intent.putExtra(STORY_COMMENT_CONTENT, commentItem.getContent());
            });
        Optional.ofNullable(threadItem.getStoryLaunchInfo())
            .ifPresent(storyLaunchInfo -> {
                intent.putExtra(IS_LAUNCH_FROM_STORY, true);
                intent.putExtra(STORY_LAUNCH_TOPIC_ID, storyLaunchInfo.getCurrentTopicId());
                intent.putExtra(STORY_LAUNCH_USER_ID, storyLaunchInfo.getUserId());
                intent.putExtra(STORY_LAUNCH_VIEW_MODE, storyLaunchInfo.getStoryViewMode());
                // Story launch info clears FLAG_ACTIVITY_SINGLE_TOP from the intent along with
                // adding the launch extras.
                int flag = Intent.FLAG_ACTIVITY_SINGLE_TOP;
                intent.removeFlags(flag);
                intent.putExtra(STORY_LAUNCH_COMMENTS_OPEN, storyLaunchInfo.isCommentsOpen());
            });
    }

    /**
     * Account fields only needed for type 40 (official account) threads; createChatIntent calls
     * this only for that type, after the default extras.
     */
    private static void buildA2pIntentExtra(Intent intent, ThreadItem threadItem) {
        intent.putExtra(ACCOUNT_TYPE, threadItem.getAccountType());
        intent.putExtra(OFFICIAL_ACCOUNT_IDENTITY, threadItem.getAccountIdentity());
        intent.putExtra(IS_SMC_SEND, threadItem.isSendSmc());
    }

    /**
     * Null-safe mapping of a thread item onto intent extras: a null id, group id or group tag
     * becomes EMPTY_THREAD_ID, a null type or group status becomes 0, and an empty recipient id
     * becomes "".
     */
    private static void buildDefaultIntentExtra(Intent intent, ThreadItem threadItem,
        boolean fragmentIsFromGroup, boolean isFromCreateChat) {
        long threadId = threadItem.getId() == null ? EMPTY_THREAD_ID : threadItem.getId();
        long messageId = threadItem.getSearchTextMessageId();
        LogUtils.info(TAG, "buildDefaultIntentExtra open. threadId: " + threadId + ", messageId:" + messageId);
        String recipientId = TextUtils.isEmpty(threadItem.getRecipientId()) ? "" : threadItem.getRecipientId();
        intent.putExtra(IS_LOCAL_NAME, threadItem.isLocalName());
        intent.putExtra(THREAD_ID, threadId);
        intent.putExtra(RECIPIENT_ID, recipientId);
        intent.putExtra(IS_GROUP, threadItem.getType() != null && threadItem.getType() == GROUP_CHAT);
        intent.putExtra(THREAD_TYPE, threadItem.getType() == null ? 0 : threadItem.getType());
        intent.putExtra(GROUP_ID, threadItem.getGroupId() == null ? EMPTY_THREAD_ID : threadItem.getGroupId());
        intent.putExtra(GROUP_TAG, threadItem.getGroupTag() != null ? threadItem.getGroupTag() : EMPTY_THREAD_ID);
        intent.putExtra("group_status", threadItem.getGroupStatus() == null ? 0 : threadItem.getGroupStatus());
        intent.putExtra(CONTACT_ID, threadItem.getContactId());
        intent.putExtra(PHOTO_ID, threadItem.getPhotoId());
        intent.putExtra(ACCOUNT_ID, threadItem.getAccountId());
        intent.putExtra(PHONE_NUMBER, threadItem.getPhoneNumber());
        // A null member list counts as 0 members rather than being skipped.
        intent.putExtra(GROUP_MEMBER_NUM,
            threadItem.getGroupMembers() != null ? threadItem.getGroupMembers().size() : 0);
        intent.putExtra(RECIPIENT_NAME, threadItem.getContactName());
        intent.putExtra(IS_STRANGER, threadItem.isStranger());
        intent.putExtra(MESSAGE_CLEANED, threadItem.isThreadMsgCleaned());
        intent.putExtra("extra_is_from",
            threadItem.getEnterFromWhere());
        intent.putExtra(IS_CHAIRMAN, threadItem.isChairman());
        intent.putExtra(UNREAD_MESSAGE_COUNT, threadItem.getUnreadMessageCount());
        intent.putExtra(SEARCH_MESSAGE_ID, messageId);
        intent.putExtra(IS_FROM_GROUP, fragmentIsFromGroup);
        intent.putExtra(DEVICE_TYPE, threadItem.getDeviceType());
        intent.putExtra(IS_FROM_CREATE_CHAT, isFromCreateChat);
        intent.putExtra(THREAD_CONFIG, threadItem.getThreadConfig());
        // Story and group command extras go on last so they join the extras set above.
        addStoryExtras(intent, threadItem);
    }

    /**
     * Stranger and sub-entry items get an empty bundle because their fragments are not built from
     * a thread. Other items go through a full chat intent, which is then split into the bundle by
     * MessageChatHelper, using the hi-contacts path only when "extra_is_from" is 1.
     */
    private static Bundle buildFragmentBundle(ThreadItem threadItem) {
        Bundle bundle = new Bundle();
        if (threadItem.isStrangerEntry()) {
            LogUtils.info(TAG, "buildFragmentBundle isStrangerEntry.");
            return bundle;
        }
        if (threadItem.isThreadSubEntry()) {
            LogUtils.info(TAG, "buildFragmentBundle isThreadSubEntry.");
            return bundle;
        }
        Intent intent = createChatIntent(threadItem);
        int threadType = IntentHelper.getIntExtra(intent, THREAD_TYPE, 0);
        LogUtils.info(TAG, "buildFragmentBundle threadType: " + threadType);
        // 40: 公众号(A2P)会话
        if (threadType == 40) {
            bundle.putBoolean("sweep_task",
                IntentHelper.getBooleanExtra(intent, "sweep_task", false));
            bundle.putInt("task_id",
                IntentHelper.getIntExtra(intent, "task_id", 0));
            bundle.putInt(OFFICIAL_ACCOUNT_IDENTITY,
                IntentHelper.getIntExtra(intent, OFFICIAL_ACCOUNT_IDENTITY, 0));
        }
        int extraIsFrom = IntentHelper.getIntExtra(intent, "extra_is_from", 0);
        if (extraIsFrom == 1) {
            MessageChatHelper.getIntentFromHiContacts(bundle, intent);
        } else {
            MessageChatHelper.getIntentFromInternal(bundle, intent);
        }
        bundle.putBoolean("fa_form_pick_hi_message_chat",
            IntentHelper.getBooleanExtra(intent, "fa_form_pick_hi_message_chat", false));
        return bundle;
    }

    /**
     * 直接展示会话fragment
     *
     * @param activity activity
     * @param threadItem 会话item
     * @param isNotificationMessage 是否在消息接收信令后
     */
    public static void showThreadFragment(FragmentActivity activity,
        ThreadItem threadItem, boolean isNotificationMessage) {
        // Skips the debounce in showFragment, but realShowFragment still returns at once if a
        // deferred show is queued.
        realShowFragment(activity, threadItem, isNotificationMessage);
    }

    /**
     * clearCurrentMessageTag
     */
    public static void clearCurrentMessageTag() {
        // After this, lookups by the current tag find nothing until the next getFragmentTag call
        // sets it again.
        mCurrentMessageTag = "";
    }

    /**
     * Writes 0 into the item's type when it is null, so the item itself is changed and later
     * readers of getType() see 0.
     */
    private static Intent createChatIntent(ThreadItem threadItem) {
        Intent intent = new Intent();
        if (threadItem.getType() == null) {
            threadItem.setType(0);
        }
        buildDefaultIntentExtra(intent, threadItem, false, false);
        if (threadItem.getType() == 40) {
            buildA2pIntentExtra(intent, threadItem);
        }
        return intent;
    }

    /**
     * Switches on the unboxed getType(), which throws NullPointerException for a null type;
     * realShowFragment calls buildFragmentBundle first, whose createChatIntent replaces a null
     * type with 0.
     */
    private static Fragment createFragment(ThreadItem threadItem) {
        if (threadItem.isStrangerEntry()) {
            LogUtils.info(TAG, "createFragment isStrangerEntry.");
            return new MessageStrangerFragment();
        }
        if (threadItem.isThreadSubEntry()) {
            LogUtils.info(TAG, "createFragment isThreadSubEntry.");
            return new MessageHarmonyDeviceEntryFragment();
        }
        LogUtils.info(TAG, "createFragment threadItem.getType() = " + threadItem.getType());
        // E.g. type 40 with the MeeTime official account type gives OfficialAccountChatFragment,
        // type 40 with any other account type gives ServiceAccountChatFragment, and type 10 gives
        // GroupChatFragment.
        switch (threadItem.getType()) {
            case 40:
                if (threadItem.getAccountType()
                    == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue()) {
                    return new OfficialAccountChatFragment();
                } else {
                    return new ServiceAccountChatFragment();
                }
            case 70:
                return new WatchChatFragment();
            case 50:
                return new DeviceChatFragment();
            default:
                if (threadItem.getType() == GROUP_CHAT) {
                    return new GroupChatFragment();
                } else {
                    return new SingleChatFragment();
                }
        }
    }

    /**
     * Returns the first non-null fragment whose tag contains the call split tag, so tags with any
     * suffix match, or null if none does.
     */
    private static Fragment findMessageFragment(FragmentManager childFragmentManager) {
        List<Fragment> fragments = childFragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                String fragmentTag = fragment.getTag();
                if (fragmentTag == null || !fragmentTag.contains(CALL_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG)) {
                    continue;
                }
                return fragment;
            }
        }
        return null;
    }

    /**
     * 获取双开右侧index
     *
     * @return mTabCurrentIndex
     */
    public static int getCurrentIndex() {
        return mTabCurrentIndex;
    }

    /**
     * 获取显示fragment的tag
     *
     * @return mCurrentMessageTag
     */
    public static String getCurrentMessageTag() {
        return mCurrentMessageTag;
    }

    /**
     * 获取双开tab选中位置
     *
     * @return mCurrentTabIndex
     */
    public static int getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    /**
     * Picks the base tag from the same cases as createFragment and appends the id, e.g. type 10
     * with id 25 gives "message_split_screen_message_fragment25". It also stores the result in
     * mCurrentMessageTag, so calling it changes what every later lookup finds.
     */
    private static String getFragmentTag(ThreadItem threadItem) {
        String fragmentTag;
        if (threadItem.isStrangerEntry()) {
            LogUtils.info(TAG, "getFragmentTag isStrangerEntry.");
            fragmentTag = STRANGER_FRAGMENT_TAG;
        } else if (threadItem.isThreadSubEntry()) {
            LogUtils.info(TAG, "getFragmentTag isThreadSubEntry.");
            fragmentTag = HARMONY_DEVICE_FRAGMENT_TAG;
        } else {
            LogUtils.info(TAG, "getFragmentTag threadItem.getType() = " + threadItem.getType());
            // A null type is treated as 0, as createChatIntent does. In realShowFragment, this runs
            // before buildFragmentBundle.
            switch (threadItem.getType() == null ? 0 : threadItem.getType()) {
                case 40:
                    if (threadItem.getAccountType()
                        == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue()) {
                        fragmentTag = OFFICIAL_ACCOUNT_FRAGMENT_TAG;
                    } else {
                        fragmentTag = SERVICE_ACCOUNT_FRAGMENT_TAG;
                    }
                    break;
                case 70:
                    fragmentTag = WATCH_FRAGMENT_TAG;
                    break;
                case 50:
                    fragmentTag = DEVICE_FRAGMENT_TAG;
                    break;
                default:
                    fragmentTag = MESSAGE_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG;
                    break;
            }
        }
        // A null id is concatenated as the text "null", so the tag still differs from one with an
        // id.
        mCurrentMessageTag = fragmentTag + threadItem.getId();
        return mCurrentMessageTag;
    }

    /**
     * Looks the tag up in the activity's own fragment manager. Any MessageChatFragment counts as
     * visible; the private flag is requested only when its input bar contract reports stealth
     * mode, and isAddPrivateFlag is passed on as isEnterFragment, so false leaves the window
     * untouched.
     */
    private static boolean getIsMessageChatFragmentVisible(
        FragmentActivity activity, String tag, boolean isAddPrivateFlag) {
        Fragment messageChatFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (messageChatFragment instanceof MessageChatFragment) {
            if (((MessageChatFragment) messageChatFragment).getInputBarWidget() != null
                && ((MessageChatFragment) messageChatFragment).getInputBarWidget().getContract() != null
                && ((MessageChatFragment) messageChatFragment)
                .getInputBarWidget().getContract().isInStealthMode()) {
                addPrivateFlag(activity, true, isAddPrivateFlag);
            } else {
                addPrivateFlag(activity, false, isAddPrivateFlag);
            }
            return true;
        } else {
            addPrivateFlag(activity, false, isAddPrivateFlag);
            return false;
        }
    }

    /**
     * Reports View.GONE when the input bar or its panel is missing, so callers treat a missing
     * panel the same as a closed one.
     */
    private static int getSplitExtensionsPanelStatus(MessageChatFragment messageChatFragment) {
        InputBarWidget helper = messageChatFragment.getInputBarWidget();
        if (helper == null) {
            LogUtils.warn(TAG, "getSplitExtensionsPanelStatus helper is null.");
            return View.GONE;
        }
        View extensionsPanel = helper.getExtensionsPanel();
        if (extensionsPanel == null) {
            LogUtils.warn(TAG, "getSplitExtensionsPanelStatus extensionsPanel is null.");
            return View.GONE;
        }
        return extensionsPanel.getVisibility();
    }

    /**
     * getSplitInputBarWidget
     *
     * @return sSplitInputBarWidget
     */
    public static InputBarWidgetHelper getSplitInputBarWidget() {
        return sSplitInputBarWidget;
    }

    /**
     * getThreadId
     *
     * @return sSplitThreadId
     */
    public static long getSplitThreadId() {
        return sSplitThreadId;
    }

    /**
     * 处理未读消息，在收到消息、撤回后要更新会话内的信息
     *
     * @param context context表示右侧activity
     * @param index mTabCurrentIndex表示右侧展示界面的index
     */
    public static void handleUnreadMessage(Context context, int index) {
        // Only acts when split display is supported and in front. The tab index chooses where the
        // tag comes from: calls and contacts from MessageHelperApi, messages from
        // mCurrentMessageTag; the space tab and any other value give an empty tag and end the
        // call.
        if (!DisplayShareUtils.isSupportSplitAndInFront(context)) {
            return;
        }
        String fragmentTag;
        if (index == MENU_TAB_CURRENT_CALLS_INDEX) {
            fragmentTag = MessageHelperApi.create().getHiCallMessageTag();
        } else if (index == MENU_TAB_CURRENT_MESSAGE_INDEX) {
            fragmentTag = getCurrentMessageTag();
        } else if (index == MENU_TAB_CURRENT_CONTACT_INDEX) {
            fragmentTag = MessageHelperApi.create().getContactsInfoMessageTag();
        } else {
            fragmentTag = "";
        }
        if (TextUtils.isEmpty(fragmentTag)) {
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "handleUnreadMessage context is not FragmentActivity.");
            return;
        }
        // Only a MessageChatFragment found under the tag is refreshed; any other fragment type is
        // ignored.
        Fragment messageChatFragment = ((FragmentActivity) context)
            .getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (messageChatFragment instanceof MessageChatFragment) {
            ((MessageChatFragment) messageChatFragment).handleSplitScreenUnreadMessage();
        }
    }

    /**
     * 隐藏消息详情界面的菜单
     *
     * @param context context
     */
    public static void hideMessageMenu(Context context) {
        // Prefers the chat opened from contacts or calls and falls back to the message tab's chat;
        // it returns early only when both tags are empty.
        if (!isMessageSplitScreenMode(context)) {
            return;
        }
        String contactTag = MessageHelperApi.create().getContactMessageTag();
        String currentTag = getCurrentMessageTag();
        if (TextUtils.isEmpty(contactTag) && TextUtils.isEmpty(currentTag)) {
            LogUtils.error(TAG, "hideMessageMenu flag is empty.");
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "hideMessageMenu context is not FragmentActivity.");
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Fragment messageChatFragment = fragmentManager.findFragmentByTag(contactTag);
        // The fallback runs whenever the contact tag finds nothing, including when that tag is
        // empty.
        if (messageChatFragment == null) {
            LogUtils.error(TAG, "hideMessageMenu fragment is null.");
            messageChatFragment = fragmentManager.findFragmentByTag(currentTag);
        }
        if (!(messageChatFragment instanceof MessageChatFragment)) {
            LogUtils.error(TAG, "hideMessageMenu context is not FragmentActivity.");
            return;
        }
        ((MessageChatFragment) messageChatFragment).hideFloatMenu();
    }

    /**
     * isExistMessageChatFragment
     *
     * @param context activity
     * @return 右侧是否存在消息详情
     */
    public static boolean isExistMessageChatFragment(Context context) {
        // Reports true for any fragment under the current tag, not only a MessageChatFragment.
        if (context == null) {
            LogUtils.warn(TAG, "isExistMessageChatFragment context is null.");
            return false;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "isExistMessageChatFragment context is not FragmentActivity.");
            return false;
        }
        String chatTag = getCurrentMessageTag();
        Fragment messageChatFragment = ((FragmentActivity) context)
            .getSupportFragmentManager().findFragmentByTag(chatTag);
        if (messageChatFragment != null) {
            LogUtils.info(TAG, "isExistMessageChatFragment.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike isExistMessageChatFragment, this returns true only for a MessageChatFragment under
     * the tag.
     */
    private static boolean isExistRightSplitScreenThread(Context context, String fragmentTag) {
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "isExistRightSplitScreenThread context is not FragmentActivity.");
            return false;
        }
        Fragment messageChatFragment = ((FragmentActivity) context)
            .getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (messageChatFragment instanceof MessageChatFragment) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFromContact() {
        return mIsFromContact;
    }

    /**
     * isHandleUnreadMessage 是否需要更新右侧数据
     *
     * @param context activity
     * @return 是否需要
     */
    public static boolean isHandleUnreadMessage(Context context) {
        // Outside split mode, only a standalone MessageChatActivity needs updates. In split mode
        // the selected tab chooses the tag as in handleUnreadMessage, and the space tab or -1
        // gives false.
        if (!DisplayShareUtils.isSupportSplitAndInFront(context)) {
            if (context instanceof MessageChatActivity) {
                return true;
            }
            return false;
        }
        int index = getCurrentTabIndex();
        if (index == MENU_TAB_CURRENT_CALLS_INDEX) {
            String fragmentTag = MessageHelperApi.create().getHiCallMessageTag();
            return isExistRightSplitScreenThread(context, fragmentTag);
        } else if (index == MENU_TAB_CURRENT_MESSAGE_INDEX) {
            String fragmentTag = getCurrentMessageTag();
            return isExistRightSplitScreenThread(context, fragmentTag);
        } else if (index == MENU_TAB_CURRENT_CONTACT_INDEX) {
            String fragmentTag = MessageHelperApi.create().getContactsInfoMessageTag();
            return isExistRightSplitScreenThread(context, fragmentTag);
        }
        return false;
    }

    /**
     * 获取右侧是否可见
     *
     * @return mIsMessageChatFragmentVisible
     */
    public static boolean isMessageChatFragmentVisible() {
        return mIsMessageChatFragmentVisible;
    }

    /**
     * 判断当前是否在消息双开模式下
     *
     * @param context context
     * @return 是否在消息双开模式下
     */
    public static boolean isMessageSplitScreenMode(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "isMessageSplitScreenMode context is null.");
            return false;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "isMessageSplitScreenMode context is not FragmentActivity.");
            return false;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        // Relies on toString() containing the class name, as Object's default toString does, and
        // on split display being needed for this activity.
        return fragmentActivity.toString().contains(MAIN_MENU_ACTIVITY)
            && DisplayShareUtils.isNeedSplitScreen(fragmentActivity);
    }

    /**
     * isShowSplitExtensionsPanel
     *
     * @param activity activity
     * @param childFragmentManager childFragmentManager
     * @return 是否展开面板
     */
    public static boolean isShowSplitExtensionsPanel(FragmentActivity activity,
        FragmentManager childFragmentManager) {
        // Scans the child fragments in order. The first visible one decides which tag to look up:
        // the message list uses mCurrentMessageTag, the dialpad and contact list use the contact
        // tag, and any other visible fragment makes the result false at once.
        if (activity == null) {
            LogUtils.warn(TAG, "isShowSplitExtensionsPanel activity is null.");
            return false;
        }
        boolean isOpen = false;
        if (childFragmentManager == null) {
            LogUtils.warn(TAG, "isShowSplitExtensionsPanel childFragmentManager is null.");
            return false;
        }
        List<Fragment> fragmentList = childFragmentManager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment messageChatFragment = null;
            if (fragment instanceof MessageMainFragment) {
                messageChatFragment = fragmentManager.findFragmentByTag(getCurrentMessageTag());
            } else if (fragment instanceof DialpadFragment
                || fragment instanceof ContactListsFragment) {
                String contactsInfoFlag = MessageHelperApi.create().getContactMessageTag();
                messageChatFragment = fragmentManager.findFragmentByTag(contactsInfoFlag);
            } else {
                return false;
            }
            // If the lookup finds no chat fragment, the scan moves on to the next visible child
            // instead of stopping.
            if (!(messageChatFragment instanceof MessageChatFragment)) {
                continue;
            }
            // The first chat fragment found ends the scan; the result is true only if its
            // extensions panel is VISIBLE.
            if (getSplitExtensionsPanelStatus((MessageChatFragment) messageChatFragment) == View.VISIBLE) {
                isOpen = true;
            }
            break;
        }
        return isOpen;
    }

    public static boolean isSwitchExtensionsPanel() {
        return mIsSwitchExtensionsPanel;
    }

    /**
     * 判断双开右侧需要更新
     *
     * @param fragment fragment
     * @return 是否需要更新
     */
    public static boolean isUpdateSplitStatus(MessageChatFragment fragment) {
        // True only for a chat outside the main split activity showing the same nonzero thread as
        // the split pane with a different input bar. E.g. split thread 12 and this fragment's
        // thread 12 with distinct widgets gives true, while a split id of 0 gives false.
        if (fragment == null) {
            LogUtils.warn(TAG, "isUpdateSplitStatus fragment is null.");
            return false;
        }

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            LogUtils.warn(TAG, "isUpdateSplitStatus activity is null.");
            return false;
        }

        String activityClassName = activity.getClass().getName();
        if (TextUtils.equals(activityClassName, MAIN_MENU_ACTIVITY)) {
            // 双开主界面中的chatFragment无需更新
            return false;
        }

        long splitThreadId = ThreadSplitScreenHelper.getSplitThreadId();
        long threadId = fragment.getThreadId();
        boolean isSameThreadId = (splitThreadId != ThreadSplitScreenHelper.EMPTY_THREAD_ID
            && threadId != EMPTY_THREAD_ID
            && splitThreadId == threadId);
        InputBarWidgetHelper splitInputBarWidget = ThreadSplitScreenHelper.getSplitInputBarWidget();
        InputBarWidgetHelper inputBarWidget = fragment.getInputBarWidget();
        return isSameThreadId && inputBarWidget != null && splitInputBarWidget != null
            && splitInputBarWidget != inputBarWidget;
    }

    /**
     * onContextMenuClosedToStranger
     */
    public static void onContextMenuClosedToStranger(FragmentActivity activity, Menu menu) {
        // Forwards the menu close only when split display is needed, the activity is active, and
        // the fragment in the right container is a MessageStrangerFragment.
        if (activity == null) {
            LogUtils.warn(TAG, "onContextMenuClosedToStranger activity is null.");
            return;
        }
        if (!DisplayShareUtils.isNeedSplitScreen(activity)) {
            return;
        }
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.warn(TAG, "onContextMenuClosedToStranger activity is dead.");
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.message_appbar_right_container);
        if (!(fragment instanceof MessageStrangerFragment)) {
            return;
        }
        ((MessageStrangerFragment) fragment).onContextMenuClosed(menu);
    }

    private static void realShowFragment(FragmentActivity activity,
        ThreadItem threadItem, boolean isNotificationMessage) {
        try {
            // A null item or a null id is logged as 0 (EMPTY_THREAD_ID).
            long threadId = threadItem == null || threadItem.getId() == null ? EMPTY_THREAD_ID : threadItem.getId();
            // Elapsed time since the last showFragment call, used only in the log here.
            long endShowFragmentTime = System.currentTimeMillis() - mStartShowFragmentTime;
            LogUtils.info(TAG, "realShowFragment enter time = " + endShowFragmentTime + ", hasMessage = "
                + sHandler.hasMessages(HANDLER_SHOW_FRAGMENT) + ", threadId = " + threadId);
            // A queued deferred show wins: a direct call made meanwhile is dropped. The handler's
            // own dispatch passes this check because the message being handled has already left
            // the queue.
            if (sHandler.hasMessages(HANDLER_SHOW_FRAGMENT)) {
                LogUtils.info(TAG, "realShowFragment wait next.");
                return;
            }
            if (!ActivityHelper.isActivityAlive(activity) || threadItem == null) {
                LogUtils.info(TAG, "realShowFragment activity is not alive.");
                return;
            }
            // Any show from here resets the from-contact flag, whatever a caller set through
            // setIsFromContact.
            mIsFromContact = false;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // mCurrentMessageTag changes here, before the transaction is committed and even if a
            // later step throws.
            String id = getFragmentTag(threadItem);
            LogUtils.info(TAG, "realShowFragment tag = " + id);
            Fragment messageChatFragment = fragmentManager.findFragmentByTag(id);
            // Must run before createFragment: it normalizes a null type to 0, which
            // createFragment's switch needs.
            Bundle bundle = buildFragmentBundle(threadItem);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            if (messageChatFragment == null) {
                LogUtils.info(TAG, "realShowFragment fragment is null.");
                messageChatFragment = ThreadSplitScreenHelper.createFragment(threadItem);
            } else {
                LogUtils.info(TAG, "realShowFragment fragment is exist.");
            }
            // An existing fragment found by tag is reused, and its arguments are overwritten with
            // the bundle for the new item unless its state has already been saved.
            if (!messageChatFragment.isStateSaved()) {
                messageChatFragment.setArguments(bundle);
            }
            // Queued in the same transaction as the replace, so removing the call or contact chat
            // and showing the new one commit together.
            removeContactMessageChatFragment(fragmentManager, fragmentTransaction);

            fragmentTransaction.replace(R.id.message_appbar_right_container, messageChatFragment, id);
            // Allows state loss so the switch still commits after the activity has saved its
            // state.
            fragmentTransaction.commitAllowingStateLoss();
            // For notification-driven shows, pending transactions run now so the fragment is in
            // place when this returns.
            if (isNotificationMessage) {
                fragmentManager.executePendingTransactions();
            }
        } catch (IllegalArgumentException exp) {
            LogUtils.info(TAG, "realShowFragment IllegalArgumentException.");
        }

        LogUtils.info(TAG, "realShowFragment exit");
    }

    // 移除从通话或联系人界面打开的会话fragment
    private static void removeContactMessageChatFragment(FragmentManager fragmentManager,
        FragmentTransaction transaction) {
        // If the chat under the contact tag exists, only it is removed; otherwise every fragment
        // whose tag contains the call or contacts split tag is removed. The stored call or contact
        // tag and the contact selection are cleared in both cases.
        String contactFlag = MessageHelperApi.create().getContactMessageTag();
        Fragment messageChatFragment = fragmentManager.findFragmentByTag(contactFlag);
        if (messageChatFragment != null) {
            LogUtils.info(TAG, "removeContactMessageChatFragment.");
            transaction.remove(messageChatFragment);
        } else {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment == null) {
                    continue;
                }
                String fragmentTag = fragment.getTag();
                if (fragmentTag == null || (!fragmentTag.contains(CALL_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG)
                    && !fragmentTag.contains(CONTACTS_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG))) {
                    continue;
                }
                LogUtils.info(TAG, "remove fragment fragmentTag = " + fragmentTag);
                transaction.remove(fragment);
            }
        }
        MessageHelperApi.create().clearCallOrContactMessageTag();
        SplitScreenSelectedHelper.clearContactSelectByMessage();
    }

    /**
     * 移除消息详情界面
     *
     * @param activity activity
     */
    public static void removeMessageChatFragment(FragmentActivity activity) {
        // Commits even when no fragment is found, and leaves mCurrentMessageTag as it is;
        // clearCurrentMessageTag is a separate call.
        if (activity == null) {
            LogUtils.warn(TAG, "removeMessageChatFragment activity is null.");
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String flag = getCurrentMessageTag();
        Fragment messageChatFragment = fragmentManager.findFragmentByTag(flag);
        if (messageChatFragment != null) {
            LogUtils.info(TAG, "removeMessageChatFragment.");
            fragmentTransaction.remove(messageChatFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * removeTextScrollListener
     *
     * @param textView textView
     * @param listener listener
     */
    public static void removeTextScrollListener(TextView textView, ViewTreeObserver.OnScrollChangedListener listener) {
        // Acts only in split mode, in the unfolded state and on the contacts tab, and only then
        // with a non-null view and listener.
        if (!DisplayShareUtils.isNeedSplitScreen(AppHolder.getInstance().getContext())) {
            return;
        }
        if (!DisplayShareUtils.isUnfoldedState()) {
            return;
        }
        int index = getCurrentTabIndex();
        if (index != MENU_TAB_CURRENT_CONTACT_INDEX) {
            return;
        }
        if (textView == null || listener == null) {
            LogUtils.error(TAG, "removeTextScrollListener textView or listener is null.");
            return;
        }
        LogUtils.info(TAG, "removeTextScrollListener");
        textView.getViewTreeObserver().removeOnScrollChangedListener(listener);
    }

    /**
     * 设置底部tab的View
     *
     * @param view view
     */
    public static void setBottomMenuView(View view) {
        sBottomMenuView = view;
    }

    /**
     * 设置底部tab的View
     *
     * @param status 可见性状态
     */
    public static void setBottomMenuViewStatus(int status) {
        // Does nothing until setBottomMenuView has stored a view.
        if (sBottomMenuView != null) {
            sBottomMenuView.setVisibility(status);
        }
    }

    /**
     * 设置右侧index
     *
     * @param index index
     */
    public static void setCurrentIndex(int index) {
        mTabCurrentIndex = index;
    }

    /**
     * 设置左右侧tab的总体选中位置
     *
     * @param index 0，1，2，3
     */
    public static void setCurrentTabIndex(int index) {
        mCurrentTabIndex = index;
    }

    /**
     * Makes the panel view's visibility match isShowingPanel(), e.g. a panel still marked as
     * showing becomes VISIBLE, then lowers the switch flag. A missing widget or panel leaves the
     * flag raised.
     */
    private static void setExtensionsPanelStatus(FragmentActivity activity,
        MessageChatFragment messageChatFragment) {
        InputBarWidget helper = messageChatFragment.getInputBarWidget();
        if (helper == null) {
            LogUtils.warn(TAG, "setExtensionsPanelStatus helper is null.");
            return;
        }
        ExtensionsPanel extensionsPanel = helper.getExtensionsPanel();
        if (extensionsPanel == null) {
            LogUtils.warn(TAG, "setExtensionsPanelStatus extensionsPanel is null.");
            return;
        }
        if (extensionsPanel.isShowingPanel()) {
            extensionsPanel.setVisibility(View.VISIBLE);
        } else {
            extensionsPanel.setVisibility(View.GONE);
        }
        setIsSwitchExtensionsPanel(false);
    }

    /**
     * 非双开时设置会话fragment不执行onResume逻辑
     *
     * @param activity activity
     */
    public static void setIsExecuteOnResume(FragmentActivity activity) {
        // Applies only when split display is not needed. It finds the chat by the current tag,
        // then by a call split tag, and tells a MessageChatFragment not to run its onResume logic.
        if (DisplayShareUtils.isNeedSplitScreen(activity)) {
            return;
        }
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.warn(TAG, "setIsExecuteOnResume activity is dead.");
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment messageChatFragment = fragmentManager.findFragmentByTag(getCurrentMessageTag());
        if (messageChatFragment == null) {
            messageChatFragment = findMessageFragment(fragmentManager);
        }
        if (messageChatFragment instanceof MessageChatFragment) {
            ((MessageChatFragment) messageChatFragment).setIsExecuteOnResume(false);
        }
    }

    public static void setIsFromContact(boolean isCheck) {
        mIsFromContact = isCheck;
    }

    /**
     * 设置右侧展示情况
     *
     * @param isVisible 是否显示
     */
    public static void setIsMessageChatFragmentVisible(boolean isVisible) {
        mIsMessageChatFragmentVisible = isVisible;
    }

    public static void setIsSwitchExtensionsPanel(boolean isSwitch) {
        mIsSwitchExtensionsPanel = isSwitch;
    }

    /**
     * setSplitInputBarWidget
     *
     * @param splitInputBarWidget splitInputBarWidget
     */
    public static void setSplitInputBarWidget(InputBarWidgetHelper splitInputBarWidget) {
        sSplitInputBarWidget = splitInputBarWidget;
    }

    /**
     * 设置右侧展示的会话的thread_id
     *
     * @param threadId threadId
     */
    public static void setSplitThreadId(long threadId) {
        sSplitThreadId = threadId;
    }

    /**
     * setVisibleFragment
     *
     * @param activity activity
     * @param childFragmentManager childFragmentManager
     * @param isAddPrivateFlag 设置隐私模式的标志
     */
    public static void setVisibleFragment(FragmentActivity activity,
        FragmentManager childFragmentManager, boolean isAddPrivateFlag) {
        // Only the first visible child fragment is handled. The message list checks the chat under
        // the current tag, the contact list and dialpad check the contact tag, and anything else
        // clears the private flag when asked to.
        if (!DisplayShareUtils.isSupportSplitAndInFront(activity)) {
            return;
        }
        if (activity == null) {
            LogUtils.warn(TAG, "setVisibleFragment activity is null.");
            return;
        }
        if (childFragmentManager == null) {
            LogUtils.warn(TAG, "setVisibleFragment childFragmentManager is null.");
            return;
        }
        List<Fragment> fragmentList = childFragmentManager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            boolean isVisible = false;
            if (fragment instanceof MessageMainFragment) {
                String flag = getCurrentMessageTag();
                isVisible = getIsMessageChatFragmentVisible(activity, flag, isAddPrivateFlag);
            } else if (fragment instanceof ContactListsFragment || fragment instanceof DialpadFragment) {
                String contactsInfoFlag = MessageHelperApi.create().getContactMessageTag();
                isVisible = getIsMessageChatFragmentVisible(activity, contactsInfoFlag, isAddPrivateFlag);
            } else {
                addPrivateFlag(activity, false, isAddPrivateFlag);
            }
            // Visibility is stored only when no private flag was requested. With the flag
            // requested, only the window is updated and the stored visibility keeps its old value.
            if (!isAddPrivateFlag) {
                ThreadSplitScreenHelper.setIsMessageChatFragmentVisible(isVisible);
            }
            break;
        }
    }

    /**
     * Synchronized on the class, so concurrent callers read and update mStartShowFragmentTime and
     * the queue one at a time.
     */
    private synchronized static void showFragment(FragmentActivity activity,
        ThreadItem threadItem, boolean isNotificationMessage) {
        long endShowFragmentTime = System.currentTimeMillis() - mStartShowFragmentTime;
        long threadId = threadItem == null || threadItem.getId() == null ? EMPTY_THREAD_ID : threadItem.getId();
        LogUtils.info(TAG, "showFragment enter time = " + endShowFragmentTime + ", hasMessages = "
            + sHandler.hasMessages(HANDLER_SHOW_FRAGMENT) + ", threadId = " + threadId
            + ", isNotificationMessage = " + isNotificationMessage);
        Runnable runnable = new ShowFragmentRunnable(activity, threadItem, isNotificationMessage);
        Message message = Message.obtain();
        message.obj = runnable;
        message.what = HANDLER_SHOW_FRAGMENT;
        // 距上次展示超过400ms且消息队列为空时立即展示，否则延迟展示
        if (sHandler.hasMessages(HANDLER_SHOW_FRAGMENT) || endShowFragmentTime < FREQUENT_INTERVAL) {
            // Each deferred request replaces the queued one. E.g. calls at 0, 100 and 250 ms: the
            // first shows at once, the second is queued for 300, the third replaces it for 450, so
            // only the last item is shown.
            sHandler.removeMessages(HANDLER_SHOW_FRAGMENT);
            sHandler.sendMessageDelayed(message, MAX_DELAY_TIME);
        } else {
            realShowFragment(activity, threadItem, isNotificationMessage);
        }
        // The time is updated on every call, deferred or not, so a steady stream under 400 ms
        // apart keeps pushing the show back.
        mStartShowFragmentTime = System.currentTimeMillis();
        LogUtils.info(TAG, "showFragment exit");
    }

    /**
     * showMessageChatFragment
     *
     * @param context 右侧activity
     * @param threadItem 需要展示的会话
     * @param isNotificationMessage 是否是收到消息信令后
     */
    public static void showMessageChatFragment(Context context,
        ThreadItem threadItem, boolean isNotificationMessage) {
        // Requires a non-null item and an active FragmentActivity; otherwise it logs and returns
        // without showing anything.
        if (context == null || threadItem == null) {
            LogUtils.error(TAG, "showMessageChatFragment context or threadItem is null.");
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "showMessageChatFragment context is not FragmentActivity.");
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        if (!ActivityHelper.isActivityActive(fragmentActivity)) {
            LogUtils.error(TAG, "showMessageChatFragment activity is died.");
            return;
        }
        showFragment(fragmentActivity, threadItem, isNotificationMessage);
    }

    /**
     * 防止出现扩展面板未关闭的情况
     *
     * @param activity activity
     * @param childFragmentManager 获取消息会话界面
     */
    public static void updateExtensionsPanel(FragmentActivity activity,
        FragmentManager childFragmentManager) {
        // Acts only when split display is in front and the switch flag is raised. Unlike
        // isShowSplitExtensionsPanel, it continues past every visible chat-hosting fragment,
        // syncing each chat found.
        if (!DisplayShareUtils.isSupportSplitAndInFront(activity)) {
            return;
        }
        if (!ThreadSplitScreenHelper.isSwitchExtensionsPanel()) {
            return;
        }
        if (activity == null) {
            LogUtils.warn(TAG, "updateExtensionsPanel activity is null.");
            return;
        }
        if (childFragmentManager == null) {
            LogUtils.warn(TAG, "updateExtensionsPanel childFragmentManager is null.");
            return;
        }
        List<Fragment> fragmentList = childFragmentManager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment messageChatFragment = null;
            if (fragment instanceof MessageMainFragment) {
                messageChatFragment = fragmentManager.findFragmentByTag(getCurrentMessageTag());
            } else if (fragment instanceof ContactListsFragment || fragment instanceof DialpadFragment) {
                String contactsInfoFlag = MessageHelperApi.create().getContactMessageTag();
                messageChatFragment = fragmentManager.findFragmentByTag(contactsInfoFlag);
            } else {
                // A visible fragment that is neither the message list nor a contacts screen ends
                // the scan, leaving the switch flag raised.
                return;
            }
            if (messageChatFragment instanceof MessageChatFragment) {
                setExtensionsPanelStatus(activity, (MessageChatFragment) messageChatFragment);
            }
        }
    }

    /**
     * SplitScreenHandler
     */
    public static class SplitScreenHandler extends Handler {
        /**
         * Private so that only this class creates the shared instance.
         */
        private SplitScreenHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_SHOW_FRAGMENT:
                    Object object = msg.obj;
                    // Runs the request on the handler's thread; an obj of any other type is
                    // ignored.
                    if (object instanceof ShowFragmentRunnable) {
                        ((ShowFragmentRunnable) object).run();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ShowFragmentRunnable
     */
    public static class ShowFragmentRunnable implements Runnable {
        /**
         * Weak references let a queued request not keep the activity or item alive; if either has
         * been collected, showThreadFragment receives null, and a null item makes realShowFragment
         * return.
         */
        private WeakReference<FragmentActivity> mActivity;

        private WeakReference<ThreadItem> mThreadItem;

        private boolean mIsNotificationMessage;

        public ShowFragmentRunnable(FragmentActivity activity,
            ThreadItem threadItem, boolean isNotificationMessage) {
            mActivity = new WeakReference<>(activity);
            mThreadItem = new WeakReference<>(threadItem);
            mIsNotificationMessage = isNotificationMessage;
        }

        @Override
        public void run() {
            // Goes through showThreadFragment, so the debounce in showFragment is not applied a
            // second time.
            if (mActivity != null && mThreadItem != null) {
                ThreadSplitScreenHelper.showThreadFragment(mActivity.get(),
                    mThreadItem.get(), mIsNotificationMessage);
            }
        }
    }
}
