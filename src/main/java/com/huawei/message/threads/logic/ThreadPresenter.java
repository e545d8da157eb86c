/*
 * Builds the rows of the message thread list for the view. A refresh reads threads from the
 * database through the model, drops skylark group threads, threads of blocked accounts and
 * satellite threads that may not be shown, and fills each remaining thread from contacts, groups
 * or devices before merging it into the thread cache. It then adds or updates the SMS folder row,
 * applies drafts, folds stranger threads into one entry row and sorts pinned threads first. Group
 * data comes from generateAllGroups, which refills mCloudGroupMap keyed by global group id.
 * setGroupProperty, getRevokeName and deleteQuitGroupInDb read that map, so groups appear in their
 * results only after a group rebuild. The shared instance keeps the account id, the change flag
 * and the satellite thread between refreshes.
 */
package com.huawei.message.threads.logic;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.base.utils.msgthreadpool.PriorityRunnable;
import com.huawei.base.utils.msgthreadpool.ThreadPriority;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.R;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.calllogsync.SyncCallLogInfo;
import com.huawei.himsg.datasource.smsinfo.SmsInfoRepository;
import com.huawei.himsg.datasource.smsinfo.model.SmsInfoModel;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.HarmonyDeviceMessageUtils;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.MessageSwitchUtil;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MessageConfig;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadItemViewType;
import com.huawei.himsg.model.ThreadSortPriority;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.AtomicShareContent;
import com.huawei.himsg.newfeaturefirstonline.NewFeatureFirstOnlineManager;
import com.huawei.himsg.notification.NotificationSyncHelper;
import com.huawei.himsg.notification.UnReadReminderManager;
import com.huawei.himsg.processor.NewGroupProcessor;
import com.huawei.himsg.redpacket.RedPktMsgHelper;
import com.huawei.himsg.tips.model.AccountInfo;
import com.huawei.himsg.tips.model.GroupInfo;
import com.huawei.himsg.tips.model.GroupInfoChangeTip;
import com.huawei.himsg.tips.model.GroupTip;
import com.huawei.himsg.tips.model.QuitGroupTip;
import com.huawei.himsg.tips.model.SingleChatTip;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.himsg.utils.MsgAutoClearSpUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.himsg.utils.threadutils.ThreadProcessUtils;
import com.huawei.himsg.utils.threadutils.ThreadSubtitleUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.badge.UnReadBadgeManager;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.message.chat.tips.TipMessageFormatter;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.personification.harmony.HarmonyDeviceEntryUtils;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.threads.logic.cache.ThreadLruCache;
import com.huawei.message.threads.logic.cache.decorator.ThreadDeleteCacheDecorator;
import com.huawei.message.threads.logic.cache.decorator.ThreadSingleChatCacheDecorator;
import com.huawei.message.threads.logic.cache.util.ThreadCacheUtil;
import com.huawei.message.threads.logic.cache.util.ThreadLastModifiedUtil;
import com.huawei.message.threads.utils.NetworkStatusUtils;
import com.huawei.message.threads.utils.ThreadsStatisticData;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;


/**
 * Each getModel() call builds a new ThreadModel around this presenter, so the many
 * getModel().getContract() calls below each use a fresh model. The contract overrides use the
 * single model stored by init.
 */
