/*
 * Loads the members of one group who can join a multi-party call, using a background loader. With
 * a non-empty query string it only searches the caller-supplied member list and returns no section
 * tables. Otherwise it reads the group's members from the database and drops the current user. It
 * then filters the list through two remote capability queries, blocking on a CountDownLatch until
 * their callbacks finish; if either query fails, the result is empty. The remaining members get
 * pinyin-based sort keys, are sorted with "#" labels first, and are summarised into label and
 * first-character section tables.
 */
package com.huawei.hicontacts.mpc;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.NumericUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.SupportCallFeature;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelGetRemoteCapaEntity;
import com.huawei.hicaas.aidl.model.ParcelGetRemoteDevInfoEntityV3;
import com.huawei.hicaas.aidl.model.ParcelRemoteCapaEntity;
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3;
import com.huawei.hicaas.aidl.model.ParcelRemoteDeviceEntity;
import com.huawei.hicontacts.utils.ContactsUtil;
import com.huawei.hicontacts.utils.GroupMemberUtils;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.utils.MpcGroupMemberSet;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

public class MpcGroupMemberAsyncTaskLoader extends AsyncTaskLoader<MpcGroupMemberSet> {
    /**
     * Sent once per account as the com version in every device-info request batch.
     */
    private static final int DEFAULT_COM_VERSION = -1;
    /**
     * Feature bit tested on each device's supported call features; one matching device is enough
     * to keep an account.
     */
    private static final long FEATURES_GROUP_MULTI_PARTY = 1024;
    private static final String QUERY_BY_ACCOUNT_ID = "accountId";
    /**
     * Largest number of account ids in one device-info request; 120 members become batches of 50,
     * 50 and 20.
     */
    private static final int QUERY_MAX_COUNT = 50;
    private static final String TAG = MpcGroupMemberAsyncTaskLoader.class.getSimpleName();
    /**
     * Mask applied to each truncated capability value: a value with either of these bits set, such
     * as 16 or 1, keeps the member, while 2 masks to 0 and removes it.
     */
    private static final int PRIVATE_DEVICE_MPC_CAPABILITY = 17; // 0b10001
    private static final String DIGIT_LABEL = "#";
    /**
     * Only read in query mode, as the list that the search runs over.
     */
    private List<GroupMemberModel> mFilteredDataSet;
    private String mGroupId;
    private String mQueryString;

    /**
     * Constructor of {@code MpcGroupMemberAsyncTaskLoader}.
     *
     * @param context the context for the loader.
     */
    public MpcGroupMemberAsyncTaskLoader(@NonNull Context context) {
        super(context);
    }

    @Override
    public MpcGroupMemberSet loadInBackground() {
        Log.debug(TAG, "start loadInBackground");
        // Query mode skips the database load and both remote filters, so the returned set has null
        // section tables.
        if (!TextUtils.isEmpty(mQueryString)) {
            Log.debug(TAG, "loadInBackground: load with query string");
            ArrayList<GroupMemberModel> groupMembers = new ArrayList<>(
                GroupDbHelperApi.create()
                    .searchForGroupMembers(mFilteredDataSet, mQueryString, mGroupId));
            return new MpcGroupMemberSet(groupMembers, null, null);
        }
        // load group member info by group id from db
        ArrayList<GroupMemberModel> groupMembers = new ArrayList<>(
            GroupDbHelperApi.create().queryGroupMembersInfoById(mGroupId));
        Log.debug(TAG, "loadInBackground: load group member from db, groupMembers count: "
            + groupMembers.size());
        // remove me from the list
        groupMembers.removeIf(GroupMemberModel::isMe);
        // filter capability
        boolean isFilterSuccess = filterMemberWithoutMpcCapability(groupMembers)
            && filterMemberWithoutGroupMpcCapability(groupMembers);
        Log.debug(TAG, "loadInBackground: isFilterSuccess:" + isFilterSuccess);
        if (!isFilterSuccess) {
            groupMembers = new ArrayList<>();
        }

        // Sort keys must be final before sorting, since the comparator reads them.
        for (GroupMemberModel item : groupMembers) {
            checkAndSetSortKey(item);
        }
        sortMemberList(groupMembers);
        // Both section builders rely on the list already being sorted, so that each label or first
        // character forms one contiguous run.
        HiCallContactSections contactSections = getSections(groupMembers);
        HiCallContactFamilyNameSections contactFamilyNameSections = getFamilyNameSections(
            groupMembers);
        return new MpcGroupMemberSet(groupMembers, contactSections, contactFamilyNameSections);
    }

