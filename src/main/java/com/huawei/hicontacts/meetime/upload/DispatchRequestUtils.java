/*
 * Turns contact lists into server requests, sliced into batches of at most 80, and hands them to
 * TaskManager or RequestManager. The batch methods for delete, modify, upload, account-id binding
 * and synchronize share one loop that slices the caller's list with subList and passes each slice
 * to an Internal method. That method builds the request, fills common fields through
 * RequestBase.setCommonField and wraps it in a DelayedRequest with delay 0. Delete, modify and
 * account-id requests, and uploads that are not full, go into TaskManager's cachedRequest list
 * while its isProcessing flag is set and are posted otherwise; full uploads, queries and
 * synchronize requests are always posted. uploadAllContacts first records the outgoing data in
 * local sync tables through updateSyncDb, then uploads it.
 */
package com.huawei.hicontacts.meetime.upload;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.meetime.synchronize.common.StringUtils;
import com.huawei.hicontacts.meetime.upload.db.DbContactSyncInfo;
import com.huawei.hicontacts.meetime.upload.db.DbNumberTrunk;
import com.huawei.hicontacts.meetime.upload.db.DbTrunkInfo;
import com.huawei.hicontacts.meetime.upload.model.ContactSyncInfo;
import com.huawei.hicontacts.meetime.upload.model.NumberTrunk;
import com.huawei.hicontacts.meetime.upload.model.TrunkInfo;
import com.huawei.hicontacts.meetime.upload.request.BindInfo;
import com.huawei.hicontacts.meetime.upload.request.ContactsCodeQueryRequest;
import com.huawei.hicontacts.meetime.upload.request.ContactsDelRequest;
import com.huawei.hicontacts.meetime.upload.request.ContactsModifyAccountIdRequest;
import com.huawei.hicontacts.meetime.upload.request.ContactsModifyRequest;
import com.huawei.hicontacts.meetime.upload.request.ContactsQueryRequest;
import com.huawei.hicontacts.meetime.upload.request.ContactsSyncRequest;
import com.huawei.hicontacts.meetime.upload.request.ContactsSynchronizeRequest;
import com.huawei.hicontacts.meetime.upload.request.DelayedRequest;
import com.huawei.hicontacts.meetime.upload.request.QuerySyncSwitchRequest;
import com.huawei.hicontacts.meetime.upload.request.RequestBase;
import com.huawei.hicontacts.meetime.upload.request.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * dispatch request utils
 */
public class DispatchRequestUtils {
    /**
     * Prefixed to every log message written under the shared "HiCallContactsSync" tag.
     */
    private static final String TAG = DispatchRequestUtils.class.getSimpleName();

    /**
     * Private so the class holds only static methods and is never instantiated.
     */
    private DispatchRequestUtils() {
    }

    /**
     * delete contacts in batches
     *
     * @param contactInfos contacts to delete
     */
    public static void batchDeleteContacts(List<ContactsDelRequest.DelContactInfo> contactInfos) {
        // Without this return the do-while would still run once and send a request with an empty
        // batch; a null list throws here.
        if (contactInfos.isEmpty()) {
            LogUtils.info("HiCallContactsSync", TAG + " uploadContactInfos is empty");
            return;
        }
        int total = contactInfos.size();
        int i = 0;
        do {
            // Example with 170 items: the slices cover [0,80), [80,160) and [160,170), total goes
            // 170, 90, 10, 0, and the loop ends when i reaches 170.
            int batchSize = Math.min(total, 80);
            LogUtils.info("HiCallContactsSync", TAG + " batchDeleteContacts, index: " + i + ", left: " + total + ", size: " + batchSize);
            // subList returns a view of the caller's list, not a copy, so that list must not be
            // structurally changed while a batch still refers to it.
            List<ContactsDelRequest.DelContactInfo> batchData = contactInfos.subList(i, i + batchSize);
            total -= batchSize;
            i += batchSize;
            batchDeleteContactsInternal(batchData);
        } while (i < contactInfos.size());
    }

    private static void batchDeleteContactsInternal(List<ContactsDelRequest.DelContactInfo> delContactInfoList) {
        ContactsDelRequest contactsDelRequest = new ContactsDelRequest();
        RequestBase.setCommonField(contactsDelRequest);
        contactsDelRequest.setContactsInfoList(delContactInfoList);
        // queue the request while another task is processing
        if (TaskManager.getInstance().isProcessing.get()) {
            TaskManager.getInstance().cachedRequest.add(new DelayedRequest(contactsDelRequest, 0));
        } else {
            TaskManager.getInstance().postRequest(new DelayedRequest(contactsDelRequest, 0));
        }
    }

