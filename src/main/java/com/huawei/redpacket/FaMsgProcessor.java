/*
 * Bridges messages from the red packet FA pages to native handling. init stores the application
 * context, registers mMsgReceiver with AzBridge and subscribes to emoji updates, so it must run
 * before any handler that reads mAppContext. Each incoming message id is routed by handleReqCode,
 * then handleOtherReqCode, to a handler that parses the JSON payload into a bean and calls
 * RedPktRequestMgr, RedPktMgr, RedPktUtil or the emoticon loader. Asynchronous results go back to
 * a named FA page through RedPktUtil.sendDataToFa or sendRequestStrToFa under a reply code, and
 * detail replies first pass through fillAndSendRedPktDetail to add names, photos, emoji data and
 * receiver order.
 */
package com.huawei.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.emoticons.data.ImageDataManager;
import com.huawei.himsg.redpacket.RedPktMsgHelper;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.AzBridge;
import com.huawei.meetime.platformapi.message.redpacket.bean.RedPktExtInfo;
import com.huawei.redpacket.activator.Activator;
import com.huawei.redpacket.bean.CloseVideoRedPktBean;
import com.huawei.redpacket.bean.EmoticonDownloadInfo;
import com.huawei.redpacket.bean.FaCreateRedPacketParam;
import com.huawei.redpacket.bean.RedDetailFaRequestBean;
import com.huawei.redpacket.bean.RedOpenDetailsPageBean;
import com.huawei.redpacket.bean.RedPktData;
import com.huawei.redpacket.bean.RedPktDetail;
import com.huawei.redpacket.bean.RedPktHistoryDetail;
import com.huawei.redpacket.bean.RedPktOpenVideoBean;
import com.huawei.redpacket.bean.RedPktReceiver;
import com.huawei.redpacket.bean.RedPktReceiverInfo;
import com.huawei.redpacket.bean.RedPktSendHistoryBean;
import com.huawei.redpacket.utils.JsonHelper;
import com.huawei.redpacket.utils.RedPktUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class FaMsgProcessor {
    private static final String TAG = "FaMsgProcessor";

    /**
     * Application context captured in init; it stays null until then and is passed to the wallet,
     * activation, account and tip dialog calls below.
     */
    private Context mAppContext;
    /**
     * Pushes the refreshed emoji info to the create page under code 101 whenever EmojiManager
     * reports a change, so the page receives new emoji without asking for them.
     */
    private EmojiManager.EmojiUpdateListener mEmojiUpdateListener = new EmojiManager.EmojiUpdateListener() {
        @Override
        public void onEmojiUpdated() {
            LogUtils.info(TAG, "onEmojiUpdated");
            Bundle bundle = new Bundle();
            bundle.putAll(EmojiManager.getInstance().getEmojiInfo());
            RedPktUtil.sendDataToFa(101, "pages/create_pkt/create_pkt", bundle);
        }
    };

    /**
     * Entry point for every FA message once init registers it with AzBridge; the boolean returned
     * by handleReqCode is dropped here.
     */
    private final AzBridge.IMessageReceiver mMsgReceiver = new AzBridge.IMessageReceiver() {
        @Override
        public void onRecvMsg(int msgId, String faMsg) {
            LogUtils.info(TAG, "onRecvMsg, reqCode: " + msgId);
            handleReqCode(msgId, faMsg);
        }
    };

    public FaMsgProcessor() {
        LogUtils.info(TAG, "new FaMsgProcessor");
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, which happens
     * on the first getInstance call, and JVM class initialization makes that creation happen once
     * across threads.
     */
    public static class FaMsgProcessorSingleton {
        private static final FaMsgProcessor INSTANCE = new FaMsgProcessor();

        private FaMsgProcessorSingleton() {}

        public static FaMsgProcessor getInstance() {
            return INSTANCE;
        }
    }

    public static FaMsgProcessor getInstance() {
        return FaMsgProcessor.FaMsgProcessorSingleton.getInstance();
    }

    /**
     * Must be called before messages arrive because most handlers read mAppContext; calling it
     * again registers the receiver and emoji listener again, and what that does is up to AzBridge
     * and EmojiManager.
     */
    public void init() {
        LogUtils.info(TAG, "FaMsgProcessor init");
        mAppContext = AppHolder.getInstance().getContext();
        AzBridge.setAndroidReceiver(mMsgReceiver);
        EmojiManager.getInstance().registerEmojiUpdateListener(mEmojiUpdateListener);
    }

    /**
     * Returns true when the code is handled here or in handleOtherReqCode and false only for an
     * unknown code. Codes 114 and 116 are handled inline: 114 calls refreshLucky(true) and 116
     * removes the message whose id the close bean carries.
     */
    private boolean handleReqCode(int reqCode, String faMsg) {
        switch (reqCode) {
            case 100:
                handleRedPktCreate(faMsg);
                break;
            case 101:
                processSelectedMedia(faMsg);
                break;
            case 110:
                handleReqForRecentDetail(faMsg);
                break;
            case 111:
                handleReqForRecordDetail(faMsg);
                break;
            case 114:
                RedPktMgr.getInstance().refreshLucky(true);
                break;
            case 103:
                handleSendRedPktHistory(faMsg);
                break;
            case 102:
                handleAcceptRedPktHistory(faMsg);
                break;
            case 104:
                handleDeleteRedPktSendHistory(faMsg);
                break;
            case 105:
                handleDeleteRedPktAcceptHistory(faMsg);
                break;
            case 106:
                handleOpenCommonRedPkt(faMsg);
                break;
            case 107:
                handleOpenVideoRedPkt(faMsg);
                break;
            case 116:
                RedPktUtil.removeMessageForId(JsonUtils.fromJson(faMsg, CloseVideoRedPktBean.class).getMessageId());
                break;
            case 131:
                openDetails(faMsg);
                break;
            default:
                return handleOtherReqCode(reqCode, faMsg);
        }
        return true;
    }

    /**
     * Second dispatch table for the remaining codes, including wallet callbacks 10003 and 1003; an
     * unknown code is logged and reported as false.
     */
    private boolean handleOtherReqCode(int reqCode, String faMsg) {
        switch (reqCode) {
            case 133:
                RedPktRequestMgr.deleteCustomEmoji(faMsg);
                break;
            case 10003:
                RedPktRequestMgr.onRegisteredWallet(faMsg);
                break;
            case 1003:
                RedPktRequestMgr.onConfirmPeerWallet(faMsg);
                break;
            case 200:
                handlePageStatus(faMsg);
                break;
            case 202:
                RedPktUtil.haReportEvent(faMsg);
                break;
            case 203:
                handleDownloadEmoticonsForMsg(faMsg);
                break;
            case 204:
                handleDownloadEmoticonsForNonMsg(faMsg);
                break;
            default:
                LogUtils.error(TAG, "invalid code id: " + reqCode);
                return false;
        }
        return true;
    }

    /**
     * Tracks which FA page is in front from lifecycle payloads such as
     * {"event":"onShow","page":"pages/record/record"}. A missing key throws JSONException, which
     * is only logged, and empty values are ignored.
     */
    private void handlePageStatus(String faMsg) {
        LogUtils.info(TAG, "handlePageStatus, faMsg = " + faMsg);
        try {
            JSONObject json = new JSONObject(faMsg);
            String pageStatus = json.getString("event");
            String faPage = json.getString("page");
            if (TextUtils.isEmpty(faPage) || TextUtils.isEmpty(pageStatus)) {
                LogUtils.info(TAG, "faPage or pageStatus is empty");
                return;
            }

            // Read before the switch so hide and destroy events can be compared with the page that
            // was current when the event arrived.
            String preFaPage = RedPktMgr.getInstance().getCurrentFaPageName();
            switch (pageStatus) {
                // Initializing the video open page calls refreshLucky(false) before that page
                // becomes current.
                case "onInit":
                    if (TextUtils.equals(faPage, "pages/open_pkt/open_pkt_video")) {
                        RedPktMgr.getInstance().refreshLucky(false);
                    }
                    RedPktMgr.getInstance().setCurrentFaPageName(faPage);
                    break;
                case "onShow":
                    RedPktMgr.getInstance().setCurrentFaPageName(faPage);
                    break;
                // Only the page that is current may clear the state: if page A hides after page B
                // has shown, B stays recorded and refreshLucky is not called.
                case "onHide":
                case "onDestroy":
                    if (TextUtils.equals(preFaPage, faPage)) {
                        RedPktMgr.getInstance().refreshLucky(true);
                        RedPktMgr.getInstance().setCurrentFaPageName(null);
                    }
                    break;
                default:
                    break;
            }
            // Read again so the log shows the page recorded after this event.
            preFaPage = RedPktMgr.getInstance().getCurrentFaPageName();
            LogUtils.info(TAG, "page = " + (preFaPage != null ? preFaPage : "null") + ", status = " + pageStatus);
        } catch (JSONException e) {
            LogUtils.error(TAG, "handlePageStatus, parse json exception");
        }
    }

    /**
     * Parses a JSON array of picked media and hands it to the image data manager for upload and
     * insertion. Returns false on an empty payload or when no image data manager exists; an empty
     * or unparsable list is only logged and still returns true.
     */
    private boolean processSelectedMedia(String faMsg) {
        LogUtils.info(TAG, "processSelectedMedia");
        if (TextUtils.isEmpty(faMsg)) {
            LogUtils.warn(TAG, "processSelectedMedia, but null data");
            return false;
        }

        List<MediaEntity> mediaList = JsonUtils.fromJsonArray(faMsg, MediaEntity.class);
        if (mediaList != null && mediaList.size() > 0) {
            ImageDataManager imageDataManager = EmoticonsLoader.getInstance().getImageDataManager();
            if (imageDataManager == null) {
                LogUtils.warn(TAG, "get image data manager is null to add item");
                return false;
            }
            imageDataManager.uploadAndAddItem(mediaList);
        } else {
            LogUtils.warn(TAG, "pick none picture");
        }
        return true;
    }

    /**
     * The payload carries the page name and a nested JSON string with the download info; unlike
     * the non-message variant, this path is keyed by the message id and passes no AES key.
     */
    private void handleDownloadEmoticonsForMsg(String faMsg) {
        LogUtils.info(TAG, "handleDownloadEmoticonsForMsg");
        String faPageName = JsonHelper.getString(faMsg, "page");
        String infoJson = JsonHelper.getString(faMsg, "emoticonDownloadInfo");
        EmoticonDownloadInfo info = JsonUtils.fromJson(infoJson, EmoticonDownloadInfo.class);
        if (info != null) {
            RedPktMgr.getInstance().downloadAndUpdateEmoticonsForMsg(info.getMsgId(),
                    info.getMediaId(), faPageName, info.getRedPacketId(), 0L);
        }
    }

    /**
     * Used where no chat message exists, so the download is keyed by page, media id, AES key and
     * packet id; a payload whose info cannot be parsed is ignored.
     */
    private void handleDownloadEmoticonsForNonMsg(String faMsg) {
        LogUtils.info(TAG, "handleDownloadEmoticonsForNonMsg");
        String faPageName = JsonHelper.getString(faMsg, "page");
        String infoJson = JsonHelper.getString(faMsg, "emoticonDownloadInfo");
        EmoticonDownloadInfo info = JsonUtils.fromJson(infoJson, EmoticonDownloadInfo.class);
        if (info != null) {
            RedPktMgr.getInstance().downloadAndUpdateEmoticonsForNonMsg(faPageName, info.getMediaId(),
                    info.getAesKey(), info.getRedPacketId());
        }
    }

    /**
     * Queries one red packet and replies to the detail page under code 110; a response without a
     * parsable redPacketInfo sends netData "requestFailed" instead of the detail.
     */
    private void handleReqForRecentDetail(String faMsg) {
        RedDetailFaRequestBean detailRequest = JsonUtils.fromJson(faMsg, RedDetailFaRequestBean.class);
        String redPacketId = detailRequest.getRedPckId();
        String comeFrom = detailRequest.getComeFrom();
        RedPktRequestMgr.queryDetail(mAppContext, redPacketId, (code, response) -> {
            LogUtils.info(TAG, "return queried red packet details -->");
            String stringValue = JsonHelper.getString(response, "redPacketInfo");
            RedPktDetail detail = JsonUtils.fromJson(stringValue, RedPktDetail.class);
            if (detail == null) {
                LogUtils.error(TAG, "recent detail parse error.");
                Bundle bundle = new Bundle();
                bundle.putString("netData", "requestFailed");
                RedPktUtil.sendDataToFa(110, "pages/detail/detail", bundle);
                return;
            }
            // Status is normalized with the accepted count before the page sees it and before the
            // status check below uses it.
            detail.setStatus(RedPktUtil.normalizeStatusForHisDetail(detail.getStatus(), detail.getAcceptedNum()));
            fillAndSendRedPktDetail(detail);
            // When the normalized status is 2 or 3, a type 1 or 3 packet whose account id is the
            // current account and that was opened from the message list also has its chat message
            // status updated, with -1 as the third argument.
            if (detail.getStatus() == 2 || detail.getStatus() == 3) {
                if ((detail.getType() == 1 || detail.getType() == 3)
                        && TextUtils.equals(detail.getAccountId(), AccountUtils.getAccountId(mAppContext))
                        && TextUtils.equals(comeFrom, "msgList")) {
                    RedPktUtil.updateRedPktMsgStatus(detail.getRedPacketId(), detail.getStatus(), -1);
                }
            }
        });
    }

    /**
     * History variant of the detail query, keyed by packet id and sender account; its result is
     * normalized with the record rules and converted to RedPktDetail so both detail paths share
     * fillAndSendRedPktDetail.
     */
    private void handleReqForRecordDetail(String faMsg) {
        RedDetailFaRequestBean detailRequest = JsonUtils.fromJson(faMsg, RedDetailFaRequestBean.class);
        String redPacketId = detailRequest.getRedPckId();
        String senderId = detailRequest.getSenderAccountId();
        RedPktRequestMgr.queryHistoryDetail(redPacketId, senderId, (code, response) -> {
            LogUtils.info(TAG, "return queried red packet recode details -->");
            String stringValue = JsonHelper.getString(response, "redPacketInfo");
            RedPktHistoryDetail detail = JsonUtils.fromJson(stringValue, RedPktHistoryDetail.class);
            if (detail == null) {
                LogUtils.error(TAG, "history detail parse error.");
                Bundle bundle = new Bundle();
                bundle.putString("netData", "requestFailed");
                RedPktUtil.sendDataToFa(110, "pages/detail/detail", bundle);
                return;
            }
            detail.setStatus(RedPktUtil.normalizeStatusForRecordDetail(detail.getStatus(), detail.getAcceptedNum()));
            fillAndSendRedPktDetail(RedPktUtil.convertRecordDetail(detail));
        });
    }

    /**
     * Forwards the raw server reply for the time range and paging index to the record page under
     * code 103; the callback's code is not inspected here.
     */
    private void handleSendRedPktHistory(String faMsg) {
        RedDetailFaRequestBean detailRequest = JsonUtils.fromJson(faMsg, RedDetailFaRequestBean.class);
        RedPktRequestMgr.querySendHistoryDetail(mAppContext, detailRequest.getStartTime(), detailRequest.getEndTime(),
                detailRequest.getNetDbBeginIndex(), (code, data) -> {
                    LogUtils.info(TAG, "return queried history of send red packets --> ");
                    RedPktUtil.sendRequestStrToFa("pages/record/record", data, 103);
                });
    }

    /**
     * Same flow as the sent history, for received packets, replying under code 102.
     */
    private void handleAcceptRedPktHistory(String faMsg) {
        RedDetailFaRequestBean detailRequest = JsonUtils.fromJson(faMsg, RedDetailFaRequestBean.class);
        RedPktRequestMgr.queryAcceptHistoryDetail(mAppContext, detailRequest.getStartTime(),
                detailRequest.getEndTime(), detailRequest.getNetDbBeginIndex(), (code, data) -> {
                    LogUtils.info(TAG, "return queried history of accept red packet-->  ");
                    RedPktUtil.sendRequestStrToFa("pages/record/record", data, 102);
                });
    }

    /**
     * Deletes one received record and sends the raw reply, the kit net code and the packet id to
     * the record page under code 105, so the page can match the reply to its item.
     */
    private void handleDeleteRedPktAcceptHistory(String faMsg) {
        RedPktSendHistoryBean redPktRequest = JsonUtils.fromJson(faMsg, RedPktSendHistoryBean.class);
        RedPktRequestMgr.deleteReceiveRecord(mAppContext, redPktRequest.getRedPckId(), (code, data) -> {
            LogUtils.info(TAG, "return deleted history of accept red packets --> ");
            Bundle bundle = new Bundle();
            bundle.putString("netData", data);
            bundle.putInt("caasKitNetCode", code);
            bundle.putString("redPacketId", redPktRequest.getRedPckId());
            bundle.putString("deleteData", bundle.toString());
            RedPktUtil.sendDataToFa(105, "pages/record/record", bundle);
        });
    }

    /**
     * Counterpart for sent records, replying under code 104.
     */
    private void handleDeleteRedPktSendHistory(String faMsg) {
        RedPktSendHistoryBean redPktRequest = JsonUtils.fromJson(faMsg, RedPktSendHistoryBean.class);
        RedPktRequestMgr.deleteSendRecord(mAppContext, redPktRequest.getRedPckId(), (code, data) -> {
            LogUtils.info(TAG, "return deleted history of send red packets --> ");
            Bundle bundle = new Bundle();
            bundle.putString("netData", data);
            bundle.putInt("caasKitNetCode", code);
            bundle.putString("redPacketId", redPktRequest.getRedPckId());
            bundle.putString("deleteData", bundle.toString());
            RedPktUtil.sendDataToFa(104, "pages/record/record", bundle);
        });
    }

    /**
     * Takes a common packet only after the activation check, with 106 as the request code. When
     * not activated, error -2 also shows tip 90000, and the open page receives code 125 with a
     * one-item list holding the message and packet ids.
     */
    private void handleOpenCommonRedPkt(String faMsg) {
        RedPktOpenVideoBean openVideoBean = JsonUtils.fromJson(faMsg, RedPktOpenVideoBean.class);
        long msgId = openVideoBean.getMessageId();
        RedPktData data = new RedPktData();
        data.setMessageId(msgId);
        data.setRedPacketId(openVideoBean.getRedPckId());
        Activator.getInstance().checkActivated(mAppContext, (isActivated, errorCode) -> {
            if (isActivated) {
                RedPktRequestMgr.take(mAppContext, data, 106);
            } else {
                if (errorCode == -2) {
                    RedPktUtil.showTipDialog(mAppContext, 90000);
                }
                LogUtils.info("handleOpenVideoRedPkt checkActivated failed: " + errorCode);
                List<RedPktData> dataList = new ArrayList<>();
                dataList.add(data);
                RedPktUtil.sendRequestStrToFa("pages/open_pkt/open_pkt",
                        JsonUtils.toJson(dataList), 125);
            }
        }, true);
    }

    /**
     * Same flow as handleOpenCommonRedPkt, but takes with request code 107 and reports failure to
     * the video open page.
     */
    private void handleOpenVideoRedPkt(String faMsg) {
        RedPktOpenVideoBean openVideoBean = JsonUtils.fromJson(faMsg, RedPktOpenVideoBean.class);
        long msgId = openVideoBean.getMessageId();
        RedPktData data = new RedPktData();
        data.setMessageId(msgId);
        data.setRedPacketId(openVideoBean.getRedPckId());
        Activator.getInstance().checkActivated(mAppContext, (isActivated, errorCode) -> {
            if (isActivated) {
                RedPktRequestMgr.take(mAppContext, data, 107);
            } else {
                if (errorCode == -2) {
                    RedPktUtil.showTipDialog(mAppContext, 90000);
                }
                LogUtils.info("handleOpenVideoRedPkt checkActivated failed: " + errorCode);
                List<RedPktData> dataList = new ArrayList<>();
                dataList.add(data);
                RedPktUtil.sendRequestStrToFa("pages/open_pkt/open_pkt_video", JsonUtils.toJson(dataList),
                        125);
            }
        }, true);
    }

    /**
     * Clears the stored FA start context first, then starts the native detail page with the packet
     * id and origin read from the payload.
     */
    private void openDetails(String faMsg) {
        LogUtils.info(TAG, "faMsg" + faMsg);
        RedPktMgr.getInstance().removeStartFaContext(null);
        Bundle bundle = new Bundle();
        RedOpenDetailsPageBean openDetailsPageBean = JsonUtils.fromJson(faMsg, RedOpenDetailsPageBean.class);
        bundle.putString("redPacketId", openDetailsPageBean.getRedPacketId());
        bundle.putString("comeFrom", openDetailsPageBean.getComeFrom());
        RedPktUtil.startDetailPage(bundle);
    }

    /**
     * The parsed create parameters go straight to RedPktRequestMgr.postOnSet with no checks here.
     */
    private void handleRedPktCreate(String faMsg) {
        FaCreateRedPacketParam faCreateRedPacketParam = JsonUtils.fromJson(faMsg, FaCreateRedPacketParam.class);
        LogUtils.info(TAG, "create red packet param");
        RedPktRequestMgr.postOnSet(faCreateRedPacketParam);
    }

    /**
     * Only emoji type 0 with content gets a description from EmojiManager; the ext info is stored
     * in the detail as a JSON string, so it is serialized back after the change.
     */
    private void fillEmojiDespToExtInfo(RedPktDetail redPktDetail, RedPktExtInfo redPktExtInfo) {
        LogUtils.info(TAG, "fillEmojiDespToExtInfo");
        if (redPktExtInfo.getEmotType() == 0) {
            if (!TextUtils.isEmpty(redPktExtInfo.getEmotContent())) {
                String desp = EmojiManager.getInstance().getStandardEmojiDesp(redPktExtInfo.getEmotContent());
                redPktExtInfo.setDesp(desp);
                redPktDetail.setRpExtInfo(JsonUtils.toJson(redPktExtInfo));
            }
        }
    }

    /**
     * Returns the first entry whose share file type is 4, or empty when the JSON array cannot be
     * parsed or holds no such entry.
     */
    private Optional<MessageFileContent> getFileContentFromMtsInfo(@NonNull String rpMtsInfo) {
        List<MessageFileContent> fileContents = JsonUtils.fromJsonArray(rpMtsInfo, MessageFileContent.class);
        if (fileContents == null) {
            LogUtils.warn(TAG, "downloadAndUpdateEmoticons, null file list");
            return Optional.empty();
        }

        for (MessageFileContent content : fileContents) {
            if (content.getShareFileType() == 4) {
                return Optional.of(content);
            }
        }
        return Optional.empty();
    }

    /**
     * Enriches a detail and sends it to the detail page under code 110: the sender and each
     * receiver get a display name in payload and a photo, and receivers inherit the detail's
     * currency. showEmoticon is true only when the ext info parses, its type is at least 0, its
     * content is not empty and, for type 2, a type 4 file entry exists.
     */
    private void fillAndSendRedPktDetail(RedPktDetail redPktDetail) {
        String userPhoto = RedPktUtil.getUserPhoto(redPktDetail.getAccountId());
        redPktDetail.setUserPhoto(userPhoto);
        redPktDetail.setPayload(RedPktMsgHelper.getUserName(
                AppHolder.getInstance().getContext(), redPktDetail.getAccountId()));
        if (redPktDetail.getReceiverInfoList() != null) {
            for (RedPktReceiverInfo redPktReceiverInfo : redPktDetail.getReceiverInfoList()) {
                RedPktReceiver redPktReceiver = redPktReceiverInfo.getReceiver();
                redPktReceiver.setPayload(
                        RedPktMsgHelper.getUserName(
                                AppHolder.getInstance().getContext(),
                                redPktReceiverInfo.getReceiver().getAccountId()
                        )
                );
                userPhoto = RedPktUtil.getUserPhoto(redPktReceiver.getAccountId());
                redPktReceiver.setUserPhoto(userPhoto);
                redPktReceiver.setCurrency(redPktDetail.getCurrency());
            }
        }
        Optional<MessageFileContent> fileContent = getFileContentFromMtsInfo(redPktDetail.getRpMtsInfo());
        RedPktExtInfo redPktExtInfo = JsonUtils.fromJson(redPktDetail.getRpExtInfo(), RedPktExtInfo.class);
        boolean showEmoji = false;
        if (redPktExtInfo != null) {
            // Computed before fillEmojiDespToExtInfo runs and before a custom emoticon path
            // replaces the content.
            boolean hasEmoji = redPktExtInfo.getEmotType() >= 0
                    && !TextUtils.isEmpty(redPktExtInfo.getEmotContent());
            fillEmojiDespToExtInfo(redPktDetail, redPktExtInfo);
            if (redPktExtInfo.getEmotType() == 2) {
                // a custom emoticon is only shown when its file is referenced in the mts info
                if (fileContent.isPresent()) {
                    MessageFileContent fileContent1 = fileContent.get();
                    String mediaId = fileContent1.getFileUrl();
                    // Example: a cached file url "abc" becomes content "fa_resource/abc" on
                    // Android; an uncached one starts a download for the detail page and this
                    // reply keeps the original content.
                    if (RedPktUtil.isFaResFileExists(mediaId)) {
                        String resPath = "fa_resource" + File.separator + mediaId;
                        redPktExtInfo.setEmotContent(resPath);
                        redPktDetail.setRpExtInfo(JsonUtils.toJson(redPktExtInfo));
                    } else {
                        RedPktMgr.getInstance().downloadAndUpdateEmoticonsForNonMsg(
                                "pages/detail/detail", fileContent1.getFileUrl(),
                                fileContent1.getFileAesKey(), redPktDetail.getRedPacketId());
                    }
                    showEmoji = hasEmoji;
                }
            } else {
                showEmoji = hasEmoji;
            }
        }
        // Sorted last so the serialized receiver list reaches the page in final order.
        sortByAcceptedTime(redPktDetail);
        String realData = JsonUtils.toJson(redPktDetail);
        Bundle bundle = new Bundle();
        bundle.putString("netData", realData);
        bundle.putBoolean("showEmoticon", showEmoji);
        RedPktUtil.sendDataToFa(110, "pages/detail/detail", bundle);
    }

    /**
     * Orders receivers by accepted time, newest first: with lhs accepted at 200 and rhs at 100,
     * the result is 100 - 200 = -100, so lhs sorts first. Entries with a null side compare as
     * equal and keep their relative order, since the sort is stable.
     */
    private void sortByAcceptedTime(RedPktDetail redPktDetail) {
        if (redPktDetail.getReceiverInfoList() == null) {
            return;
        }
        Collections.sort(redPktDetail.getReceiverInfoList(), new Comparator<RedPktReceiverInfo>() {
            @Override
            public int compare(RedPktReceiverInfo lhs, RedPktReceiverInfo rhs) {
                if (lhs == null || lhs.getReceiver() == null || rhs == null || rhs.getReceiver() == null) {
                    return 0;
                }
                return (int) (rhs.getReceiver().getAcceptedTime() - lhs.getReceiver().getAcceptedTime());
            }
        });
    }
}
