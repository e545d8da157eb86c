/*
 * Bridges the native messaging stack into app-level listeners, receiving each UspMessage through
 * onRecvMsg and routing it by source pid and then by message id. For send results it copies the
 * message's fields into a Bundle, reports a success or fault event, and notifies the sent
 * listeners registered for the message's service type. For incoming messages it flattens the
 * message into a Bundle, including numbered media items, nested forwarded messages and mention
 * lists, and hands it with the raw message to HiRcsMessageController. The sent-listener map is
 * static and shared by every instance, while received listeners live in each instance's
 * controller. The client message sequence is kept in SharedPreferences and mirrored into UspCfg;
 * initMsgSeq pushes the stored value, and handleMsgSeq updates both.
 */
package com.huawei.caas.messages.rcsim;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspBundle;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MsgCallback
 *
 */
public class HiRcsCallback implements UspSysCb {
    private static final String LOG_TAG = "HiRcsCallback";
    private static final String CONFIG_PREFS_NAME = "HiRcsMsgConfig";
    private static final String CONFIG_MSG_SEQ = "msgSeq";
    /**
     * Fallback sequence that initMsgSeq pushes when no sequence has been stored yet.
     */
    private static final long MSG_SEQ = -1;
    /**
     * Guards only the lazy creation in getInstance; listener registration synchronizes on the map
     * instead.
     */
    private static final Object LOCK = new Object();
    private static volatile HiRcsCallback sInstance;
    /**
     * Keyed by service type; being static, it is shared by all instances, including ones built
     * directly through the public constructor. Lists stored here are replaced, never changed in
     * place, so a list already fetched by a reader stays stable.
     */
    private static Map<Integer, ArrayList<HiRcsImApi.OnNewMessageSentListener>> mOnMessageSentListenerMap =
            Collections.synchronizedMap(new HashMap<Integer, ArrayList<HiRcsImApi.OnNewMessageSentListener>>());
    private Context mcontext;
    private HiRcsMessageController mMsgController;

    /**
     * HiRcsCallback
     *
     * @param context context
     */
    public HiRcsCallback(Context context) {
        // The context is used later only to open the sequence preferences.
        mcontext = context;
        // Each instance owns its own controller, so received listeners registered on one instance
        // are not seen by another, unlike the static sent-listener map.
        mMsgController = new HiRcsMessageController(context);
    }

