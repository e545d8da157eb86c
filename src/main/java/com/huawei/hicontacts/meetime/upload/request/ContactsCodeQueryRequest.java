/*
 * Fetches per-index validate codes from the server and reconciles them with local trunk checksums.
 * On success the callback pulls the "result" JSON out of the bundle through getDataFromBundle,
 * parses it into QueryResultBean and hands its code list to findDiffCode. findDiffCode reads every
 * local TrunkInfo from DbTrunkInfo and posts one InconsistentEvent per index needing attention.
 * Nothing is returned to the caller; all findings leave through EventBus, and retry resends this
 * same instance through RequestManager.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.hicontacts.meetime.upload.db.DbTrunkInfo;
import com.huawei.hicontacts.meetime.upload.event.InconsistentEvent;
import com.huawei.hicontacts.meetime.upload.model.TrunkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Contacts code query request
 *
 */
public class ContactsCodeQueryRequest extends ClearServerDataBase {
    private static final String TAG = ContactsCodeQueryRequest.class.getSimpleName();

    /**
     * Returned by getReqName and inserted into each log message this class writes.
     */
    private static final String REQUEST_INTERFACE_NAME = "hiCallContactsCodeQuery";

    private static final String URL_CODE_QUERY =
            "/dsc-contacts-service/v1/hiCallContactsCodeQuery";

    /**
     * Target shape for parsing the "result" string; its code list can be null, which the success
     * handler logs as a size of 0.
     */
    public static class QueryResultBean {
        private List<ContactsCode> contactsCode;

        public static class ContactsCode {
            /**
             * Held as long but narrowed to int when posted in an InconsistentEvent.
             */
            private long index;

            private String validateCode;

            public long getIndex() {
                return index;
            }

            public String getValidateCode() {
                return validateCode;
            }

            public void setIndex(long index) {
                this.index = index;
            }

            public void setValidateCode(String validateCode) {
                this.validateCode = validateCode;
            }
        }

        public List<ContactsCode> getContactsCode() {
            return contactsCode;
        }

        public void setContactsCode(List<ContactsCode> contactsCode) {
            this.contactsCode = contactsCode;
        }
    }

    public ContactsCodeQueryRequest() {
        super();
    }

    /**
     * Splits into four cases: both sides empty posts nothing; an empty cloud list posts every
     * local trunk number; an empty local table posts every cloud index; otherwise each index is
     * compared. Example: cloud {1:a, 2:b, 3:c} and local {1:a, 2:x, 4:d} post 2 for the differing
     * code, 3 as cloud-only and 4 as local-only, while 1 matches and posts nothing.
     */
    private void findDiffCode(List<QueryResultBean.ContactsCode> codeList) {
        // Local data is loaded up front on every call, before the cloud list is even checked.
        List<TrunkInfo> localTrunk = DbTrunkInfo.getAllTrunkInfo();
        if (CollectionHelper.isEmpty(codeList)) {
            if (CollectionHelper.isEmpty(localTrunk)) {
                return;
            }
            LogUtils.info(
                    "HiCallContactsSync",
                    TAG + " " + getReqName() + " find diff code need upload all local data");
            // A plain int cast is used here and in the cloud-only branch, so a value beyond int
            // range wraps instead of throwing as Math.toIntExact does below.
            localTrunk.forEach(
                    trunkInfo ->
                            EventBus.getDefault()
                                    .post(new InconsistentEvent((int) trunkInfo.getTrunkNumber())));
            return;
        }
        // Reached only with a non-empty cloud list, so each cloud index gets an event.
        if (CollectionHelper.isEmpty(localTrunk)) {
            LogUtils.info(
                    "HiCallContactsSync",
                    TAG + " " + getReqName() + " find diff code need delete all cloud data");
            codeList.forEach(
                    contactsCode ->
                            EventBus.getDefault()
                                    .post(new InconsistentEvent((int) contactsCode.getIndex())));
            return;
        }
        // Entries are gathered into a HashMap, which keeps null codes; a later duplicate index
        // replaces an earlier one.
        Map<Long, String> cloudCodeMap =
                codeList.stream()
                        .collect(
                                HashMap::new,
                                (map, code) -> map.put(code.getIndex(), code.getValidateCode()),
                                HashMap::putAll);
        // A duplicate trunk number in local data likewise keeps the last one, and a null checksum
        // value is kept.
        Map<Long, String> localCodeMap =
                localTrunk.stream()
                        .collect(
                                HashMap::new,
                                (map, trunk) -> map.put(trunk.getTrunkNumber(), trunk.getChecksum()),
                                HashMap::putAll);
        // First pass walks cloud entries and flags those missing locally or carrying a different
        // code; HashMap iteration order is unspecified, so event order within a pass is not fixed.
        for (Map.Entry<Long, String> entry : cloudCodeMap.entrySet()) {
            if (!localCodeMap.containsKey(entry.getKey())) {
                LogUtils.info(
                        "HiCallContactsSync",
                        TAG
                                + " "
                                + getReqName()
                                + " index not exit local need delete cloud data index = "
                                + entry.getKey());
                // Math.toIntExact throws ArithmeticException for an index outside int range,
                // ending the comparison partway.
                EventBus.getDefault()
                        .post(new InconsistentEvent(Math.toIntExact(entry.getKey())));
                continue;
            }
            // TextUtils.equals counts two nulls as equal, so a null code against a null checksum
            // posts nothing, while null against a value posts an event.
            if (!TextUtils.equals(entry.getValue(), localCodeMap.get(entry.getKey()))) {
                LogUtils.info(
                        "HiCallContactsSync",
                        TAG
                                + " "
                                + getReqName()
                                + " validateCode not equal local, need compare data with local index = "
                                + entry.getKey());
                EventBus.getDefault()
                        .post(new InconsistentEvent(Math.toIntExact(entry.getKey())));
            }
        }
        // Indices present on both sides were settled by the first pass, so this pass adds events
        // only for local-only ones and no index is posted twice.
        for (Map.Entry<Long, String> entry : localCodeMap.entrySet()) {
            if (!cloudCodeMap.containsKey(entry.getKey())) {
                LogUtils.info(
                        "HiCallContactsSync",
                        TAG
                                + " "
                                + getReqName()
                                + " local has new index need add local data index = "
                                + entry.getKey());
                EventBus.getDefault()
                        .post(new InconsistentEvent(Math.toIntExact(entry.getKey())));
            }
        }
    }

