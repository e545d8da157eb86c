/*
 * Backs the contact, group, group-member and chat-thread pickers by loading and searching
 * candidates from the message, group, story and member databases and shaping them into ordered
 * maps for the presenter. The inner contract object is the only entry point and hands each fetch
 * or search request to one private query method. Those methods share the pipelines below: resolve
 * rows into Member, SelectorGroup or SelectorThread beans, drop the user's own account and
 * blacklisted entries, then mark or drop entries by device type or atomic-share support. Results
 * are keyed by account id, global group id or a composed number or device key, and most use
 * LinkedHashMap so the sort order the database or ranking produced survives into the UI.
 */
package com.huawei.himsg.selector.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.ISmcGroupManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.UserContact;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.selector.bean.ContactQueryRequest;
import com.huawei.himsg.selector.bean.GroupMemberQueryRequest;
import com.huawei.himsg.selector.bean.GroupQueryRequest;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.selector.bean.SelectorThread;
import com.huawei.himsg.selector.bean.ThreadQueryRequest;
import com.huawei.himsg.selector.bean.ThreadQueryResult;
import com.huawei.himsg.selector.contact.ContactSelector;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.platformapi.contact.queryapi.ContactsQueryApi;
import com.huawei.meetime.platformapi.message.model.MatchType;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.MemberDbManager;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class BaseSelectModel extends BaseModel<BaseSelectPresenter, BaseSelectContract.Model> {
    /**
     * Thread type shared with device contacts, so every branch below that checks it also checks 70
     * for watch threads.
     */
    private static final int DEVICE_THREAD_TYPE = 50;

    private static final int GROUP_THREAD_TYPE = 10;

    /**
     * Asks queryAllThreads for threads of every type rather than one specific type.
     */
    private static final int QUERY_ALL_THREAD_TYPE = -1;

    private static final int SINGLE_CHAT_THREAD_TYPE = 0;

    /**
     * Pinned threads first, then newest sent date, newest date, and highest row id as the final
     * tiebreak, each column cast to an integer so text values sort numerically.
     */
    private static final String SORTED_ORDER = "cast(stick_time as int) desc, "
            + "cast(date_sent as int) desc, "
            + "cast(date as int) desc, _id desc";

    private static final String TAG = BaseSelectModel.class.getSimpleName();

    /**
     * Either manager may be null when the factory has no instance; most query methods then return
     * an empty result instead of failing.
     */
    private IGroupManager mGroupManager;

    /**
     * Used only by the query-all contact paths, which return an empty map when it is null.
     */
    private ISmcGroupManager mSmcGroupManager;

    private MessageDbManager mMessageDbManager;

    private StoryDbManager mStoryDbManager;

    /**
     * A new contract object is built on each call; it is an inner instance, so every one reaches
     * this model's managers.
     */
    @Override
    @NonNull
    public BaseSelectContract.Model getContract() {
        return new BaseSelectContractModel();
    }

    /**
     * Managers are looked up once here and reused by every query for the life of the model.
     */
    public BaseSelectModel(BaseSelectPresenter presenter) {
        super(presenter);
        mGroupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        mSmcGroupManager = HiMsgManagerFactory.getSmcGroupInstance().orElse(null);
        mMessageDbManager = MessageDbManager.getInstance();
        mStoryDbManager = StoryDbManager.getInstance();
    }

    private void buildDeviceThreadSelector(UserContact user, SelectorThread bean) {
        bean.copyFromUserContactDevice(user, bean.getType());
    }

    private void buildGroupThreadSelector(Group group, SelectorThread bean) {
        bean.copyFromGroup(group);
    }

    private void buildMemberThreadSelector(MemberAvatar memberAvatar, SelectorThread bean) {
        bean.copyFromMemberAvatar(memberAvatar);
    }

    private void buildUserThreadSelector(UserContact user, SelectorThread bean) {
        bean.copyFromUserContact(user);
    }

    /**
     * Marks rather than removes: contacts are valid when their map key is in the atomic-share set,
     * and only threads flagged as contacts are checked, using an "accountId,contactId" string;
     * other threads keep their flag unchanged.
     */
    private void filterAtomicShareVaildContacts(ThreadQueryResult result) {
        Optional.ofNullable(ContactsQueryApi.create()).ifPresent(api -> {
            Set<String> vaildContacts = api.getSupportAtomicShareContacts();
            result.getContacts().forEach((s, member) -> member.setMemberValid(vaildContacts.contains(s)));
            result.getThreads().forEach((s, thread) -> {
                String accountContactId = thread.getAccountId() + "," + thread.getContactId();
                if (thread.isContact()) {
                    thread.setMemberValid(vaildContacts.contains(accountContactId));
                }
            });
        });
    }

    /**
     * Accepts device (50) and watch (70) threads and also fills in their display fields as a side
     * effect, so the later conversion copies a name, number and account id that are already
     * resolved.
     */
    private boolean filterDeviceChatThread(ThreadItem threadItem) {
        if (threadItem == null) {
            return false;
        }

        // 70: watch thread type
        if (!NumericUtils.equalInteger(threadItem.getType(), DEVICE_THREAD_TYPE)
                && !NumericUtils.equalInteger(threadItem.getType(), 70)) {
            return false;
        }

        // Device threads whose device is a Harmony device are rejected, while watch threads skip
        // this check.
        if (NumericUtils.equalInteger(threadItem.getType(), DEVICE_THREAD_TYPE)
                && SmartDeviceUtils.isHarmonyDevice(threadItem.getDeviceType())) {
            return false;
        }

        // When the thread's account matches the account stored in preferences, the thread is to
        // one of the user's own devices; otherwise it is treated as another person's device and
        // keeps its type.
        if (SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext())
                        .equals(threadItem.getAccountId())) {
            return setSelfDeviceSelector(threadItem);
        } else {
            return setOtherDeviceSelector(threadItem, threadItem.getType());
        }
    }

    /**
     * Decides which threads the picker may show; the group map must hold every known group keyed
     * by global group id.
     */
    private boolean filterThreadCondition(ThreadItem threadItem, Map<String, Group> groupMap) {
        if (threadItem == null) {
            return false;
        }

        // Single chats pass at once, so filterDeviceChatThread only runs on other types; a group
        // thread passes only if its recipient id names a known group that is not restricted, and a
        // null map value counts as a rejection.
        return (NumericUtils.equalInteger(threadItem.getType(), SINGLE_CHAT_THREAD_TYPE)
                || filterDeviceChatThread(threadItem)
                || (NumericUtils.equalInteger(threadItem.getType(), GROUP_THREAD_TYPE)
                && groupMap.containsKey(threadItem.getRecipientId())
                && Optional.ofNullable(groupMap.get(threadItem.getRecipientId()))
                .map(group -> !MessageReportHelper.isGroupRestricted(group))
                .orElse(false)));
    }

    /**
     * Builds the share targets of one story, so a topic id from the request shows only the groups
     * that story was shared with, in the story's own order.
     */
    private Map<String, SelectorGroup> getCircleByStoryId(String storyId) {
        // 设置分享朋友圈对象
        if (mStoryDbManager == null) {
            return new HashMap<>();
        }
        // A missing story falls back to an empty StoryItem, so its group list is read the same way
        // as a real one.
        StoryItem storyItem =
                mStoryDbManager.getStoryItemByTopicId(storyId).orElse(new StoryItem());
        List<Group> groups = storyItem.getGroupList();
        Map<Long, Integer> membersNum =
                GroupDbManager.getInstance().queryGroupMembersNumById(new ArrayList<>()).orElse(new HashMap<>());
        // Null groups are skipped and a repeated global group id keeps its first entry; each bean
        // receives its member count from the map above.
        return groups.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(Group::getGlobalGroupId, group -> SelectorGroup.copyFromGroup(group, membersNum),
                        (v1, v2) -> v1, LinkedHashMap::new));
    }

    /**
     * Strips every "+86" and every space, so "+86 123 4567" becomes "1234567"; null or empty input
     * gives "". Calling it twice gives the same value, so values already formatted can be passed
     * again.
     */
    private String getFormart(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return number.replace("+86", "").replace(" ", "");
    }

    /**
     * Only the first requested group type is read: none or 0 gives ids of groups that have
     * messages, 1 gives ids from the latest stories, and any other value logs a warning and yields
     * an empty list. getSortedMap edits the returned list in place.
     */
    private List<String> getGroupIdWithMsg(List<Integer> groupTypes) {
        List<String> resultGroupId = new ArrayList<>();
        if (groupTypes == null || groupTypes.size() == 0) {
            resultGroupId = mMessageDbManager.queryGroupIdwithMsg();
        }else {
            int groupType = groupTypes.get(0);
            switch(groupType) {
                case 0:
                    resultGroupId = mMessageDbManager.queryGroupIdwithMsg();
                    break;
                case 1:
                    resultGroupId = mStoryDbManager.queryLatestStoryGroupId();
                    break;
                default:
                    LogUtils.warn(TAG,"group Type " + groupType + " is invalid");
            }
        }
        // A null from either database call becomes an empty list so the caller can run retainAll
        // and addAll on it.
        if (resultGroupId == null) {
            return new ArrayList<>();
        }
        return resultGroupId;
    }

    /**
     * Orders groups with recent activity first, then the rest in the database order. Example:
     * groups A, B, C with activity ids C, X, A gives C, A (X is not among the groups), then B, so
     * the result is C, A, B.
     */
    private Map<String, SelectorGroup> getSortedMap(GroupQueryRequest request,
            List<SelectorGroup> groups) {
        List<String> sortedGroupIds = groups.stream().map(SelectorGroup::getGlobalGroupId).collect(Collectors.toList());
        List<String> groupsWithMsg = new ArrayList<>();
        // Without update-time ordering the activity list stays empty and the result keeps the
        // order of the groups list.
        if (request.isOrderByUpdateTime()) {
            groupsWithMsg = getGroupIdWithMsg(request.getGroupTypes());
        }

        // Keeping only ids that belong to the groups stops ids from messages or stories that did
        // not match the query from entering the result.
        groupsWithMsg.retainAll(sortedGroupIds);

        // Removing the active ids first prevents each of them from being listed twice when the
        // remaining ids are appended.
        sortedGroupIds.removeAll(groupsWithMsg);
        groupsWithMsg.addAll(sortedGroupIds);


        // The ordering above runs even for an empty list, but nothing is built from it in that
        // case.
        if (groups.isEmpty()) {
            return new HashMap<>(0);
        }

        // Member counts are matched by the group's row id, and groups missing from the count map
        // get 0.
        Map<Long, Integer> membersNum =
                GroupDbManager.getInstance().queryGroupMembersNumById(new ArrayList<>()).orElse(new HashMap<>());
        groups.parallelStream().forEach(group -> group.setGroupMembersNum(membersNum.getOrDefault(group.getId(), 0)));

        Map<String, SelectorGroup> groupsMap = groups.parallelStream()
                .collect(Collectors.toMap(SelectorGroup::getGlobalGroupId, group -> group,
                        (v1, v2) -> v1));
        // toMap on a parallel stream still merges in encounter order, so the LinkedHashMap keeps
        // the ordering computed above; a repeated id keeps its first bean.
        return groupsWithMsg.parallelStream()
                .collect(Collectors.toMap(s -> s, s -> Optional.ofNullable(groupsMap.get(s)).orElse(new SelectorGroup()),
                        (v1, v2) -> v1, LinkedHashMap::new));
    }

    /**
     * Turns the filtered thread rows into beans keyed for selection, keeping the SORTED_ORDER
     * order; on a key collision the first (higher-ranked) thread wins.
     */
    private Map<String, SelectorThread> getThreadsByFilter(List<ThreadItem> threads,
            Map<String, UserContact> numberUsers, Map<String, Group> groupMap) {
        // numberUsers has already lost blacklisted contacts, so single chats with a blocked or
        // unknown number are dropped here, while group, device and watch threads always pass.
        return threads.parallelStream()
                .map(SelectorThread::threadItem2SelectorThread)
                .filter(thread -> selectThreads(numberUsers, thread))
                .peek(thread -> {
                    // Group beans copy from the group map without a null check;
                    // filterThreadCondition already required the group to be present.
                    if (NumericUtils.equalInteger(thread.getType(), GROUP_THREAD_TYPE)) {
                        buildGroupThreadSelector(groupMap.get(thread.getRecipientId()), thread);
                    } else if (NumericUtils.equalInteger(thread.getType(), DEVICE_THREAD_TYPE)
                            || NumericUtils.equalInteger(thread.getType(), 70)) {
                        // Device and watch threads copy from the contact looked up by normalized
                        // number, even when no contact matched.
                        buildDeviceThreadSelector(numberUsers.get(thread.getNormNumber()), thread);
                    } else if (numberUsers.containsKey(thread.getNormNumber())) {
                        buildUserThreadSelector(numberUsers.get(thread.getNormNumber()), thread);
                    } else {
                        // Threads of other types with a matching contact are handled above; any
                        // others get their display data from the cached member avatar for the
                        // account, if present.
                        AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                                .getMember(thread.getAccountId())
                                .ifPresent(memberAvatar -> buildMemberThreadSelector(memberAvatar,
                                        thread));
                    }
                })
                .collect(Collectors.toMap(thread -> {
                            // Group threads are keyed by recipient id, the same value as the
                            // global group id used by the group picker, so a selection matches
                            // across both lists.
                            if (ThreadUtils.isGroupThread(thread.getType())) {
                                return thread.getRecipientId();
                            }
                            // Device and watch keys combine number, contact id, recipient id and
                            // device type, so two devices of the same contact stay separate
                            // entries.
                            if (ThreadUtils.isDeviceThread(thread.getType())
                                    || ThreadUtils.isWatchThread(thread.getType())
                            ) {
                                return ContactMemberUtils.toDeviceKey(thread.getNormNumber(),
                                        thread.getContactId(), thread.getRecipientId(),
                                        thread.getDeviceType());
                            }
                            // Remaining threads use the number-and-contact key, the key form also
                            // built for contacts.
                            return ContactMemberUtils.toNumberKey(thread.getNormNumber(),
                                    thread.getContactId());
                        }, thread -> thread,
                        (m1, m2) -> m1, LinkedHashMap::new));
    }

    /**
     * Anything other than a handset app, a handset or a pad counts as another device, so
     * removeDevice keeps only those three types.
     */
    private boolean isOtherDevice(int type) {
        return !(type == DeviceTypeEnum.HANDSET_APP.value()
                || type == DeviceTypeEnum.HANDSET.value()
                || type == DeviceTypeEnum.PAD.value());
    }

    /**
     * Loads all threads, resolves the people behind single, device and watch chats, drops
     * blacklisted contacts and filters out threads that cannot be picked, then converts the rest.
     * With atomicShareQuery set, entries are only flagged valid or invalid, not removed.
     */
    private ThreadQueryResult queryAllThreads(boolean atomicShareQuery) {
        ThreadQueryResult result = new ThreadQueryResult();
        if (mGroupManager == null) {
            return result;
        }
        // The full list is sorted here; the three queries below are unsorted because they only
        // collect phone numbers for contact lookup.
        List<ThreadItem> threadItems = mMessageDbManager
                .queryAllThreads(QueryThreadType.ALL_THREADS, QUERY_ALL_THREAD_TYPE, SORTED_ORDER, true)
                .orElse(new ArrayList<>());
        List<String> singleThreads =
                mMessageDbManager.queryAllThreads(QueryThreadType.ONLY_SPECIFIC_THREADS,
                                SINGLE_CHAT_THREAD_TYPE, null, false)
                        .map(items -> items.stream().map(ThreadItem::getPhoneNumber)
                                .collect(Collectors.toList()))
                        .orElse(new ArrayList<>());
        List<String> deviceThreads =
                mMessageDbManager.queryAllThreads(QueryThreadType.ONLY_SPECIFIC_THREADS,
                                DEVICE_THREAD_TYPE, null, false)
                        .map(items -> items.stream().map(ThreadItem::getPhoneNumber)
                                .collect(Collectors.toList()))
                        .orElse(new ArrayList<>());
        List<String> watchThreads =
                mMessageDbManager.queryAllThreads(QueryThreadType.ONLY_SPECIFIC_THREADS,
                                70, null, false)
                        .map(items -> items.stream().map(ThreadItem::getPhoneNumber)
                                .collect(Collectors.toList()))
                        .orElse(new ArrayList<>());
        // Later putAll calls overwrite earlier entries that share a key, so a device or watch
        // contact replaces a single-chat contact under the same key.
        Map<String, UserContact> numberUsers = new LinkedHashMap<>();
        numberUsers.putAll(mGroupManager.getContactUsers(singleThreads).orElse(new HashMap<>()));
        numberUsers.putAll(mGroupManager.getContactUsers(deviceThreads).orElse(new HashMap<>()));
        numberUsers.putAll(mGroupManager.getContactUsers(watchThreads).orElse(new HashMap<>()));
        // Runs before filtering, so a blocked contact's single chat fails the numberUsers check in
        // getThreadsByFilter.
        removeBlackListFromUserContact(numberUsers);
        List<Group> groupList =
                GroupDbManager.getInstance().queryAllGroupList().orElse(new ArrayList<>());
        // Duplicate global group ids keep the first group read.
        Map<String, Group> groupMap = groupList.stream()
                .collect(Collectors.toMap(Group::getGlobalGroupId, group -> group, (v1, v2) -> v1,
                        HashMap::new));
        // filterThreadCondition can rewrite device and watch rows, so it must run before
        // getThreadsByFilter copies their fields.
        List<ThreadItem> filterThreads =
                threadItems.stream().filter(item -> filterThreadCondition(item, groupMap))
                        .collect(Collectors.toList());
        result.setThreads(getThreadsByFilter(filterThreads, numberUsers, groupMap));
        if (atomicShareQuery) {
            filterAtomicShareVaildContacts(result);
        }
        return result;
    }

    private Map<String, Member> queryContacts(ContactQueryRequest request) {
        LogUtils.info(TAG, "queryContacts");
        if (mGroupManager == null) {
            LogUtils.info(TAG, "queryContacts mGroupManager == null");
            return new HashMap<>(0);
        }
        // The level picks number-level or account-level contacts and also sets how atomic-share
        // support is keyed later.
        ContactSelector.ContactLevel level = request.getContactLevel();
        LogUtils.info(TAG, "request" + request.isQueryAll());
        Map<String, Member> members;
        // Query-all skips the level choice and lists every contact from the SMC manager; the
        // blacklist step then also matches these by formatted phone number.
        if (request.isQueryAll()) {
            // The query-all path uses mSmcGroupManager, which is checked for null here.
            if (mSmcGroupManager == null) {
                return new HashMap<>(0);
            }
            members = mSmcGroupManager.getContacts();

            LogUtils.info(TAG, "queryContacts contacts size = " + members.size());

        } else if (level == ContactSelector.ContactLevel.NUMBER_CONTACT) {
            // The boolean is true only when both smart TVs and watches are hidden; hiding just one
            // passes false.
            members = mGroupManager.getNumberContacts(
                    request.isSmartTvHide() && request.isWatchHide());
        } else {
            members = mGroupManager.getAccountContacts(
                    request.isSmartTvHide() && request.isWatchHide());
        }
        // Self removal runs first, and entries with a null member are kept by it.
        if (!request.isAllowMyself()) {
            members = removeMyself(members);
        }

        // Edits the map in place, so the map from the manager or from removeMyself must be
        // mutable.
        removeBlackListFromMember(members, request);

        // Drops devices other than handsets and pads, and also entries with a null member or
        // without an account id.
        if (!request.isShowDevice()) {
            members = removeDevice(members);
        }

        // Last step, so only the contacts that remain are marked for atomic-share support.
        if (request.isAtomicShareQuery()) {
            LogUtils.info(TAG, "is atomic share query");

            removeNotSupportAtomicShareContacts(members, level);
        }

        LogUtils.info(TAG, "queryContacts contacts  end size = " + members.size());

        return members;
    }

    private Map<String, Member> queryGroupMembers(GroupMemberQueryRequest request) {
        if (mGroupManager == null) {
            return new HashMap<>(0);
        }
        // Loads the group's members, converts them and keys them by account id; a duplicate
        // account keeps its first member.
        List<GroupMember> groupMembers = GroupDbManager.getInstance()
                .queryGroupMembersById(request.getGroupId())
                .orElse(new ArrayList<>());
        List<Member> members = GroupUtils.groupMembers2Members(mGroupManager, groupMembers,
                request.isCircle());
        Map<String, Member> membersMap = members.stream()
                .collect(Collectors.toMap(Member::getAccountId, member -> member, (v1, v2) -> v1,
                        LinkedHashMap::new));
        // The user's own account is removed so that a group picker never offers the user
        // themselves.
        membersMap.remove(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        return membersMap;
    }

    private Map<String, SelectorGroup> queryGroups(GroupQueryRequest request) {
        if (mGroupManager == null || mStoryDbManager == null || mMessageDbManager == null) {
            return new HashMap<>(0);
        }

        String topicId = request.getTopicId();
        // A topic id switches to the story's share targets and skips group-type, chairman and
        // activity sorting entirely.
        if (!TextUtils.isEmpty(topicId)) {
            return getCircleByStoryId(topicId);
        }

        // Database filter by group types and the chairman flag; getSortedMap then ranks the
        // result.
        List<SelectorGroup> groups = GroupDbManager.getInstance()
                .queryGroups(request.getGroupTypes(), request.isChairman())
                .orElse(new ArrayList<>());
        return getSortedMap(request, groups);
    }

    /**
     * Collects blocked account ids from the blacklist and removes each matching member; on
     * query-all it also removes members whose formatted number equals a blocked formatted number.
     * Results go back into the passed map.
     */
    private void removeBlackListFromMember(Map<String, Member> members,
            ContactQueryRequest request) {
        List<BlackMemberEntity> blackMemberList = BlacklistApi.queryBlackListByRelation(
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()),
                0);
        // A null blacklist leaves the members untouched.
        if (blackMemberList == null) {
            return;
        }
        // Lists of ids and numbers allow a quick contains check before scanning every entry for a
        // blocked value.
        Collection<Member> memberCollection = members.values();
        ArrayList<String> UserList = new ArrayList<>();

        ArrayList<String> UserSmcList = new ArrayList<>();

        for (Member member : memberCollection) {
            UserList.add(member.getAccountId());

            if (request.isQueryAll()) {
                UserSmcList.add(getFormart(member.getNumber()));
            }
        }

        // Removals go to a copy because the loops iterate over the original map, and removing from
        // it during iteration would throw.
        Map<String, Member> memberNew = new LinkedHashMap<>(members);
        for (BlackMemberEntity blackMember : blackMemberList) {
            String id = blackMember.getBlockedAccountId();
            String number = getFormart(blackMember.getBlockedNumber());

            removeBlock(members, UserList, memberNew, id);
            removeBlockSmc(members, request, UserSmcList, memberNew, number);
        }
        // Clearing and refilling keeps the caller's map object, since callers hold the same
        // reference.
        members.clear();
        members.putAll(memberNew);
    }

    /**
     * Same removal by blocked account id as for members, applied to the contacts behind chat
     * threads; numbers are not compared here.
     */
    private void removeBlackListFromUserContact(Map<String, UserContact> users) {
        List<BlackMemberEntity> blackMemberList = BlacklistApi.queryBlackListByRelation(
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()),
                0);
        if (blackMemberList == null) {
            return;
        }
        Collection<UserContact> userContactCollection = users.values();
        List<String> userList = new ArrayList<>();
        for (UserContact member : userContactCollection) {
            userList.add(member.getAccountId());
        }

        // The copy takes removals while the original map is being iterated.
        Map<String, UserContact> memberNew = new LinkedHashMap<>(users);
        for (BlackMemberEntity blackMember : blackMemberList) {
            String id = blackMember.getBlockedAccountId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            // Every entry with the blocked account id is removed, so one contact stored under
            // several keys disappears completely.
            if (userList.contains(id)) {
                for (Map.Entry<String, UserContact> entry : users.entrySet()) {
                    String accountId = entry.getValue().getAccountId();
                    if (accountId != null && accountId.equals(id)) {
                        memberNew.remove(entry.getKey());
                    }
                }
            }
        }
        // Written back into the same map so queryAllThreads keeps its reference.
        users.clear();
        users.putAll(memberNew);
    }

    /**
     * Removes from memberNew every entry of members whose account id equals id; empty ids are
     * ignored so members without an account cannot match.
     */
    private void removeBlock(Map<String, Member> members, ArrayList<String> UserList,
            Map<String, Member> memberNew, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (UserList.contains(id)) {
            for (Map.Entry<String, Member> entry : members.entrySet()) {
                String accountId = entry.getValue().getAccountId();
                if (accountId != null && accountId.equals(id)) {
                    memberNew.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * Only query-all requests compare numbers, because SMC contacts may be matched by number
     * rather than account.
     */
    private void removeBlockSmc(Map<String, Member> members, ContactQueryRequest request,
            ArrayList<String> UserSmcList, Map<String, Member> memberNew, String number) {
        if (request.isQueryAll() && !TextUtils.isEmpty(number)) {
            if (UserSmcList.contains(number)) {
                for (Map.Entry<String, Member> entry : members.entrySet()) {
                    String numberMember = entry.getValue().getNumber();
                    // Both sides are formatted, so "+86" prefixes and spaces do not stop a match.
                    if (getFormart(numberMember).equals(getFormart(number))) {
                        memberNew.remove(entry.getKey());
                    }
                }
            }
        }
    }

    /**
     * Builds a new ordered map instead of editing the input; the first entry wins on duplicate
     * keys.
     */
    private Map<String, Member> removeDevice(Map<String, Member> members) {
        return members.entrySet()
                .stream()
                .filter(entry -> {
                    Member member = entry.getValue();
                    // Null members and members without an account id are dropped along with other
                    // device types.
                    return member != null
                            && !TextUtils.isEmpty(member.getAccountId())
                            && !isOtherDevice(member.getDeviceType());
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (v1, v2) -> v1,
                        LinkedHashMap::new));
    }

    /**
     * Returns a new map without entries whose member account equals the signed-in account; null
     * members are kept.
     */
    private Map<String, Member> removeMyself(Map<String, Member> members) {
        String myId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        return members.entrySet()
                .stream()
                .filter(n -> {
                    Member member = n.getValue();
                    return member == null || !TextUtils.equals(member.getAccountId(), myId);
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (v1, v2) -> v1,
                        LinkedHashMap::new));
    }

    /**
     * Despite its name, every member is kept and only flagged valid or invalid; nothing happens
     * when the contacts API cannot be created.
     */
    private void removeNotSupportAtomicShareContacts(Map<String, Member> members,
            ContactSelector.ContactLevel level) {
        Optional.ofNullable(ContactsQueryApi.create()).ifPresent(contactsQueryApi -> {
            Set<String> vaildContacts = contactsQueryApi.getSupportAtomicShareContacts();
            // An empty support set marks every member invalid without checking keys.
            if (vaildContacts.isEmpty()) {
                LogUtils.info(TAG, "no contacts support atomic share.");
                members.forEach((key, value) -> value.setMemberValid(false));
                return;
            }
            // Account-level maps are keyed by something the support set holds directly;
            // number-level members are checked with an "accountId,contactId" string built from
            // each member.
            members.forEach((s, member) -> {
                if (level == ContactSelector.ContactLevel.ACCOUNT_CONTACT) {
                    member.setMemberValid(vaildContacts.contains(s));
                } else {
                    String accountContactId = member.getAccountId() + "," + member.getContactId();
                    member.setMemberValid(vaildContacts.contains(accountContactId));
                }
            });
        });
    }

    /**
     * Search version of queryContacts with the same self and blacklist steps; unlike that method
     * it does not filter by showDevice.
     */
    private Map<String, Member> searchForContacts(ContactQueryRequest request) {
        LogUtils.info(TAG, "searchForContacts");
        if (mGroupManager == null) {
            LogUtils.info(TAG, "searchForContacts mGroupManager  == null");
            return new HashMap<>(0);
        }
        ContactSelector.ContactLevel level = request.getContactLevel();
        LogUtils.info(TAG,"request" + request.isQueryAll());

        Map<String, Member> members;
        // Query-all searches SMC contacts only and adds no device entries.
        if (request.isQueryAll()) {
            if (mSmcGroupManager == null) {
                return new HashMap<>(0);
            }
            members = mSmcGroupManager.searchContacts(request.getSearchText());

        } else {
            // Same combined flag as in queryContacts: true only when both TVs and watches are
            // hidden.
            if (level == ContactSelector.ContactLevel.NUMBER_CONTACT) {
                members = mGroupManager.searchNumberContacts(
                        request.isSmartTvHide() && request.isWatchHide(), request.getSearchText());
            } else {
                members = mGroupManager.searchAccountContacts(
                        request.isSmartTvHide() && request.isWatchHide(), request.getSearchText());
            }

            // Device results are merged with putAll, so a device sharing a key with a contact
            // replaces it.
            if (!request.isSmartTvHide()) {
                members.putAll(mGroupManager.searchDeviceContacts(request.getSearchText(), DeviceTypeEnum.SMART_TV.value()));
            }

            if (!request.isWatchHide()) {
                members.putAll(mGroupManager.searchDeviceContacts(request.getSearchText(), DeviceTypeEnum.WATCH.value()));
            }
        }
        // Self removal runs after the device results are merged, so it also covers them.
        if (!request.isAllowMyself()) {
            members = removeMyself(members);
        }

        // Needs a mutable map; the search results and removeMyself output are edited in place.
        removeBlackListFromMember(members, request);

        if (request.isAtomicShareQuery()) {
            removeNotSupportAtomicShareContacts(members, level);
        }
        return members;
    }

    /**
     * Matches the user's own cached devices whose nickname contains the search text; the match is
     * case-sensitive and an empty text matches every named device.
     */
    private Map<String, Member> searchForDeviceMembers(GroupMemberQueryRequest request) {
        if (mGroupManager == null) {
            return new HashMap<>(0);
        }
        List<SmartDevice> myDeviceList = DeviceInfoCache.getInstance().getMyDeviceList();
        List<Member> retList = new ArrayList<>();
        for (SmartDevice item : myDeviceList) {
            if (item == null) {
                continue;
            }
            String deviceNickName = item.getDeviceNickName();
            // Devices without a nickname are skipped because the nickname is both the match target
            // and the display name.
            if (deviceNickName == null || !deviceNickName.contains(request.getSearchText())) {
                continue;
            }
            Member bean = new Member(true, deviceNickName);
            bean.setComId(item.getDeviceComId());
            int deviceTypeId = DeviceUtil.getPhotoId(item.getDeviceType());
            // When no photo is mapped for the device type (id 0 or less), the TV icon is used.
            deviceTypeId = deviceTypeId > 0 ? deviceTypeId : R.drawable.ic_hicall_tv;
            bean.setDevicePhotoId(deviceTypeId);
            bean.setMatchType(MatchType.DEVICE_NICK_NAME);
            bean.setDeviceNickName(deviceNickName);
            retList.add(bean);
        }

        // Keyed by device com id; a repeated id keeps the first device.
        return retList.stream()
                .collect(Collectors.toMap(Member::getComId, bean -> bean, (v1, v2) -> v1,
                        LinkedHashMap::new));
    }

    /**
     * Runs three searches into one list, in turn: contact match on members' addresses, the group
     * nickname column, then user nicknames in the member database.
     */
    private Map<String, Member> searchForGroupMembers(GroupMemberQueryRequest request) {
        if (mGroupManager == null) {
            return new HashMap<>(0);
        }

        // Contact matches come first in the list, so their match type wins when a later pass finds
        // the same account.
        List<Member> members = searchForNativeGroupMembers(request);

        // Both nickname passes take the members list and append to it; the second one reads
        // account ids from it.
        searchMembersByColumn(request, members, "nick_name",
                MatchType.GROUP_NICK_NAME);
        searchNicknameByColumn(request, members, "nick_name",
                MatchType.USER_NICK_NAME);
        // toMap keeps the first member for each account, which gives the precedence contact, then
        // group nickname, then user nickname.
        Map<String, Member> membersMap = members.stream()
                .collect(Collectors.toMap(Member::getAccountId, member -> member, (v1, v2) -> v1,
                        LinkedHashMap::new));
        // Self is removed again here because the two nickname passes add members without removing
        // the user's own account.
        membersMap.remove(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        return membersMap;
    }

    /**
     * Search version of queryGroups: every hit is tagged as a name match and ranked by
     * getSortedMap.
     */
    private Map<String, SelectorGroup> searchForGroups(GroupQueryRequest request) {
        if (mGroupManager == null || mStoryDbManager == null || mMessageDbManager == null) {
            return new HashMap<>(0);
        }

        List<SelectorGroup> groups = GroupDbManager.getInstance()
                .searchForGroups(request.getSearchText(), request.getGroupTypes(),
                        request.isChairman())
                .orElse(new ArrayList<>());
        // Set before sorting so the tag also reaches the groups placed first by recent activity.
        groups.forEach(group -> group.setMatchType(SelectorGroup.MatchType.GROUP_NAME));

        return getSortedMap(request, groups);
    }

    /**
     * Searches contacts among the group's member addresses and returns matches in the group's
     * member order, each tagged as a contact match.
     */
    private List<Member> searchForNativeGroupMembers(GroupMemberQueryRequest request) {
        List<GroupMember> groupMembers = GroupDbManager.getInstance()
                .queryGroupMembersById(request.getGroupId())
                .orElse(new ArrayList<>());
        if (groupMembers == null || groupMembers.size() == 0) {
            return new ArrayList<>();
        }
        // Null members and null addresses are dropped before the search.
        List<String> memberNumbers = groupMembers.stream()
                .filter(Objects::nonNull)
                .map(GroupMember::getAddress)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        Map<String, User> users =
                mGroupManager.getUsersBySearch(memberNumbers, request.getSearchText(), true)
                        .orElse(new HashMap<>());
        // Removes the entry keyed by the user's own account id before the loop below looks members
        // up.
        users.remove(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        List<Member> retList = new ArrayList<>(groupMembers.size());
        for (GroupMember item : groupMembers) {
            // Members are kept only if their address is a key of the search result, so the result
            // map must be keyed by address.
            if (item == null || !users.containsKey(item.getAddress())) {
                continue;
            }
            Member bean = Member.copyFromUser(users.get(item.getAddress()));
            bean.setMatchType(MatchType.CONTACT);
            retList.add(bean);
        }
        return retList;
    }

    /**
     * A thread search returns only contacts and groups, and the search flag is set on the result.
     */
    private ThreadQueryResult searchForThreads(ThreadQueryRequest request) {
        ThreadQueryResult result = new ThreadQueryResult();
        result.setSearch(true);
        result.setContacts(searchForContacts(request.getContactRequest()));
        result.setGroups(searchForGroups(request.getGroupRequest()));
        return result;
    }

    /**
     * Searches the given column for the group and appends the hits to members, each tagged with
     * matchType.
     */
    private void searchMembersByColumn(GroupMemberQueryRequest request, List<Member> members,
            String column, MatchType matchType) {
        List<String> memberIds = members.stream()
                .filter(Objects::nonNull)
                .map(Member::getAccountId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // The account ids already found are passed along with group id, column and search text.
        List<GroupMember> searchMembers = GroupDbManager.getInstance()
                .searchMembersByColumn(memberIds, request.getGroupId(), column,
                        request.getSearchText())
                .orElse(new ArrayList<>());
        List<Member> searchbers = GroupUtils.groupMembers2Members(mGroupManager, searchMembers,
                request.isCircle());
        searchbers.forEach(member -> member.setMatchType(matchType));
        members.addAll(searchbers);
    }

    /**
     * Searches the member database for addresses of this group that were not found yet and appends
     * the group members whose address matched.
     */
    private void searchNicknameByColumn(GroupMemberQueryRequest request, List<Member> members,
            String column, MatchType matchType) {
        List<GroupMember> groupMembers = GroupDbManager.getInstance()
                .queryGroupMembersById(request.getGroupId())
                .orElse(new ArrayList<>());
        if (groupMembers == null || groupMembers.size() == 0) {
            return;
        }
        List<String> memberNumbers = groupMembers.stream()
                .filter(Objects::nonNull)
                .map(GroupMember::getAddress)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        List<String> memberIds = members.stream()
                .filter(Objects::nonNull)
                .map(Member::getAccountId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // Account ids found so far are removed from the address list, so this pass only looks up
        // members not already matched; it relies on ids and addresses being compared as the same
        // strings.
        memberNumbers.removeAll(memberIds);
        // Result keys are compared with group member addresses in the filter below.
        Map<String, MemberAvatar> memberMap =
                MemberDbManager.getInstance().queryMembersByColumn(memberNumbers, column,
                        request.getSearchText()).orElse(new HashMap<>());
        // Keeps group order and only the members whose address was returned by the column search.
        List<GroupMember> searchMembers = groupMembers.stream()
                .filter(Objects::nonNull)
                .filter(member -> memberMap.containsKey(member.getAddress()))
                .filter(Objects::nonNull).collect(Collectors.toList());
        List<Member> searchbers = GroupUtils.groupMembers2Members(mGroupManager, searchMembers,
                request.isCircle());
        searchbers.forEach(member -> member.setMatchType(matchType));
        members.addAll(searchbers);
    }

    /**
     * Group, device and watch threads pass without a lookup; other threads pass only when a
     * contact exists for their normalized number.
     */
    private boolean selectThreads(Map<String, UserContact> numberUsers, SelectorThread threadItem) {
        if (threadItem == null) {
            return false;
        }
        return (NumericUtils.equalInteger(threadItem.getType(), GROUP_THREAD_TYPE)
                || NumericUtils.equalInteger(threadItem.getType(), DEVICE_THREAD_TYPE)
                || NumericUtils.equalInteger(threadItem.getType(), 70)
                || numberUsers.containsKey(threadItem.getNormNumber()));
    }

    /**
     * Fills the thread from the device contact for the recipient id; a thread whose device is not
     * found is rejected.
     */
    private boolean setOtherDeviceSelector(ThreadItem threadItem, int type) {
        Member otherDevice =
                ChatUtils.getDevice(threadItem.getRecipientId(), false).orElse(null);
        if (otherDevice != null) {
            // Display name is the device name, plus the nickname when present: name "TV" with
            // nickname "Den" gives "TV (Den) ", ending in a space.
            StringBuilder contactName = new StringBuilder();
            contactName.append(otherDevice.getName());
            if (otherDevice.getNickName() != null) {
                contactName.append(" (")
                        .append(otherDevice.getNickName())
                        .append(") ");
            }
            threadItem.setContactName(contactName.toString());
            threadItem.setContactId(otherDevice.getContactId());
            threadItem.setPhoneNumber(otherDevice.getNormNumber());
            threadItem.setAccountId(otherDevice.getAccountId());
            // Resets the type to the value passed in, which filterDeviceChatThread gives as the
            // thread's own type.
            threadItem.setType(type);
            return true;
        }
        return false;
    }

    /**
     * Accepts the thread only if its recipient is a cached device marked as the user's and the
     * thread number equals the user's stored phone number; the device nickname then becomes the
     * contact name.
     */
    private boolean setSelfDeviceSelector(ThreadItem threadItem) {
        SmartDevice selfDevice =
                DeviceInfoCache.getInstance().getDeviceByComId(threadItem.getRecipientId())
                        .orElse(null);
        String selfPhoneNumber =
                SharedPreferencesUtils.getPhoneNumber(AppHolder.getInstance().getContext());
        // The stored phone number is the receiver of equals, so a thread with a null number is
        // rejected rather than matched.
        if (selfDevice != null && selfDevice.isMyDevice()
                && selfPhoneNumber.equals(threadItem.getPhoneNumber())) {
            threadItem.setContactName(selfDevice.getDeviceNickName());
            return true;
        }
        return false;
    }

    /**
     * Contract view handed to the presenter; each method passes the request straight to the
     * matching private query or search method above.
     */
    public class BaseSelectContractModel implements BaseSelectContract.Model {
        BaseSelectContractModel() {}

        @Override
        @NonNull
        public Map<String, Member> fetchContacts(@NonNull ContactQueryRequest request) {
            return queryContacts(request);
        }

        @Override
        @NonNull
        public Map<String, Member> fetchGroupMembers(@NonNull GroupMemberQueryRequest request) {
            return queryGroupMembers(request);
        }

        @Override
        @NonNull
        public Map<String, SelectorGroup> fetchGroups(@NonNull GroupQueryRequest request) {
            return queryGroups(request);
        }

        @Override
        @NonNull
        public ThreadQueryResult fetchThreads(boolean atomicShareQuery) {
            return queryAllThreads(atomicShareQuery);
        }

        @Override
        @NonNull
        public Map<String, Member> searchContacts(@NonNull ContactQueryRequest request) {
            return searchForContacts(request);
        }

        @Override
        @NonNull
        public Map<String, Member> searchDeviceMembers(@NonNull GroupMemberQueryRequest request) {
            return searchForDeviceMembers(request);
        }

        @Override
        @NonNull
        public Map<String, Member> searchGroupMembers(@NonNull GroupMemberQueryRequest request) {
            return searchForGroupMembers(request);
        }

        @Override
        @NonNull
        public Map<String, SelectorGroup> searchGroups(@NonNull GroupQueryRequest request) {
            return searchForGroups(request);
        }

        @Override
        @NonNull
        public ThreadQueryResult searchThreads(@NonNull ThreadQueryRequest request) {
            return searchForThreads(request);
        }
    }
}
