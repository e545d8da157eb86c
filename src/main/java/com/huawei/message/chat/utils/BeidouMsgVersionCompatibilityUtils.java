/*
 * Runs a one-time pass over recent Beidou MTS messages after an upgrade, fixing their stored risk
 * results. beidouMsgVersionCompatibilityHandle loads the messages, and handleMsg retries missing
 * media downloads and gathers the bill ids whose result RiskControlHelper treats as a temporary
 * check reject. recResultQuery sends those ids in batches of up to 50 to the remote service and
 * adds the batch count to sQueryTimes. Each SecResultQueryCallback writes the returned states to
 * the matching messages and counts a success. Once every batch has succeeded, or there was nothing
 * to query, the compatibility flag is set in shared preferences.
 */
package com.huawei.message.chat.utils;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.RiskControlHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeidouMsgVersionCompatibilityUtils {
    private static final String TAG = "BeidouMsgVersionCompatibilityUtils";

    /**
     * 北斗结果查询
     */
    private static final String URL_SEC_RESULT_QUERY = "/dsc-beidouProxy-service/v1/secResultQuery";

    /**
     * 一次查询北斗结果限制长度
     */
    private static final int BATCH_QUERY_LIMIT = 50;

    /**
     * 审核通过
     */
    private static final int VERITY_ACCEPT = 1;

    /**
     * 审核驳回
     */
    private static final int VERITY_REJECT = 0;

    /**
     * 未知或审核机驳回
     */
    private static final int UNKNOWN_OR_MACHINE_REJ = -1;

    /**
     * 需要更新的bill_id列表
     */
    private static final List<String> BILL_ID_LIST = new ArrayList<>();

    /**
     * Maps each bill id to the message it came from, so server results can be matched back to a
     * message. If a bill id repeats, the list holds it twice and the map keeps the later message.
     */
    private static final Map<String, MessageItem> BILL_ID_MAP = new HashMap<>();

    /**
     * sQueryTimes counts the batches sent and sQuerySuccessTimes counts the callbacks whose result
     * was applied; the flag is set when the two are equal.
     */
    private static int sQueryTimes = 0;
    private static int sQuerySuccessTimes = 0;

    /**
     * These hold the urls of the message most recently passed to initFileUrl. They start from the
     * urls of its file item and are read from the body when one of them is missing.
     */
    private static String sFileUrl;
    private static String sThumbUrl;


    public static int getQuerySuccessTimes() {
        return sQuerySuccessTimes;
    }

    public static int getQueryTimes() {
        return sQueryTimes;
    }


    public static void setQuerySuccessTimes(int querySuccessTimes) {
        sQuerySuccessTimes = querySuccessTimes;
    }



    /**
     * Filled by JsonUtils.fromJson from the "result" string, so its field names are the keys that
     * are read.
     */
    public static class SecResultQueryData {
        private List<SecResultItem> secResultList;

        private SecResultQueryData() {}

        public List<SecResultItem> getSecResultList() {
            return secResultList;
        }

    }

    /**
     * Holds one bill id with a separate state for text, picture and voice; each state is converted
     * by getSecResult.
     */
    public static class SecResultItem {

        private String billId;

        private SecResultItem() {}

        public String getBillId() {
            return billId;
        }

        private int picState;

        private int textState;

        private int voiState;

        public int getPicState() {
            return picState;
        }

        public int getTextState() {
            return textState;
        }

        public int getVoiState() {
            return voiState;
        }

    }

    /**
     * Each batch sent gets its own instance, so each batch reply calls success or error once.
     */
    public static class SecResultQueryCallback extends OfficialCallback {
        private SecResultQueryCallback() {}

        @Override
        public void success(int returnCode, String description, Bundle backData) {
            LogUtils.info(TAG, "recResultPaginationQuery callback success : " + returnCode);
            boolean applySecSuccess = applySecResultBundle(backData);
            if (applySecSuccess) {
                setQuerySuccessTimes(getQuerySuccessTimes() + 1);
            }
            // The flag is set only after every counted batch has applied. A batch that errors or
            // returns no usable list keeps the counts unequal, so the flag stays unset.
            if (getQueryTimes() == getQuerySuccessTimes()) {
                LogUtils.info(TAG, "recResultPaginationQuery setBeidouMsgVersionCompatibility");
                SharedPreferencesUtils.setBeidouMsgVersionCompatibility(
                    AppHolder.getInstance().getContext(), true);
            }
        }

        @Override
        public void error(int returnCode, String description) {
            LogUtils.info(TAG, "recResultPaginationQuery callback error : " + returnCode);
        }
    }

    /**
     * Serialized by JsonUtils.toJson as the request body. recResultQuery reuses one instance for
     * all batches and swaps billIdList before each send.
     */
    public static class SecResultQueryParam {
        private String accountId = "";
        private List<String> billIdList = new ArrayList<>();

        private SecResultQueryParam() {}

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public void setBillIdList(List<String> billIdList) {
            this.billIdList = billIdList;
        }
    }

    /**
     * Maps server states to local results: -1 gives 2, 0 gives 4 and 1 gives 3. Any other state is
     * logged and gives -1.
     */
    private static int getSecResult(int state) {
        int secResult = -1;
        if (state == UNKNOWN_OR_MACHINE_REJ) {
            secResult = 2;
        } else if (state == VERITY_REJECT) {
            secResult = 4;
        } else if (state == VERITY_ACCEPT) {
            secResult = 3;
        } else {
            LogUtils.error(TAG, "invalid state-" + state);
        }
        return secResult;
    }

    /**
     * Expired media is skipped. For a live message, the file and the thumbnail are each retried
     * when their local path is empty.
     */
    private static void autoDownloadFile(MessageItem messageItem) {
        LogUtils.info(TAG, "autoDownloadFile enter");
        if (com.huawei.utils.CommonUtils.isMediaExpire(messageItem.getDate())) {
            LogUtils.warn(TAG, "messageItem is expire");
            return;
        }
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        // Must run before the checks below, because the retries read sFileUrl and sThumbUrl, which
        // this call sets.
        initFileUrl(messageItem.getBody(), fileItem);
        if (TextUtils.isEmpty(fileItem.getFileLocalPath())) {
            LogUtils.debug(TAG, "messageId: " + fileItem.getMessageId() + " retry download fileLocalImage");
            RetryDownloadFileUtils.retryWhenFileDisplay(fileItem.getMessageId(), sFileUrl);
        }
        if (TextUtils.isEmpty(fileItem.getThumbLocalPath())) {
            LogUtils.debug(TAG, "messageId: " + fileItem.getMessageId() + " retry download fileThumbImage");
            RetryDownloadFileUtils.retryWhenFileDisplay(fileItem.getMessageId(), sThumbUrl);
        }
    }

    /**
     * The urls are read from the body only when the file item lacks one of them. Only the first
     * entry of mFileContentList is used. If the JSON is malformed, the urls of the file item are
     * used.
     */
    private static void initFileUrl(String body, MessageFileItem fileItem) {
        // Starting from the item's urls means they stay in place when parsing fails or the list is
        // empty.
        sFileUrl = fileItem.getFileUrl();
        sThumbUrl = fileItem.getThumbUrl();
        // When the item has both urls, the body is not parsed.
        if (!TextUtils.isEmpty(fileItem.getFileUrl()) && !TextUtils.isEmpty(fileItem.getThumbUrl())) {
            return;
        }
        try {
            LogUtils.info(TAG, "initFileUrl enter");

            JSONObject bodyObj = new JSONObject(body);
            // newContentObj is stored as a JSON string inside the body, so it is parsed a second
            // time.
            String newContentObjStr = bodyObj.getString("newContentObj");

            JSONObject newContentObj = new JSONObject(newContentObjStr);

            JSONArray fileContentList = newContentObj.getJSONArray("mFileContentList");
            if (fileContentList.length() > 0) {
                JSONObject file = fileContentList.getJSONObject(0);
                sFileUrl = file.getString("mFileUrl");
                LogUtils.info(TAG, "getUrlFromBody mFileUrl: " + LogUtils.toLogSafeId(sFileUrl));
                // If mThumbUrl is missing, getString throws after sFileUrl was already replaced,
                // so the file url comes from the body and the thumbnail url from the item.
                sThumbUrl = file.getString("mThumbUrl");
                LogUtils.info(TAG, "getUrlFromBody mThumbUrl: " + LogUtils.toLogSafeId(sThumbUrl));
            } else {
                LogUtils.warn(TAG, "mFileContentList is empty");
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "initFileUrl catch JSONException.");
        }
    }

    /**
     * A message is skipped if it is null, its body has no text content, or the location data has
     * no Beidou message id. Only then is its bill id queued.
     */
    private static void handleMsg(List<MessageItem> messageItemList) {
        for (MessageItem messageItem : messageItemList) {
            if (messageItem == null) {
                continue;
            }
            NewPipelineMsgContent pipelineMsgContent = JsonUtils.fromJson(messageItem.getBody(),
                NewPipelineMsgContent.class);
            if (pipelineMsgContent == null || TextUtils.isEmpty(pipelineMsgContent.getTextContent())) {
                continue;
            }
            SmcMapLocationData mapLocationData = JsonUtils.fromJson(pipelineMsgContent.getTextContent(),
                SmcMapLocationData.class);
            if (mapLocationData == null || TextUtils.isEmpty(mapLocationData.getBeidouMsgId())) {
                continue;
            }

            // Text messages keep the text result. MTS messages use the picture result for content
            // type 43 and the voice result for 44; other types keep the text result.
            int secResult = mapLocationData.getTextSecResult();
            if (pipelineMsgContent.isMts()) {
                // Runs for every MTS message, whatever its content type or result.
                autoDownloadFile(messageItem);
                if (pipelineMsgContent.getNewContentType() == 43) {
                    secResult = mapLocationData.getPicSecResult();
                } else if (pipelineMsgContent.getNewContentType() == 44) {
                    secResult = mapLocationData.getVoiSecResult();
                } else {
                    LogUtils.info(TAG, "risk messageId-" + messageItem.getId() + " that not need to be updated");
                }
            }
            // Only temporary check rejects are queued. One with an empty bill id is logged and
            // skipped, since the bill id is the key used to match results.
            if (RiskControlHelper.isTempCheckReject(secResult)) {
                if (TextUtils.isEmpty(mapLocationData.getBillId())) {
                    LogUtils.error(TAG, "risk messageId-" + messageItem.getId() + " billId is empty");
                    continue;
                }
                LogUtils.info(TAG, "risk messageId-" + messageItem.getId() + " that need to be updated");
                BILL_ID_LIST.add(mapLocationData.getBillId());
                BILL_ID_MAP.put(mapLocationData.getBillId(), messageItem);
            }
        }
    }

    /**
     * The reply comes back through the callback. On RemoteException the batch is still counted in
     * sQueryTimes but gets no callback, so the counts cannot match in this run.
     */
    private static void recResultPaginationQuery(SecResultQueryParam paramData, ICaasRegisterService registerService) {
        String requestParams = JsonUtils.toJson(paramData);
        // 查询北斗服务端审核结果并更新本地数据
        try {
            LogUtils.info(TAG, "userCommonRequest enter");
            registerService.userCommonRequest(URL_SEC_RESULT_QUERY, requestParams, TAG, new SecResultQueryCallback());
        } catch (RemoteException e) {
            LogUtils.error(TAG, "readMailboxReport RemoteException!");
        }
    }

    private static void recResultQuery() {
        // The list is not copied, and each subList below is a view of BILL_ID_LIST.
        List<String> billIdList = BILL_ID_LIST;

        // With nothing to query, the flag is set at once and the service is never contacted.
        if (billIdList.isEmpty()) {
            LogUtils.info(TAG, "billIdList is empty and setBeidouMsgVersionCompatibility");
            SharedPreferencesUtils.setBeidouMsgVersionCompatibility(AppHolder.getInstance().getContext(), true);
            return;
        }
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            LogUtils.error(TAG, "beidouRecResultQuery fail for unbind service ");
            return;
        }

        LogUtils.info(TAG, "beidouRecResultQuery");
        SecResultQueryParam secResultQueryParam = new SecResultQueryParam();
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        // Returns before sQueryTimes is changed, so no batches are counted when no request is
        // made.
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "accountId is empty");
            return;
        }
        secResultQueryParam.setAccountId(accountId);

        // Ceiling division gives the batch count. For example, 120 ids give (120 + 49) / 50 = 3
        // batches of 50, 50 and 20. The total is added before any send, so a callback compares
        // against the full count.
        sQueryTimes += (billIdList.size() + BATCH_QUERY_LIMIT - 1) / BATCH_QUERY_LIMIT;
        // Uses strict greater-than, so exactly 50 ids skip the loop and go out as the final batch.
        // 100 ids give one batch here and a final batch of 50.
        while (billIdList.size() > BATCH_QUERY_LIMIT) {
            secResultQueryParam.setBillIdList(billIdList.subList(0, BATCH_QUERY_LIMIT));
            // 分页查询，每次传入50条北斗billid
            LogUtils.info(TAG, "recResultPaginationQuery length: " + BATCH_QUERY_LIMIT);
            recResultPaginationQuery(secResultQueryParam, registerService);

            billIdList = billIdList.subList(BATCH_QUERY_LIMIT, billIdList.size());
        }

        if (!billIdList.isEmpty()) {
            secResultQueryParam.setBillIdList(billIdList);
            LogUtils.info(TAG, "recResultLastPaginationQuery length: " + billIdList.size());
            recResultPaginationQuery(secResultQueryParam, registerService);
        }

    }

    /**
     * 版本升级后数据兼容处理
     */
    public static void beidouMsgVersionCompatibilityHandle() {
        // An absent query result becomes an empty list. recResultQuery then finds no bill ids and
        // sets the flag.
        List<MessageItem> messageItemList = MessageDbUtil.queryRecentBeidouMts().orElse(Collections.emptyList());
        LogUtils.info(TAG, "messageItemList size: " + messageItemList.size());
        handleMsg(messageItemList);
        recResultQuery();
    }

    /**
     * Returns false when the result is missing, unparsable or has an empty list. Otherwise it
     * returns true, even when no bill id matched.
     */
    private static boolean updateMsgByBillId(Bundle backData) {
        String result = BundleHelper.getString(backData, "result", "");
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        // 解析后台下发的结果，更新本地数据
        SecResultQueryData secResultQueryData = JsonUtils.fromJson(result, SecResultQueryData.class);
        if (secResultQueryData == null) {
            LogUtils.error(TAG, "secResultQueryData is null");
            return false;
        }
        if (CollectionHelper.isEmpty(secResultQueryData.getSecResultList())) {
            LogUtils.error(TAG, "secResultList is empty");
            return false;
        }
        LogUtils.info(TAG, "secResultList size: " + secResultQueryData.getSecResultList().size());
        for (SecResultItem secResultItem : secResultQueryData.getSecResultList()) {
            if (secResultItem == null) {
                LogUtils.info(TAG, "secResultItem is null");
                continue;
            }
            // A bill id not collected by handleMsg is logged and ignored.
            MessageItem messageItem = BILL_ID_MAP.getOrDefault(secResultItem.getBillId(), null);
            if (messageItem != null) {
                int textState = secResultItem.getTextState();
                int secResult = getSecResult(textState);
                int picState = secResultItem.getPicState();
                int voiState = secResultItem.getVoiState();
                int picSecResult = getSecResult(picState);
                int voiSecResult = getSecResult(voiState);

                LogUtils.info(TAG, "update msg: " + messageItem.getId() + " textState: " + textState + " picState: " + picState);
                // The list order is text, picture, then voice results, as passed to
                // MessageDbUtil.updateRiskSmc.
                List<Integer> secResultList = new ArrayList<>();
                secResultList.add(secResult);
                secResultList.add(picSecResult);
                secResultList.add(voiSecResult);
                MessageDbUtil.updateRiskSmc(messageItem, false, secResultList);
            } else {
                LogUtils.info(TAG, "BILL_ID_MAP not contain billId-" + secResultItem.getBillId());
            }
        }
        return true;
    }

    /**
     * This is the entry point SecResultQueryCallback.success uses, and its return value decides
     * whether the batch counts as a success.
     */
    public static boolean applySecResultBundle(Bundle backData) {
        return updateMsgByBillId(backData);
    }

}