    /**
     * batch modify contacts
     *
     * @param modifyInfos   contacts
     */
    public static void batchModify(List<UploadContactInfo> modifyInfos) {
        if (modifyInfos.isEmpty()) {
            LogUtils.info("HiCallContactsSync", TAG + " modifyContactInfos is empty");
            return;
        }
        int total = modifyInfos.size();
        int i = 0;
        do {
            // Same slicing as batchDeleteContacts; the empty check above keeps an empty list from
            // producing one empty request.
            int batchSize = Math.min(total, 80);
            LogUtils.info("HiCallContactsSync", TAG + " batchModify, index: " + i + ", left: " + total + ", size: " + batchSize);
            List<UploadContactInfo> batchData = modifyInfos.subList(i, i + batchSize);
            total -= batchSize;
            i += batchSize;
            batchModifyInternal(batchData);
        } while (i < modifyInfos.size());
    }

    private static void batchModifyInternal(List<UploadContactInfo> modifyInfos) {
        if (modifyInfos.isEmpty()) {
            LogUtils.info("HiCallContactsSync", TAG + " modifyContactInfos is empty");
            return;
        }
        ContactsModifyRequest contactsModifyRequest = new ContactsModifyRequest();
        RequestBase.setCommonField(contactsModifyRequest);
        contactsModifyRequest.setContactsInfoList(modifyInfos);

        // While another task is processing, the request waits in cachedRequest instead of being
        // posted.
        if (TaskManager.getInstance().isProcessing.get()) {
            TaskManager.getInstance().cachedRequest.add(new DelayedRequest(contactsModifyRequest, 0));
        } else {
            TaskManager.getInstance().postRequest(new DelayedRequest(contactsModifyRequest, 0));
        }
    }

    /**
     * batch upload contacts
     *
     * @param uploadContactInfos   contacts
     * @param isAll             upload all
     */
    public static void batchUpload(List<UploadContactInfo> uploadContactInfos, boolean isAll) {
        if (uploadContactInfos.isEmpty()) {
            LogUtils.info("HiCallContactsSync", TAG + " uploadContactInfos is empty");
            return;

        }
        int total = uploadContactInfos.size();
        int i = 0;
        do {
            // isAll is passed unchanged to every slice, so all batches of one call share the same
            // mode.
            int batchSize = Math.min(total, 80);
            LogUtils.info("HiCallContactsSync", TAG + " batchUpload, index: " + i + ", left: " + total + ", size: " + batchSize);
            List<UploadContactInfo> batchData = uploadContactInfos.subList(i, i + batchSize);
            total -= batchSize;
            i += batchSize;
            batchUploadInternal(batchData, isAll);
        } while (i < uploadContactInfos.size());
    }

    private static void batchUploadInternal(List<UploadContactInfo> uploadContactInfos, boolean isAll) {
        if (uploadContactInfos.isEmpty()) {
            LogUtils.info("HiCallContactsSync", TAG + " ploadContactInfos is empty");
            return;
        }

        ContactsSyncRequest request = new ContactsSyncRequest(isAll);
        RequestBase.setCommonField(request);
        request.setContactInfoList(uploadContactInfos);

        // Full uploads (isAll true) are posted even while another task is processing; only partial
        // uploads wait in cachedRequest.
        if (!isAll && TaskManager.getInstance().isProcessing.get()) {
            TaskManager.getInstance().cachedRequest.add(new DelayedRequest(request, 0));
        } else {
            TaskManager.getInstance().postRequest(new DelayedRequest(request, 0));
        }
    }

    /**
     * get contact sync switch status by queries the user's switch status
     * from the contact service
     *
     */
    public static void getContactSyncSwitchStatus() {
        QuerySyncSwitchRequest request = new QuerySyncSwitchRequest();
        request.initCallback();
        // Asks only about switch type 1.
        request.setSwitchTypeList(Collections.singletonList(1));
        RequestBase.setCommonField(request);
        // Sent straight through RequestManager rather than TaskManager, so the isProcessing flag
        // never delays it.
        RequestManager.getInstance().sendRequest(request);
    }