public final class ThreadPresenter extends BasePresenter<ThreadView, ThreadModel, ThreadContract.Presenter>
        implements ThreadContract.Presenter {
    private static final String TAG = ThreadPresenter.class.getSimpleName();
    /**
     * One separator serves two places: generateNewGroupName joins names with it and
     * updateLocalNameGroup splits local names on it. Changing it in only one place would make
     * every generated name look out of date.
     */
    private static final String SPILIT_COMMA = ",";
    /**
     * A generated group name lists at most this many members, and updateLocalNameGroup expects
     * min(member count, this) parts in a local name.
     */
    private static final int GROUP_CHAT_MIN_NUM = 4;

    /**
     * Id of the stranger entry row, one below Long.MAX_VALUE, the id of the SMS folder row. This
     * keeps the two fixed rows apart.
     */
    private static final long THREAD_ID_STRANGER = 9223372036854775806L;
    /**
     * One below THREAD_ID_STRANGER, so the three fixed ids Long.MAX_VALUE, THREAD_ID_STRANGER and
     * this one differ.
     */
    public static final long THREAD_ID_HARMONY_DEVICE = 9223372036854775805L;
    /**
     * Value of GroupMember.getIsMe() for members other than the user. Only those members may
     * contribute a contact name or nickname in generateNewGroupName.
     */
    private static final int GROUP_MEMBER_IS_NOT_ME = 0;
    private static final int CONTACT_IS_NOT_EXIST = -1;
    /**
     * Order clause for queryAllGroupsParent. The casts make stick_time and date compare as
     * integers. Rows come out as the latest pinned first, then the newest date, then the higher
     * _id.
     */
    private static final String SORTED_ORDER =
        "cast(stick_time as int) desc, cast(date as int) desc, _id desc";
    /**
     * Built eagerly when the class loads, with the context from AppHolder, so AppHolder must
     * already hold a context at that point.
     */
    private static ThreadPresenter sInstance = new ThreadPresenter(AppHolder.getInstance().getContext(), true);
    /**
     * Account info string seen by the previous refresh. A different value on the next refresh
     * makes it drop the cached timestamp and read all threads again.
     */
    private String mLocalAccountId;
    /**
     * Copy of the list handed to the last refreshMessageThreadsParent call, or an immutable empty
     * list when that call got null.
     */
    private List<ThreadItem> mOldThreadList;
    /**
     * Maps global group id to Group. generateAllGroups clears and refills it. setGroupProperty,
     * getRevokeName, deleteQuitGroupInDb and queryAllGroupsParent read it.
     */
    private ConcurrentHashMap<String, Group> mCloudGroupMap = new ConcurrentHashMap<>();
    private Context mContext;
    /**
     * Set to false at the start of each refreshMessageThreadsParent and to true when its query
     * returned at least one row.
     */
    private boolean isThreadsChange = false;
    /**
     * Satellite thread found by the last statisticAndTrigger, used by updateSatelliteDateIntoDb to
     * write a new date.
     */
    private Optional<ThreadItem> satelliteThreadOpt = Optional.empty();
    private ThreadsStatisticData mThreadsStatisticData = new ThreadsStatisticData();

    private static final String EXTRA_KEY_ACCOUNT_ID_LIST = "accountIdList";
    private static final String EXTRA_KEY_GROUP_ID = "groupId";
    private static final String EXTRA_KEY_REMOVE_NAME = "removeName";
    private static final String EXTRA_KEY_IS_LEAVE = "isLeave";
    private static final String ACTION_GROUP_CHAT_MEMBER_CHANGED = "com.huawei.meetime.GROUP.MEMBER.CHANGED";
    private static final int NO_SETTING_MUTE_AND_STICK_TOP = 0;
    private static final int SETTING_MUTE = 1;

    private static int mIsChange = 0;

    /**
     * Builds a presenter that is not the shared instance.
     */
    public ThreadPresenter(Context context) {
        this(context, false);
    }

    @NonNull
    @Override
    public ThreadContract.Presenter getContract() {
        return this;
    }

    /**
     * Stores the context before init, because init builds the model that the later calls use.
     */
    public ThreadPresenter(Context context, boolean isMainInstance) {
        mContext = context;
        init(isMainInstance);
    }

    @NonNull
    @Override
    public ThreadModel getModel() {
        // A new model on every call. Nothing is shared between two getModel() results.
        return new ThreadModel(this);
    }

    /**
     * new sms folder info and add into thread list
     */
    private void addSmsInfo(List<ThreadItem> threadList) {
        LogUtils.info(TAG, "get sms info");
        // A Wi-Fi-only tablet gets no SMS folder row at all.
        if (CommonUtilMethods.isWifiOnlyTablet(AppHolder.getInstance().getContext())) {
            LogUtils.debug(TAG, "only wifi tablet");
            return;
        }
        // The SMS cache may be empty. The date, unread count, group tag and stick time then all
        // fall back to 0.
        Optional<SmsInfoModel> smsInfoModel = SmsInfoRepository.getInstance().queryCache();
        final ThreadItem smsThreadItem = new ThreadItem();
        smsThreadItem.setThreadItemViewType(ThreadItemViewType.SMS_FOLDER_THREAD_ITEM);
        smsThreadItem.setDate(smsInfoModel.map(SmsInfoModel::getSmsLatestDate).orElse(0L));
        smsThreadItem.setUnreadMessageCount(smsInfoModel.map(SmsInfoModel::getUnreadNumber).orElse(0));
        smsThreadItem.setMsgNumber("");
        smsThreadItem.setNewestMsgFromMe(false);
        // The row counts as read only with read-SMS permission and zero unread messages. For
        // example, 3 unread gives 0, and no permission gives 0 even with nothing unread.
        smsThreadItem.setRead(judgeSmsRead(smsThreadItem.getUnreadMessageCount()));
        smsThreadItem.setNewestMessageDateText(
                MessageDateUtils.getTextFormatTime(AppHolder.getInstance().getContext(), smsThreadItem.getDate(), 2));
        smsThreadItem.setMsgOpt(0);
        smsThreadItem.setMessageType(1);
        smsThreadItem.setSnippet("");
        smsThreadItem.setSnippetStatus(0);
        smsThreadItem.setShowTypeLogo(false);
        smsThreadItem.setContentType(0);
        smsThreadItem.setStoryRead("-1");
        smsThreadItem.setGroupTag(smsInfoModel.map(SmsInfoModel::getGroupTag).orElse(0L));
        smsThreadItem.setStickTime(smsInfoModel.map(SmsInfoModel::getStickTime).orElse(0L));
        smsThreadItem.setMe(false);
        smsThreadItem.setType(0);
        // Long.MAX_VALUE keeps this row apart from the stranger entry row and from
        // THREAD_ID_HARMONY_DEVICE. The empty-thread filter skips the row by its view type.
        smsThreadItem.setId(Long.MAX_VALUE);
        // 在判空或赋值都没有的时候，把folder机遇生成添加到threadList
        threadList.add(smsThreadItem);
    }

    /**
     * Builds the single stranger entry row from one stranger thread. It copies that thread's
     * newest-message fields (snippet, date, type, status, ids) and gives it the fixed stranger id
     * and stranger avatar. The unread count starts at 0, and setTreadStrangerEntry later
     * overwrites the counts and read flag with sums over all stranger threads. The row is appended
     * to normalList, so it sits where the chosen stranger thread was met until sortThreadList
     * reorders the list.
     */
    private ThreadItem addStrangerMsgEntryToList(ThreadItem strangerThread, @Nullable List<ThreadItem> normalList) {
        ThreadItem strangerMsgEntry = new ThreadItem();
        String msgNumber = strangerThread.getMsgNumber();
        // An empty message number falls back to the thread's phone number.
        if (TextUtils.isEmpty(strangerThread.getMsgNumber())) {
            msgNumber = strangerThread.getPhoneNumber();
        }
        // Only type 50, one of the two device types, gets the device's default name. Type 70 keeps
        // the number.
        msgNumber = strangerThread.getType().intValue() == 50 ? updateStrangerDeviceName(strangerThread.getDeviceType(), msgNumber) : msgNumber;
        // A null number becomes "", so the row never holds a null message number.
        String strangerMsgNumber = Optional.ofNullable(msgNumber).orElse("");
        strangerMsgEntry.setDeviceType(strangerThread.getDeviceType());
        strangerMsgEntry.setContactName(strangerThread.getContactName());
        strangerMsgEntry.setMsgNumber(strangerMsgNumber);
        strangerMsgEntry.setMe(false);
        strangerMsgEntry.setNewestMsgFromMe(strangerThread.isNewestMsgFromMe());
        strangerMsgEntry.setStoryRead("-1");
        strangerMsgEntry.setGroupTag(0L);
        strangerMsgEntry.setRead(strangerThread.getRead());
        strangerMsgEntry.setUnreadMessageCount(0);
        strangerMsgEntry.setNewestMessageDateText(strangerThread.getNewestMessageDateText());
        strangerMsgEntry.setMsgOpt(strangerThread.getMsgOpt());
        strangerMsgEntry.setMessageType(strangerThread.getMessageType());
        strangerMsgEntry.setSnippet(strangerThread.getSnippet());
        strangerMsgEntry.setSnippetStatus(strangerThread.getSnippetStatus());
        strangerMsgEntry.setShowTypeLogo(strangerThread.isShowTypeLogo());
        strangerMsgEntry.setContentType(strangerThread.getContentType());
        strangerMsgEntry.setMessageCount(strangerThread.getMessageCount());
        strangerMsgEntry.setNewestMsgId(strangerThread.getNewestMsgId());
        // The row itself is not marked as a stranger.
        strangerMsgEntry.setStranger(false);
        strangerMsgEntry.setStrangerEntry();
        strangerMsgEntry.setPhotoId(R.drawable.ic_hu_stranger_entry_avatar);
        strangerMsgEntry.setDate(strangerThread.getDate());
        // The entry is never pinned; sortThreadList compares every item's stick time.
        strangerMsgEntry.setStickTime(0L);
        strangerMsgEntry.setId(THREAD_ID_STRANGER);
        normalList.add(strangerMsgEntry);
        return strangerMsgEntry;
    }

    /**
     * Keeps a thread only when its type can be shown. A group thread (type 10) needs a non-empty
     * name and at least one member, for example, a group with a name but no members is dropped.
     * Types 0, 40, 50 and 70 are always kept, and any other type is left out.
     */
    private void addThreadList(ThreadItem msgThreadEx, List<ThreadItem> threadObjExtList) {

        if (!TextUtils.isEmpty(msgThreadEx.getContactName())
                && msgThreadEx.getType().intValue() == 10
                && msgThreadEx.getGroupMembers() != null && msgThreadEx.getGroupMembers().size() > 0) {
            threadObjExtList.add(msgThreadEx);
        }
        if ((msgThreadEx.getType().intValue() == 0)
                || (msgThreadEx.getType().intValue() == 40)
                || (msgThreadEx.getType().intValue() == 50)
                || (msgThreadEx.getType().intValue() == 70)) {
            threadObjExtList.add(msgThreadEx);
        }

    }

    /**
     * Runs after the cloud group sync. It first rebuilds the groups, so the map and member lists
     * are current, then tells the view on its UI thread. Names for unnamed groups are written by a
     * background task, so the view may hear of the sync before those names reach the database. The
     * satellite thread's date and the first-online flag are updated last.
     */
    private void afterGroupSyncDoneUpdate(boolean isAddContactSyncSuccess) {
        updateGroupNamesParent();
        // Nothing is posted when there is no view or the view has no activity.
        getView().ifPresent(view ->
                Optional.ofNullable(view.getViewActivity()).ifPresent(activity ->
                        activity.runOnUiThread(() -> view.getContract().synchronizedFinished(isAddContactSyncSuccess))));

        // Update the smc thread time after the cloud group information and a2p information is synchronized
        updateSatelliteDateToDb();
        LogUtils.info(TAG, "update smc thread date for group request done. ");
        // Invalidate the satellite first online flag
        NewFeatureFirstOnlineManager.getInstance().setFeatureFirstOnlineInvalid(
            "is_satellite_feature_first_online", "group sync done");
    }

    /**
     * Returns the group thread for a global group id, inserting a new type 10 thread when the
     * query gives none (id null or 0). The group itself is read from the database, not from
     * mCloudGroupMap. A missing group yields group id 0, an empty name and no members.
     */
    private ThreadItem buildThreadObj(String recipientId) {
        ThreadItem msgThreadEx = getModel().getContract().queryThreadByRecipient(recipientId);
        if (msgThreadEx.getId() == null || msgThreadEx.getId().longValue() == 0) {
            msgThreadEx.setRecipientIds(recipientId);
            msgThreadEx.setType(10);
            msgThreadEx = getModel().getContract().insertThreadIntoDb(msgThreadEx);
        }

        // Type and recipient are set again so the item has them whether it came from the query or
        // from the insert.
        msgThreadEx.setType(10);
        msgThreadEx.setRecipientIds(recipientId);
        Group group = getModel().getContract().queryGroupById(recipientId);
        if (group == null) {
            LogUtils.info(TAG, "group is null");
            msgThreadEx.setGroupId(0L);
            msgThreadEx.setContactName("");
            msgThreadEx.setLocalName(true);
            msgThreadEx.setGroupMembers(Collections.emptyList());
        } else {
            msgThreadEx.setGroupId(group.getId() == null ? 0L : group.getId());
            // The local name is used even when the group has a name, unlike setGroupProperty,
            // which prefers the name.
            msgThreadEx.setContactName(group.getLocalName());
            msgThreadEx.setLocalName(true);

            List<GroupMember> groupMemberLists =
                getModel().getContract().queryGroupMembersById(group.getId() == null ? 0L : group.getId());
            if (groupMemberLists != null && groupMemberLists.size() > 0) {
                LogUtils.info(TAG, "createCloudGroupFinished:groupMemberLists:" + groupMemberLists.size());
                List<String> accountIdList = groupMemberLists.stream().filter(Objects::nonNull)
                    .map(GroupMember::getAddress).collect(Collectors.toList());
                Map<String, User> accountUsers =
                    getModel().getContract().getAllUsers(accountIdList);
                // getGroupUsers also writes the chairman's number and uid onto the group.
                // setChairman below reads that uid, so it must run after this call.
                List<User> members = getGroupUsers(groupMemberLists, group, accountUsers);
                msgThreadEx.setGroupMembers(members);
            } else {
                LogUtils.info(TAG, "createCloudGroupFinished:no members");
                msgThreadEx.setGroupMembers(Collections.emptyList());
            }
            User user = getContract().getCurrentUser();
            String currentAccountId = user != null ? user.getId() : "";
            msgThreadEx.setChairman(TextUtils.equals(group.getGroupManagerUid(), currentAccountId));
        }
        return msgThreadEx;
    }

    /**
     * Returns true when the id can be used. For an empty or null id it reports a null thread with
     * the given result code to the view on its UI thread and returns false.
     */
    private boolean checkGlobalGroupIdEmpty(String globalGroupId, final int result) {
        if (TextUtils.isEmpty(globalGroupId)) {
            LogUtils.error(TAG, "checkGlobalGroupIdEmpty, globalGroupId is empty");
            getView().ifPresent(view -> Optional.ofNullable(view.getViewActivity())
                    .ifPresent(activity -> activity.runOnUiThread(
                        () -> view.getContract().createGroupChatFinished(null, result))));
            return false;
        }
        return true;
    }

    /**
     * True only for a quit or dismiss tip whose member account id equals the current user's id.
     * For example, a GRP_USER_QUIT tip naming the current user gives true, and the same tip naming
     * anyone else gives false. Snippets that are empty or not such a tip give false.
     */
    private boolean checkGroupMultiQuit(String snippet) {
        if (TextUtils.isEmpty(snippet)) {
            return false;
        }
        GroupTip groupTip = JsonUtils.fromJson(snippet, GroupTip.class);
        if (groupTip != null && (TextUtils.equals(groupTip.getEventType(), "GRP_USER_QUIT")
                || TextUtils.equals(groupTip.getEventType(), "GRP_DISMISS"))) {
            QuitGroupTip quitGroupTip = JsonUtils.fromJson(snippet, QuitGroupTip.class);
            if (quitGroupTip != null) {
                AccountInfo accountInfo = quitGroupTip.getGroupMemberInfo();
                // Missing member info gives "", which never equals the non-empty current id that
                // the check requires.
                String accountId = accountInfo != null ? accountInfo.getAccountId() : "";
                User currentUser = getModel().getContract().getCurrentUser();
                if (currentUser != null && !TextUtils.isEmpty(currentUser.getId())
                        && TextUtils.equals(currentUser.getId(), accountId)) {
                    LogUtils.info("other owner user quit");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cuts a snippet longer than 100 characters to its first 100, for example 150 characters
     * become 100. A snippet that parses as a one-party call record is left whole.
     */
    private void checkSnippetOverLength(ThreadItem threadEntity) {
        if (threadEntity == null) {
            return;
        }
        String snippet = threadEntity.getSnippet();
        // is call log
        if (!TextUtils.isEmpty(snippet)) {
            // A call record is recognised by parsing the snippet and comparing its event type.
            SyncCallLogInfo callLogInfo = JsonUtils.fromJson(snippet, SyncCallLogInfo.class);
            if (callLogInfo != null && TextUtils.equals(callLogInfo.getEventType(),
                    "message_app_one_party_call_record")) {
                LogUtils.info(TAG, "is call log");
                return;
            }
        }

        if (!TextUtils.isEmpty(snippet) && snippet.length() > 100) {
            threadEntity.setSnippet(snippet.substring(0, 100));
        }
    }

    /**
     * Threads that are not satellite threads are always shown. A satellite thread is shown only
     * when SmcHelperApi allows the SMC feature to be displayed.
     */
    private boolean cloudAllowDisplay(ThreadItem threadItem) {
        // 判断是否为智能终端短信需要规避
        return !ThreadUtils.isSatelliteThread(threadItem) || SmcHelperApi.create().isAllowSmcFeatureDisplay();
    }

    /**
     * Orders by date, newest first. For example, dates 200 and 100 give -1, so 200 sorts ahead.
     */
    private int compareDate(ThreadItem msgThreadEx1, ThreadItem msgThreadEx2) {
        if (msgThreadEx1.getDate().compareTo(msgThreadEx2.getDate()) < 0) {
            return 1;
        } else if (msgThreadEx1.getDate().compareTo(msgThreadEx2.getDate()) == 0) {
            return 0;
        } else if (msgThreadEx1.getDate().compareTo(msgThreadEx2.getDate()) > 0) {
            return -1;
        }
        LogUtils.error(TAG, "compareDate failed");
        return 1;
    }

    /**
     * Higher stick time sorts first; equal stick times return 0 (the date order of the sort before stays).
     */
    private int compareStickTime(ThreadItem msgThreadEx1, ThreadItem msgThreadEx2) {
        if (msgThreadEx1.getStickTime().compareTo(msgThreadEx2.getStickTime()) < 0) {
            return 1;
        } else if (msgThreadEx1.getStickTime().compareTo(msgThreadEx2.getStickTime()) == 0) {
            return 0;
        } else if (msgThreadEx1.getStickTime().compareTo(msgThreadEx2.getStickTime()) > 0) {
            return -1;
        }
        LogUtils.error(TAG, "compareStickTime failed");
        return 1;
    }

    /**
     * buildThreadObj runs on the calling thread and may insert a thread row. Only the report to
     * the view is posted to the UI thread.
     */
    private void createCloudGroupFinished(final String globalGroupId, final int result) {
        LogUtils.info(TAG, "createCloudGroupFinished");
        if (!checkGlobalGroupIdEmpty(globalGroupId, result)) {
            return;
        }
        ThreadItem msgThreadEx = buildThreadObj(globalGroupId);
        getView().ifPresent(view -> Optional.ofNullable(view.getViewActivity()).ifPresent(activity ->
                activity.runOnUiThread(() -> view.getContract().createGroupChatFinished(msgThreadEx, result))));
    }

    /**
     * A null list is ignored and the model is not called.
     */
    private void createGroupChatParent(List<AccountInfoEntity> accountIdList) {
        if (accountIdList == null) {
            return;
        }
        model.getContract().createCloudGroupInfo(accountIdList);
    }

    /**
     * A null recipient is ignored and no thread is created.
     */
    private void createThreadByRecipientParent(String recipient) {
        if (recipient == null) {
            return;
        }
        model.getContract().createThreadByRecipient(recipient);
    }

    /**
     * Removes a thread whose group the user has left. The group is read from mCloudGroupMap right
     * away, before a later rebuild can change the map. On the executor, the cached group row is
     * deleted first, if there is one, then the thread by its id.
     */
    private void deleteQuitGroupInDb(ThreadItem threadEntity) {
        Group group = mCloudGroupMap.get(threadEntity.getRecipientId());
        MsgThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "executor deleteQuitGroupInDb");
            if (group != null) {
                GroupDbManager.getInstance().deleteGroupInDb(group);
            }
            getContract().deleteMessageThreads(new long[]{threadEntity.getId()});
        });
    }

    /**
     * Copies the group's command, capacity list and restriction times onto the thread. It does
     * nothing when either argument is null or the group's command is 0.
     */
    private void fetchGroupCommand(Group group, ThreadItem threadEntity) {
        if (group == null || threadEntity == null
                || group.getGroupCommand().intValue() == 0) {
            return;
        }
        threadEntity.setGroupCommand(group.getGroupCommand() == null ? 0 : group.getGroupCommand());
        threadEntity.setCapacityList(group.getCapacityList());
        threadEntity.setRestrictStartTime(group.getRestrictStartTime());
        threadEntity.setRestrictEndTime(group.getRestrictEndTime());
    }

    /**
     * Drops the threads of blocked accounts and the satellite threads that may not be shown, and
     * returns a new list. For each blocked account, only the first thread with that account id is
     * tagged and queued for cache deletion, and the labelled continue then moves on to the next
     * blocked account. The black tag stays on the ThreadItem objects themselves.
     */
    private List<ThreadItem> filterBlackAndCloudNotDisplay(List<ThreadItem> allMsgThreadExs) {
        List<ThreadItem> newList = new ArrayList<>();
        List<BlackMemberEntity> blockList =
                BlacklistApi.queryBlackListByRelation(AccountUtils.getAccountId(mContext), 0);
        LogUtils.info(TAG, "getBlackListByRelation blockList.size " + blockList.size());
        outerLoop:
        for (BlackMemberEntity blackMemberEntity : blockList) {
            for (ThreadItem msgThreadEx : allMsgThreadExs) {
                if (msgThreadEx != null && !TextUtils.isEmpty(msgThreadEx.getAccountId()) && TextUtils
                        .equals(blackMemberEntity.getBlockedAccountId(), msgThreadEx.getAccountId())) {
                    msgThreadEx.setBlackTag(true);
                    long[] threadIds = {msgThreadEx.getId()};
                    ThreadDeleteCacheDecorator.getInstance().operateDelChat(threadIds);
                    continue outerLoop;
                }
            }
        }
        // The second pass keeps only non-null items that have no black tag and pass
        // cloudAllowDisplay.
        for (ThreadItem threadItem : allMsgThreadExs) {
            if (threadItem != null && !threadItem.isBlackTag()) {
                if (cloudAllowDisplay(threadItem)) {
                    newList.add(threadItem);
                }
            }
        }
        LogUtils.info(TAG,
                "getBlackListByRelation threadList.size " + allMsgThreadExs.size() + "newList.size " + newList.size());
        return newList;
    }

    /**
     * Stranger threads of types 0, 50 and 70 are folded into the entry row. A null type or any
     * other type, such as 40, is not.
     */
    private boolean filterStrangerThread(ThreadItem msgThreadEx) {

        if (msgThreadEx.getType() == null) {
            return false;
        }
        return (msgThreadEx.getType().intValue() == 0)
                || (msgThreadEx.getType().intValue() == 50)
                || (msgThreadEx.getType().intValue() == 70);
    }

    /**
     * Returns true, meaning drop, for an empty thread: type 0, zero messages, group tag 0 or 1, a
     * positive id and no skip flag. For example, thread 7 with 0 messages is dropped when the
     * shared map lacks 7 and kept when the map holds 7→1. Once thread 7 has messages, its entry is
     * removed from the shared map.
     */
    private boolean filterThreadItemAndRemoveFlag(ThreadItem threadItem) {
        Map<Long, Integer> emptyMsgToskipMap = MessageConfig.getInstance().getEmptyMsgTagMap();
        int skip = 0;
        if (!CollectionHelper.isEmpty(emptyMsgToskipMap) && emptyMsgToskipMap.get(threadItem.getId()) != null) {
            skip = emptyMsgToskipMap.get(threadItem.getId());
        }

        if (threadItem.getThreadItemViewType() != ThreadItemViewType.SMS_FOLDER_THREAD_ITEM
                && threadItem.getType().intValue() == 0
                && threadItem.getMessageCount().intValue() == 0
                && (threadItem.getGroupTag() == 1L || threadItem.getGroupTag() == 0L) && (threadItem.getId() > 0)
                //  filter the empty thread which set skip flag.
                && skip != 1) {
            return true;
        }
        if (threadItem.getMessageCount().intValue() > 0 && emptyMsgToskipMap.containsKey(threadItem.getId())) {
            emptyMsgToskipMap.remove(threadItem.getId());
        }
        return false;
    }

    /**
     * Resolves the account id through ChatUtils.getUser with no phone number, giving null when no
     * user is found.
     */
    private User findUserFromGroup(String accountId, Map<String, User> allUserMap) {
        return ChatUtils.getUser(accountId, "", allUserMap, true).orElse(null);
    }

    /**
     * Only content type 41 changes: its snippet becomes the show name from AtomicShareContent.
     * Other snippets stay as they are.
     */
    private void formatSnippet(ThreadItem threadEntity) {
        if (threadEntity.getContentType() != 41) {
            LogUtils.info(TAG, "formatSnippet default.");
        } else {
            String snippet = AtomicShareContent.getAtomicShowName(threadEntity.getSnippet());
            threadEntity.setSnippet(snippet);
        }
    }

    /**
     * Loads every group and every group member once, groups the members by group id and builds
     * each group's User list, which also sets the chairman fields. It refills mCloudGroupMap and
     * returns the groups in query order. Groups with no name at all, and groups whose local name
     * no longer fits their member count, are named again by a background task.
     */
    private List<Group> generateAllGroups(Map<String, User> allUserMap) {
        LogUtils.info(TAG, "generateAllGroups start");
        List<Group> groupList = getModel().getContract().queryAllGroupList();
        // A null query result returns early, before the clear, so mCloudGroupMap keeps its
        // previous contents.
        if (groupList == null) {
            return new ArrayList<>();
        }
        LogUtils.info(TAG, "generateAllGroups get groupList size : " + groupList.size());
        List<Group> allGroups = new ArrayList<>();
        mCloudGroupMap.clear();
        List<Group> needUpdateGroupNames = new ArrayList<>();
        Map<Long, List<GroupMember>> allGroupMembers =
                generateGroupMembers(getModel().getContract().getAllGroupMembers());
        groupList.stream().forEach(group -> {
            if (group == null) {
                return;
            }

            String groupName = group.getName();
            String localName = group.getLocalName();
            if (TextUtils.isEmpty(groupName) && TextUtils.isEmpty(localName)) {
                // displayName and groupName are empty
                needUpdateGroupNames.add(group);
            }
            List<GroupMember> groupMembers = allGroupMembers.get(group.getId());
            updateGroupMemberUserList(groupMembers, group, allUserMap);
            // A group with only a local name is checked against its member count.
            if (TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(localName)) {
                updateLocalNameGroup(needUpdateGroupNames, group, localName);
            }
            allGroups.add(group);
            mCloudGroupMap.put(group.getGlobalGroupId(), group);
        });
        LogUtils.info(TAG, "generateAllGroups  mCloudGroupMap size : " + mCloudGroupMap.size());
        // Without a user map no names are made. The write runs on the executor and finishes after
        // this method has returned.
        if (allUserMap != null && needUpdateGroupNames.size() > 0) {
            MsgThreadExecutor.getInstance().execute(
                    () -> updateNewGroupNameInDb(needUpdateGroupNames, allGroupMembers, allUserMap));
        }
        LogUtils.info(TAG, "generateAllGroups end");
        return allGroups;
    }

    /**
     * Groups the members by group id, skipping null members. Because the list taken from the map
     * is changed in place, putIfAbsent only needs to store it the first time. For example, A(g1),
     * B(g1) and C(g2) give {g1:[A,B], g2:[C]}.
     */
    private Map<Long, List<GroupMember>> generateGroupMembers(List<GroupMember> groupMembers) {
        // generate every group's groupMember
        Map<Long, List<GroupMember>> tempGroupMembers = new HashMap<>();
        if (groupMembers == null) {
            return tempGroupMembers;
        }
        groupMembers.forEach(groupMember -> {
            if (groupMember == null) {
                return;
            }
            List<GroupMember> tempGroupMemberList = tempGroupMembers.get(groupMember.getGroupId());
            if (tempGroupMemberList == null) {
                tempGroupMemberList = new ArrayList<>();
            }
            tempGroupMemberList.add(groupMember);
            tempGroupMembers.putIfAbsent(groupMember.getGroupId(), tempGroupMemberList);
        });
        LogUtils.info(TAG, "generateGroupMembers, groups size:" + tempGroupMembers.keySet().size());
        return tempGroupMembers;
    }

    /**
     * Joins up to four non-null members into a comma-separated name. For each member other than
     * the user, it uses the contact name, else the nickname. Otherwise, and always for the user,
     * it uses the account name loaded synchronously, else the phone number as
     * LogUtils.toLogSafePhoneNumber renders it. For example, contact Ann, the user and nickname
     * Bob give "Ann,<account name>,Bob".
     */
    private String generateNewGroupName(List<GroupMember> groupMembers, Map<String, User> allUserMap) {
        LogUtils.info(TAG, "handleSingleGroupName");
        if (groupMembers == null) {
            return "";
        }
        StringBuilder stringbuilder = new StringBuilder();
        if (allUserMap == null || groupMembers.size() == 0) {
            return "";
        }
        int tempNumber = 0;
        for (int i = 0; i < groupMembers.size(); i++) {
            GroupMember groupMember = groupMembers.get(i);
            if (groupMember == null) {
                continue;
            }
            // The limit check comes after the null check, so null members do not count toward the
            // four.
            if (tempNumber >= GROUP_CHAT_MIN_NUM) {
                break;
            }
            User member = allUserMap.get(groupMember.getAddress());
            boolean isNameAppended = false;
            if (groupMember.getIsMe() == GROUP_MEMBER_IS_NOT_ME) {
                String name = member != null ? member.getName() : "";
                String nickName = groupMember.getNickName();
                if (!TextUtils.isEmpty(name)) {
                    stringbuilder.append(name).append(SPILIT_COMMA);
                    isNameAppended = true;
                } else {
                    if (!TextUtils.isEmpty(nickName)) {
                        stringbuilder.append(nickName).append(SPILIT_COMMA);
                        isNameAppended = true;
                    } else {
                        // name is unavailable, use account name or phoneNumber
                        LogUtils.warn(TAG, "no user name or nick name exits");
                    }
                }
            }
            if (!isNameAppended) {
                String accountName = AvatarLoader.getInstance(mContext).
                        loadAccountNameSync(groupMember.getAddress(), groupMember.getGroupId());
                if (!TextUtils.isEmpty(accountName)) {
                    stringbuilder.append(accountName).append(SPILIT_COMMA);
                } else {
                    stringbuilder.append(LogUtils.toLogSafePhoneNumber(groupMembers.get(i).getPhoneNum())).append(SPILIT_COMMA);
                }
            }
            tempNumber++;
        }

        // Deletes the trailing separator, so "Ann,Bob," becomes "Ann,Bob".
        return stringbuilder.deleteCharAt(stringbuilder.lastIndexOf(SPILIT_COMMA)).toString();
    }

    /**
     * Maps thread id to its draft. When one thread has several drafts, the last one in query order
     * wins.
     */
    private Map<Long, MessageItem> getAllDraftMsg() {
        Map<Long, MessageItem> threadMap = new HashMap<>();
        List<MessageItem> messages = getModel().getContract().queryAllDraftSendMsg();
        if (messages == null || messages.size() == 0) {
            return threadMap;
        }
        for (MessageItem draftMessage : messages) {
            if (draftMessage != null) {
                threadMap.put(draftMessage.getThreadId(), draftMessage);
            }
        }
        return threadMap;
    }

    /**
     * Makes one User per non-null member. A member flagged as chairman (value 1) writes its number
     * and uid onto the group, and if several are flagged the last one wins.
     */
    private List<User> getGroupUsers(List<GroupMember> groupMemberLists, Group group, Map<String, User> accountUsers) {
        List<User> userList = new ArrayList<>();
        if (groupMemberLists == null) {
            return userList;
        }
        for (GroupMember groupMember : groupMemberLists) {
            if (groupMember == null) {
                continue;
            }
            User user = MessageItemUtil.getUserFromGroupMember(mContext, groupMember, accountUsers);
            userList.add(user);
            if (groupMember.getIsChairMan() == 1) {
                group.setGroupManagerNumber(groupMember.getPhoneNum());
                group.setGroupManagerUid(groupMember.getAddress());
            }
        }
        return userList;
    }

    /**
     * get the shared instance
     *
     * @return ThreadPresenter
     */
    public static ThreadPresenter getInstance() {
        return sInstance;
    }

    /**
     * Builds the text shown for a revoked message. Message type 2 gets a fixed revoked string. For
     * others, the sender's name is looked up in the thread cache, then through findUserFromGroup,
     * then through getRevokeName, and formatted into the other-user-revoked string with
     * Locale.ROOT.
     */
    private CharSequence getMessageRevokeTip(ThreadItem threadEntity, Map<String, User> allUserMap) {
        if (mContext == null || threadEntity == null) {
            return "";
        }
        if (threadEntity.getMessageType().intValue() == 2) {
            return mContext.getString(com.huawei.message.R.string.im_thread_list_item_msg_revoked);
        }
        String nickName;
        User user = ThreadCacheUtil.findUser(threadEntity, allUserMap);
        if (user == null || TextUtils.isEmpty(user.getName())) {
            user = findUserFromGroup(threadEntity.getMsgAccountId(), allUserMap);
            nickName = user != null ? user.getName() : getRevokeName(threadEntity);
        } else {
            nickName = user.getName();
        }
        LogUtils.info(TAG, "other user revoke a message in thread id :" + threadEntity.getId());
        return String.format(Locale.ROOT,
                mContext.getString(com.huawei.message.R.string.im_message_other_user_revoke), nickName);
    }

    /**
     * Returns the stranger thread with the latest date, keeping the first one on ties. The search
     * starts at date 0, so only dates above 0 are picked. With no stranger thread, it returns a
     * new blank ThreadItem.
     */
    private ThreadItem getNewestStrangeThreadItem(List<ThreadItem> threadObjExtList) {
        ThreadItem newestStrangeMsgThreadItem = new ThreadItem();
        Long strangerNewMsgDate = 0L;
        for (ThreadItem threadItem : threadObjExtList) {
            if (null == threadItem) {
                continue;
            }
            if (threadItem.isStranger() && strangerNewMsgDate.compareTo(threadItem.getDate()) < 0) {
                strangerNewMsgDate = threadItem.getDate();
                newestStrangeMsgThreadItem = threadItem;
            }
        }
        return newestStrangeMsgThreadItem;
    }

    /**
     * Returns the group nickname of the member with this account id, or "" when the group, its
     * member list or the member is missing.
     */
    private String getNickNameFromGroup(Group group, String accountId) {
        if (group == null) {
            return "";
        }
        List<AccountInfoEntity> memberInfoList = group.getGroupMemberList();
        if (memberInfoList == null || memberInfoList.isEmpty()) {
            return "";
        }
        for (AccountInfoEntity infoEntity : memberInfoList) {
            if (infoEntity == null) {
                continue;
            }
            if (TextUtils.equals(accountId, infoEntity.getAccountId())) {
                return infoEntity.getGroupNickName();
            }
        }
        return "";
    }

    /**
     * Like getAllDraftMsg, but asks only for drafts of the given threads' ids.
     */
    private Map<Long, MessageItem> getPartDraftMsg(List<ThreadItem> msgThreadExs) {
        Map<Long, MessageItem> threadMap = new HashMap<>();
        List<Long> threadIds =
            msgThreadExs.stream().map(ThreadItem::getId).collect(Collectors.toList());
        List<MessageItem> messages = getModel().getContract().queryAllDraftSendMsg(threadIds);
        if (messages == null || messages.size() == 0) {
            return threadMap;
        }
        for (MessageItem draftMessage : messages) {
            if (draftMessage != null) {
                threadMap.put(draftMessage.getThreadId(), draftMessage);
            }
        }
        return threadMap;
    }

    /**
     * For a group thread, the name is the member's group nickname. Otherwise it is the formatted
     * number, forced left to right when the default locale lays out right to left (direction 1).
     * An empty result falls back to the account name, then to the converted phone number.
     */
    private String getRevokeName(ThreadItem threadEntity) {
        if (threadEntity == null) {
            return "";
        }
        String name;
        Group group = mCloudGroupMap.get(threadEntity.getRecipientId());
        if (group != null) {
            name = getNickNameFromGroup(group, threadEntity.getMsgAccountId());
        } else {
            name = PhoneNumberUtil.getFormatNumber(threadEntity.getMsgNumber());
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                name = CaasUtil.forceLeftToRight(name);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = AvatarLoader.getInstance(mContext).
                    loadAccountNameSync(threadEntity.getMsgAccountId());
            if (TextUtils.isEmpty(name)) {
                name = CommonUtils.convertPhoneNumber(threadEntity.getMsgNumber());
            }
        }
        return name;
    }

    /**
     * Keeps the threads flagged as strangers. A null or empty input gives an immutable empty list.
     */
    private List<ThreadItem> getStrangerMsg(List<ThreadItem> threadObjExtList) {

        if (threadObjExtList == null || threadObjExtList.size() == 0) {
            return Collections.emptyList();
        }
        List<ThreadItem> threadItemList = new ArrayList<>();
        for (ThreadItem threadItem : threadObjExtList) {
            if (threadItem.isStranger()) {
                threadItemList.add(threadItem);
            }
        }
        LogUtils.info(TAG, "getStrangerMsg: StrangerMsgCount is " + threadItemList.size());
        return threadItemList;
    }

    /**
     * The stranger list's version of getPropertyForEachThreadItem. It fills single, public and
     * device chats, and only threads flagged as strangers go on to the snippet work and the list.
     * It reads no cache and writes none. Device threads keep the stranger flag they came with,
     * since only setUserProperty sets it.
     */
    private List<ThreadItem> getStrangerThreadItems(List<ThreadItem> message) {
        Map<String, User> allUserMap = getModel().getContract().getAllUsers(new ArrayList<>());
        List<ThreadItem> threadObjExtList = new ArrayList<>(message.size());
        // get logo and contact while contact is stranger and put it to the thread. put the thread into list
        final User user = getContract().getCurrentUser();
        if (user == null) {
            return Collections.emptyList();
        }
        TipMessageFormatter formatter = new TipMessageFormatter(mContext);
        message.forEach(threadEntity -> {
            // 单聊、公众号或设备会话
            if ((!isSingleChat(threadEntity) && !isPublicChat(threadEntity)) && !isDeviceChat(threadEntity)) {
                return;
            }
            if (isSingleChat(threadEntity) || isPublicChat(threadEntity)) {
                setUserProperty(threadEntity, allUserMap, user);
            }
            if (isDeviceChat(threadEntity)) {
                setDeviceProperty(threadEntity, user);
            }

            if (threadEntity.isStranger()) {
                LogUtils.info(TAG, "getStrangerThreadItems stranger threadId: " + threadEntity.getId() +
                        ",phoneNumber:" + LogUtils.toLogSafePhoneNumber(threadEntity.getPhoneNumber()));
                formatSnippet(threadEntity);
                if (threadEntity.getSnippetStatus().intValue() == 3
                        || threadEntity.getMsgOpt().intValue() == 4) {
                    threadEntity.setSnippet(getMessageRevokeTip(threadEntity, allUserMap).toString());
                }
                if (!isMultiQuitSnippet(threadEntity, formatter, allUserMap)) {
                    addThreadList(threadEntity, threadObjExtList);
                }
                // Truncation happens after the item is added, which still takes effect because the
                // list holds the same object.
                checkSnippetOverLength(threadEntity);
            }
        });
        LogUtils.info(TAG, "getStrangerThreadItems threadObjExtList:" + threadObjExtList.size());
        return threadObjExtList;
    }

    /**
     * 目标适配类型的数据
     *
     * @param isChange   是否发生了会话改变
     * @param threadList 全量的会话队列
     * @return 目标适配类型的数据
     */
    private List<ThreadItem> getThreadItems(boolean isChange, List<ThreadItem> threadList) {
        // With a cached timestamp, the changed rows are merged into the cache under the lock,
        // threadList becomes the cache, and a copy of the cache is returned. With no timestamp,
        // threadList replaces the cache. When isChange is false, the cache is left alone.
        if (isChange && ThreadLastModifiedUtil.getCacheTimestamp() != 0) {
            synchronized (ThreadCacheUtil.LOCK_UPDATE_CACHE_LIST) {
                LogUtils.info(TAG, "getPropertyForEachThreadItem not change,add cache:"
                        + ThreadCacheUtil.getThreadCache().size() + ",newThreadLists:" + threadList.size());
                ThreadCacheUtil.mergeThreadItemCache(ThreadLastModifiedUtil.getCacheTimestamp(), threadList);
                ThreadCacheUtil.setThreadCache(threadList);
            }
            List<ThreadItem> tempThreadItems = new ArrayList<>(ThreadCacheUtil.getThreadCache());
            return tempThreadItems;
        } else if (isChange) {
            ThreadCacheUtil.setThreadCache(threadList);
        }
        // Returns a copy, so callers can change their list without changing threadList.
        List<ThreadItem> threadItems = new ArrayList<>(threadList);
        return threadItems;
    }

    /**
     * Threads whose recipient is a group of type 9 are tagged, queued for cache deletion and left
     * out of the returned list. The result is always a present Optional. It holds the input when
     * there are no threads or no such groups, and otherwise a new filtered list.
     */
    private Optional<List<ThreadItem>> handleSkylarkSessions(List<ThreadItem> threadObjList) {
        if (threadObjList.isEmpty()) {
            return Optional.of(threadObjList);
        }
        List<String> groupList = threadObjList.stream()
                .map(ThreadItem::getRecipientId)
                .collect(Collectors.toList());
        Optional<List<Group>> groups = GroupDbManager.getInstance().queryGroupsByType(9, groupList);
        List<Group> newList = groups.orElse(null);
        if (null == newList || newList.size() == 0) {
            return Optional.of(threadObjList);
        }

        threadObjList.stream()
                .filter(Objects::nonNull)
                .forEach(threadItem -> {
                    for (Group group : newList) {
                        if (group == null) {
                            continue;
                        }
                        if (TextUtils.equals(group.getGlobalGroupId(), threadItem.getRecipientId())) {
                            long[] threadIds = {threadItem.getId()};
                            ThreadDeleteCacheDecorator.getInstance().operateDelChat(threadIds);
                            threadItem.setSkylarkTag(true);
                            // Return leaves only this thread's lambda, so the next thread is
                            // checked.
                            return;
                        }
                    }
                });

        List<ThreadItem> finalList = new ArrayList<>();
        for (ThreadItem threadItem : threadObjList) {
            if (null == threadItem) {
                continue;
            }
            if (threadItem.isSkylarkTag()) {
                continue;
            }
            finalList.add(threadItem);
        }
        LogUtils.info(TAG, "handleSkylarkSessions threads.size " + threadObjList.size() + "newList.size " + finalList.size());
        return Optional.of(finalList);
    }

    /**
     * True only for a non-null thread whose message type is 3, the value isExistDraft checks
     * before applying a draft.
     */
    private boolean hasDraftMsg(ThreadItem thread) {
        return thread != null && thread.getMessageType() != null &&
            thread.getMessageType().intValue() == 3;
    }

    private void init(boolean isMainInstance) {
        // Stores one model in the inherited model field. The contract overrides below all go
        // through that model.
        model = getModel();
    }

    /**
     * True only when the thread's account id and phone number are both non-null and equal to the
     * given ones.
     */
    private boolean isAccountAndNumberSame(String currentAccount, String currentNumber, ThreadItem msgThreadEx) {
        return msgThreadEx.getAccountId() != null && TextUtils.equals(msgThreadEx.getAccountId(),
                currentAccount) && msgThreadEx.getPhoneNumber() != null && TextUtils.equals(
                msgThreadEx.getPhoneNumber(), currentNumber);
    }

    /**
     * True when a thread has no name or no members, the opposite of addThreadList's condition for
     * keeping a group thread.
     */
    private boolean isConditionMatch(ThreadItem msgThreadEx) {
        return TextUtils.isEmpty(msgThreadEx.getContactName()) || msgThreadEx.getGroupMembers() == null
                || msgThreadEx.getGroupMembers().size() == 0;
    }

    /**
     * Types 50 and 70 are the device chats.
     */
    private boolean isDeviceChat(ThreadItem threadEntity) {
        return threadEntity != null && threadEntity.getType() != null
                && ((threadEntity.getType().intValue() == 50) ||
                (threadEntity.getType().intValue() == 70));
    }

    /**
     * For an official account thread shown in a magic window, a draft older than the thread does
     * not replace its snippet or message type.
     */
    private boolean isDraftNotShowInMagicWindow(ThreadItem threadEntity, MessageItem messageItem) {
        return isPublicChat(threadEntity) && UiUtils.isInMagicWindow(mContext)
                && messageItem.getDate() < threadEntity.getDate();
    }

    /**
     * Appends every thread to list in input order. A thread without a draft must first pass the
     * empty-thread filter, while a thread with a draft is always kept. The draft takes over the
     * thread's newest-message fields when its id differs from the newest message id, the thread is
     * not already type 3 and nobody has addressed the user. For example, thread date 100, newest
     * id 5, draft id 9 and date 150 give the draft's snippet, date 150 and newest id 9. Returns
     * whether any draft was applied.
     */
    private boolean isExistDraft(List<ThreadItem> list, List<ThreadItem> threadObjExtList, int type) {
        boolean isMsg = false;
        Map<Long, MessageItem> threadMap = getAllDraftMsg();
        for (ThreadItem threadItem : threadObjExtList) {
            MessageItem messageItem = threadMap.get(threadItem.getId());
            if (messageItem == null) {
                if (!filterThreadItemAndRemoveFlag(threadItem)) {
                    list.add(threadItem);
                }
                continue;
            }
            // Draft
            if ((messageItem.getId() > 0 && messageItem.getId() != threadItem.getNewestMsgId().longValue()
                    && threadItem.getMessageType().intValue() != 3)
                    && !threadItem.getHasAddressedYou()) {
                isMsg = true;
                threadItem.setAddress(messageItem.getAddress());
                if (!threadItem.getHasAddressedYou() && !isDraftNotShowInMagicWindow(threadItem, messageItem)) {
                    threadItem.setSnippet(messageItem.getBody());
                    threadItem.setMsgAccountId(messageItem.getSenderAccountId());
                }
                threadItem.setSnippetStatus(messageItem.getStatus());
                threadItem.setMsgNumber(messageItem.getSenderPhoneNum());
                // The thread's date only moves forward to the draft's date, never back.
                if (messageItem.getDate() > threadItem.getDate()) {
                    threadItem.setDate(messageItem.getDate());
                }
                threadItem.setMsgServiceType(messageItem.getServiceType());
                threadItem.setContentType(messageItem.getContentType());
                threadItem.setMsgOpt(messageItem.getMsgOpt());
                threadItem.setNewestMsgId(messageItem.getId());
                if (!isDraftNotShowInMagicWindow(threadItem, messageItem)) {
                    threadItem.setMessageType(messageItem.getType());
                }
            }

            // Newest
            if (messageItem.getSentDate() > threadItem.getDate()) {
                threadItem.setDate(messageItem.getSentDate());
                setThreadDateText(threadItem);
            }

            // Add
            list.add(threadItem);
        }
        return isMsg;
    }

    /**
     * The cheap contains check runs first, so only snippets that mention groupAnnouncement are
     * parsed. The result is true when one of the changed fields has that key.
     */
    private static boolean isGroupAnnouncement(String snippet) {
        if (!TextUtils.isEmpty(snippet) && snippet.contains("groupAnnouncement")) {
            GroupInfoChangeTip groupInfoChangeTip =
                    JsonUtils.fromJson(snippet, GroupInfoChangeTip.class);
            if (groupInfoChangeTip == null) {
                return false;
            }
            List<GroupInfo> groupInfoFields =
                    groupInfoChangeTip.getGroupInfoField();
            if (groupInfoFields != null) {
                for (GroupInfo groupInfo : groupInfoFields) {
                    if (groupInfo != null
                            && "groupAnnouncement".equals(groupInfo.getKey())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isLongTimeNoNetwork() {
        return SatelliteThreadStatusManager.getInstance().isLongTimeNoNetworkNeedSatelliteStrongRemind();
    }

    /**
     * Looks only at service type 9. A tip saying the user left or the group was dismissed deletes
     * the thread and returns true, so the caller leaves it out. Call record snippets stay raw.
     * Otherwise the announcement flag is set and, when the snippet parses as a GroupTip, it is
     * replaced by the formatted system message.
     */
    private boolean isMultiQuitSnippet(ThreadItem threadEntity, TipMessageFormatter formatter,
            Map<String, User> allUserMap) {
        if (threadEntity == null
                || threadEntity.getMsgServiceType() != 9) {
            return false;
        }
        String snippet = threadEntity.getSnippet();
        if (checkGroupMultiQuit(snippet)) {
            /**
             * 处理组成员被逐出或者群聊解散，要删除这条群聊
             */
            deleteQuitGroupInDb(threadEntity);
            return true;
        }
        // call-log-synced
        if (!TextUtils.isEmpty(snippet)
                && snippet.contains("message_app_one_party_call_record")) {
            return false;
        }

        threadEntity.setGroupAnnouncement(isGroupAnnouncement(snippet));
        GroupTip groupTip = JsonUtils.fromJson(snippet, GroupTip.class);
        if (groupTip != null) {
            formatter.setNameMap(allUserMap);
            threadEntity.setSnippet(formatter.getSystemMessageTip(snippet));
        }
        return false;
    }

    private boolean isPublicChat(ThreadItem threadEntity) {
        return threadEntity != null && threadEntity.getType() != null
                && threadEntity.getType().intValue() == 40;
    }

    private boolean isSingleChat(ThreadItem threadEntity) {
        return threadEntity != null && threadEntity.getType() != null
            && threadEntity.getType().intValue() == 0;
    }

    /**
     * 1 only with read-SMS permission and zero unread, otherwise 0.
     */
    private Integer judgeSmsRead(int unreadNum) {
        return (MeetimePermissionManager.hasReadSmsPermission() && unreadNum == 0) ? 1 : 0;
    }

    /**
     * Folds stranger threads into one entry row. Non-strangers go into normalList in order.
     * Strangers of types 0, 50 and 70 are removed and summed, and strangers of any other type are
     * dropped. The row is built from the first stranger whose account and number match the newest
     * stranger's. For example, strangers (3 messages, 1 unread, read 0) and (2, 0, 1) give an
     * entry with 5 messages, 1 unread and read 0. Without a match, strangers are still removed and
     * no row appears.
     */
    private List<ThreadItem> mergeStrangerMsg(List<ThreadItem> threadObjExtList) {
        if (threadObjExtList == null || threadObjExtList.size() == 0) {
            return Collections.emptyList();
        }
        LogUtils.info(TAG, "mergeStrangerMsg threadObjExtList" + threadObjExtList.size());
        ThreadItem newestStrangeMsgThreadItem = getNewestStrangeThreadItem(threadObjExtList);
        String currentAccount = newestStrangeMsgThreadItem.getAccountId();
        String currentNumber = newestStrangeMsgThreadItem.getPhoneNumber();

        List<ThreadItem> normalList = new ArrayList<>();
        List<ThreadItem> strangerList = new ArrayList<>();
        boolean isFirstFinded = true;
        int totalMsgCount = 0;
        int unreadMsgCount = 0;
        // Starts at 1 so that ANDing the 0/1 read flags yields 1 only when every stranger thread
        // is read.
        int isRead = 1;
        ThreadItem strangerMsgEntryThreadItem = null;
        for (ThreadItem msgThreadEx : threadObjExtList) {
            if (null == msgThreadEx) {
                continue;
            }
            if (msgThreadEx.isStranger()) {
                if (!filterStrangerThread(msgThreadEx)) {
                    continue;
                }
                strangerList.add(msgThreadEx);

                if (isFirstFinded && isAccountAndNumberSame(currentAccount, currentNumber, msgThreadEx)) {
                    strangerMsgEntryThreadItem = addStrangerMsgEntryToList(msgThreadEx, normalList);
                    isFirstFinded = false;
                }
                totalMsgCount += msgThreadEx.getMessageCount();
                unreadMsgCount += msgThreadEx.getUnreadMessageCount();
                isRead = isRead & msgThreadEx.getRead();

            } else {
                normalList.add(msgThreadEx);
            }
        }
        // The stranger threads' added tips are deleted on the executor, after this method has
        // returned.
        MsgThreadExecutor.getInstance().execute(
                () -> MessageSwitchUtil.deleteStrangerThreadAddedTips(strangerList));
        setTreadStrangerEntry(totalMsgCount, unreadMsgCount, isRead, strangerMsgEntryThreadItem);
        LogUtils.info(TAG,
                "mergeStrangerMsg: normalThreadCount=" + normalList.size() + ", strangerThreadCount = "
                        + strangerList.size());
        return normalList;
    }

    /**
     * True only for the GRP_USER_INVITE, GRP_USER_QUIT, GRP_USER_DELETE and GRP_USER_ADD events. A
     * null tip or empty event gives false.
     */
    private boolean needUpdateMembers(GroupTip groupTip) {
        if (groupTip == null) {
            return false;
        }
        String evenType = groupTip.getEventType();
        if (TextUtils.isEmpty(evenType)) {
            return false;
        }
        return evenType.equals("GRP_USER_INVITE")
                || evenType.equals("GRP_USER_QUIT")
                || evenType.equals("GRP_USER_DELETE")
                || evenType.equals("GRP_USER_ADD");
    }

    /**
     * A group shown under a name made from its members gets that name made again when it no longer
     * lists as many names as the group now has members (up to GROUP_CHAT_MIN_NUM).
     */
    private void updateLocalNameGroup(List<Group> needUpdateGroupNames, Group group, String localName) {
        List<User> members = group.getGroupMembers();
        if (members == null || members.isEmpty()) {
            return;
        }
        int expectedNames = Math.min(members.size(), GROUP_CHAT_MIN_NUM);
        // For example, 6 members and local name "A,B,C" give 3 parts against min(6, 4) = 4, so the
        // name is made again. A member name that contains a comma adds to the part count.
        if (localName.split(SPILIT_COMMA).length != expectedNames) {
            needUpdateGroupNames.add(group);
        }
    }

    /**
     * Looks for the satellite thread in the refreshed list: found, it is kept for later reads;
     * missing, the one kept before is dropped.
     */
    private void statisticAndTrigger(List<ThreadItem> threadList) {
        ThreadItem satelliteThread = null;
        // The first satellite thread in the sorted list is the one kept.
        for (ThreadItem threadItem : threadList) {
            if (ThreadUtils.isSatelliteThread(threadItem)) {
                satelliteThread = threadItem;
                break;
            }
        }
        if (satelliteThread != null) {
            onDetectHaveSatelliteThread(satelliteThread);
        } else {
            satelliteThreadOpt = Optional.empty();
        }
    }

    public Optional<ThreadItem> getSatelliteThreadOpt() {
        return satelliteThreadOpt;
    }

    /**
     * Besides keeping the thread, it sets a preference flag asynchronously on every refresh that
     * finds a satellite thread.
     */
    private void onDetectHaveSatelliteThread(ThreadItem threadItem) {
        satelliteThreadOpt = Optional.ofNullable(threadItem);
        if (threadItem != null) {
            LogUtils.info(TAG, "smc thread id: " + threadItem.getId());
        }
        MsgAutoClearSpUtils.putAsync(AppHolder.getInstance().getContext(),
            "has_smc_received_or_sent_messages", true);
    }

    /**
     * Rebuilds the groups, then keeps the stored type 10 threads whose recipient is a known cloud
     * group, in SORTED_ORDER. Each group with no stored thread gets a new ThreadItem that is not
     * saved and has no id, appended in group order. When a recipient has several stored threads,
     * all are kept, but only the first counts as that group's thread.
     */
    private List<ThreadItem> queryAllGroupsParent() {

        List<ThreadItem> resultThreadItems = new ArrayList<>();
        // user can not be null, if null, should be error.
        User user = getModel().getContract().getCurrentUser();
        if (user == null || user.getId() == null) {
            return Collections.emptyList();
        }
        final User cuser = user;
        List<Group> allGroups = generateAllGroups(getModel().getContract().getAllUsers(new ArrayList<>()));
        List<ThreadItem> allThreadItem = getModel().getContract()
                .queryAllThreadIds(QueryThreadType.ALL_THREADS, -1, SORTED_ORDER);
        Map<String, ThreadItem> threadMap = new HashMap<>(allThreadItem.size());
        allThreadItem.stream().forEach(
                threadItem -> {
                    if (threadItem != null && threadItem.getType().intValue() == 10
                            && mCloudGroupMap.containsKey(threadItem.getRecipientId())) {
                        setGroupProperty(threadItem, cuser, null, null);
                        threadMap.putIfAbsent(threadItem.getRecipientId(), threadItem);
                        resultThreadItems.add(threadItem);
                    }
                });
        allGroups.stream().forEach(
                group -> {
                    if (group == null) {
                        return;
                    }
                    ThreadItem msgThreadEx = threadMap.get(group.getGlobalGroupId());
                    if (msgThreadEx == null) {
                        msgThreadEx = new ThreadItem();
                        msgThreadEx.setRecipientIds(group.getGlobalGroupId());
                        msgThreadEx.setGroupId(group.getId() == null ? 0L : group.getId());
                        // Prefers the name over the local name, like setGroupProperty, but does
                        // not set the local-name flag.
                        msgThreadEx.setContactName(TextUtils.isEmpty(group.getName()) ? group.getLocalName() : group.getName());
                        msgThreadEx.setGroupMembers(group.getGroupMembers());
                        msgThreadEx.setType(10);
                        msgThreadEx.setChairman(TextUtils.equals(cuser.getId(), group.getGroupManagerUid()));
                        resultThreadItems.add(msgThreadEx);
                    }
                });
        LogUtils.info(TAG, "queryAllGroupsParent:resultThreadItems=" + resultThreadItems.size()
                + ";allGroups=" + allGroups.size());
        return resultThreadItems;

    }

    private ThreadItem queryThreadByComIdThreadType(String comId, String accountId, String number, int type) {
        // An empty id gives a blank ThreadItem without a query.
        if (TextUtils.isEmpty(comId)) {
            return new ThreadItem();
        }

        return getModel().getContract().queryThreadByComIdAndThreadType(comId, accountId, number, type);
    }

    private ThreadItem queryThreadByRecipientParent(String recipient) {
        // An empty recipient gives a blank ThreadItem without a query.
        if (TextUtils.isEmpty(recipient)) {
            return new ThreadItem();
        }
        return getModel().getContract().queryThreadByRecipient(recipient);
    }

    /**
     * Reads all threads of the query type (-1 as thread type) and fills them without touching the
     * cache. It passes threadType to HarmonyDeviceEntryUtils to pick the entry's threads, then
     * applies drafts and sorts. This list gets no blacklist filter.
     */
    private List<ThreadItem> refreshHarmonyEntryThreadsParent(QueryThreadType queryType, int threadType) {
        LogUtils.info(TAG, "refreshHarmonyEntryThreadsParent start");
        List<ThreadItem> allMsgThreadExs =
                getModel().getContract().queryAllThreadIds(queryType, -1, null);
        if (allMsgThreadExs == null || allMsgThreadExs.size() == 0) {
            return Collections.emptyList();
        }
        List<ThreadItem> threadObjExtList = getPropertyForEachThreadItem(allMsgThreadExs, false, 0);
        final List<ThreadItem> tempList = HarmonyDeviceEntryUtils.getHarmonyEntryMsg(threadObjExtList, threadType);
        List<ThreadItem> retList = updateDraftMsg(tempList, 3);
        this.sortThreadList(retList);
        LogUtils.info(TAG, "refreshHarmonyEntryThreadsParent end");
        return retList;
    }

    /**
     * The main list refresh. It reads threads changed since the cached timestamp, or all threads
     * when there is none, then filters, fills and merges them with the cache. It then updates the
     * SMS folder row, applies drafts, folds strangers, sorts and records the satellite thread, in
     * that order. The stranger fold follows the drafts, so the entry row copies draft-updated
     * fields.
     */
    private List<ThreadItem> refreshMessageThreadsParent(QueryThreadType queryType, int threadType,
            List<ThreadItem> oldThreadList, int type) {
        long startTime = System.currentTimeMillis();
        LogUtils.error(TAG, "refreshMessageThreadsParent start, startTime:" + startTime + ",tag:" + type);
        if (oldThreadList != null) {
            mOldThreadList = new ArrayList<>(oldThreadList);
        } else {
            mOldThreadList = Collections.EMPTY_LIST;
        }
        long cacheTimestamp = ThreadLastModifiedUtil.getCacheTimestamp();

        String hmsInfo = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        // The cached timestamp is dropped, and the full list read, when the account changed since
        // the last refresh while a cache existed, or when the network system is not usable. On the
        // first refresh mLocalAccountId is null, so any non-null account info counts as a change.
        if ((cacheTimestamp != 0 && !TextUtils.equals(mLocalAccountId, hmsInfo))
                || !NetworkStatusUtils.isNetSystemUsable()) {
            LogUtils.info(TAG, "refreshMessageThreadsParent switch account:" + cacheTimestamp);
            ThreadLruCache.getInstance().remove(cacheTimestamp);
            cacheTimestamp = 0L;
        }
        mLocalAccountId = hmsInfo;

        LogUtils.error(TAG, "refreshMessageThreadsParent start, cacheTimestamp:" + cacheTimestamp);

        isThreadsChange = false;
        List<ThreadItem> resultThreadItem =
                getModel().getContract().queryAllThreadIds(queryType, threadType, null, cacheTimestamp);

        // For refresh type 2, an empty incremental result is read again in full. For example, a
        // timestamp that yields no changed rows leads to a second query with 0.
        if (type == 2 && resultThreadItem.isEmpty()) {
            resultThreadItem = getModel().getContract().queryAllThreadIds(queryType, threadType, null, 0L);
        }
        LogUtils.error(TAG, "refreshMessageThreadsParent queryAllThreadIds end :" + resultThreadItem.size());
        // Reflects the final query, after any retry.
        isThreadsChange = !resultThreadItem.isEmpty();
        Optional<List<ThreadItem>> skylarkFilterItems = handleSkylarkSessions(resultThreadItem);
        List<ThreadItem> clearBlackItems = filterBlackAndCloudNotDisplay(skylarkFilterItems.orElse(resultThreadItem));
        // isChange true makes getThreadItems merge these rows into the thread cache.
        List<ThreadItem> threadObjExtList = getPropertyForEachThreadItem(clearBlackItems, true, type);
        List<ThreadItem> threadObjExtTempList =
                HarmonyDeviceEntryUtils.getInstance().mergeHarmonyDeviceMsg(threadObjExtList);
        regetSmsInfo(threadObjExtTempList);
        LogUtils.error(TAG, "updateDraftMsg threadObjExtList:" + threadObjExtTempList.size());
        threadObjExtTempList = updateDraftMsg(threadObjExtTempList, 1);
        List<ThreadItem> normalList = mergeStrangerMsg(threadObjExtTempList);
        this.sortThreadList(normalList);

        statisticAndTrigger(normalList);
        LogUtils.error(TAG,
                "refreshMessageThreadsParent end, duration:" + (System.currentTimeMillis() - startTime)
                        + "ms isThreadsChange:"
                        + isThreadsChange + ",threadObjExtList:" + normalList.size());
        return new ArrayList<>(normalList);
    }

    /**
     * Stranger list: full query, blacklist filter, stranger fill, strangers only, drafts, then
     * sorting. The thread cache is not touched.
     */
    private List<ThreadItem> refreshStrangerThreadsParent(QueryThreadType queryType, int threadType) {
        LogUtils.info(TAG, "refreshStrangerThreadsParent start");
        List<ThreadItem> allMsgThreadExs =
            getModel().getContract().queryAllThreadIds(queryType, threadType, null);
        if (allMsgThreadExs == null || allMsgThreadExs.size() == 0) {
            return Collections.emptyList();
        }
        List<ThreadItem> threadObjExtList =
            getStrangerThreadItems(filterBlackAndCloudNotDisplay(allMsgThreadExs));
        List<ThreadItem> retList = getStrangerMsg(threadObjExtList);
        retList = updateDraftMsg(retList, 2);
        this.sortThreadList(retList);
        LogUtils.info(TAG, "refreshStrangerThreadsParent end");
        return retList;
    }

    /**
     * Updates the SMS folder row in place, or appends a new one. Nothing happens on Wi-Fi-only
     * tablets or when the folder preference is off. The first folder row found is updated only
     * when the SMS cache holds a value, and otherwise it keeps its old fields.
     */
    private void regetSmsInfo(List<ThreadItem> threadObjExtList) {
        if (CommonUtilMethods.isWifiOnlyTablet(AppHolder.getInstance().getContext())) {
            LogUtils.info(TAG, "only wifi");
            return;
        }
        if (!SharedPreferencesUtils.getSmsFolderStatus(AppHolder.getInstance().getContext())) {
            LogUtils.info(TAG, "getSmsFolderStatus: false");
            return;
        }
        // 从原来threadList里面找是不是folder，如果有取出folder的位置
        int postion = -1;
        for (int i = 0; i < threadObjExtList.size(); i++) {
            if (threadObjExtList.get(i) == null) {
                continue;
            }
            if (threadObjExtList.get(i).getThreadItemViewType() == ThreadItemViewType.SMS_FOLDER_THREAD_ITEM) {
                postion = i;
                break;
            }
        }
        if (postion == -1 || threadObjExtList.get(postion) == null) {
            // 在判空或赋值都没有的时候，把folder机遇生成添加到threadList
            addSmsInfo(threadObjExtList);
        } else {
            LogUtils.info(TAG, "reget sms info");
            ThreadItem smsThreadItem = threadObjExtList.get(postion);
            Optional<SmsInfoModel> smsInfoModel = SmsInfoRepository.getInstance().queryCache();
            smsInfoModel.ifPresent(model -> {
                smsThreadItem.setDate(smsInfoModel.map(SmsInfoModel::getSmsLatestDate).orElse(0L));
                smsThreadItem.setUnreadMessageCount(smsInfoModel.map(SmsInfoModel::getUnreadNumber)
                    .orElse(0));
                smsThreadItem.setRead(judgeSmsRead(smsThreadItem.getUnreadMessageCount()));
                smsThreadItem.setGroupTag(smsInfoModel.map(SmsInfoModel::getGroupTag).orElse(0L));
                smsThreadItem.setStickTime(smsInfoModel.map(SmsInfoModel::getStickTime).orElse(0L));
                smsThreadItem.setNewestMessageDateText(
                        MessageDateUtils.getTextFormatTime(AppHolder.getInstance().getContext(),
                                smsThreadItem.getDate(), 2));
            });
        }
    }

    /**
     * A null array is only logged. Otherwise it is passed unchanged to NotificationSyncHelper.
     */
    private void releaseNewMsgNotification(long[] newestMsgTimeAndId) {
        if (newestMsgTimeAndId == null) {
            LogUtils.info(TAG, "null ref on newestMsgTimeAndId");
            return;
        }
        NotificationSyncHelper.releaseNotification(newestMsgTimeAndId);
    }

    @Override
    public void registerThreadContentObserver(ContentObserver changeObserver) {
        model.getContract().registerThreadContentObserver(changeObserver);
    }

    @Override
    public void unregisterThreadContentObserver(ContentObserver changeObserver) {
        model.getContract().unregisterThreadContentObserver(changeObserver);
    }

    /**
     * domain becomes the query's thread type and from becomes the refresh type, where 2 enables
     * the full-read retry.
     */
    @Override
    public List<ThreadItem> refreshMessageThreads(QueryThreadType threadType, int domain,
            List<ThreadItem> threadList, int from) {
        return refreshMessageThreadsParent(threadType, domain, threadList, from);
    }

    @Override
    public List<ThreadItem> refreshStrangerThreads(QueryThreadType threadType, int domain) {
        return refreshStrangerThreadsParent(threadType, domain);
    }

    @Override
    public List<ThreadItem> refreshHarmonyEntryThreads(QueryThreadType threadType, int domain) {
        return refreshHarmonyEntryThreadsParent(threadType, domain);
    }

    @Override
    public void synchronizeA2pThread() {
        model.getContract().synchronizeA2pThreadInfo();
    }

    @Override
    public void synchronizeCloudGroup() {
        model.getContract().synchronizeCloudGroupInfo();
    }

    @Override
    public void continueToJoinGroup() {
        model.getContract().continueToJoinGroup();
    }

    @Override
    public void synchronizedFinished(boolean isSuccessful) {
        afterGroupSyncDoneUpdate(isSuccessful);
    }

    @Override
    public Map<String, User> getAllUsers(List<String> accountIds) {
        return model.getContract().getAllUsers(accountIds);
    }

    @Override
    public List<ThreadItem> queryAllGroups() {
        return queryAllGroupsParent();
    }

    @Override
    public void createGroupChat(@NonNull List<AccountInfoEntity> accountInfoEntityList) {
        createGroupChatParent(accountInfoEntityList);
    }

    @Override
    public void createGroupChatFinished(String groupId, int code) {
        createCloudGroupFinished(groupId, code);
    }

    @Override
    public User getCurrentUser() {
        return model.getContract().getCurrentUser();
    }

    @Override
    public ThreadItem queryThreadByRecipient(String number) {
        return queryThreadByRecipientParent(number);
    }

    @Override
    public ThreadItem queryThreadByComIdAndThreadType(String comId, String extId, String extOpenId,
            int threadType) {
        return queryThreadByComIdThreadType(comId, extId, extOpenId, threadType);
    }

    @Override
    public void createThreadByRecipient(String recipientNumber) {
        createThreadByRecipientParent(recipientNumber);
    }

    @Override
    public ThreadItem insertThreadItemIntoDb(ThreadItem threadItem) {
        return model.getContract().insertThreadIntoDb(threadItem);
    }

    @Override
    public void deleteMessageThreads(long[] threadIds) {
        // Deletes without a listener.
        deleteMessageThreadsParent(threadIds, null);
    }

    @Override
    public void markThreadReadState(ThreadItem thread) {
        model.getContract().setMessageReadWithCloud(thread);
    }

    @Override
    public boolean setThreadTop(ThreadItem threadItem) {
        // Writes the whole item, not only its stick time, and returns the model's result.
        return model.getContract().updateThreadItemIntoDb(threadItem);
    }

    @Override
    public ThreadItem reBuildThreadItem(String recipients) {
        // May insert a new group thread when the recipient has none.
        return buildThreadObj(recipients);
    }

    /**
     * Deletes the threads; the listener, when given, hears the deletion's status.
     *
     * @param threadIds thread ids
     * @param threadsListener listener, may be null
     */
    public void deleteMessageThreadsParent(long[] threadIds, HwMsgManager.OnMsgThreadsListener threadsListener) {
        // A null or empty array returns early, and the listener is never called.
        if (threadIds == null || threadIds.length == 0) {
            return;
        }
        model.getContract().deleteThreadByIds(threadIds, threadsListener);
    }

    /**
     * Whether the last refresh found the threads changed.
     *
     * @return true when changed
     */
    public boolean isThreadsChange() {
        return isThreadsChange;
    }

    /**
     * Sorts pinned threads first (the latest pinned first), the others by their newest message,
     * newest first. Two stable sorts: by date, then by stick time, whose ties keep the date order.
     *
     * @param threadList thread list, sorted in place
     * @return the same list
     */
    public List<ThreadItem> sortThreadList(List<ThreadItem> threadList) {
        if (threadList == null || threadList.size() < 2) {
            return threadList;
        }
        // For example, A(stick 0, date 5), B(stick 9, date 1) and C(stick 0, date 7) become C, A,
        // B by date, then B, C, A by stick time.
        threadList.sort(this::compareDate);
        threadList.sort(this::compareStickTime);
        return threadList;
    }
    private void setThreadDateText(ThreadItem threadItem) {
        // A null date or one at or below 0 gets empty date text.
        if (threadItem.getDate() != null && threadItem.getDate() > 0) {
            threadItem.setNewestMessageDateText(MessageDateUtils
                    .getTextFormatTime(AppHolder.getInstance().getContext(), threadItem.getDate(), 2));
        } else {
            threadItem.setNewestMessageDateText("");
        }
    }

    /**
     * The stranger entry row sums the stranger threads: their messages, their unread messages and
     * whether all are read. Without an entry row nothing is set.
     */
    private void setTreadStrangerEntry(int totalMsgCount, int unreadMsgCount, int isRead,
            ThreadItem strangerMsgEntryThreadItem) {
        if (strangerMsgEntryThreadItem == null) {
            return;
        }
        strangerMsgEntryThreadItem.setMessageCount(totalMsgCount);
        strangerMsgEntryThreadItem.setUnreadMessageCount(unreadMsgCount);
        strangerMsgEntryThreadItem.setRead(isRead);
    }

    /**
     * Puts each thread's unsent draft in place of its newest message where isExistDraft says so,
     * and drops the empty threads it filters out.
     */
    private List<ThreadItem> updateDraftMsg(List<ThreadItem> threadObjExtList, int type) {
        // Returns a new list in input order. An empty or null input gives an empty list, and type
        // is only logged.
        List<ThreadItem> list = new ArrayList<>();
        if (threadObjExtList == null || threadObjExtList.isEmpty()) {
            return list;
        }
        boolean isDraftShown = isExistDraft(list, threadObjExtList, type);
        LogUtils.info(TAG, "updateDraftMsg type:" + type + ", draft shown:" + isDraftShown);
        return list;
    }

    /**
     * The group's users are built from its members; the chairman's number and uid are set on the
     * group on the way.
     */
    private void updateGroupMemberUserList(List<GroupMember> groupMembers, Group group, Map<String, User> allUserMap) {
        // When members or the group are missing, the group keeps its previous member list.
        if (groupMembers == null || group == null) {
            return;
        }
        group.setGroupMembers(getGroupUsers(groupMembers, group, allUserMap));
    }

    /**
     * While the satellite network is long unreachable, the satellite thread's date is moved to now
     * so that it stays near the top of the list.
     */
    private void updateSatelliteDateToDb() {
        if (isLongTimeNoNetwork()) {
            updateSatelliteDateIntoDb(System.currentTimeMillis());
        }
    }

    /**
     * Writes the date to the satellite thread last seen, if there is one.
     *
     * @param date new date of the thread
     */
    public void updateSatelliteDateIntoDb(long date) {
        // The same ThreadItem also gets the new date, so any list holding it shows the new date as
        // well.
        satelliteThreadOpt.ifPresent(threadItem -> {
            threadItem.setDate(date);
            model.getContract().updateThreadItemIntoDb(threadItem);
        });
    }
    /**
     * Device threads show the device's default name (TV, study vision, child watch) made from the
     * number.
     */
    private String updateStrangerDeviceName(int deviceType, String msgNumber) {
        return AccountNameUtils.getDeviceDefaultName(msgNumber, deviceType);
    }

    /**
     * The cached single chats, whose names and avatars follow the contacts and so are read again
     * when the contacts change.
     *
     * @return the cached single chat threads
     */
    public List<ThreadItem> getNeedChangeList() {
        // Works on a copy of the cache and keeps only type 0 threads, so official accounts are
        // excluded.
        return new ArrayList<>(ThreadCacheUtil.getThreadCache()).stream()
                .filter(threadItem -> threadItem != null && isSingleChat(threadItem))
                .collect(Collectors.toList());
    }
    /**
     * Groups with neither a name nor a local name get a local name made from their first members'
     * names, written to the database.
     */
    private void updateNewGroupNameInDb(List<Group> needUpdateGroupNames, Map<Long, List<GroupMember>> allGroupMembers,
            Map<String, User> allUserMap) {
        // Runs on the executor. It sets the local name on the same Group objects held in
        // mCloudGroupMap, so the map shows the names before the database write. Groups for which
        // no name could be made are skipped.
        List<Group> updatedGroups = new ArrayList<>();
        for (Group group : needUpdateGroupNames) {
            String localName = generateNewGroupName(allGroupMembers.get(group.getId()), allUserMap);
            if (!TextUtils.isEmpty(localName)) {
                group.setLocalName(localName);
                updatedGroups.add(group);
            }
        }
        LogUtils.info(TAG, "updateNewGroupNameInDb size: " + updatedGroups.size());
        if (!updatedGroups.isEmpty()) {
            model.getContract().updateGroupInfoEntityToDb(updatedGroups);
        }
    }
    /**
     * Fills each thread from the contacts, groups and devices it belongs to (name, photo, members,
     * stranger flag), puts the revoke tip in place of a revoked snippet, drops the threads of groups
     * the user has quit and shortens long snippets; the result joins the thread cache.
     *
     * @param threadList threads as read from the database
     * @param isChange whether only the changed threads were read
     * @param type which refresh asks (for the log)
     * @return the threads to show
     */
    public List<ThreadItem> getPropertyForEachThreadItem(List<ThreadItem> threadList, boolean isChange, int type) {
        if (threadList == null || threadList.isEmpty()) {
            // An empty input still goes through getThreadItems, so a refresh with no changed rows
            // returns the whole cache when a cached timestamp exists.
            return getThreadItems(isChange, new ArrayList<>());
        }
        Map<String, User> allUserMap = getModel().getContract().getAllUsers(new ArrayList<>());
        final User user = getContract().getCurrentUser();
        if (user == null) {
            // Without a current user the result is empty and the cache is left unchanged.
            return Collections.emptyList();
        }
        TipMessageFormatter formatter = new TipMessageFormatter(mContext);
        List<ThreadItem> threadObjExtList = new ArrayList<>(threadList.size());
        for (ThreadItem threadEntity : threadList) {
            if (threadEntity == null) {
                continue;
            }
            if (isSingleChat(threadEntity) || isPublicChat(threadEntity)) {
                setUserProperty(threadEntity, allUserMap, user);
            } else if (isDeviceChat(threadEntity)) {
                setDeviceProperty(threadEntity, user);
            } else if (threadEntity.getType() != null && threadEntity.getType().intValue() == 10) {
                // Group threads are filled from mCloudGroupMap, so they get names only after
                // generateAllGroups has run.
                setGroupProperty(threadEntity, user, null, null);
            } else {
                // Other types only get the snippet work, and addThreadList then leaves them out.
                LogUtils.debug(TAG, "getPropertyForEachThreadItem other type: " + threadEntity.getType());
            }
            formatSnippet(threadEntity);
            // Status 3 or option 4 marks a revoked newest message.
            if (threadEntity.getSnippetStatus() != null && threadEntity.getMsgOpt() != null
                    && (threadEntity.getSnippetStatus().intValue() == 3 || threadEntity.getMsgOpt().intValue() == 4)) {
                threadEntity.setSnippet(getMessageRevokeTip(threadEntity, allUserMap).toString());
            }
            if (!isMultiQuitSnippet(threadEntity, formatter, allUserMap)) {
                addThreadList(threadEntity, threadObjExtList);
            }
            // Truncation follows adding, and still applies since the list holds the same object.
            checkSnippetOverLength(threadEntity);
        }
        LogUtils.info(TAG, "getPropertyForEachThreadItem type:" + type + ", size:" + threadObjExtList.size());
        return getThreadItems(isChange, threadObjExtList);
    }

    /**
     * A single chat or official account shows its peer: the contact's name, photo and id when the
     * number belongs to a contact, else the account's name. A single chat whose peer is no contact
     * is a stranger's; the thread of the local account is the user's own.
     */
    private void setUserProperty(ThreadItem threadEntity, Map<String, User> allUserMap, User currentUser) {
        // Contact lookup by account id and phone number, without the user map. The user map is
        // only the fallback for the name.
        User contact = ChatUtils.getUser(threadEntity.getAccountId(), threadEntity.getPhoneNumber(), false)
                .orElse(null);
        if (contact != null) {
            threadEntity.setContactName(contact.getName());
            threadEntity.setPhotoId(contact.getPhotoId());
            threadEntity.setContactId(contact.getContactId());
        } else if (allUserMap != null && allUserMap.get(threadEntity.getAccountId()) != null) {
            threadEntity.setContactName(allUserMap.get(threadEntity.getAccountId()).getName());
        } else {
            LogUtils.debug(TAG, "setUserProperty no user for thread " + threadEntity.getId());
        }
        // Only single chats can be strangers. A single chat without a contact is one even when the
        // user map knows the account.
        threadEntity.setStranger(isSingleChat(threadEntity) && contact == null);
        threadEntity.setMe(currentUser != null && TextUtils.equals(currentUser.getId(), threadEntity.getAccountId()));
    }

    /**
     * A device chat shows the device's name.
     */
    private void setDeviceProperty(ThreadItem threadEntity, User currentUser) {
        // The device name comes from the phone number, current name, recipient and device type.
        threadEntity.setContactName(AccountNameUtils.getDeviceNameByComId(threadEntity.getPhoneNumber(),
                threadEntity.getContactName(), threadEntity.getRecipientId(), threadEntity.getDeviceType()));
        threadEntity.setMe(currentUser != null && TextUtils.equals(currentUser.getId(), threadEntity.getAccountId()));
    }

    /**
     * A group chat shows its group: the name (or the local name when it has none), the members and
     * whether the user manages it. Without a group given it is looked up among the cloud groups.
     */
    private void setGroupProperty(ThreadItem threadItem, User currentUser, Group group, List<User> groupMembers) {
        // A thread whose group is neither given nor in the map is left unchanged.
        Group threadGroup = group != null ? group : mCloudGroupMap.get(threadItem.getRecipientId());
        if (threadGroup == null) {
            return;
        }
        threadItem.setGroupId(threadGroup.getId() == null ? 0L : threadGroup.getId());
        boolean hasName = !TextUtils.isEmpty(threadGroup.getName());
        threadItem.setContactName(hasName ? threadGroup.getName() : threadGroup.getLocalName());
        threadItem.setLocalName(!hasName);
        threadItem.setGroupMembers(groupMembers != null ? groupMembers : threadGroup.getGroupMembers());
        threadItem.setChairman(currentUser != null
                && TextUtils.equals(currentUser.getId(), threadGroup.getGroupManagerUid()));
    }

    /**
     * The groups are built again from the database, which names the groups still without a name.
     */
    private void updateGroupNamesParent() {
        // The returned list is discarded. The call refills mCloudGroupMap and starts naming the
        // unnamed groups.
        generateAllGroups(getModel().getContract().getAllUsers(new ArrayList<>()));
    }
}