    /**
     * When the sort key starts with a Han character, it is rewritten as its pinyin tokens and then
     * uppercased. Each token's target is followed by a space and, if different, by its source and
     * a space, so a token li from 李 gives "LI 李 ". Keys in other scripts are left as they are. A
     * member with an empty name then has its key recomputed from the display name, which overrides
     * any pinyin key.
     */
    private void checkAndSetSortKey(GroupMemberModel item) {
        String sortKey = item == null ? null : item.getSortKey();
        if (!TextUtils.isEmpty(sortKey)
            && Character.UnicodeScript.of(sortKey.charAt(0)) == Character.UnicodeScript.HAN) {
            List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(sortKey);
            final StringBuilder sb = new StringBuilder();
            for (HanziToPinyin.Token token : tokens) {
                sb.append(token.target);
                sb.append(' ');
                if (!token.target.equals(token.source)) {
                    sb.append(token.source);
                    sb.append(' ');
                }
            }
            item.setSortKey(sb.toString().toUpperCase(Locale.ROOT));
        }
        if (item != null && TextUtils.isEmpty(item.getName())) {
            item.setSortKey(ContactsUtil.getSortKey(GroupMemberUtils.getDisplayName(item)));
        }
    }

    /*
     * Removes the members without private device mpc capability from the list.
     * */
    private void filterGroupMember(ParcelRemoteCapaEntity parcelRemoteCapaEntity,
        ArrayList<GroupMemberModel> groupMembers, List<String> accountIds) {
        // A missing result entity removes no one, so the list stays as read from the database.
        if (parcelRemoteCapaEntity == null) {
            return;
        }
        List<String> resultAccountIds = parcelRemoteCapaEntity.getMultiCallAbilityList();
        if (CollectionHelper.isEmpty(resultAccountIds)) {
            return;
        }
        // Result entries are matched to members by position, with entry i standing for
        // accountIds[i] as sent in the request; empty entries leave that member in place.
        for (int index = 0; index < resultAccountIds.size(); index++) {
            if (!TextUtils.isEmpty(resultAccountIds.get(index))) {
                float capaFloat = NumericUtils.parseFloat(resultAccountIds.get(index), 0);
                // The value is parsed as a float and truncated to long before masking, so "17.0"
                // becomes 17 and passes.
                boolean supportGlobalMpc = (((long) capaFloat) & PRIVATE_DEVICE_MPC_CAPABILITY)
                    != 0;
                if (!supportGlobalMpc) {
                    removeMemberFromList(groupMembers, accountIds.get(index));
                }
            }
        }
        Log.info(TAG, "count of group members with global mpc capability: " + groupMembers.size());
    }

    /*
     * filter group members without group mpc capability
     * Returns true if get remote device info and filter member without device capability.
     * */
    private boolean filterMemberWithoutGroupMpcCapability(List<GroupMemberModel> groupMembers) {
        // Returns true if get remote device info and filter success
        boolean[] isSuccess = {true};
        // The success flag lives in a one-element array so that the callbacks can clear it; it
        // starts true, and any failed batch sets it false. Without a register service no query
        // runs, and the caller treats that as failure.
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
            .getRegisterService();
        if (caasRegisterService == null) {
            Log.error(TAG, "filterMemberWithoutGroupMpcCapability: caasRegisterService is null.");
            return false;
        }
        // requests are split into batches of at most QUERY_MAX_COUNT members
        List<ParcelGetRemoteDevInfoEntityV3> requestList = generateRemoteDevInfoReq(groupMembers);
        // The latch holds one count per batch, so the wait ends only after every batch has had its
        // callback or RemoteException. An empty member list gives zero batches, a latch that is
        // already open, and a true result.
        final CountDownLatch latch = new CountDownLatch(requestList.size());
        // All batches are built before any request is sent, so their ids come from the list before
        // callbacks start removing members.
        for (ParcelGetRemoteDevInfoEntityV3 parcelGetRemoteDevInfoEntityV3 : requestList) {
            queryAndFilterMemberByRequest(caasRegisterService,
                parcelGetRemoteDevInfoEntityV3,
                latch,
                isSuccess,
                groupMembers);
        }
        waitForQueryDone(latch);
        return isSuccess[0];
    }