    /**
     * get contacts from contact server
     *
     * @param index index
     */
    public static void getContactsFromServer(int index) {
        ContactsQueryRequest request = new ContactsQueryRequest();
        request.initCallback();
        request.setIndex(index);
        RequestBase.setCommonField(request);
        // Always posted, never queued, whatever the isProcessing flag says; index is forwarded
        // unchanged.
        TaskManager.getInstance().postRequest(new DelayedRequest(request, 0));
    }

    /**
     * modify account id
     *
     * @param bindInfoList bind info list
     */
    public static void modifyAccountId(List<BindInfo> bindInfoList) {
        if (bindInfoList.isEmpty()) {
            LogUtils.info("HiCallContactsSync", TAG + " bind info is empty");
            return;
        }
        int index = 0;
        int size = bindInfoList.size();
        do {
            // Same 80-item slicing as the other batch methods; every slice is sent with a null
            // operation type.
            int batchSize = Math.min(size, 80);
            List<BindInfo> bindInfoListS = bindInfoList.subList(index, index + batchSize);
            size -= batchSize;
            index += batchSize;
            modifyAccountIdInternal(bindInfoListS, null);
            // Logged after sending, so index is the end of the slice just sent; for 100 bindings
            // it logs index 80, left 20, then index 100, left 0.
            LogUtils.info("HiCallContactsSync", TAG + " modifyAccountId, bind index: " + index + ", left: " + size);
        } while (index < bindInfoList.size());
    }

    /**
     * send the local binding relationship to the server
     *
     * @param bindInfoList bind info list
     * @param operation operate type
     */
    public static void modifyAccountIdInternal(List<BindInfo> bindInfoList, String operation) {
        // Public entry that lets callers set an operation type; modifyAccountId always passes
        // null.
        ContactsModifyAccountIdRequest request = new ContactsModifyAccountIdRequest();
        request.setContactsInfoList(bindInfoList);
        request.setOperationType(operation);
        RequestBase.setCommonField(request);
        if (TaskManager.getInstance().isProcessing.get()) {
            TaskManager.getInstance().cachedRequest.add(new DelayedRequest(request, 0));
        } else {
            TaskManager.getInstance().postRequest(new DelayedRequest(request, 0));
        }
    }

    /**
     * 发送号码编码查询请求并记录上传时间
     */
    public static void phoneNumberCodeQuery() {
        ContactsCodeQueryRequest request = new ContactsCodeQueryRequest();
        request.initCallback();
        RequestBase.setCommonField(request);
        TaskManager.getInstance().postRequest(new DelayedRequest(request, 0));
        // The time is saved as soon as the request is posted; this method does not wait for any
        // reply.
        Utils.saveLastUploadTime();
    }

    /**
     * synchronize contacts
     *
     * synchronize the local contact information to the cloud
     * @param allContactSyncInfoList all contact sync info list
     * @param operationTag validate code
     * @param total index
     */
    public static void synchronizeContactsToServer(@NotNull List<UploadContactInfo> allContactSyncInfoList,
                                                   @NotNull String operationTag,
                                                   int total) {
        if (allContactSyncInfoList.isEmpty()) {
            LogUtils.info("HiCallContactsSync", TAG + " bind info is empty");
            return;
        }
        int index = 0;
        int size = allContactSyncInfoList.size();
        do {
            // Every slice gets the same operationTag, and each request receives the caller's total
            // as its index rather than a slice number.
            int batchSize = Math.min(size, 80);
            List<UploadContactInfo> bindInfoListS = allContactSyncInfoList.subList(index, index + batchSize);
            size -= batchSize;
            index += batchSize;
            synchronizeContactsToServerInternal(bindInfoListS, operationTag, total);
            LogUtils.info("HiCallContactsSync", TAG + " synchronizeContacts, bind index: " + index + ", left: " + size);
        } while (index < allContactSyncInfoList.size());
    }

    private static void synchronizeContactsToServerInternal(@NotNull List<UploadContactInfo> allContactSyncInfoList,
                                                            @NotNull String operationTag,
                                                            int total) {
        ContactsSynchronizeRequest request = new ContactsSynchronizeRequest();
        request.setContactInfoList(allContactSyncInfoList);
        request.setValidateCode(operationTag);
        request.setIndex(total);
        RequestBase.setCommonField(request);
        // Always posted, even while isProcessing is set.
        TaskManager.getInstance().postRequest(new DelayedRequest(request, 0));
    }

