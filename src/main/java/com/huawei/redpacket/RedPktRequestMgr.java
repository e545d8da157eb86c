/*
 * Sends the red packet requests (deleting records, paging through send and accept history,
 * querying detail, status and balance, fetching config sets, starting a send and taking a packet)
 * through the remote register service that CaasServicePoolAdapter holds. Each request method first
 * passes NetUtils.checkUid, builds a request bean, turns it into JSON and sends it with
 * userCommonRequest or with userCommonRequestRetry using retry settings from AppConfig. The
 * anonymous callback then hands RequestCallback either the server's "result" string or
 * REQUEST_FAILED, and records either an exception event or a duration event. Failures on the
 * record and detail paths are also pushed to that page through RedPktUtil.notifyFa. Sending relies
 * on the single static sSender, which must have its uid set before startCreate. Taking goes
 * through a new Taker whose MyTakeCallback writes the outcome into the stored message.
 */
package com.huawei.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.emoticons.data.ImageDataManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelGetSdkRetryConfigEntity;
import com.huawei.himsg.redpacket.RedPktMsgHelper;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.redpacket.activator.Activator;
import com.huawei.redpacket.bean.FaCreateRedPacketParam;
import com.huawei.redpacket.bean.RedPktAcceptRecodeHistoryBean;
import com.huawei.redpacket.bean.RedPktData;
import com.huawei.redpacket.bean.RedPktSendRecodeHistoryBean;
import com.huawei.redpacket.bean.SendParams;
import com.huawei.redpacket.hwwallet.HwWallet;
import com.huawei.redpacket.model.DeleteRedPacketReceiveRecordReq;
import com.huawei.redpacket.model.DeleteRedPacketSendRecordReq;
import com.huawei.redpacket.model.GetPayBalanceReq;
import com.huawei.redpacket.model.GetPayBalanceResp;
import com.huawei.redpacket.model.OpenRedPacketResp;
import com.huawei.redpacket.model.QueryHistoryRedPacketDetailReq;
import com.huawei.redpacket.model.QueryRedPacketAcceptHistoryReq;
import com.huawei.redpacket.model.QueryRedPacketDetailReq;
import com.huawei.redpacket.model.QueryRedPacketSendHistoryReq;
import com.huawei.redpacket.model.QuerySendRedPacketStatusReq;
import com.huawei.redpacket.sender.Sender;
import com.huawei.redpacket.taker.Taker;
import com.huawei.redpacket.utils.NetUtils;
import com.huawei.redpacket.utils.RedPktUtil;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPktRequestMgr extends RedPktHelperNet {
    /**
     * Page size set on both history queries. The caller's beginIndex picks where the page starts,
     * and each page holds up to 50 rows.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Given to RequestCallback.onQueried in place of the result string on every failure path that
     * calls back. The code beside it can be 0 (a null bundle with ret 0), so callers should check
     * for this value as well as the code.
     */
    public static final String REQUEST_FAILED = "requestFailed";
    private static final String TAG = "RedPktRequestMgr";

    /**
     * One Sender shared by the whole process. startCreate sets its uid, and onConfirmPeerWallet
     * and postOnSet forward to this same instance, so all three steps work on the same sender
     * state.
     */
    private static Sender sSender = new Sender();

    /**
     * Logs the outcome of a common request with the url passed through toLogSafeString. Used for
     * calls that have no packet id.
     */
    private static void printUserCommonRequest(int ret, String url, String msg) {
        LogUtils.info(TAG, "CommonRequest, code: " + ret + " tag :" + LogUtils.toLogSafeString(url)
                + " description: " + msg);
    }

    /**
     * Same as the overload above, with the packet id also masked by toLogSafeId before it is
     * logged.
     */
    private static void printUserCommonRequest(int ret, String url, String redPktId, String msg) {
        LogUtils.info(TAG, "CommonRequest, code: " + ret + " tag :" + LogUtils.toLogSafeString(url)
                + " redPktId:" + LogUtils.toLogSafeId(redPktId) + " description: " + msg);
    }

    /**
     * Private constructor: all members are static, so no instance is ever created.
     */
    private RedPktRequestMgr() {
    }

    /**
     * Reads customEmojiPosition from the JSON text and deletes that custom emoji from the image
     * data manager. If the key is missing or the text is not JSON, getInt or the constructor
     * throws JSONException, which is only logged.
     */
    public static void deleteCustomEmoji(String emojiObject) {
        try {
            JSONObject jsObject = new JSONObject(emojiObject);
            int customEmojiPosition = jsObject.getInt("customEmojiPosition");
            // Zero or a negative position means no custom emoji, so nothing is deleted.
            if (customEmojiPosition > 0) {
                ImageDataManager imageDataManager = EmoticonsLoader.getInstance().getImageDataManager();
                if (imageDataManager == null) {
                    LogUtils.warn(TAG, "get image data manager is null to menu delete");
                    return;
                }
                // The position is 1-based while delImageItem takes a 0-based index, so position 3
                // deletes item 2.
                imageDataManager.delImageItem(customEmojiPosition - 1);
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "deleteCustomEmoji, parse json exception");
        }
    }

    /**
     * Deletes one received-packet record on the server. The static synchronized lock covers only
     * the call into NetUtils.checkUid; if that check calls back later, the lambda body runs
     * outside the lock. Every path calls the callback exactly once, and also notifies the record
     * page.
     */
    public static synchronized void deleteReceiveRecord(@NonNull final Context context, final String redPacketId, @NonNull final RequestCallback callback) {
        NetUtils.checkUid(((checkPass, uid) -> {
            // A failed uid check is reported as code 90001, both to the caller and to the record
            // page with the value 1000, before any request is built.
            if (!checkPass) {
                callback.onQueried(90001, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/record/record", 1000, 90001);
                return;
            }
            // The endpoint path goes into the request body here and is also passed below as both
            // url and tag, so all three must change together.
            DeleteRedPacketReceiveRecordReq deleteRedPacketReceiveRecordReq = new DeleteRedPacketReceiveRecordReq(
                    redPacketId, AccountUtils.getAccountId(context), uid,
                    TelephonyUtil.getDeviceId(), AccountUtils.getDeviceType(),
                    "/dsc-rpms-service/v1/deleteRedPacketReceiveRecord");
            String request = JsonUtils.toJson(deleteRedPacketReceiveRecordReq);

            // The service is looked up on each call instead of being cached, because it is null
            // while unbound.
            ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
            // When the service is not bound the caller and the record page get a failure at once,
            // as in deleteSendRecord; the other request methods below return silently instead.
            if (caasRegisterService == null) {
                LogUtils.warn(TAG, "deleteReceiveRecord, but null caasRegisterService");
                callback.onQueried(-1, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/record/record", 1000, -1);
                return;
            }
            try {
                // Start of the duration reported on success or sent with the exception event.
                long startTime = System.currentTimeMillis();
                // A plain request with no retry config, unlike the query methods, which use
                // userCommonRequestRetry.
                caasRegisterService.userCommonRequest("/dsc-rpms-service/v1/deleteRedPacketReceiveRecord", request,
                        "/dsc-rpms-service/v1/deleteRedPacketReceiveRecord",
                        new IHwResponseCallback.Stub() {
                            @Override
                            public void onRequestCallback(int ret, String msg, Bundle bundle) {
                                logCommonRequestWithRedPktId(ret, "/dsc-rpms-service/v1/deleteRedPacketReceiveRecord",
                                        redPacketId, msg);
                                long time = System.currentTimeMillis() - startTime;
                                // Either a null bundle or a nonzero ret counts as failure. ret is
                                // forwarded unchanged, so ret 0 with a null bundle reaches the
                                // caller as (0, REQUEST_FAILED).
                                if (bundle == null || ret != 0) {
                                    callback.onQueried(ret, REQUEST_FAILED);
                                    RedPktUtil.notifyFa("pages/record/record", 1000, ret);
                                    RedPktUtil.haReportExcpWithRedPktId("1474", ret, msg, redPacketId, time);
                                    return;
                                }
                                // On success the caller gets the raw "result" string without
                                // parsing.
                                callback.onQueried(ret, bundle.getString("result"));
                                RedPktUtil.haReportEventDuration("5553", time);
                            }
                        });
            } catch (RemoteException e) {
                LogUtils.info(TAG, "deleteReceiveRecord, userCommonRequest failed for remote service is null");
                callback.onQueried(-1, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/record/record", 1000, -1);
            }
        }));
    }

    /**
     * Deletes one sent-packet record. It follows deleteReceiveRecord step for step, differing only
     * in the endpoint path and the event codes it reports.
     */
    public static synchronized void deleteSendRecord(@NonNull final Context context, final String redPacketId, @NonNull final RequestCallback callback) {
        NetUtils.checkUid(((checkPass, uid) -> {
            if (!checkPass) {
                callback.onQueried(90001, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/record/record", 1000, 90001);
                return;
            }
            DeleteRedPacketSendRecordReq deleteRedPacketSendRecordReq = new DeleteRedPacketSendRecordReq(
                    redPacketId, AccountUtils.getAccountId(context), uid,
                    TelephonyUtil.getDeviceId(), AccountUtils.getDeviceType(),
                    "/dsc-rpms-service/v1/deleteRedPacketSendRecord");
            String request = JsonUtils.toJson(deleteRedPacketSendRecordReq);

            ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasRegisterService == null) {
                LogUtils.warn(TAG, "deleteSendRecord, but null caasRegisterService");
                callback.onQueried(-1, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/record/record", 1000, -1);
                return;
            }
            try {
                long startTime = System.currentTimeMillis();
                caasRegisterService.userCommonRequest("/dsc-rpms-service/v1/deleteRedPacketSendRecord", request,
                        "/dsc-rpms-service/v1/deleteRedPacketSendRecord",
                        new IHwResponseCallback.Stub() {
                            @Override
                            public void onRequestCallback(int ret, String msg, Bundle bundle) {
                                logCommonRequestWithRedPktId(ret, "/dsc-rpms-service/v1/deleteRedPacketSendRecord",
                                        redPacketId, msg);
                                long time = System.currentTimeMillis() - startTime;
                                if (bundle == null || ret != 0) {
                                    callback.onQueried(ret, REQUEST_FAILED);
                                    RedPktUtil.notifyFa("pages/record/record", 1000, ret);
                                    RedPktUtil.haReportExcpWithRedPktId("1473", ret, msg, redPacketId, time);
                                    return;
                                }
                                callback.onQueried(ret, bundle.getString("result"));
                                RedPktUtil.haReportEventDuration("5552", time);
                            }
                        });
            } catch (RemoteException e) {
                LogUtils.info(TAG, "deleteSendRecord, userCommonRequest failed for remote service is null");
                callback.onQueried(-1, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/record/record", 1000, -1);
            }
        }));
    }

    /**
     * Sends an accept-history request with retries and rewrites the result before handing it back.
     * caasRegisterService must be non-null; queryAcceptHistoryDetail checks this before calling.
     */
    private static void doQueryAcceptHistoryDetail(@NonNull ICaasRegisterService caasRegisterService,
                                                   String url, String request, String requestTag,
                                                   final RequestCallback callback) {
        try {
            long startTime = System.currentTimeMillis();
            // The retry count and interval are read from AppConfig on every call, so a changed
            // config applies to the next request.
            ParcelGetSdkRetryConfigEntity parcelGetSdkRetryConfigEntity = new ParcelGetSdkRetryConfigEntity();
            parcelGetSdkRetryConfigEntity.setRetryTimes(AppConfig.getInstance().getRedPktRetryTimes());
            parcelGetSdkRetryConfigEntity.setTimeInterval(AppConfig.getInstance().getRedPktTimeIntreval());
            caasRegisterService.userCommonRequestRetry(url, request, requestTag, new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int ret, String msg, Bundle bundle) {
                    logCommonRequest(ret, url, msg);
                    long time = System.currentTimeMillis() - startTime;
                    // Failure path: the code goes to the caller and the record page, plus an
                    // exception event with the elapsed time.
                    if (bundle == null || ret != 0) {
                        callback.onQueried(ret, REQUEST_FAILED);
                        RedPktUtil.notifyFa("pages/record/record", 1000, ret);
                        RedPktUtil.haReportException("1472", ret, msg, time);
                        return;
                    }
                    RedPktAcceptRecodeHistoryBean bean = JsonUtils.fromJson(bundle.getString("result"),
                            RedPktAcceptRecodeHistoryBean.class);
                    // An unparseable result is reported to the caller as a failure.
                    if (bean == null) {
                        callback.onQueried(ret, REQUEST_FAILED);
                        return;
                    }
                    // The caller receives JsonUtils.toJson of this bean after upDataType and the
                    // payload loop below, not the raw server string.
                    bean.upDataType();
                    // For each listed packet, payload is replaced with the user name that
                    // RedPktMsgHelper resolves from the packet's account id, using the application
                    // context.
                    for (RedPktAcceptRecodeHistoryBean.RedPacketsInfoBean.RedPacketListBean
                            redPacketListBean : bean.getRedPacketsInfo().getRedPacketList()) {
                        RedPktAcceptRecodeHistoryBean.RedPacketsInfoBean.RedPacketListBean.RedPacketInfoBean
                                redPacketInfoBean = redPacketListBean.getRedPacketInfo();
                        redPacketInfoBean.setPayload(RedPktMsgHelper.getUserName(AppHolder.getInstance().getContext(),
                                redPacketInfoBean.getAccountId()));
                    }
                    callback.onQueried(ret, JsonUtils.toJson(bean));
                    RedPktUtil.haReportEventDuration("5551", time);
                }
            }, parcelGetSdkRetryConfigEntity);
        } catch (RemoteException e) {
            LogUtils.info(TAG, "queryAcceptHistoryDetail, userCommonRequest failed for remote service is null");
        }
    }

    /**
     * Sends a send-history request with retries. Like doQueryAcceptHistoryDetail, but it does not
     * rewrite payloads, and it reports its own event codes. The service argument must be non-null.
     */
    private static void doQuerySendHistoryDetail(@NonNull ICaasRegisterService caasRegisterService,
                                                 String url, String request, String requestTag,
                                                 final RequestCallback callback) {
        try {
            long startTime = System.currentTimeMillis();
            ParcelGetSdkRetryConfigEntity parcelGetSdkRetryConfigEntity = new ParcelGetSdkRetryConfigEntity();
            parcelGetSdkRetryConfigEntity.setRetryTimes(AppConfig.getInstance().getRedPktRetryTimes());
            parcelGetSdkRetryConfigEntity.setTimeInterval(AppConfig.getInstance().getRedPktTimeIntreval());
            caasRegisterService.userCommonRequestRetry(url, request, requestTag, new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int ret, String msg, Bundle bundle) {
                    logCommonRequest(ret, url, msg);
                    long time = System.currentTimeMillis() - startTime;
                    if (bundle == null || ret != 0) {
                        callback.onQueried(ret, REQUEST_FAILED);
                        RedPktUtil.notifyFa("pages/record/record", 1000, ret);
                        RedPktUtil.haReportException("1471", ret, msg, time);
                        return;
                    }
                    RedPktSendRecodeHistoryBean bean = JsonUtils.fromJson(bundle.getString("result"),
                            RedPktSendRecodeHistoryBean.class);
                    // An unparseable result is reported to the caller as a failure.
                    if (bean == null) {
                        callback.onQueried(ret, REQUEST_FAILED);
                        return;
                    }
                    // The bean goes through upDataType and is serialized again, so the caller sees
                    // the bean's form rather than the server's raw text.
                    bean.upDataType();
                    callback.onQueried(ret, JsonUtils.toJson(bean));
                    RedPktUtil.haReportEventDuration("5550", time);
                }
            }, parcelGetSdkRetryConfigEntity);
        } catch (RemoteException e) {
            LogUtils.info(TAG, "querySendHistoryDetail, userCommonRequest failed for remote service is null");
        }
    }

    /**
     * 从业务服务获取配置集
     *
     * @param configSetName 配置集名字
     */
    public static Optional<Bundle> getLocalConfigSetInfo(String configSetName) {
        // Synchronous read of a config set through the bound service. An unbound service gives
        // Optional.empty() with no event reported.
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService == null) {
            LogUtils.warn(TAG, "getLocalConfigSetInfo, fail for service unbind ");
            return Optional.empty();
        }
        LogUtils.info(TAG, "getLocalConfigSetInfo");
        try {
            // ofNullable turns a null bundle from the service into Optional.empty(), the same
            // result as an unbound service.
            return Optional.ofNullable(caasRegisterService.getLocalConfigSetInfo(configSetName));
        } catch (RemoteException e) {
            // A RemoteException reports the event with code -1 and a duration of 0, because no
            // request time was measured.
            RedPktUtil.haReportException("1476", -1, "RemoteException", 0);
            LogUtils.error(TAG, "requestForRedPktWhiteList, failed for remote exception");
        }
        return Optional.empty();
    }

    /**
     * Asks the server for the pay balance. Unlike the record methods it notifies no page, and an
     * unbound service returns without calling the callback.
     */
    public static synchronized void getPayBalance(@NonNull Context context, @NonNull final RequestCallback callback) {
        NetUtils.checkUid(((checkPass, uid) -> {
            if (!checkPass) {
                callback.onQueried(90001, REQUEST_FAILED);
                return;
            }
            GetPayBalanceReq getPayBalanceReq = new GetPayBalanceReq(AccountUtils.getAccountId(context),
                    uid, TelephonyUtil.getDeviceId(), AccountUtils.getDeviceType(),
                    "/dsc-rpms-service/v1/getPayBalance");
            String request = JsonUtils.toJson(getPayBalanceReq);

            ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasRegisterService == null) {
                LogUtils.warn(TAG, "getPayBalance, but null caasRegisterService");
                return;
            }
            try {
                long startTime = System.currentTimeMillis();
                caasRegisterService.userCommonRequest("/dsc-rpms-service/v1/getPayBalance", request,
                        "/dsc-rpms-service/v1/getPayBalance",
                        new IHwResponseCallback.Stub() {
                            @Override
                            public void onRequestCallback(int ret, String msg, Bundle bundle) {
                                logCommonRequest(ret, "/dsc-rpms-service/v1/getPayBalance", msg);
                                long time = System.currentTimeMillis() - startTime;
                                if (bundle == null || ret != 0) {
                                    callback.onQueried(ret, REQUEST_FAILED);
                                    RedPktUtil.haReportException("1475", ret, msg, time);
                                    return;
                                }
                                // The duration is reported before parsing, so it is recorded even
                                // when the result does not parse.
                                RedPktUtil.haReportEventDuration("5554", time);
                                // The parse only checks that the result is a GetPayBalanceResp.
                                // The caller then receives the raw string, not the parsed object.
                                GetPayBalanceResp getPayBalanceResp = JsonUtils.fromJson(bundle.getString("result"), GetPayBalanceResp.class);
                                if (getPayBalanceResp != null) {
                                    LogUtils.info(TAG, "has got data from cloud for GetPayBalanceResp");
                                    callback.onQueried(ret, bundle.getString("result"));
                                } else {
                                    callback.onQueried(ret, REQUEST_FAILED);
                                }
                            }
                        });
            } catch (RemoteException e) {
                LogUtils.info(TAG, "userCommonRequest failed for remote service is null");
                // A RemoteException reaches the caller as code -1.
                callback.onQueried(-1, REQUEST_FAILED);
            }
        }));
    }

    /**
     * Exposes the log tag so other classes can log under the same name.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Public entry to the url-only log line. The anonymous callbacks in this class log through it.
     */
    public static void logCommonRequest(int ret, String url, String msg) {
        printUserCommonRequest(ret, url, msg);
    }

    /**
     * Public entry to the log line that also carries a masked packet id.
     */
    public static void logCommonRequestWithRedPktId(int ret, String url, String redPktId, String msg) {
        printUserCommonRequest(ret, url, redPktId, msg);
    }

    /**
     * Forwards the peer's wallet address to the shared sSender that startCreate also drives.
     */
    public static void onConfirmPeerWallet(String purseAddress) {
        sSender.onConfirmPeerWallet(purseAddress);
    }

    /**
     * wallet 钱包registrar callback
     */
    public static void onRegisteredWallet(String info) {
        HwWallet.getInstance().onRegistered(info);
    }

    /**
     * Passes the FA creation parameters to the shared sender. Being static synchronized, the call
     * itself shares the class lock with startCreate and the request methods.
     */
    public static synchronized void postOnSet(FaCreateRedPacketParam faCreateRedPacketParam) {
        sSender.onSetFa(faCreateRedPacketParam);
    }

    /**
     * Asks for one page of received packets. beginTime and endTime bound the window, and
     * beginIndex picks where the page starts. The response goes through
     * doQueryAcceptHistoryDetail, which rewrites payloads before the caller sees it.
     */
    public static synchronized void queryAcceptHistoryDetail(@NonNull final Context context, final long beginTime,
                                                             final long endTime, final int beginIndex,
                                                             @NonNull final RequestCallback callback) {
        NetUtils.checkUid(((checkPass, uid) -> {
            if (!checkPass) {
                callback.onQueried(90001, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/record/record", 1000, 90001);
                return;
            }
            QueryRedPacketAcceptHistoryReq req = new QueryRedPacketAcceptHistoryReq(AccountUtils.getAccountId(context),
                    uid, TelephonyUtil.getDeviceId(), AccountUtils.getDeviceType());
            // The scenario label goes in the request body alongside the paging fields. The page
            // size is always PAGE_SIZE, whatever the caller wants.
            req.setScenario("queryAcceptHistoryDetail");
            req.setBeginIndex(beginIndex);
            req.setBeginTime(beginTime);
            req.setEndTime(endTime);
            req.setPageSize(PAGE_SIZE);
            String request = JsonUtils.toJson(req);

            ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
            // An unbound service ends this call silently: the callback is not called and no page
            // is notified.
            if (caasRegisterService == null) {
                LogUtils.warn(TAG, "queryAcceptHistoryDetail, but null caasRegisterService");
                return;
            }
            // The same endpoint path serves as both url and request tag.
            doQueryAcceptHistoryDetail(caasRegisterService, "/dsc-rpms-service/v1/queryRedPacketAcceptHistory",
                    request, "/dsc-rpms-service/v1/queryRedPacketAcceptHistory", callback);
        }));
    }

    /**
     * Asks for one packet's detail with retries. A failed uid check or request notifies the detail
     * page (not the record page) and gives the caller REQUEST_FAILED. The success result is passed
     * through unparsed.
     */
    public static synchronized void queryDetail(@NonNull final Context context, final String redPacketId,
                                                @NonNull final RequestCallback callback) {
        NetUtils.checkUid(((isUidChecked, uid) -> {
            if (!isUidChecked) {
                callback.onQueried(90001, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/detail/detail", 1000, 90001);
                return;
            }
            QueryRedPacketDetailReq queryRedPacketDetailReq = new QueryRedPacketDetailReq(AccountUtils.getAccountId(context),
                    uid, TelephonyUtil.getDeviceId(), AccountUtils.getDeviceType(), redPacketId);
            String request = JsonUtils.toJson(queryRedPacketDetailReq);
            ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasRegisterService == null) {
                LogUtils.warn(TAG, "queryDetail, but null caasRegisterService");
                return;
            }
            try {
                long startTime = System.currentTimeMillis();
                ParcelGetSdkRetryConfigEntity parcelGetSdkRetryConfigEntity = new ParcelGetSdkRetryConfigEntity();
                parcelGetSdkRetryConfigEntity.setRetryTimes(AppConfig.getInstance().getRedPktRetryTimes());
                parcelGetSdkRetryConfigEntity.setTimeInterval(AppConfig.getInstance().getRedPktTimeIntreval());
                // The request tag here is the text "URL_QUERY_DETAIL", not the endpoint path that
                // the history and delete calls use as their tag.
                caasRegisterService.userCommonRequestRetry("/dsc-rpms-service/v1/queryRedPacketDetail", request,
                        "URL_QUERY_DETAIL",
                        new IHwResponseCallback.Stub() {
                            @Override
                            public void onRequestCallback(int ret, String msg, Bundle bundle) {
                                logCommonRequestWithRedPktId(ret, "/dsc-rpms-service/v1/queryRedPacketDetail",
                                        redPacketId, msg);
                                long time = System.currentTimeMillis() - startTime;
                                // Failure path: the code goes to the caller and the detail page,
                                // plus an exception event that carries the packet id and elapsed
                                // time.
                                if (bundle == null || ret != 0) {
                                    callback.onQueried(ret, REQUEST_FAILED);
                                    RedPktUtil.notifyFa("pages/detail/detail", 1000, ret);
                                    RedPktUtil.haReportExcpWithRedPktId("1469", ret, msg, redPacketId, time);
                                    return;
                                }
                                String detail = bundle.getString("result");
                                callback.onQueried(ret, detail);
                                RedPktUtil.haReportEventDuration("5548", time);
                            }
                        }, parcelGetSdkRetryConfigEntity);
            } catch (RemoteException e) {
                // Only logged. The callback is not called after a RemoteException here.
                LogUtils.info(TAG, "queryDetail, userCommonRequest failed for remote service is null");
            }
        }));
    }

    /**
     * Asks for a historical packet's detail. It takes no Context and resolves the account id from
     * the application context held by AppHolder.
     */
    public static synchronized void queryHistoryDetail(final String redPacketId, final String senderAccount,
                                                       @NonNull final RequestCallback callback) {
        NetUtils.checkUid(((isUidChecked, uid) -> {
            if (!isUidChecked) {
                callback.onQueried(90001, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/detail/detail", 1000, 90001);
                return;
            }
            // The same accountId fills the request and is the fallback sender below, so both come
            // from one lookup.
            String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            QueryHistoryRedPacketDetailReq queryHistoryRedPacketDetailReq = new QueryHistoryRedPacketDetailReq(
                    accountId, TelephonyUtil.getDeviceId(), AccountUtils.getDeviceType(), redPacketId);
            queryHistoryRedPacketDetailReq.setUid(uid);
            // A null or empty senderAccount falls back to the user's own account id. For example,
            // "" makes the user the sender, which fits a packet the user sent.
            queryHistoryRedPacketDetailReq.setSenderAccountId(TextUtils.isEmpty(senderAccount) ? accountId : senderAccount);
            String request = JsonUtils.toJson(queryHistoryRedPacketDetailReq);

            ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasRegisterService == null) {
                LogUtils.warn(TAG, "queryHistoryDetail, but null caasRegisterService");
                return;
            }
            try {
                long startTime = System.currentTimeMillis();
                ParcelGetSdkRetryConfigEntity parcelGetSdkRetryConfigEntity = new ParcelGetSdkRetryConfigEntity();
                parcelGetSdkRetryConfigEntity.setRetryTimes(AppConfig.getInstance().getRedPktRetryTimes());
                parcelGetSdkRetryConfigEntity.setTimeInterval(AppConfig.getInstance().getRedPktTimeIntreval());
                caasRegisterService.userCommonRequestRetry("/dsc-rpms-service/v1/queryHistoryRedPacketDetail", request,
                        "/dsc-rpms-service/v1/queryHistoryRedPacketDetail",
                        new IHwResponseCallback.Stub() {
                            @Override
                            public void onRequestCallback(int ret, String msg, Bundle bundle) {
                                logCommonRequestWithRedPktId(ret, "/dsc-rpms-service/v1/queryHistoryRedPacketDetail",
                                        redPacketId, msg);
                                long time = System.currentTimeMillis() - startTime;
                                // Same failure handling as queryDetail, with this method's own
                                // exception event code.
                                if (bundle == null || ret != 0) {
                                    callback.onQueried(ret, REQUEST_FAILED);
                                    RedPktUtil.notifyFa("pages/detail/detail", 1000, ret);
                                    RedPktUtil.haReportExcpWithRedPktId("1470", ret, msg, redPacketId, time);
                                    return;
                                }
                                String detail = bundle.getString("result");
                                callback.onQueried(ret, detail);
                                RedPktUtil.haReportEventDuration("5549", time);
                            }
                        }, parcelGetSdkRetryConfigEntity);
            } catch (RemoteException e) {
                LogUtils.info(TAG, "queryHistoryDetail, userCommonRequest failed for remote service is null");
            }
        }));
    }

    /**
     * Asks for one page of sent packets. Same window and paging as queryAcceptHistoryDetail, but
     * the result goes through doQuerySendHistoryDetail, which leaves payloads unchanged.
     */
    public static synchronized void querySendHistoryDetail(@NonNull final Context context, final long beginTime,
                                                           final long endTime, final int beginIndex,
                                                           @NonNull final RequestCallback callback) {
        NetUtils.checkUid(((checkPass, uid) -> {
            if (!checkPass) {
                callback.onQueried(90001, REQUEST_FAILED);
                RedPktUtil.notifyFa("pages/record/record", 1000, 90001);
                return;
            }
            // The fourth constructor argument is the literal 1, where the accept-history request
            // passes AccountUtils.getDeviceType().
            QueryRedPacketSendHistoryReq req = new QueryRedPacketSendHistoryReq(
                    AccountUtils.getAccountId(context),
                    uid, TelephonyUtil.getDeviceId(), 1);
            req.setScenario("querySendHistoryDetail");
            req.setBeginIndex(beginIndex);
            req.setBeginTime(beginTime);
            req.setEndTime(endTime);
            req.setPageSize(PAGE_SIZE);
            String request = JsonUtils.toJson(req);
            ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasRegisterService == null) {
                LogUtils.warn(TAG, "querySendHistoryDetail, but null caasRegisterService");
                return;
            }
            doQuerySendHistoryDetail(caasRegisterService, "/dsc-rpms-service/v1/queryRedPacketSendHistory",
                    request, "/dsc-rpms-service/v1/queryRedPacketSendHistory", callback);
        }));
    }

    /**
     * Asks for a sent packet's status with retries. No page is notified on any path, so only the
     * caller learns of a failure.
     */
    public static synchronized void querySendRedPacketStatus(@NonNull final Context context, final String redPacketId,
                                                             @NonNull final RequestCallback callback) {
        // The id is masked before logging, as it is in the callbacks.
        LogUtils.info(TAG, "querySendRedPacketStatus for " + LogUtils.toLogSafeId(redPacketId));
        NetUtils.checkUid(((checkPass, uid) -> {
            if (!checkPass) {
                callback.onQueried(90001, REQUEST_FAILED);
                return;
            }
            QuerySendRedPacketStatusReq querySendRedPacketStatusReq = new QuerySendRedPacketStatusReq(
                    AccountUtils.getAccountId(context),
                    uid, TelephonyUtil.getDeviceId(), AccountUtils.getDeviceType(), redPacketId);
            String request = JsonUtils.toJson(querySendRedPacketStatusReq);
            ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasRegisterService == null) {
                LogUtils.warn(TAG, "querySendRedPacketStatus, but null caasRegisterService");
                return;
            }
            try {
                long startTime = System.currentTimeMillis();
                ParcelGetSdkRetryConfigEntity parcelGetSdkRetryConfigEntity = new ParcelGetSdkRetryConfigEntity();
                parcelGetSdkRetryConfigEntity.setRetryTimes(AppConfig.getInstance().getRedPktRetryTimes());
                parcelGetSdkRetryConfigEntity.setTimeInterval(AppConfig.getInstance().getRedPktTimeIntreval());
                caasRegisterService.userCommonRequestRetry("/dsc-rpms-service/v1/querySendRedPacketStatus", request,
                        "URL_QUERY_SEND_STATUS", new IHwResponseCallback.Stub() {
                            @Override
                            public void onRequestCallback(int ret, String msg, Bundle bundle) {
                                logCommonRequestWithRedPktId(ret, "/dsc-rpms-service/v1/querySendRedPacketStatus",
                                        redPacketId, msg);
                                long time = System.currentTimeMillis() - startTime;
                                // Failure gives the caller the code and REQUEST_FAILED, plus an
                                // exception event that carries the id. There is no notifyFa call.
                                if (bundle == null || ret != 0) {
                                    callback.onQueried(ret, REQUEST_FAILED);
                                    RedPktUtil.haReportExcpWithRedPktId("1468", ret, msg, redPacketId, time);
                                    return;
                                }
                                String detail = bundle.getString("result");
                                callback.onQueried(ret, detail);
                                RedPktUtil.haReportEventDuration("5547", time);
                            }
                        }, parcelGetSdkRetryConfigEntity);
            } catch (RemoteException e) {
                LogUtils.info(TAG, "querySendStatusRequest failed for remote service is null");
            }
        }));
    }

    /**
     * Asks for a config set asynchronously and, on success, hands the returned bundle to
     * RedPktUtil.parseRedPktLimitSetting. Nothing is returned to the caller. Failures only produce
     * exception events, and an unbound service only logs a warning.
     */
    public static void requestConfigSetInfo(String configSetName) {
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService == null) {
            LogUtils.warn(TAG, "requestConfigSetInfo, fail for service unbind ");
            return;
        }
        LogUtils.info(TAG, "getConfigSetInfo");
        long startTime = System.currentTimeMillis();
        try {
            // The callback here is a HwResponseCallback using processCallback, unlike the
            // IHwResponseCallback.Stub used by the other requests.
            caasRegisterService.getConfigSetInfo(configSetName, new HwResponseCallback() {
                @Override
                public void processCallback(final int retCode, String msg, final Bundle bundle) {
                    LogUtils.info(TAG, "requestConfigSetInfo, retCode = " + retCode);
                    long time = System.currentTimeMillis() - startTime;
                    // Any nonzero retCode skips parsing, so the limit settings held before stay as
                    // they are.
                    if (retCode != 0) {
                        RedPktUtil.haReportException("1476", retCode, msg, time);
                        return;
                    }
                    RedPktUtil.haReportEventDuration("5501", time);
                    RedPktUtil.parseRedPktLimitSetting(bundle);
                }
            });
        } catch (RemoteException e) {
            // The RemoteException event shares its code with a failed callback and, as in
            // getLocalConfigSetInfo, reports a duration of 0.
            RedPktUtil.haReportException("1476", -1, "RemoteException", 0);
            LogUtils.error(TAG, "requestForRedPktWhiteList, failed for remote exception");
        }
    }

    /**
     * Starts sending a packet behind two gates: the account must be activated, and then the uid
     * check must pass. If either gate fails, payCallback gets onPayed(false, null, null) and
     * sSender is not touched.
     */
    public static synchronized void startCreate(@NonNull final SendParams sendParams, final SendCallback payCallback) {
        Activator.getInstance().checkActivated(sendParams.getContext(), ((checkActivated, resCode) -> {
            if (checkActivated) {
                NetUtils.checkUid((checkPass, uid) -> {
                    if (!checkPass) {
                        LogUtils.warn("onUidChecked is failed");
                        payCallback.onPayed(false, null, null);
                        return;
                    }
                    sSender.setUid(uid);
                    // sSender.startCreate runs inside the checkUid callback, only after the uid
                    // check passes and the uid is set on sSender.
                    sSender.startCreate(sendParams, payCallback);
                });
            } else {
                LogUtils.warn("do not know activated status");
                payCallback.onPayed(false, null, null);
            }
        }));
    }

    /**
     * Opens a received packet. Each call makes its own Taker and a callback tied to the packet's
     * message id, so separate takes do not share state. from is passed to Taker unchanged.
     */
    public static synchronized void take(@NonNull Context context, RedPktData data, int from) {
        MyTakeCallback callback = new MyTakeCallback(data.getMessageId());
        Taker taker = new Taker(context);
        taker.take(data, from, callback);
    }

    /**
     * Writes a take result into the stored red packet message that msgId names.
     */
    public static class MyTakeCallback implements TakeCallback {

        /**
         * Id of the message to update, fixed when the take starts.
         */
        long msgId;

        public MyTakeCallback(long msgId) {
            this.msgId = msgId;
        }

        @Override
        public void onCompleted(int result, OpenRedPacketResp openRedPacketResp) {
            LogUtils.info(TAG, "Taker onCompleted Open redPacket code:" + result);
            if (result == 0) {
                if (openRedPacketResp != null) {
                    RedPktUtil.updateRedPktMsgAmountAndStatus(msgId, 1,
                            openRedPacketResp.getAmount().intValue());
                } else {
                    LogUtils.warn(TAG, "Taker onCompleted Open redPacket success , resp is null");
                }
                return;
            }
            // Known nonzero results set only the status: 90011 gives 2, 90012 gives 3, and 90013
            // gives 1, the same status as success but without an amount. Any other code only logs
            // and leaves the message unchanged.
            switch (result) {
                case 90011:
                    RedPktUtil.updateRedPktMsgStatus(msgId, 2);
                    return;
                case 90012:
                    RedPktUtil.updateRedPktMsgStatus(msgId, 3);
                    return;
                case 90013:
                    RedPktUtil.updateRedPktMsgStatus(msgId, 1);
                    return;
                default:
                    LogUtils.warn(TAG, "Taker onCompleted Open redPacket failed");
            }
        }
    }
}
