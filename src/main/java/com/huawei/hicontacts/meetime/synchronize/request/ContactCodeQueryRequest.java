/*
 * Finds which contact trunks differ between the cloud and the local store. The request body holds
 * only the account id, device id and device type. The reply's result string in the bundle is
 * parsed into cloud index and validate-code pairs, which findDiffIndexData compares with the trunk
 * rows from ContactTrunkInfoDb. Each index that needs work is collected in indexList, and success
 * hands that list to querySuccess as JSON. A missing result, or one that parses to nothing, gives
 * queryFail instead.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.data.BaseRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ContactCodeQueryResultData;
import com.huawei.hicontacts.meetime.synchronize.db.ContactTrunkInfoDb;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.model.ContactTrunkInfo;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 联系人码表校验
 **/
public class ContactCodeQueryRequest extends BaseRequest {
    private static final String TAG = "ContactsSyncNew_" + ContactCodeQueryRequest.class.getSimpleName();

    /**
     * 码表查询URL地址
     */
    private static final String URL_CODE_QUERY_CONTACTS =
            "/dsc-contacts-service/v1/privateAllContactsCodeQuery";

    /**
     * 需要比对的分段索引
     */
    private final List<Long> indexList = new ArrayList<>();

    /**
     * Starts with an empty indexList, which is filled only through findDiffIndexData when success
     * runs.
     */
    public ContactCodeQueryRequest(final ContactRequestInterface contactRequestInterface) {
        super(contactRequestInterface);
    }

    /**
     * Picks one of three rules depending on which side is empty. indexList gets either all local
     * trunk numbers, all cloud indexes, or the result of the pairwise comparison; if both sides
     * are empty it gets nothing.
     */
    private void findDiffIndexData(final ContactCodeQueryResultData contactCodeQueryResultData) {

        // 获取云侧checksums
        List<ContactCodeQueryResultData.ContactsCode> contactsCode = contactCodeQueryResultData.getContactsCode();
        // 获取本地checksums
        List<ContactTrunkInfo> allTrunkInfo = ContactTrunkInfoDb.getAllTrunkInfo();

        // 云侧校验和为空, 本地所有分段都需要处理
        if (CollectionHelper.isEmpty(contactsCode)) {
            if (CollectionHelper.isEmpty(allTrunkInfo)) {
                Log.info(TAG, " cloud and local checksum all empty");
                // Returning here leaves indexList empty, and success then reports that empty list
                // as a success.
                return;
            }
            Log.info(TAG, " new index need upload this index all local data");
            allTrunkInfo.forEach(item -> indexList.add(item.getTrunkNumber()));
            return;
        }

        // 云侧校验和不为空且本地校验和为空, 云侧所有分段都需要处理
        if (CollectionHelper.isEmpty(allTrunkInfo)) {
            Log.info(TAG, " local has delete this index all data cloud need delete too");
            contactsCode.forEach(item -> indexList.add(item.getIndex()));
            return;
        }

        // 本地和云侧都不为空需要做比较
        needCompareIndex(contactsCode, allTrunkInfo);
    }

    private Optional<ContactCodeQueryResultData> getDataFromBundle(final Bundle bundle) {
        if (bundle == null) {
            return Optional.empty();
        }

        // Only the bundle's result key is read; s is never used to find the data.
        String responseString = bundle.getString("result");
        if (TextUtils.isEmpty(responseString)) {
            return Optional.empty();
        }
        // A null from the JSON parser also gives empty.
        return Optional.ofNullable(GsonUtils.parseObject(responseString, ContactCodeQueryResultData.class));
    }

    /**
     * Adds each index whose presence or code differs between the two sides. For example, cloud
     * {1:a, 2:b, 3:c} and local {2:b, 3:x, 4:d} give 1 (cloud only), 3 (codes differ) and 4 (local
     * only), while 2 matches and is skipped.
     */
    private void needCompareIndex(final List<ContactCodeQueryResultData.ContactsCode> contactsCode,
            final List<ContactTrunkInfo> allTrunkInfo) {
        // Entries are gathered into a HashMap, which keeps null codes; a later duplicate index
        // replaces an earlier one.
        Map<Long, String> codeMap =
                contactsCode.stream().collect(HashMap::new,
                        (map, code) -> map.put(code.getIndex(), code.getValidateCode()), HashMap::putAll);

        Map<Long, String> trunkMap = allTrunkInfo.stream()
                .collect(HashMap::new,
                        (map, trunk) -> map.put(trunk.getTrunkNumber(), trunk.getChecksum()), HashMap::putAll);

        // The cloud-side pass runs first; indexes are added in HashMap iteration order, not the
        // order of the reply.
        for (Map.Entry<Long, String> entry : codeMap.entrySet()) {
            if (!trunkMap.containsKey(entry.getKey())) {
                Log.info(TAG, " index not exit local need delete cloud data index = "
                        + entry.getKey());
                indexList.add(entry.getKey());
            } else if (!TextUtils.equals(entry.getValue(), trunkMap.get(entry.getKey()))) {
                // Reached when both sides have the index but TextUtils.equals finds the codes
                // different; two null codes count as equal and are skipped.
                Log.info(TAG, " validateCode not equal local, need compare data with local index = "
                        + entry.getKey());
                indexList.add(entry.getKey());
            }
        }
        // This pass adds only indexes the cloud lacks, so an index present on both sides never
        // appears twice.
        for (Map.Entry<Long, String> entry : trunkMap.entrySet()) {
            if (!codeMap.containsKey(entry.getKey())) {
                Log.info(TAG, " local has new index need add local data index = " + entry.getKey());
                indexList.add(entry.getKey());
            }
        }
    }

    @Override
    public void error(final int errorCode, final String description) {
        // Failures skip the diff and pass the service's description straight through.
        Log.info(TAG, " request fail");
        contactRequestInterface.queryFail(getReqName(), description);
    }

    @Override
    public String getReqName() {
        return "privateAllContactsCodeQuery";
    }

    @Override
    public String getRequestJsonString() {
        // The query carries no trunk data, only the caller's identity; the comparison happens
        // locally after the reply.
        BaseRequestData baseRequestData = new BaseRequestData();//NOSONAR
        baseRequestData.setAccountId(
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        baseRequestData.setDeviceId(ContactsConstants.DEVICE_ID);
        baseRequestData.setDeviceType(ContactsConstants.DEVICE_TYPE);
        return GsonUtils.parseJsonString(baseRequestData);
    }

    @Override
    public String getUrl() {
        return URL_CODE_QUERY_CONTACTS;
    }

    @Override
    public void success(final int i, final String s, final Bundle bundle) {
        Log.info(TAG, " request success");
        Optional<ContactCodeQueryResultData> contactCodeQueryResultData = getDataFromBundle(bundle);
        if (!contactCodeQueryResultData.isPresent()) {
            Log.info(TAG, " codeQueryResultData is null");
            contactRequestInterface.queryFail(getReqName(), "codeQueryResultData is null");
            return;
        }
        // The diff runs on the pool thread that called success and reads the local database there.
        findDiffIndexData(contactCodeQueryResultData.get());
        // Even an empty indexList counts as a success and is sent as a JSON array.
        contactRequestInterface.querySuccess(getReqName(), GsonUtils.parseJsonString(indexList));
    }
}