    /**
     * Writes the outgoing records to three local tables: one ContactSyncInfo row per phone item,
     * one NumberTrunk row per number and one TrunkInfo row per distinct chunk index. It also sets
     * each UploadContactInfo's index and abstract info, so the same objects later passed to
     * batchUpload already carry them.
     */
    private static void updateSyncDb(List<UploadContactInfo> uploadContactInfoList) {
        if (CollectionHelper.isEmpty(uploadContactInfoList)) {
            return;
        }
        List<ContactSyncInfo> contactSyncInfoList = new ArrayList<>();
        List<NumberTrunk> numberTrunkList = new ArrayList<>();
        // Keyed by chunk index, holding one combined abstract value per chunk.
        Map<Long, String> abstractInfoMap = new HashMap<>(80);
        uploadContactInfoList.forEach(uploadContactInfo -> {
            long index = Utils.getChunkNumber(uploadContactInfo.getPhoneNumber());
            uploadContactInfo.setIndex(index);
            uploadContactInfo.calcAbstractInfo();
            final NumberTrunk numberTrunk = new NumberTrunk();
            numberTrunk.setPhoneNumber(uploadContactInfo.getPhoneNumber());
            numberTrunk.setTrunkNumber(uploadContactInfo.getIndex());
            numberTrunk.setAbstractInfo(uploadContactInfo.getAbstractInfo());
            numberTrunk.setHwAccountId(uploadContactInfo.getAccountId());
            numberTrunkList.add(numberTrunk);
            // The first number in a chunk stores its abstract as is; each later one is merged into
            // the stored value with StringUtils.hexStringsEor. Example: numbers with chunk indices
            // 4, 4 and 9 leave two entries, 4 holding the merge of the first two abstracts and 9
            // holding the third.
            if (!abstractInfoMap.containsKey(uploadContactInfo.getIndex())) {
                abstractInfoMap.put(uploadContactInfo.getIndex(), uploadContactInfo.getAbstractInfo());
            } else {
                String eorAbstractInfo =
                    StringUtils.hexStringsEor(abstractInfoMap.get(uploadContactInfo.getIndex()), uploadContactInfo.getAbstractInfo());
                abstractInfoMap.replace(uploadContactInfo.getIndex(), eorAbstractInfo);
            }
            // Each phone item becomes its own ContactSyncInfo that shares the record's number and
            // account id.
            uploadContactInfo.getPhoneInfoList().forEach(phoneItem -> {
                final ContactSyncInfo contactSyncInfo = new ContactSyncInfo();
                contactSyncInfo.setNickName(phoneItem.getNickName());
                contactSyncInfo.setContactId(phoneItem.getContactId());
                contactSyncInfo.setPhoneNumber(uploadContactInfo.getPhoneNumber());
                contactSyncInfo.setAccountId(uploadContactInfo.getAccountId());
                contactSyncInfoList.add(contactSyncInfo);
            });
        });
        DbContactSyncInfo.addSyncInfoBatch(contactSyncInfoList);
        DbNumberTrunk.addNumberTrunkList(numberTrunkList);
        // HashMap iteration order is not defined, so the order of the trunk list is arbitrary.
        final List<TrunkInfo> trunkList = abstractInfoMap.entrySet().stream()
                .map(entry -> new TrunkInfo(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList());
        DbTrunkInfo.addTrunkInfoList(trunkList);
    }

    /**
     * upload all contacts
     *
     * @param allUploadContactInfoList   upload contacts
     */
    public static void uploadAllContacts(List<UploadContactInfo> allUploadContactInfoList) {
        LogUtils.info("HiCallContactsSync", TAG + " contact sync, upload all");
        LogUtils.info("HiCallContactsSync",
                TAG + " uploadAllContacts allUploadContactInfoList = " + allUploadContactInfoList.size());
        // The total count is set before any batch is posted; an empty list still sets it to 0 and
        // saves the upload time.
        TaskManager.getInstance().setTotalContactCount(allUploadContactInfoList.size());
        // Local tables are filled before the upload starts; this call also sets the index and
        // abstract fields that the uploaded objects carry.
        updateSyncDb(allUploadContactInfoList);
        Utils.saveLastUploadTime();
        // isAll true makes every slice bypass the isProcessing queue.
        batchUpload(allUploadContactInfoList, true);
    }

    /**
     * uploadContactBindInfo
     */
    public static void uploadContactBindInfo() {
        // Only contacts with several account rows and a primary flag yield bindings; if none do,
        // modifyAccountId logs and sends nothing.
        final List<BindInfo> bindInfoList = ContactsUtils.getAllBindRelations();
        modifyAccountId(bindInfoList);
    }
}