    /*
     * filter members by account capability
     * Returns true if get remote capability success.
     * */
    private boolean filterMemberWithoutMpcCapability(ArrayList<GroupMemberModel> groupMembers) {
        // Returns true if get remote capability success
        boolean[] isSuccess = {false};
        // Here the flag starts false and only a callback with result code 0 sets it, so a
        // RemoteException or an error code makes the method return false.
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
            .getRegisterService();
        if (caasRegisterService == null) {
            Log.error(TAG, "filterMemberWithoutMpcCapability: caasRegisterService is null.");
            return false;
        }
        // This id list is passed on to filterGroupMember, whose position-based matching depends on
        // this exact order.
        List<String> accountIds = groupMembers.stream()
            .map(GroupMemberModel::getId)
            .collect(Collectors.toList());
        ParcelGetRemoteCapaEntity remoteCapaEntity = generateRemoteCapaReq(accountIds);
        // A single request covers all members, unlike the batched device-info query.
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            Log.debug(TAG, "loadInBackground: start getRemoteCapability");
            caasRegisterService.getRemoteCapability(remoteCapaEntity, new HwResponseCallback() {
                @Override
                public void processCallback(int resultCode, String resultMsg, Bundle resultBundle) {
                    Log.info(TAG,
                        "getRemoteCapability result, statusCode:"
                            + resultCode
                            + ", message:"
                            + resultMsg);
                    if (resultCode == 0) {
                        ParcelRemoteCapaEntity parcelRemoteCapaEntity = BundleHelper.getParcelableFromRemoteBundle(
                            resultBundle,
                            ParcelRemoteCapaEntity.class);
                        filterGroupMember(parcelRemoteCapaEntity,
                            groupMembers,
                            accountIds);
                        isSuccess[0] = true;
                    }
                    // Counting down on every callback path keeps waitForQueryDone from blocking
                    // forever.
                    latch.countDown();
                }
            });
        } catch (RemoteException remoteException) {
            Log.error(TAG, "query remote capability fail for remote exception");
            // The latch is released here too, because no callback will come once the call itself
            // has failed.
            latch.countDown();
        }
        waitForQueryDone(latch);
        return isSuccess[0];
    }

    private ParcelGetRemoteCapaEntity generateRemoteCapaReq(List<String> accountIds) {
        ParcelGetRemoteCapaEntity remoteCapaEntity = new ParcelGetRemoteCapaEntity();
        remoteCapaEntity.setRemoteAccountIds(accountIds);
        remoteCapaEntity.setQueryType(QUERY_BY_ACCOUNT_ID);
        return remoteCapaEntity;
    }

    /**
     * Slices the member ids into consecutive windows of QUERY_MAX_COUNT using skip and limit. Each
     * request gets one DEFAULT_COM_VERSION per id, so the version array always matches the id list
     * in length.
     */
    private List<ParcelGetRemoteDevInfoEntityV3> generateRemoteDevInfoReq(
        List<GroupMemberModel> groupMembers) {
        List<ParcelGetRemoteDevInfoEntityV3> parcelGetRemoteDevInfoEntityV3List = new ArrayList<>();
        for (int startIndex = 0; startIndex < groupMembers.size(); startIndex += QUERY_MAX_COUNT) {
            ParcelGetRemoteDevInfoEntityV3 parcelGetRemoteDevInfoEntityV3 = new ParcelGetRemoteDevInfoEntityV3();
            List<String> accountIds = groupMembers.stream()
                .skip(startIndex)
                .limit(QUERY_MAX_COUNT)
                .map(GroupMemberModel::getId)
                .collect(Collectors.toList());
            int[] defaultVersions = new int[accountIds.size()];
            Arrays.fill(defaultVersions, DEFAULT_COM_VERSION);
            parcelGetRemoteDevInfoEntityV3.setRemoteAccountIds(accountIds);
            parcelGetRemoteDevInfoEntityV3.setComVersions(defaultVersions);
            parcelGetRemoteDevInfoEntityV3.setQueryType(QUERY_BY_ACCOUNT_ID);
            parcelGetRemoteDevInfoEntityV3List.add(parcelGetRemoteDevInfoEntityV3);
        }
        return parcelGetRemoteDevInfoEntityV3List;
    }

    /**
     * Groups the sorted members by the first visible character of the display name and counts each
     * run; a missing character is grouped under '\0'. Each key is the character itself when
     * CharSortUtils treats it as Chinese and "#" otherwise, so different non-Chinese characters
     * each give a separate "#" entry. familyNameKeys holds the label of the first member seen in
     * each group. Example: 王一, 王二 and Bob give keys ["王", "#"], counts [2, 1], and the labels of
     * 王一 and Bob.
     */
    private HiCallContactFamilyNameSections getFamilyNameSections(
        List<GroupMemberModel> groupMembers) {
        if (groupMembers == null) {
            // A null list gives empty arrays of equal length rather than null.
            return new HiCallContactFamilyNameSections(new String[0], new String[0], new int[0]);
        }
        // 保留排序 LinkedHashMap
        LinkedHashMap<Character, Integer> sections = new LinkedHashMap<>();
        List<String> familyNameSections = new ArrayList<>();
        for (GroupMemberModel model : groupMembers) {
            String familyName = GroupMemberUtils.getLabel(model);
            Character ascii = getFirstChar(GroupMemberUtils.getDisplayName(model)).orElse('\0');
            if (!sections.containsKey(ascii)) {
                familyNameSections.add(familyName);
            }
            sections.put(ascii, sections.getOrDefault(ascii, 0) + 1);
        }
        String[] keys = new String[sections.size()];
        int[] values = new int[sections.size()];
        int index = 0;
        for (Map.Entry<Character, Integer> item : sections.entrySet()) {
            Character label = item.getKey();
            if (label == null) {
                continue;
            }
            keys[index] = CharSortUtils.isChinese(label) ? String.valueOf(label) : DIGIT_LABEL;
            values[index] = item.getValue();
            index++;
        }
        String[] familyNameKeys = familyNameSections.toArray(new String[0]);
        return new HiCallContactFamilyNameSections(familyNameKeys, keys, values);
    }

    /*
     * device specifications query (async)
     * */
    private void queryAndFilterMemberByRequest(ICaasRegisterService caasRegisterService,
        ParcelGetRemoteDevInfoEntityV3 parcelGetRemoteDevInfoEntityV3, CountDownLatch latch,
        boolean[] isSuccess, List<GroupMemberModel> groupMembers) {
        // Sends one batch and returns without waiting. The callback removes members of this batch
        // whose devices lack the group feature and then counts down the latch. Accounts missing
        // from the response are kept, and a non-zero result code keeps every member but marks the
        // whole query failed.
        try {
            Log.debug(TAG, "queryAndFilterMemberByRequest: start get remote device info");
            caasRegisterService.getRemoteDeviceInfo(parcelGetRemoteDevInfoEntityV3,
                new HwResponseCallback() {
                    @Override
                    public void processCallback(int resultCode, String resultMsg,
                        Bundle resultBundle) {
                        Log.info(TAG,
                            "getRemoteDeviceInfo result, statusCode:"
                                + resultCode
                                + ", message:"
                                + resultMsg);
                        if (resultCode == 0) {
                            List<ParcelRemoteDevInfoEntityV3> deviceInfos = BundleHelper.getParcelableArrayListFromRemote(
                                resultBundle,
                                ParcelRemoteDevInfoEntityV3.class);
                            if (deviceInfos != null) {
                                for (ParcelRemoteDevInfoEntityV3 info : deviceInfos) {
                                    String accountId = info.getAccountId();
                                    boolean isSupportGroupMpc = false;
                                    // Stops at the first device with FEATURES_GROUP_MULTI_PARTY
                                    // set, so an account qualifies if any one of its devices does.
                                    for (ParcelRemoteDeviceEntity parcelRemoteDeviceEntity : info
                                        .getDeviceList()) {
                                        final long supportCallFeature = parcelRemoteDeviceEntity.getProfileObj()
                                            .getSupportCallFeature();
                                        Log.debug(TAG,
                                            "processCallback: supportCallFeature: "
                                                + supportCallFeature);
                                        if (SupportCallFeature.isSupportByFlag(supportCallFeature,
                                            FEATURES_GROUP_MULTI_PARTY)) {
                                            isSupportGroupMpc = true;
                                            break;
                                        }
                                    }
                                    Log.debug(TAG,
                                        "processCallback: isSupportGroupMpc: "
                                            + isSupportGroupMpc);
                                    if (!isSupportGroupMpc) {
                                        removeMemberFromList(groupMembers,
                                            accountId);
                                    }
                                }
                            }
                        } else {
                            isSuccess[0] = false;
                        }
                        latch.countDown();
                    }
                });
        } catch (RemoteException remoteException) {
            Log.error(TAG, "queryAndFilterMemberByRequest fail for remote exception");
            // A failed call still counts down, since no callback will arrive for this batch.
            isSuccess[0] = false;
            latch.countDown();
        }
    }

    /**
     * Synchronized on the loader so that removals from the shared list by callbacks of different
     * batches do not run at the same time. A null id removes nothing; otherwise every member with
     * a matching id is removed.
     */
    private synchronized void removeMemberFromList(List<GroupMemberModel> groupMembers,
        String accountId) {
        if (accountId == null) {
            return;
        }
        groupMembers.removeIf(model -> accountId.equals(model.getId()));
    }

    /**
     * Waits with no timeout, holding the loader thread until every query has reported. If
     * interrupted, it logs and returns early, and the caller then uses whatever flag value the
     * finished callbacks left.
     */
    private void waitForQueryDone(CountDownLatch latch) {
        if (latch == null) {
            return;
        }
        try {
            latch.await();
        } catch (InterruptedException interruptedException) {
            Log.error(TAG, "waitForQueryDone fail for InterruptedException");
        }
    }

    /**
     * Counts members per label in first-seen order. Because the list is sorted, the counts match
     * contiguous runs, so labels #, A, A, B give keys [#, A, B] and counts [1, 2, 1].
     */
    private HiCallContactSections getSections(List<GroupMemberModel> groupMembers) {
        if (groupMembers == null) {
            return new HiCallContactSections(new String[0], new int[0]);
        }
        // 保留排序 LinkedHashMap
        LinkedHashMap<String, Integer> sections = new LinkedHashMap<>();
        for (GroupMemberModel model : groupMembers) {
            String familyName = GroupMemberUtils.getLabel(model);
            sections.put(familyName, sections.getOrDefault(familyName, 0) + 1);
        }
        String[] keys = new String[sections.size()];
        int[] values = new int[sections.size()];
        int index = 0;
        for (Map.Entry<String, Integer> item : sections.entrySet()) {
            keys[index] = item.getKey();
            values[index] = item.getValue();
            index++;
        }
        return new HiCallContactSections(keys, values);
    }

    /**
     * Skips U+202A and U+202C, the Unicode left-to-right embedding and pop directional formatting
     * marks that can wrap a display name, and returns the first other character. An empty name, or
     * one made only of those marks, gives an empty Optional.
     */
    private Optional<Character> getFirstChar(String name) {
        if (TextUtils.isEmpty(name)) {
            Log.info(TAG, "getFirstChar name is null");
            return Optional.empty();
        }
        Character firstValidChar = null;
        for (char c : name.toCharArray()) {
            if (c != 0x202a && c != 0x202c) {
                firstValidChar = c;
                break;
            }
        }
        return Optional.ofNullable(firstValidChar);
    }

    /*
     * Sort group member list by label, digit label first, then by sort key.
     */
    private void sortMemberList(List<GroupMemberModel> groupMembers) {
        if (groupMembers == null) {
            return;
        }
        // Members labelled "#" come before all others. When both or neither have that label, they
        // are ordered by uppercased sort key, which for Han names is the pinyin form set earlier.
        groupMembers.sort((o1, o2) -> {
            String label1 = GroupMemberUtils.getLabel(o1);
            String label2 = GroupMemberUtils.getLabel(o2);
            boolean isLabel1Num = DIGIT_LABEL.equals(label1);
            boolean isLabel2Num = DIGIT_LABEL.equals(label2);
            if (isLabel1Num ^ isLabel2Num) {
                return DIGIT_LABEL.equals(label1) ? -1 : 1;
            } else {
                return o1.getSortKey().toUpperCase().compareTo(o2.getSortKey().toUpperCase());
            }
        });
    }

    public List<GroupMemberModel> getFilteredDataSet() {
        return mFilteredDataSet;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getQueryString() {
        return mQueryString;
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void onStartLoading() {
        // Every start triggers a fresh background load; no earlier result is delivered from a
        // cache.
        forceLoad();
    }

    @Override
    public void onStopLoading() {
        // Stopping cancels the load that is in progress.
        cancelLoad();
    }

    public void setFilteredDataSet(List<GroupMemberModel> filteredDataSet) {
        mFilteredDataSet = filteredDataSet;
    }

    /**
     * Read by loadInBackground on the worker thread, so set it before loading starts.
     */
    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * An empty or null query selects the database mode.
     */
    public void setQueryString(String queryString) {
        mQueryString = queryString;
    }
}