    /**
     * Empty Optional when there is no bundle or "result" string, or when the parser returns
     * null.
     */
    private Optional<QueryResultBean> getDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return Optional.empty();
        }
        final String result = bundle.getString("result");
        if (TextUtils.isEmpty(result)) {
            return Optional.empty();
        }
        QueryResultBean resultBean = GsonUtils.parseObject(result, QueryResultBean.class);
        return Optional.ofNullable(resultBean);
    }

    @Override
    public String getReqName() {
        return REQUEST_INTERFACE_NAME;
    }

    @Override
    public String getUrl() {
        return URL_CODE_QUERY;
    }

    /**
     * Replaces the callback built by ClearServerDataBase.initCallback with one that overrides only
     * success.
     */
    @Override
    public void initCallback() {
        callback =
                new RequestCallback(this) {
                    @Override
                    public void success(int code, String operateCode, Bundle bundle) {
                        LogUtils.info("HiCallContactsSync",
                                ContactsCodeQueryRequest.this.getReqName() + " success");
                        Optional<QueryResultBean> data = getDataFromBundle(bundle);
                        // An unusable response ends here without posting any event, leaving local
                        // and cloud data unreconciled.
                        if (!data.isPresent()) {
                            LogUtils.info(
                                    "HiCallContactsSync",
                                    TAG
                                            + " "
                                            + ContactsCodeQueryRequest.this.getReqName()
                                            + " invalid data from server");
                            return;
                        }
                        List<QueryResultBean.ContactsCode> codeList =
                                data.get().getContactsCode();
                        LogUtils.info(
                                "HiCallContactsSync",
                                TAG + " " + ContactsCodeQueryRequest.this.getReqName() + " codeList = "
                                        + (codeList == null ? 0 : codeList.size()));
                        // codeList may be null here; findDiffCode checks it with
                        // CollectionHelper.isEmpty before any use.
                        findDiffCode(codeList);
                    }
                };
    }

    /**
     * Resends this same instance, so the error count kept by the base class carries over to the
     * next attempt.
     */
    @Override
    public void retry(boolean isRetry) {
        if (isRetry) {
            RequestManager.getInstance().sendRequest(this);
        } else {
            LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " contacts code query fail");
        }
    }
}
