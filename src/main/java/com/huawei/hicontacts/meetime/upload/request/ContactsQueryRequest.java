/*
 * Asks the server for the contacts it holds for one trunk index and compares them with the local
 * contacts whose phone numbers belong to that trunk. It posts the differences as a
 * SynchronizeEvent. The success callback parses the "result" JSON into ResultBean, and
 * findDiffData then builds local entries from the contact sync table, filtered by the trunk's
 * numbers. Each differing entry is tagged "add", "modify" or "delete"; entries that are not
 * deletes also get the index and the trunk's abstract info. The index must be set before sending,
 * because the number filter, the checksum lookup and the event all read it.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.hicontacts.meetime.upload.UploadContactInfo;
import com.huawei.hicontacts.meetime.upload.db.DbContactSyncInfo;
import com.huawei.hicontacts.meetime.upload.db.DbNumberTrunk;
import com.huawei.hicontacts.meetime.upload.db.DbTrunkInfo;
import com.huawei.hicontacts.meetime.upload.event.SynchronizeEvent;
import com.huawei.hicontacts.meetime.upload.model.ContactSyncInfo;
import com.huawei.hicontacts.meetime.upload.model.NumberTrunk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ContactsQueryRequest extends ClearServerDataBase {
    private static final String REQUEST_INTERFACE_NAME = "privateHicallContactsQuery";

    private static final String URL_QUERY_CONTACTS = "/dsc-contacts-service/v1/privateHicallContactsQuery";

    private static final String TAG = "ContactsQueryRequest";

    /**
     * Trunk index this query covers; findDiffData uses it to pick the trunk's phone numbers, and
     * the callback uses it for the checksum and the event.
     */
    private int index;

    /**
     * Kept only for its getter and setter; no method in this class reads it.
     */
    private String cursor;

    @Override
    public String getReqName() {
        return REQUEST_INTERFACE_NAME;
    }

    @Override
    public String getUrl() {
        return URL_QUERY_CONTACTS;
    }

    @Override
    public void initCallback() {
        // Assigns the inherited callback field; retry resends this same instance, so the callback
        // built here is the one used again.
        callback = new RequestCallback(this) {
            @Override
            public void success(int code, String message, Bundle extra) {
                LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " success");
                // A null Bundle or an empty "result" string ends the callback here without posting
                // any event.
                Optional<ResultBean> dataBeanOptional = parseResultFromBundle(extra);
                if (!dataBeanOptional.isPresent()) {
                    return;
                }
                List<UploadContactInfo> infoList = dataBeanOptional.get().getContactsInfoList();
                List<UploadContactInfo> toBeUpdated = new ArrayList<>();
                // findDiffData appends into toBeUpdated in place rather than returning a list.
                findDiffData(toBeUpdated, infoList);
                if (!toBeUpdated.isEmpty()) {
                    LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " index = "
                        + ContactsQueryRequest.this.index + " toBeUpdated size = " + toBeUpdated.size());
                    // The event carries the diff together with the checksum DbTrunkInfo holds for
                    // the same index, so both describe one trunk.
                    EventBus.getDefault().post(new SynchronizeEvent(toBeUpdated, DbTrunkInfo.getTrunkChecksum(
                        ContactsQueryRequest.this.index), ContactsQueryRequest.this.index));
                } else {
                    LogUtils.error("HiCallContactsSync", TAG + " " + getReqName() + " index = "
                        + ContactsQueryRequest.this.index + " toBeUpdated is empty");
                }
            }

            @Override
            public void error(int code, String message) {
                super.error(code, message);
            }
        };
    }

    @Override
    public void retry(boolean shouldRetry) {
        if (shouldRetry) {
            // Resending this instance keeps index, cursor and callback unchanged.
            RequestManager.getInstance().sendRequest(this);
            return;
        }
        LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " query contact by index fail");
    }

    private Optional<ResultBean> parseResultFromBundle(Bundle extra) {
        if (extra == null) {
            return Optional.empty();
        }
        String dataStr = extra.getString("result");
        if (TextUtils.isEmpty(dataStr)) {
            return Optional.empty();
        }
        return Optional.of(GsonUtils.parseObject(dataStr, ResultBean.class));
    }

    /**
     * Picks one of three cases: server list empty means every local entry is sent as "add"; local
     * list empty means every server entry is sent as "delete"; otherwise findIndexDiffData
     * compares them number by number. All results are appended to result.
     */
    private void findDiffData(List<UploadContactInfo> result, List<UploadContactInfo> infoList) {
        List<UploadContactInfo> serverContactsInfo = infoList;
        Collection<ContactSyncInfo> allContacts = DbContactSyncInfo.queryAllContactsData();
        // Phone numbers recorded for the current trunk; only local contacts with one of these
        // numbers take part in the comparison.
        List<String> trunkPhoneNumberList = DbNumberTrunk.getByTrunkNumber((long) index)
            .stream().map(NumberTrunk::getPhoneNumber).collect(Collectors.toList());
        List<UploadContactInfo> localContactInfo =
            buildContactUploadList(allContacts.stream()
                .filter(contactSyncInfo -> trunkPhoneNumberList.contains(contactSyncInfo.getPhoneNumber()))
                .collect(Collectors.toList()));
        // 服务端数据为空 上传所有本地数据
        if (CollectionHelper.isEmpty(serverContactsInfo)) {
            // When both sides are empty nothing is added, and only the error line below is logged.
            if (!CollectionHelper.isEmpty(localContactInfo)) {
                localContactInfo.forEach(info -> {
                    info.setOperationType("add");
                    info.setIndex(index);
                    // Each added entry takes its abstract info from the trunk record stored for
                    // its own phone number.
                    info.setAbstractInfo(DbNumberTrunk.getPhoneNumberTrunk(info.getPhoneNumber()).getAbstractInfo());
                });
                LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " index = " + index
                    + " serverContactsInfo is empty need add all local data");
                result.addAll(localContactInfo);
            }
            LogUtils.error("HiCallContactsSync", TAG + " " + getReqName() + " index = " + index
                + " find need check index but local and cloud data all empty");
            return;
        }
        // 本地数据为空 删除所有服务端数据
        if (CollectionHelper.isEmpty(localContactInfo)) {
            // Server entries are reused with only the operation type changed; unlike adds, they
            // get no index or abstract info.
            serverContactsInfo.forEach(info -> info.setOperationType("delete"));
            result.addAll(serverContactsInfo);
            LogUtils.info("HiCallContactsSync", TAG + " " + getReqName()
                + " index = " + index + " local is empty delete all server data");
            return;
        }
        findIndexDiffData(result, serverContactsInfo, localContactInfo);
    }

    /**
     * Keys both sides by phone number, using the fingerprint strings from buildContactMap. A
     * number found only on the server becomes a delete, a number on both sides with different
     * fingerprints becomes a modify, and a number found only locally becomes an add. Example:
     * server {A:"1Ann", B:"2Bob"} and local {A:"1Ann", B:"2Bobby", C:"3Cy"} give no deletes, a
     * modify for B and an add for C.
     */
    private void findIndexDiffData(List<UploadContactInfo> result,
        @NotNull List<UploadContactInfo> serverContactsInfo, List<UploadContactInfo> localContactInfo) {
        Map<String, String> localPair = buildContactMap(localContactInfo);
        Map<String, String> pair = buildContactMap(serverContactsInfo);
        List<String> hasDeleteContactData = new ArrayList<>();
        List<String> hasChangeContactData = new ArrayList<>();
        List<String> hasAddContactData = new ArrayList<>();
        for (Map.Entry<String, String> entry : pair.entrySet()) {
            if (!localPair.containsKey(entry.getKey())) {
                hasDeleteContactData.add(entry.getKey());
            } else if (!TextUtils.equals(entry.getValue(), localPair.get(entry.getKey()))) {
                hasChangeContactData.add(entry.getKey());
            }
        }
        for (Map.Entry<String, String> entry : localPair.entrySet()) {
            if (!pair.containsKey(entry.getKey())) {
                hasAddContactData.add(entry.getKey());
            }
        }
        LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " index = " + index
            + "hasDeleteContactData size = " + hasDeleteContactData.size());
        // Deletes are taken from the server entries, because the local side has nothing for those
        // numbers; modifies and adds use the local entries so the upload carries the local values.
        findChangeData(hasDeleteContactData, serverContactsInfo, result, "delete");
        LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " index = " + index
            + "hasChangeContactData size = " + hasChangeContactData.size());
        findChangeData(hasChangeContactData, localContactInfo, result, "modify");
        LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " index = " + index
            + "hasAddContactData size = " + hasAddContactData.size());
        findChangeData(hasAddContactData, localContactInfo, result, "add");
    }

    /**
     * Builds one UploadContactInfo for each distinct phone number, in order of first appearance.
     * Each one holds a ContactItem (contact id, nickname) for every row with that number. When
     * several rows share a number, the account id comes from the last matching row.
     */
    private List<UploadContactInfo> buildContactUploadList(List<ContactSyncInfo> contactsSyncInfos) {
        List<UploadContactInfo> uploadContactInfos = new ArrayList<>();
        if (CollectionHelper.isEmpty(contactsSyncInfos)) {
            return uploadContactInfos;
        }
        List<String> phoneNumberList = contactsSyncInfos.stream()
            .map(ContactSyncInfo::getPhoneNumber).distinct().collect(Collectors.toList());
        phoneNumberList.forEach(phoneNumber -> {
            UploadContactInfo uploadInfo = new UploadContactInfo();
            uploadInfo.setPhoneNumber(phoneNumber);
            List<UploadContactInfo.ContactItem> phoneInfoList = new ArrayList<>();
            contactsSyncInfos.forEach(contactSyncInfo -> {
                if (TextUtils.equals(phoneNumber, contactSyncInfo.getPhoneNumber())) {
                    uploadInfo.setAccountId(contactSyncInfo.getAccountId());
                    String nickName = contactSyncInfo.getNickName();
                    phoneInfoList.add(new UploadContactInfo.ContactItem(contactSyncInfo.getContactId().longValue(),
                        nickName));
                }
            });
            uploadInfo.setPhoneInfoList(phoneInfoList);
            uploadContactInfos.add(uploadInfo);
        });
        return uploadContactInfos;
    }

    /**
     * Fingerprints each entry as the concatenation of contact id and nickname for every item, in
     * list order, keyed by phone number. Example: items (12,"Ann") and (15,"Bo") give "12Ann15Bo".
     * The same items in a different order therefore yield a different string, and a repeated phone
     * number keeps only the last entry's string.
     */
    private Map<String, String> buildContactMap(List<UploadContactInfo> localContactInfo) {
        Map<String, String> map = new HashMap<>();
        if (CollectionHelper.isEmpty(localContactInfo)) {
            return map;
        }
        localContactInfo.forEach(uploadInfo -> {
            StringBuffer nickNameList = new StringBuffer();
            uploadInfo.getPhoneInfoList().forEach(item -> {
                nickNameList.append(item.getContactId());
                nickNameList.append(item.getNickName());
            });
            map.put(uploadInfo.getPhoneNumber(), nickNameList.toString());
        });
        return map;
    }

    /**
     * Tags every entry in the given list whose number is in the key list, changing the entries in
     * place, and appends them to result. The list passed in is the server list for deletes and the
     * local list for modifies and adds.
     */
    private void findChangeData(List<String> hasChangeContactData, List<UploadContactInfo> serverContactsInfo,
        List<UploadContactInfo> result, String operationType) {
        if (CollectionHelper.isEmpty(hasChangeContactData)) {
            return;
        }
        serverContactsInfo.forEach(info -> {
            if (hasChangeContactData.contains(info.getPhoneNumber())) {
                info.setOperationType(operationType);
                // Delete entries are sent without an index or abstract info; only adds and
                // modifies get them.
                if (!operationType.equals("delete")) {
                    info.setIndex(index);
                    info.setAbstractInfo(DbNumberTrunk.getPhoneNumberTrunk(info.getPhoneNumber()).getAbstractInfo());
                }
                result.add(info);
            }
        });
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Gson target for the "result" JSON; its contactsInfoList is handed to findDiffData as the
     * server side of the comparison.
     */
    public static class ResultBean {
        private List<UploadContactInfo> contactsInfoList;

        public List<UploadContactInfo> getContactsInfoList() {
            return contactsInfoList;
        }

        public void setContactsInfoList(List<UploadContactInfo> list) {
            contactsInfoList = list;
        }
    }
}