    /**
     * getInstance
     *
     * @param ctx context
     * @return instance
     */
    public static HiRcsCallback getInstance(Context ctx) {
        // Only the first call's context is kept; later calls return the existing instance and
        // ignore ctx.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new HiRcsCallback(ctx);
            }
            return sInstance;
        }
    }

    /**
     * setOnMessageSentListener
     *
     * @param serviceType serviceType
     * @param msgListener msgListener
     */
    public void setOnMessageSentListener(Integer serviceType, HiRcsImApi.OnNewMessageSentListener msgListener) {
        // Locking the synchronized map itself makes the get-copy-put sequence atomic against other
        // registrations.
        synchronized (mOnMessageSentListenerMap) {
            ArrayList<HiRcsImApi.OnNewMessageSentListener> listenerInst = mOnMessageSentListenerMap.get(serviceType);

            if (listenerInst == null) {
                listenerInst = new ArrayList<>();
            } else {
                // Copies instead of appending so that a handler iterating the previously stored
                // list cannot hit a ConcurrentModificationException. Duplicates are not filtered:
                // registering the same listener twice gets it notified twice.
                listenerInst = new ArrayList<>(listenerInst);
            }
            listenerInst.add(msgListener);
            mOnMessageSentListenerMap.put(serviceType, listenerInst);
        }

        HwLogUtil.d(LOG_TAG,
                String.format(Locale.ROOT, "setOnMessageSentListener, serviceType: %d, listener: %s ",
                        serviceType, msgListener));
    }

    /**
     * setOnMessageReceivedListener
     *
     * @param serviceType serviceType
     * @param msgListener msgListener
     */
    public void setOnMessageReceivedListener(Integer serviceType,
            HiRcsImApi.OnNewMessageReceivedListener msgListener) {
        HwLogUtil.d(LOG_TAG, "setOnMessageReceivedListener, setOnMessageReceivedListener: ");

        // store listener in messageController
        mMsgController.setOnMessageReceivedListener(serviceType, msgListener);
    }

    /**
     * onRecvMsg
     *
     * @param uspMsg uspMsg
     * @return result
     */
    @Override
    public int onRecvMsg(UspMessage uspMsg) {
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "onRecvMsg, uspMsg: %s", uspMsg));
        // A null message returns 1; every non-null message returns 0, even when its source pid is
        // not handled.
        if (uspMsg == null) {
            return 1;
        }
        int datSrcPid = uspMsg.getSrcPid();
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "onRecvMsg, srcPid: %d ", datSrcPid));

        // Pid 165 carries incoming-message sync callbacks and pid 166 carries send results;
        // anything else is only logged.
        switch (datSrcPid) {
            case 165: // message sync callback
                handleMsgSyncCallback(uspMsg);
                break;
            case 166: // message send callback
                handleMsgSendCallback(uspMsg);
                break;
            default:
                HwLogUtil.w(LOG_TAG,
                        String.format(Locale.ROOT, "onRecvMsg, unable to handle message from %d", datSrcPid));
                break;
        }
        return 0;
    }

    private void handleMsgSendCallback(UspMessage uspMsg) {
        int imsMsgId = uspMsg.getMsg();
        // The send callback carries the service type at tag 17 with a default of 181, while the
        // sync callback reads it from tag 14. The listener list is fetched once here and passed
        // down, so listeners added during the dispatch are not included.
        int messageServiceType = uspMsg.getUint(17, 181);
        ArrayList<HiRcsImApi.OnNewMessageSentListener> listenInst = mOnMessageSentListenerMap.get(messageServiceType);
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "onRecvMsg, handle MsgSend callback: %d", imsMsgId));
        switch (imsMsgId) {
            case 13:
                handleNewMsgSendStatus(uspMsg, listenInst);
                break;
            case 14:
                handleMsgSendError(uspMsg);
                break;
            default:
                break;
        }
    }

    private void handleNewMsgSendStatus(UspMessage uspMsg,
            ArrayList<HiRcsImApi.OnNewMessageSentListener> listenInst) {
        // The sequence at tag 2 is the value passed back to listeners so they can match the result
        // to the message they sent.
        long messageSeq = uspMsg.getUllong(2, 0);

        // A missing status defaults to -1, which reaches the default branch and is only logged.
        int messageStatus = uspMsg.getUint(11, -1);
        Bundle data = createDataBundle(uspMsg);
        int messageContentType = data.getInt("message_content_type");
        int messageServiceType = data.getInt("message_service_type");
        int messageOptionType = data.getInt("message_operation_ype");
        String globalMsgId = data.getString("global_message_id");
        int messageResponseCode = data.getInt("message_response_code");
        long messageTimestamp = data.getLong("message_time");
        HwLogUtil.d(LOG_TAG,
                String.format(Locale.ROOT,
                        "handleNewMsgSendStatus, serviceType: %d, contentType: %d, "
                                + "globalMsgId: %s, status: %d, messageTime: %d ",
                        messageServiceType, messageContentType, globalMsgId, messageStatus, messageTimestamp));
        // Returns before any event is reported, so when no sent listener is registered for this
        // service type, neither success nor fault events are emitted.
        if (listenInst == null || listenInst.size() <= 0) {
            HwLogUtil.w(LOG_TAG, "handleNewMsgSendStatus, no OnMessageSentListener");
            return;
        }
        switch (messageStatus) {
            case 0:
                // Response code defaults to 200 in createDataBundle, so a status-0 message with no
                // code counts as a success. For example, status 0 with code 403 reports a fault
                // with reason 403 and calls onMessageSendFailed on each listener.
                if (messageResponseCode == 200) {
                    reportSendSucessEvent();
                    for (HiRcsImApi.OnNewMessageSentListener listener : listenInst) {
                        listener.onMessageSent(messageSeq, data);
                    }
                } else {
                    reportFaultEvent(messageResponseCode, messageOptionType, globalMsgId, true);
                    for (HiRcsImApi.OnNewMessageSentListener listener : listenInst) {
                        listener.onMessageSendFailed(messageSeq, data);
                    }
                }
                break;
            case 64:
                // Status 64 is always reported with fixed reason 2, whatever response code the
                // message carries.
                reportFaultEvent(2, messageOptionType, globalMsgId, true);
                for (HiRcsImApi.OnNewMessageSentListener listener : listenInst) {
                    listener.onMessageSendFailed(messageSeq, data);
                }
                break;
            default:
                HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT, "handleMsgSendStatus, invalid status: %d ",
                        messageStatus));
                break;
        }
    }

    private Bundle createDataBundle(UspMessage uspMsg) {
        // Fields absent from the message fall back to content type 1, service type 181, operation
        // 1, time 0 and response code 200; the global id is taken as the stack returns it.
        Bundle data = new Bundle();
        data.putInt("message_content_type", uspMsg.getUint(7, 1));
        data.putInt("message_service_type", uspMsg.getUint(17, 181));
        data.putInt("message_operation_ype", uspMsg.getUint(16, 1));
        data.putString("global_message_id", uspMsg.getString(10));
        data.putLong("message_time", uspMsg.getUllong(26, 0));
        data.putInt("message_response_code", uspMsg.getUint(9, 200));
        return data;
    }

    /**
     * Package-private entry for reporting a failure from the given Bundle, which must carry the
     * keys that createDataBundle writes. Unlike handleNewMsgSendStatus, this only stops on a null
     * list, so an empty list still produces the fault event with no listener called.
     */
    void reportMessageSendFailed(long messageSeq, Bundle data) {
        if (null == data) {
            HwLogUtil.e(LOG_TAG, "Bundle data is null in reportMessageSendFailed");
            return;
        }
        int messageServiceType = data.getInt("message_service_type");
        int messageOptionType = data.getInt("message_operation_ype");
        String globalMsgId = data.getString("global_message_id");
        ArrayList<HiRcsImApi.OnNewMessageSentListener> listenInst = mOnMessageSentListenerMap.get(messageServiceType);
        if (listenInst == null) {
            HwLogUtil.w(LOG_TAG, "reportMessageSendFailed, no OnMessageSentListener");
            return;
        }
        // Reason 1 is fixed here, and the event is flagged as an error.
        reportFaultEvent(1, messageOptionType, globalMsgId, true);
        for (HiRcsImApi.OnNewMessageSentListener listener : listenInst) {
            listener.onMessageSendFailed(messageSeq, data);
        }
    }

    private void handleMsgSendError(UspMessage uspMsg) {
    }

    private void handleMsgSyncCallback(UspMessage uspMsg) {
        // Read only for the log line; the service type that reaches the controller is read again
        // in handleNewMsgRecv.
        int messageServiceType = uspMsg.getUint(14, 181);
        HwLogUtil.d(LOG_TAG,
                String.format(Locale.ROOT, "handleMsgSyncCallback, serviceType: %d, uspMsg: %s ", messageServiceType,
                        uspMsg));
        int imsMsgId = uspMsg.getMsg();
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "onRecvMsg, handle MsgSync callback: %d ",imsMsgId));
        switch (imsMsgId) {
            case 2:
                handleNewMsgRecv(uspMsg);
                // The receive-success event is reported after the message has been handed to the
                // controller.
                reportRcvSucessEvent();
                break;
            case 5:
                // A skipped message is only reported as a non-error event; no listener is
                // notified.
                handleSkipMsg(uspMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Reads forwarded messages either from a top-level message or, when uspMsg is null, from a
     * forwarded bundle, which is how nested forwards are walked. Each forward becomes a child
     * Bundle under a key suffixed with its index.
     */
    private void handleFowardMsgInfo(Bundle data, UspMessage uspMsg, UspBundle tempBundle) {
        int forwardMessageCount = 0;
        int i = 0;

        // With both sources null there is nothing to read, and no count key is written.
        if ((null == uspMsg) && (null == tempBundle)) {
            return;
        }
        if (null != uspMsg) {
            forwardMessageCount = uspMsg.getUint(22, 0);
        } else {
            forwardMessageCount = tempBundle.getUint(22, 0);
        }
        HwLogUtil.d(LOG_TAG,
                String.format(Locale.ROOT, "handleFowardMsgInfo, forwardMsgCount: %d", forwardMessageCount));

        // Stops at the first missing entry, so the stored count is how many were actually added.
        // For example, a declared count of 3 with index 1 missing stores only the "_0" entry and a
        // count of 1.
        for (i = 0; i < forwardMessageCount; i++) {
            UspBundle forwardMsgBundle = null;
            if (null != uspMsg) {
                forwardMsgBundle = uspMsg.getBundle(21, i);
            } else {
                forwardMsgBundle = tempBundle.getBundle(21, i);
            }
            if (forwardMsgBundle == null) {
                HwLogUtil.d(LOG_TAG, "handleFowardMsgInfo, forwardMsgBundle is null");
                break;
            }
            Bundle forwardBundle = new Bundle();

            int forwardContentType = forwardMsgBundle.getUint(5, 1);
            int forwardServiceType = forwardMsgBundle.getUint(14, 181);
            HwLogUtil.d(LOG_TAG,
                    String.format(Locale.ROOT,
                            "handleFowardMsgInfo, forwardMsg index: %d , contentType: %d, serviceType: %d", i,
                            forwardContentType, forwardServiceType));
            // Content types 11 and 12 inside a forward recurse back into handleFowardMsgInfo, so
            // forwards nested to any depth are flattened into nested Bundles.
            fillForwardDataBundle(forwardBundle, forwardContentType, forwardMsgBundle);
            data.putBundle("message_forward_message_list_" + i,
                    forwardBundle);
        }
        data.putInt("message_forward_message_count",
                i);
    }

    private void fillForwardDataBundle(Bundle data, int forwardContentType, UspBundle forwardMsgBundle) {
        // Content types 2, 3, 4, 5, 7 and 13 carry numbered media items; 11 and 12 carry nested
        // forwards; all types end with the mandatory fields.
        switch (forwardContentType) {
            case 2: //fallthrough
            case 3: //fallthrough
            case 4: //fallthrough
            case 5: //fallthrough
            case 7: //fallthrough
            case 13:
                int forwardMediaContentCount =
                        forwardMsgBundle.getUint(26, 0);
                HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                        "onRecvMsg, handleNewMsgRecv: MediaContentCount: "
                                + "%d", forwardMediaContentCount));
                int mediaCount = 0;
                // As in handleFowardMsgInfo, a missing item ends the loop and the stored count
                // reflects only items actually added.
                for (mediaCount = 0; mediaCount < forwardMediaContentCount; mediaCount++) {
                    Bundle mediaContentBundle = new Bundle();
                    UspBundle tempBundle = forwardMsgBundle.getBundle(25,
                            mediaCount);
                    if (tempBundle == null) {
                        HwLogUtil.d(LOG_TAG, "onRecvMsg, handleNewMsgRecv: tempBundle is null");
                        break;
                    }
                    handleMediaContent(mediaContentBundle,
                            forwardContentType, tempBundle);
                    String bundle_str = "message_mediacontent_list_"
                            + mediaCount;
                    HwLogUtil.d(LOG_TAG,
                            String.format(Locale.ROOT, "onRecvMsg, handleNewMsgRecv: key: %s", bundle_str));
                    data.putBundle(bundle_str, mediaContentBundle);
                }
                data.putInt("message_mediacontent_count",
                        mediaCount);
                fillMandatoryforwardData(data, forwardMsgBundle);
                break;
            case 11:
            case 12:
                // Passing the forwarded bundle as the second source makes the recursive call read
                // nested forwards from it instead of the top-level message.
                handleFowardMsgInfo(data, null, forwardMsgBundle);
                // fall through
            default:
                fillMandatoryforwardData(data, forwardMsgBundle);
                break;
        }
    }

    /**
     * Forwarded bundles use the same tags as a top-level message for content type (5), service
     * type (14), time (9) and content (6), with defaults 1, 181 and 0.
     */
    private void fillMandatoryforwardData(Bundle data, UspBundle forwardMsgBundle) {
        data.putInt("message_content_type",
                forwardMsgBundle.getUint(5, 1));
        data.putInt("message_service_type",
                forwardMsgBundle.getUint(14, 181));
        data.putLong("message_time",
                forwardMsgBundle.getUllong(9, 0));
        data.putString("message_content",
                forwardMsgBundle.getString(6));
        data.putString("message_caller_account_id",
                forwardMsgBundle.getString(23));
        data.putString("message_caller_account_number",
                forwardMsgBundle.getString(24));
        data.putString("message_callee_account_id",
                forwardMsgBundle.getString(27));
        data.putString("message_callee_account_number",
                forwardMsgBundle.getString(28));
    }

    /**
     * Tags 101 to 103, 114 and 115 are common to audio, picture and file items; audio adds
     * duration, sound wave and note.
     */
    private void fillAudioMediaContent(Bundle mediaContentBundle, UspBundle tempBundle) {
        mediaContentBundle.putString("file_url",
                tempBundle.getString(101));
        mediaContentBundle.putString("file_name",
                tempBundle.getString(102));
        mediaContentBundle.putInt("file_size",
                tempBundle.getUint(103, 0));
        mediaContentBundle.putInt("file_duration",
                tempBundle.getUint(104, 0));
        mediaContentBundle.putString("file_sound_wave",
                tempBundle.getString(105));
        mediaContentBundle.putString("file_note",
                tempBundle.getString(106));
        mediaContentBundle.putString("file_aes_key",
                tempBundle.getString(114));
        mediaContentBundle.putInt("file_sub_index",
                tempBundle.getUint(115, 0));
    }

    /**
     * Used for both content types 3 and 4; adds dimensions, thumbnail size and thumbnail URL to
     * the common fields.
     */
    private void fillPictureMediaContent(Bundle mediaContentBundle, UspBundle tempBundle) {
        mediaContentBundle.putString("file_url",
                tempBundle.getString(101));
        mediaContentBundle.putString("file_name",
                tempBundle.getString(102));
        mediaContentBundle.putInt("file_size",
                tempBundle.getUint(103, 0));
        mediaContentBundle.putInt("file_duration",
                tempBundle.getUint(104, 0));
        mediaContentBundle.putInt("file_width",
                tempBundle.getUint(107, 0));
        mediaContentBundle.putInt("file_height",
                tempBundle.getUint(108, 0));
        mediaContentBundle.putInt("file_thumb_width",
                tempBundle.getUint(110, 0));
        mediaContentBundle.putInt("file_thumb_height",
                tempBundle.getUint(111, 0));
        mediaContentBundle.putString("file_thumb_url",
                tempBundle.getString(109));
        mediaContentBundle.putString("file_aes_key",
                tempBundle.getString(114));
        mediaContentBundle.putInt("file_sub_index",
                tempBundle.getUint(115, 0));
    }

    /**
     * Used for content types 5 and 13, carrying only the common file fields.
     */
    private void fillFileMediaContent(Bundle mediaContentBundle, UspBundle tempBundle) {
        mediaContentBundle.putString("file_url",
                tempBundle.getString(101));
        mediaContentBundle.putString("file_name",
                tempBundle.getString(102));
        mediaContentBundle.putInt("file_size",
                tempBundle.getUint(103, 0));
        mediaContentBundle.putString("file_aes_key",
                tempBundle.getString(114));
        mediaContentBundle.putInt("file_sub_index",
                tempBundle.getUint(115, 0));
    }

    /**
     * Latitude comes from tag 113 and longitude from tag 112. If the latitude string is null or
     * unparsable nothing is stored; if only the longitude fails, the latitude is already stored
     * but the longitude and note are not.
     */
    private void fillLocationMediaContent(Bundle mediaContentBundle, UspBundle tempBundle) {
        try {
            mediaContentBundle.putDouble("message_latitude",
                    Double.parseDouble(tempBundle.getString(113)));
            mediaContentBundle.putDouble("message_longitude",
                    Double.parseDouble(tempBundle.getString(112)));
            mediaContentBundle.putString("file_note",
                    tempBundle.getString(106));
        } catch (NumberFormatException | NullPointerException e) {
            HwLogUtil.e(LOG_TAG, "NumberFormatException");
        }
    }

    /**
     * Tags 6 and 9 hold the text and time; the time defaults to 0 when absent.
     */
    private void fillNormalMsgContent(Bundle data, UspMessage uspMsg) {
        data.putString("message_content",
                uspMsg.getString(6));
        data.putLong("message_time",
                uspMsg.getUllong(9, 0));
    }

    private void handleMediaContent(Bundle mediaContentBundle, int messageContentType,
            UspBundle tempBundle) {
        // Any content type not listed leaves the media Bundle empty, though it is still stored
        // under its index by the caller.
        switch (messageContentType) {
            case 2:
                fillAudioMediaContent(mediaContentBundle, tempBundle);
                break;
            case 3:
                fillPictureMediaContent(mediaContentBundle, tempBundle);
                break;
            case 4:
                fillPictureMediaContent(mediaContentBundle, tempBundle);
                break;
            case 5:
                fillFileMediaContent(mediaContentBundle, tempBundle);
                break;
            case 7:
                fillLocationMediaContent(mediaContentBundle, tempBundle);
                break;
            case 13:
                fillFileMediaContent(mediaContentBundle, tempBundle);
                break;
            default:
                break;
        }
    }

    private void handleNewMsgRecv(UspMessage uspMsg) {
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "handleNewMsgRecv, uspMsg: %s", uspMsg));
        // Operation type defaults to 1 and content type to 1 when the tags are absent, so such a
        // message takes the normal-message path below.
        int messageOptionType = uspMsg.getUint(13, 1);
        int messageContentType = uspMsg.getUint(5, 1);
        int messageService = uspMsg.getUint(14, 181);
        Bundle data = new Bundle();
        data.putInt("message_operation_ype",
                uspMsg.getUint(13, 1));
        data.putInt("message_content_type", messageContentType);
        // A missing sequence is stored as -1.
        long messageSeq = uspMsg.getUllong(8, -1);
        data.putLong("message_seq", messageSeq);
        data.putInt("message_service_type", messageService);
        data.putInt("message_operation_ype", messageOptionType);
        data.putString("global_message_id",
                uspMsg.getString(7));
        data.putString("message_group_id",
                uspMsg.getString(20));
        data.putInt("message_display_enable",
                uspMsg.getUint(16, 0));

        data.putInt("message_delivery_enable",
                uspMsg.getUint(15, 0));

        data.putString("message_caller_account_id",
                uspMsg.getString(23));

        data.putString("message_caller_account_number",
                uspMsg.getString(24));

        data.putString("message_caller_phone_number",
                uspMsg.getString(10));

        data.putString("message_callee_phone_number",
                uspMsg.getString(11));

        HwLogUtil.d(LOG_TAG,
                String.format(Locale.ROOT, "handleNewMsgRecv, messageOption: %d, contentType: %d", messageOptionType,
                        messageContentType));
        // Only operations 1 and 6 get body text, media, forwards and mentions; other operations
        // carry just the header fields set above.
        if (messageOptionType == 1
                || messageOptionType == 6) {
            handleNormalMsgRcv(data, uspMsg);
        }
        // option 11 with content type 15 carries its body as a plain string
        if (messageOptionType == 11
                && messageContentType == 15) {
            data.putString("message_content",
                    uspMsg.getString(6));
        }
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "handleNewMsgRecv, msgSeq: %d ", messageSeq));

        // Tag 3 is stored for every operation type, after any content has been added.
        data.putString("message_from_com_id",
                uspMsg.getString(3));


        // The raw message is passed along with the Bundle, so the controller can read fields not
        // copied here.
        mMsgController.addMessageInSequence(data, uspMsg);
    }

    /**
     * Notifies the message controller that the message with the given sequence has been stored.
     * @param messageSeq message sequence.
     */
    public void onMsgInsertToDb(long messageSeq) {
        // Sequence completion is handled entirely by the controller.
        mMsgController.msgInsertedFinish(messageSeq);
    }

    private void handleNormalMsgRcv(Bundle data, UspMessage uspMsg) {
        int messageContentType = uspMsg.getUint(5, 1);
        // Text and time are filled before the content switch, so even media and forward messages
        // carry them.
        fillNormalMsgContent(data, uspMsg);
        switch (messageContentType) {
            case 2:
                // fall through
            case 3:
                // fall through
            case 4:
                // fall through
            case 5:
                // fall through
            case 7:
                // fall through
            case 13:
                int mediaContentCount =
                        uspMsg.getUint(26, 0);
                HwLogUtil.d(LOG_TAG,
                        String.format(Locale.ROOT,
                                "onRecvMsg, handleNewMsgRecv: MediaContentCount: " + "%d",
                                mediaContentCount));

                int count = 0;
                for (count = 0; count < mediaContentCount; count++) {
                    Bundle mediaContentBundle = new Bundle();
                    UspBundle tempBundle =
                            uspMsg.getBundle(25, count);
                    if (tempBundle == null) {
                        HwLogUtil.d(LOG_TAG, "onRecvMsg, handleNewMsgRecv: tempBundle is null");
                        break;
                    }
                    handleMediaContent(mediaContentBundle, messageContentType, tempBundle);
                    String bundle_str =
                            "message_mediacontent_list_" + count;
                    HwLogUtil.d(LOG_TAG,
                            String.format(Locale.ROOT,
                                    "onRecvMsg, handleNewMsgRecv: key: %s", bundle_str));
                    data.putBundle(bundle_str, mediaContentBundle);
                }
                data.putInt("message_mediacontent_count", count);
                break;
            case 11:
                // fall through
            case 12:
                // Passing uspMsg with a null bundle makes handleFowardMsgInfo read the forward
                // count and entries from the top-level message.
                handleFowardMsgInfo(data, uspMsg, null);
                // fall through
            default:
                break;
        }
        // Runs for every content type on the normal path, including types that matched no case
        // above.
        fillAtPartMsg(data, uspMsg);
    }

    private void fillAtPartMsg(Bundle data, UspMessage uspMsg) {
        // The count at tag 19 drives parallel indexed reads of tags 17 and 18, so both lists have
        // the same length and matching positions. With a count of 0 neither key is written, so
        // readers must treat a missing key as no mentions.
        int atForwardNum = uspMsg.getUint(19, 0);
        if (atForwardNum > 0) {
            ArrayList<String> atPartIdList = new ArrayList<>();
            ArrayList<String> atPartolineIdList = new ArrayList<>();
            for (int index = 0; index < atForwardNum; index++) {
                atPartIdList.add(
                        uspMsg.getString(17, index));
                atPartolineIdList.add(
                        uspMsg.getString(18, index));
            }
            data.putStringArrayList(
                    "message_atpart_accountid_list", atPartIdList);
            data.putStringArrayList(
                    "message_atpart_phonenumber_list", atPartolineIdList);
        }
    }

    private void handleSkipMsg(UspMessage uspMsg) {
        int reason = uspMsg.getUint(12, 0);
        long messageSeq = uspMsg.getUllong(8, -1);
        String globalMsgId = uspMsg.getString(7);
        HwLogUtil.d(LOG_TAG,
                String.format(Locale.ROOT, "handleSkipMsg, msgSeq: %d, reason: %d ", messageSeq, reason));
        // Operation code 0 and isErr false are fixed, so skipped messages are reported with event
        // type 2 and the skip reason from tag 12.
        reportFaultEvent(reason, 0, globalMsgId, false);
    }

    /**
     * handleMsgSeq
     *
     * @param uspMsg uspMsg
     */
    public void handleMsgSeq(UspMessage uspMsg) {
        // Public entry that persists the sequence of an incoming message; a null message is logged
        // and ignored.
        if (uspMsg == null) {
            HwLogUtil.e(LOG_TAG, "handleMsgSeq, uspMsg is null return");
            return;
        }
        int reason = uspMsg.getUint(12, 0);
        long messageSequence = uspMsg.getUllong(8, -1);
        int messageOptionType = uspMsg.getUint(13, 1);
        // Operations 8 and 9 never move the stored sequence, whatever their reason.
        if (messageOptionType == 8
                || messageOptionType
                        == 9) {
            return;
        }
        HwLogUtil.d(LOG_TAG,
                String.format(Locale.ROOT, "handleMsgSeq, msgSeq: %d, reason: %d", messageSequence, reason));
        // Only reasons 0, 2 and 3 persist the sequence; any other reason leaves both stores
        // unchanged.
        switch (reason) {
            case 0:
                // fall through
            case 2:
                // fall through
            case 3:
                SharedPreferences.Editor editor =
                        mcontext.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.putLong(CONFIG_MSG_SEQ, messageSequence);
                // apply writes asynchronously, so the UspCfg update below does not wait for the
                // preference to reach disk.
                editor.apply();
                HwLogUtil.d(LOG_TAG,
                        String.format(Locale.ROOT, "handleMsgSeq, clientMsgSeq: %d", messageSequence));
                // The same sequence is pushed into config id 81, field 2, as a decimal string,
                // keeping the stack in step with the stored value.
                UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 81,
                        2, String.valueOf(messageSequence));
                break;
            default:
                break;
        }
    }

    /**
     * storeMsgSeq
     *
     * @param messageSequence messageSequence
     */
    public void storeMsgSeq(long messageSequence) {
        // Updates only the preference, not UspCfg; the stack sees this value only after a later
        // initMsgSeq or handleMsgSeq call.
        SharedPreferences.Editor editor =
                mcontext.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(CONFIG_MSG_SEQ, messageSequence);
        editor.apply();
    }

    /**
     * initMsgSeq
     */
    public void initMsgSeq() {
        SharedPreferences preferences =
                mcontext.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        // Falls back to -1 when no sequence was ever stored, in which case the string "-1" is
        // pushed to the stack.
        long messageSequence = preferences.getLong(CONFIG_MSG_SEQ, MSG_SEQ);
        HwLogUtil.d(LOG_TAG,
                String.format(Locale.ROOT, "storeMsgSeq, clientMsgSeq: %d", messageSequence));
        // Writes the same config id and field that handleMsgSeq writes, so the stored sequence
        // reaches the stack when this is called.
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 81,
                2, String.valueOf(messageSequence));
    }


    /**
     * reportFaultEvent
     *
     * @param reason     reason
     * @param optionType optionType
     * @param globalMsgId globalMsgId
     * @param isErr isErr
     */
    private void reportFaultEvent(int reason, int optionType, String globalMsgId, boolean isErr) {
        // Error faults use event type 1 and skipped-message reports use 2; both go through
        // reporter channel 1 with the same first two constructor values.
        int eventType = isErr
                ? 1
                : 2;
        Bundle params = new Bundle();
        params.putInt("reasonCode", reason);
        params.putInt("messageOptCode", optionType);
        params.putString("globalMsgId", globalMsgId);
        EventEntity faultEvent = new EventEntity(
                166,
                0,
                eventType,
                null,
                params);
        // Report channel 1 carries fault events, while both success events use channel 2.
        EventReporter.getInstance().report(
                1,
                faultEvent);
    }


    /**
     * reportSendSucessEvent
     */
    private void reportSendSucessEvent() {
        // Send success differs from receive success only in the second constructor value, 1 here
        // and 2 for receive, and carries no parameters.
        EventEntity sendEvent = new EventEntity(
                166,
                1,
                0, null, null);
        EventReporter.getInstance().report(
                2, sendEvent);
    }

    /**
     * reportRcvSucessEvent
     */
    private void reportRcvSucessEvent() {
        EventEntity receiveEvent = new EventEntity(
                166,
                2,
                0, null, null);
        EventReporter.getInstance().report(
                2, receiveEvent);
    }
}
