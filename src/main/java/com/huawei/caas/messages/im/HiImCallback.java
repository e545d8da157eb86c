/*
 * Receives messages from the USP callback layer, sends each one down an incoming-message sync path
 * or a send-status path according to its source process id, and turns the wire fields into Android
 * Bundles or MessageParams for listeners. An incoming message is flattened in a fixed order: base
 * fields, extended content, account info, fragment data, then media lists or nested forwarded
 * messages. The result goes to HiImMessageController, which keeps messages in sequence. A size
 * check that fails throws IllegalArgumentException and drops only that message. Send results go to
 * per-service-type listener lists in a static synchronized map, or to a single legacy listener.
 * The last handled sequence number is saved in SharedPreferences under a per-user key built by
 * initMsgSeq and mirrored into UspCfg, so initMsgSeq has to run before handleMsgSeq or
 * storeMsgSeq; until then the key is still its empty initial value.
 */
package com.huawei.caas.messages.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.Sha256Util;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.FragmentContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.usp.UspBundle;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Single instance per process, created by getInstance with the first Context it receives; a
 * Context passed on later calls is ignored.
 */
public class HiImCallback implements UspSysCb {
    /**
     * Prefix of the per-user preferences key; initMsgSeq appends the hashed user id returned by
     * getUserId, so each account keeps its own sequence.
     */
    private static final String CONFIG_PREFS_MEGSEQ = "msgSeq_";

    /**
     * Name of the private preferences file (mode 0) that holds the saved message sequence values.
     */
    private static final String CONFIG_PREFS_NAME = "HiImMsgConfig";

    /**
     * Sentinel meaning "no sequence": the default when field 8 is absent or nothing is stored, and
     * the value stopMessageController writes back.
     */
    private static final long DEF_VALUE = -1L;

    /**
     * Exclusive bound on forwarded-message count: handleForwardMsgInfo throws for 500 or more,
     * which drops the whole incoming message.
     */
    private static final int FORWARD_MSG_MAXIMUM = 500;

    /**
     * Exclusive bound on fragment file size: fillInFragmentParamsToBundle throws for 500 or more.
     */
    private static final int FRAGMENT_SIZE_MAXIMUM = 500;

    /**
     * Inclusive bound on @-mention entries: a count above 510 is not rejected; the mention lists
     * are simply left out of the bundle.
     */
    private static final int GROUP_MEMBER_MAXIMUM = 510;

    private static final String LOG_TAG = "HiImCallback";

    /**
     * Exclusive bound on media entries per message, checked both for the top-level message and for
     * each forwarded message; 400 or more throws.
     */
    private static final int MEDIA_SIZE_MAXIMUM = 400;

    /**
     * Service type to sent-listener list. Registration always puts a freshly copied list and never
     * changes one already in the map, so readers can get a list and iterate it without holding the
     * map lock.
     */
    private static Map<Integer, ArrayList<HiImApi.OnNewMessageSentListener>>
            sOnMessageSentListenerMaps = Collections.synchronizedMap(
            new HashMap<Integer, ArrayList<HiImApi.OnNewMessageSentListener>>());

    /**
     * Volatile so the unlocked null check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile HiImCallback sInstance = null;

    private Context mContext;

    /**
     * Preferences key for the current user's sequence; stays empty until initMsgSeq builds it from
     * the prefix and the hashed user id.
     */
    private String mConfigPrefMsgseq = "";

    /**
     * Single legacy sent listener, used by the three-argument reportMessageSendFailed and as the
     * fallback for service type 4 when no list is registered.
     */
    private HiImApi.OnMessageSentListener mOnMessageSentListener = null;

    private HiImApi.OnMessageReceivedListener mOnMessageReceivedListener = null;

    /**
     * Orders incoming message bundles and holds the new-style received listeners per service type;
     * created once in the constructor and never replaced.
     */
    private HiImMessageController mMsgController;

    /**
     * Private so instances are only made through getInstance; the controller shares the same
     * Context.
     */
    private HiImCallback(Context context) {
        mContext = context;
        mMsgController = new HiImMessageController(context);
    }

    /**
     * Set message received listener.
     *
     * @param onMessageReceivedListener message received listener.
     */
    public void setOnMessageReceivedListener(HiImApi.OnMessageReceivedListener onMessageReceivedListener) {
        // Replaces any listener set earlier; only one legacy received listener is kept at a time.
        this.mOnMessageReceivedListener = onMessageReceivedListener;
        HwLogUtil.d(LOG_TAG, "setOnMessageReceivedListener, mOnMessageReceivedListener: "
                + mOnMessageReceivedListener);
    }

    /**
     * Set message sent listener.
     *
     * @param onMessageSentListener message sent listener.
     */
    public void setOnMessageSentListener(HiImApi.OnMessageSentListener onMessageSentListener) {
        // Replaces any earlier legacy sent listener; there is no list here, so a second call
        // discards the first listener.
        this.mOnMessageSentListener = onMessageSentListener;
        HwLogUtil.d(LOG_TAG,
                "setOnMessageSentListener, mOnMessageSentListener: " + mOnMessageSentListener);
    }

    /**
     * Set message received listener.
     *
     * @param serviceType message service type.
     * @param onMessageReceivedListener message received listener.
     */
    public void setOnMessageReceivedListener(Integer serviceType,
            HiImApi.OnMessageReceivedListener onMessageReceivedListener) {
        // Also overwrites the same single legacy listener field as the one-argument overload, then
        // passes the service type on to the controller.
        this.mOnMessageReceivedListener = onMessageReceivedListener;
        HwLogUtil.d(LOG_TAG, "setOnMessageReceivedListener, mOnMessageReceivedListener: "
                + "serviceType " + serviceType);
        mMsgController.setOnMessageReceivedServiceType(serviceType);
    }

    /**
     * Set message sent listener.
     *
     * @param serviceType message service type.
     * @param onMessageSentListener message sent listener.
     */
    public void setOnMessageSentListener(Integer serviceType,
            HiImApi.OnNewMessageSentListener onMessageSentListener) {
        // The whole read-copy-put runs under the map lock so two registrations for the same type
        // cannot both copy the same old list and lose one of the listeners.
        synchronized (sOnMessageSentListenerMaps) {
            ArrayList<HiImApi.OnNewMessageSentListener> msgSentListenerList =
                    sOnMessageSentListenerMaps.get(serviceType);
            if (msgSentListenerList == null) {
                msgSentListenerList = new ArrayList<HiImApi.OnNewMessageSentListener>();
            } else {
                // Copies instead of adding in place so a list another thread is iterating is never
                // modified under it, which would otherwise risk ConcurrentModificationException.
                msgSentListenerList = new ArrayList<HiImApi.OnNewMessageSentListener>(msgSentListenerList);
            }
            // Neither duplicates nor null are checked: a listener registered twice is called
            // twice, and null entries are skipped by the notifying loops.
            msgSentListenerList.add(onMessageSentListener);
            sOnMessageSentListenerMaps.put(serviceType, msgSentListenerList);
        }
        HwLogUtil.d(LOG_TAG, "setOnMessageSentListener, serviceType:"
                + serviceType + ", listener: " + onMessageSentListener);
    }

    /**
     * Set message received listener.
     *
     * @param serviceType message service type.
     * @param onMessageReceivedListener message received listener.
     */
    public void setOnMessageReceivedListener(Integer serviceType,
            HiImApi.OnNewMessageReceivedListener onMessageReceivedListener) {
        HwLogUtil.d(LOG_TAG, "setOnMessageReceivedListener, "
                + "setOnMessageReceivedListener: serviceType " + serviceType);
        // New-style received listeners are kept by the controller per service type, not in this
        // class.
        mMsgController.setOnMessageReceivedListener(serviceType, onMessageReceivedListener);
    }

    /**
     * Report message send failure.
     *
     * @param msgId  message id.
     * @param contentType message content type.
     * @param globalMsgId global message id.
     */
    public void reportMessageSendFailed(long msgId, int contentType, String globalMsgId) {
        // Without a legacy listener nothing happens at all, not even the fault event report.
        if (mOnMessageSentListener == null) {
            HwLogUtil.e(LOG_TAG, "reportMessageSendFailed, no OnMessageSentListener");
            return;
        }
        // Reason 1 with isSend true produces a fault event of type 1; the send-status path uses
        // reason 2 for its failures.
        reportFaultEvent(1, globalMsgId, true);
        mOnMessageSentListener.onMessageSendFailed(msgId, contentType, globalMsgId);
    }

    /**
     * Report message send failure.
     *
     * @param msgId message id.
     * @param serviceType message serviceType.
     * @param optionType message optionType.
     * @param contentType message content type.
     * @param statusCode send status code.
     * @param globalMsgId global message id.
     * @param  processId process id.
     */
    public void reportMessageSendFailed(long msgId, int serviceType, int optionType,
            int contentType, int statusCode, String globalMsgId, long processId) {
        // Read without the map lock; this is fine because a list placed in the map is never
        // modified afterwards.
        ArrayList<HiImApi.OnNewMessageSentListener> msgSentListenerList =
                sOnMessageSentListenerMaps.get(serviceType);
        MessageParams msgParams = new MessageParams();
        // With no list registered, only service type 4 falls back to the legacy listener. For
        // example, service type 5 with no registration only logs a warning and reports no fault
        // event.
        if (msgSentListenerList == null) {
            if (serviceType == 4
                    && mOnMessageSentListener != null) {
                reportFaultEvent(1, globalMsgId, true);
                mOnMessageSentListener.onMessageSendFailed(msgId, contentType, globalMsgId);
            } else {
                HwLogUtil.w(LOG_TAG, "reportMessageSendFailed, no OnMessageSentListener");
            }
            return;
        }
        msgParams.setMsgId(msgId);
        msgParams.setMsgServiceType(serviceType);
        msgParams.setMsgOptionType(optionType);
        msgParams.setMsgContentType(contentType);
        msgParams.setGlobalMsgId(globalMsgId);
        msgParams.setProcessId(processId);
        // The fault event is reported once, however many listeners are notified.
        reportFaultEvent(1, globalMsgId, true);
        // Every non-null listener receives the same MessageParams instance, so one listener
        // changing it would affect the ones after it.
        for (HiImApi.OnNewMessageSentListener msgSentListener : msgSentListenerList) {
            if (msgSentListener != null) {
                msgSentListener.onMessageSendFailed(msgParams, statusCode);
            }
        }
    }

    /**
     * Defaults when fields are absent: content type 1, service type 4, option type 1, and 0 for
     * message id, process id and time. The global id comes from getGlobalMsgIdByControl, which may
     * also attach fragment content.
     */
    private MessageParams createSentResultMsgParams(UspMessage uspMsg) {
        MessageParams msgParams = new MessageParams();
        long msgId = uspMsg.getUllong(2, 0L);
        int contentType = uspMsg.getUint(7, 1);
        int serviceType = uspMsg
                .getUint(17, 4);
        int optionType = uspMsg.getUint(16, 1);
        long msgTime = uspMsg.getUllong(26, 0L);
        // msgParams is passed in so that for a fragment send the FragmentContent is set on this
        // same object before it is returned.
        String globalMsgId = getGlobalMsgIdByControl(uspMsg, msgParams);
        msgParams.setMsgId(msgId);
        msgParams.setProcessId(uspMsg.getUllong(46, 0L));
        msgParams.setMsgServiceType(serviceType);
        msgParams.setMsgOptionType(optionType);
        msgParams.setMsgContentType(contentType);
        msgParams.setMsgTime(msgTime);
        msgParams.setGlobalMsgId(globalMsgId);
        // In send-status messages the signatures come from fields 50 and 51, while
        // handleNewMsgRecv reads incoming signatures from fields 49 and 50.
        String cloudSignature = uspMsg.getString(50);
        msgParams.setBase64SignatureByCloud(cloudSignature);
        msgParams.setBase64MsgSignature(uspMsg.getString(51));
        HwLogUtil.d(LOG_TAG, "handleNewMsgSendStatus, serviceType: "
                + serviceType + ", contentType: " + contentType
                + ", globalMsgId: " + globalMsgId + ", messageTime :"
                + msgTime + " msgOptionType: " + optionType);
        return msgParams;
    }

    /**
     * Copies sender and receiver phone numbers, account ids, com ids and device types, then works
     * out whether the message came from another device on this same account.
     */
    private void fillAccountInfoToBundle(UspMessage uspMsg, Bundle outputBundle) {
        HwLogUtil.d(LOG_TAG, "handleNewMsgRecv, globalId: " + uspMsg
                .getString(7));
        String callerPhoneNumber = uspMsg.getString(10);
        outputBundle.putString("message_caller_phone_number", callerPhoneNumber);
        String calleePhoneNumber = uspMsg.getString(11);
        outputBundle.putString("message_callee_phone_number", calleePhoneNumber);
        String callerAccountId = uspMsg.getString(23);
        outputBundle.putString("message_caller_account_id", callerAccountId);
        String calleeAccountId = uspMsg.getString(27);
        outputBundle.putString("message_callee_account_id", calleeAccountId);
        String fromComId = uspMsg.getString(3);
        outputBundle.putString("message_from_com_id", fromComId);
        String toComId = uspMsg.getString(4);
        outputBundle.putString("message_to_com_id", toComId);
        // The string default "0" is parsed into the int 0, used when field 46 or 47 is absent.
        final String defaultDeviceType = "0";
        int fromDevType =
                uspMsg.getUint(46, Integer
                        .valueOf(defaultDeviceType));
        outputBundle.putInt("message_from_device_type", fromDevType);
        int toDevType =
                uspMsg.getUint(47, Integer
                        .valueOf(defaultDeviceType));
        outputBundle.putInt("message_to_device_type", toDevType);
        // The local account id is kept encrypted in preferences and has to be decrypted before it
        // can be compared with the caller account id.
        String localAccountId = CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(mContext));
        int localDevType = SharedPreferencesUtils.getDeviceType(mContext);
        // The flag is 1 only when all of these hold: the caller account is non-empty and equals
        // the local account, both the sender's and the local device type pass
        // isMessageMultiSyncDevice, and the option type (field 13, default 1) is not 20. For
        // example, a message sent from this account on another sync-capable device with option 1
        // gets 1; the same message with option 20 gets 0.
        if ((!TextUtils.isEmpty(callerAccountId)) && callerAccountId.equals(localAccountId)
                && CommonUtils.isMessageMultiSyncDevice(fromDevType)
                && CommonUtils.isMessageMultiSyncDevice(localDevType)
                && uspMsg.getUint(13, 1)
                != 20) {
            outputBundle.putInt("message_is_multi_device", 1);
        } else {
            outputBundle.putInt("message_is_multi_device", 0);
        }
        // Identifiers are passed through maskPhoneNumber before logging so the log never holds
        // them in full.
        HwLogUtil.d(LOG_TAG, "callerAccountId:" + MoreStrings.maskPhoneNumber(callerAccountId)
                + " calleeAccountId:" + MoreStrings.maskPhoneNumber(calleeAccountId)
                + " callerPhoneNumber:" + MoreStrings.maskPhoneNumber(callerPhoneNumber)
                + " calleePhoneNumber:" + MoreStrings.maskPhoneNumber(calleePhoneNumber)
                + "localAccountId: " + MoreStrings.maskPhoneNumber(localAccountId));
        HwLogUtil.d(LOG_TAG, "fromComId:" + MoreStrings.maskPhoneNumber(fromComId)
                + " toComId:" + MoreStrings.maskPhoneNumber(toComId)
                + " fromDevType:" + fromDevType
                + " toDevType:" + toDevType
                + " localDevType:" + localDevType);
    }

    /**
     * Copies optional extended fields (display and delivery flags, share data, time, reply choice,
     * big-file id, split tag, @-mentions, story ids, chat type, notify control and ext params)
     * into the bundle, each with a default when absent.
     */
    private void fillExtContentToBundle(UspMessage uspMsg, Bundle outputBundle) {
        // Message extended content
        final String defaultDisplayEnable = "0";
        int displayEnable = uspMsg.getUint(
                16, Integer.valueOf(defaultDisplayEnable));
        outputBundle.putInt("message_display_enable", displayEnable);
        final String defaultDeliveryEnable = "0";
        int deliveryEnable =
                uspMsg.getUint(
                        15,
                        Integer.valueOf(defaultDeliveryEnable));
        outputBundle.putInt("message_delivery_enable", deliveryEnable);
        String shareTitle = uspMsg.getString(33);
        outputBundle.putString("message_share_title", shareTitle);
        String shareUrl = uspMsg.getString(34);
        outputBundle.putString("message_share_url", shareUrl);
        String shareRedirectUrl = uspMsg.getString(35);
        outputBundle.putString("message_quick_play_url", shareRedirectUrl);
        long msgTime = uspMsg.getUllong(9, 0L);
        outputBundle.putLong("message_time", msgTime);
        // String.valueOf(0x00) is "0", so an absent reply choice becomes 0.
        String userReplyChoice = String.valueOf(0x00);
        int userReply =
                uspMsg.getUint(
                        36,
                        Integer.valueOf(userReplyChoice));
        outputBundle.putInt("message_user_reply_choice", userReply);

        final String defaultP2pBigFileId = "0";
        int p2pBigfileId =
                uspMsg.getUint(
                    37,
                    Integer.valueOf(defaultP2pBigFileId)
                );
        outputBundle.putInt("fts_p2p_bigfile_id", p2pBigfileId);
        String extraMsg = uspMsg.getString(43);
        outputBundle.putString("message_extra_msg", extraMsg);
        final String defaultSplitMediaTag = "0";
        int splitMediaTag =
                uspMsg.getUint(
                    45,
                    Integer.valueOf(defaultSplitMediaTag)
                );
        outputBundle.putInt("message_split_media_tag", splitMediaTag);
        // The @-mention count is read from field 19; 0 when absent.
        int atPartSize = uspMsg.getUint(
                19, 0);
        HwLogUtil.i(LOG_TAG, "fillExtContentToBundle, atPartSize: " + atPartSize,
                true);
        // A count of 0, or one above 510, adds no mention keys at all instead of empty lists. With
        // a count of 3, indexes 0 to 2 of the repeated fields 17 and 18 fill two lists of three.
        if ((atPartSize > 0) && (atPartSize <= GROUP_MEMBER_MAXIMUM)) {
            ArrayList<String> atAccountIdList = new ArrayList<String>();
            ArrayList<String> atPhoneNumberList = new ArrayList<String>();
            // Both lists are filled at the same index in one loop, so they have equal length and
            // position i in each refers to the same mention.
            for (int i = 0; i < atPartSize; i++) {
                String atAccountId = uspMsg.getString(17, i);
                atAccountIdList.add(atAccountId);
                String atPhoneNumber = uspMsg.getString(18, i);
                atPhoneNumberList.add(atPhoneNumber);
            }
            outputBundle.putStringArrayList("message_atpart_accountid_list",
                    atAccountIdList);
            outputBundle.putStringArrayList("message_atpart_phonenumber_list",
                    atPhoneNumberList);
        }
        String storyTopId = uspMsg.getString(31);
        outputBundle.putString("message_story_topid_id", storyTopId);
        String storyCommentId = uspMsg.getString(32);
        outputBundle.putString("message_story_comment_id", storyCommentId);

        final String defaultAnonymous = "0";
        int anonymous =
                uspMsg.getUint(
                        52, Integer.valueOf(defaultAnonymous));
        // The value of field 52 is stored under the chat-type key; it defaults to 0.
        outputBundle.putInt("message_chat_type", anonymous);
        String notifyControl = uspMsg.getString(53);
        outputBundle.putString("message_notify_control", notifyControl);

        String extParams = uspMsg.getString(54);
        outputBundle.putString("message_ext_params", extParams);
    }

    /**
     * Throws IllegalArgumentException when the size check fails; the size is put into the bundle
     * before the check, but on a throw handleNewMsgRecv never passes the bundle on.
     */
    private void fillInFragmentParamsToBundle(Bundle outputBundle, UspMessage uspMsg)
            throws IllegalArgumentException {
        int fileSize =
                uspMsg.getUint(39, -1);
        outputBundle.putInt("fragment_file_size", fileSize);
        HwLogUtil.i(LOG_TAG, "fillInFragmentParamsToBundle fileSize:" + fileSize);
        // 500 or more throws. The default -1 for an absent field passes and is stored as -1.
        if (fileSize >= FRAGMENT_SIZE_MAXIMUM) {
            throw new IllegalArgumentException(
                "fillInFragmentParamsToBundle fileSize out of limit");
        }

        // Offset, size and source id are added only for a positive size, so 0 or -1 leaves those
        // three keys out.
        if (fileSize > 0) {
            int fragmentOffset =
                uspMsg.getUint(40, -1);
            outputBundle.putInt("fragment_offset", fragmentOffset);

            int fragmentSize =
                uspMsg.getUint(41, -1);
            outputBundle.putInt("fragment_size", fragmentSize);

            String refGlobalMsgId = uspMsg.getString(42);
            outputBundle.putString("fragment_source_msg_id", refGlobalMsgId);
        }
    }

    /**
     * Chooses how to expand the body by content type: the listed media types get a media list,
     * type 11 gets a forwarded list, type 12 gets either a fragment MTS flag or a forwarded list,
     * and any other type adds nothing.
     */
    private void fillMediaContentToBundle(int contentType, UspMessage uspMsg,
            Bundle outputBundle) throws IllegalArgumentException {
        switch (contentType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 23:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                fillMediaBundle(contentType, uspMsg, outputBundle);
                break;
            case 11:
                // Top-level call: depth 0, reading the forwarded entries from the message itself
                // rather than from a nested bundle.
                handleForwardMsgInfo(outputBundle, uspMsg, null, 0);
                break;
            case 12:
                // Checks the bundle built so far, which already holds the fragment fields because
                // handleNewMsgRecv fills them before calling this method.
                if (CommonUtils.isFragment(outputBundle)) {
                    int mtsmsgFlag =
                            uspMsg.getUint(
                                44, 0);
                    HwLogUtil.d(LOG_TAG, " JEN_UHIIMSYNC_IE_MTSMSGFLAG, isMts : " + (mtsmsgFlag == 1));
                    // For a fragment only the MTS flag is recorded (true when field 44 equals 1)
                    // and no forwarded list is parsed.
                    outputBundle.putBoolean("forward_mts_message",
                            ((mtsmsgFlag == 1)) ? true : false);
                } else {
                    handleForwardMsgInfo(outputBundle, uspMsg, null, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Expands the repeated field 25 into one Bundle per media entry, keyed by index, and records
     * how many were read.
     */
    private void fillMediaBundle(int contentType, UspMessage uspMsg, Bundle outputBundle) {
        int mediaContentCount = uspMsg.getUint(26, 0);
        HwLogUtil.d(LOG_TAG, "handleNewMsgRecv: mediaContent total size:" + mediaContentCount);
        // 400 or more throws, so the whole message is dropped instead of being truncated.
        if (mediaContentCount >= MEDIA_SIZE_MAXIMUM) {
            throw new IllegalArgumentException(
                "fillMediaContentToBundle mediaContentCount out of limit");
        }
        int mediaContentIndex = 0;
        for (; mediaContentIndex < mediaContentCount; mediaContentIndex++) {
            Bundle mediaBundle = new Bundle();
            UspBundle tempBundle = uspMsg
                    .getBundle(25, mediaContentIndex);
            // Stops at the first missing entry. With a declared count of 3 and entry 1 missing,
            // only key _0 is written and the count stored is 1.
            if (tempBundle == null) {
                HwLogUtil.d(LOG_TAG, "onRecvMsg, handleNewMsgRecv: tempBundle is null");
                break;
            }
            handleMediaContent(mediaBundle, contentType, tempBundle);
            String mediaContentKey = "message_mediacontent_list_" + mediaContentIndex;
            HwLogUtil.d(LOG_TAG, "onRecvMsg, handleNewMsgRecv: key:" + mediaContentKey);
            outputBundle.putBundle(mediaContentKey, mediaBundle);
        }
        // The index after the loop equals the number of media bundles actually put, not the
        // declared count.
        outputBundle.putInt("message_mediacontent_count", mediaContentIndex);
    }

    /**
     * When field 38 equals 2, the send is treated as a fragment: the id comes from field 42 and a
     * FragmentContent with the offset from field 40 is attached. Otherwise the id comes from field
     * 10.
     */
    private String getGlobalMsgIdByControl(UspMessage uspMsg, MessageParams msgParams) {
        int msgOpt = uspMsg.getUint(38, -1);
        String globalMsgId;
        if (msgOpt == 2) {
            globalMsgId = uspMsg.getString(42);
            int fragmentOffset = uspMsg.getUint(40, -1);
            msgParams.setFragmentContent(new FragmentContent(globalMsgId, fragmentOffset));
        } else {
            globalMsgId = uspMsg.getString(10);
        }
        return globalMsgId;
    }

    /**
     * The method is synchronized and also checks twice under the class lock; in either case only
     * the first caller's Context is used to build the instance.
     */
    public static synchronized HiImCallback getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HiImCallback.class) {
                if (sInstance == null) {
                    sInstance = new HiImCallback(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads forwarded entries from uspMsg when it is non-null, otherwise from mediaBundle, and
     * recurses for entries of type 11 or 12. Each entry becomes a Bundle keyed by index, and the
     * MTS flag is combined from all entries.
     */
    private void handleForwardMsgInfo(Bundle outputBundle, UspMessage uspMsg,
            UspBundle mediaBundle, int depth) throws IllegalArgumentException {
        // Depth 0 is the top-level message and 1 is a forward inside it. A further forward inside
        // that one reaches depth 2 and throws, which drops the whole incoming message.
        if (depth > 1) {
            throw new IllegalArgumentException(
                    "handleForwardMsgInfo forward node height out of limit");
        }
        if (outputBundle == null) {
            HwLogUtil.e(LOG_TAG, "outputBundle is null");
            return;
        }
        // With neither source there is nothing to read, and no count or flag is written.
        if (uspMsg == null && mediaBundle == null) {
            return;
        }
        int forwardMsgCount = 0;
        if (uspMsg != null) {
            forwardMsgCount = uspMsg.getUint(22, 0);
        } else {
            forwardMsgCount = mediaBundle.getUint(22, 0);
        }

        HwLogUtil.d(LOG_TAG, "handleForwardMsgInfo, forwardMsgCount: "
                + forwardMsgCount);
        // 500 or more throws; an absent field 22 gives 0, which writes a count of 0 and an MTS
        // flag of false.
        if (forwardMsgCount >= FORWARD_MSG_MAXIMUM) {
            throw new IllegalArgumentException(
                "handleForwardMsgInfo forwardMsgCount out of limit");
        }

        boolean forwardMsgHasMts = false;
        for (int forwardMsgIndex = 0; forwardMsgIndex < forwardMsgCount; forwardMsgIndex++) {
            UspBundle tempBundle;
            if (uspMsg != null) {
                tempBundle = uspMsg
                        .getBundle(21, forwardMsgIndex);
            } else {
                tempBundle = mediaBundle
                        .getBundle(21, forwardMsgIndex);
            }
            // Returns before the count and MTS flag are written, so the bundle keeps only the
            // entries already put and has no count key.
            if (tempBundle == null) {
                HwLogUtil.e(LOG_TAG, "tempBundle is null");
                return;
            }
            // Defaults when absent: content type 1 and service type 5; the top-level send path
            // uses 4 as its service default.
            int contentType = tempBundle.getUint(5, 1);
            int serviceType = tempBundle.getUint(14,
                    5);
            HwLogUtil.d(LOG_TAG, "handleForwardMsgInfo, forwardMsg index: " + forwardMsgIndex
                    + ", contentType:" + contentType);
            Bundle forwardBundle = new Bundle();
            // set for content types whose media content list is parsed below
            boolean needReturnDirectly = false;
            switch (contentType) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 13:
                case 15:
                case 16:
                case 17:
                case 18:
                case 21:
                case 29:
                case 30:
                    needReturnDirectly = true;
                    break;
                case 11:
                case 12:
                    // Parses the nested forward into forwardBundle at one level deeper; its MTS
                    // flag is carried up into this level's flag.
                    handleForwardMsgInfo(forwardBundle, null,
                            tempBundle, depth + 1);
                    if (forwardBundle.getBoolean("forward_mts_message")) {
                        forwardMsgHasMts = true;
                    }
                    break;
                default:
                    // Content types above 31 carry a JSON body in field 6 that is checked for an
                    // MTS marker.
                    if (contentType > 31 && isNewPipContentHasMts(tempBundle)) {
                        forwardMsgHasMts = true;
                    }
                    break;
            }
            // Media-bearing forwarded entries get the same media list layout and limits as a
            // top-level message.
            if (needReturnDirectly) {
                int forwardMediaContentCount = tempBundle
                        .getUint(26, 0);
                HwLogUtil.d(LOG_TAG, "onRecvMsg, handleNewMsgRecv: mediaContentCount:"
                        + forwardMediaContentCount);
                if (forwardMediaContentCount >= MEDIA_SIZE_MAXIMUM) {
                    throw new IllegalArgumentException(
                            "handleForwardMsgInfo mediaContentCount out of limit");
                }
                int forwardMediaContentIndex = 0;
                for (; forwardMediaContentIndex < forwardMediaContentCount;
                    forwardMediaContentIndex++) {
                    Bundle mediaContentBundle = new Bundle();
                    UspBundle mediaUspBundle = tempBundle
                            .getBundle(25, forwardMediaContentIndex);
                    // Stops at the first missing media entry, so the count written is the number
                    // actually read.
                    if (mediaUspBundle == null) {
                        HwLogUtil.d(LOG_TAG, "onRecvMsg, handleNewMsgRecv: tempBundle is null");
                        break;
                    }
                    handleMediaContent(mediaContentBundle, contentType, mediaUspBundle);
                    String mediaContentKey =
                            "message_mediacontent_list_" + forwardMediaContentIndex;
                    HwLogUtil.d(LOG_TAG, "onRecvMsg, handleNewMsgRecv: key:" + mediaContentKey);
                    forwardBundle.putBundle(mediaContentKey, mediaContentBundle);
                }
                forwardBundle.putInt("message_mediacontent_count",
                        forwardMediaContentIndex);
                // Reading at least one media entry marks the whole forward as MTS; an entry with
                // zero media entries does not.
                if (forwardMediaContentIndex > 0) {
                    forwardMsgHasMts = true;
                }
            }
            // These common fields are written for every forwarded entry, whatever its content
            // type.
            forwardBundle.putInt("message_content_type", contentType);
            forwardBundle.putInt("message_service_type", serviceType);
            long sentTime = tempBundle.getUllong(9, 0L);
            forwardBundle.putLong("message_time", sentTime);
            String content = tempBundle.getString(6);
            forwardBundle.putString("message_content", content);
            String shareTitle = tempBundle.getString(33);
            forwardBundle.putString("message_share_title", shareTitle);
            String shareUrl = tempBundle.getString(34);
            forwardBundle.putString("message_share_url", shareUrl);
            String shareRedirectUrl =
                    tempBundle.getString(35);
            forwardBundle.putString("message_quick_play_url", shareRedirectUrl);
            final String defaultSplitMediaTag = "0";
            int splitMediaTag =
                    tempBundle.getUint(
                        45,
                        Integer.valueOf(defaultSplitMediaTag)
                    );
            forwardBundle.putInt("message_split_media_tag", splitMediaTag);

            String fwdCallerAccountId =
                    tempBundle.getString(23);
            forwardBundle.putString("message_caller_account_id", fwdCallerAccountId);

            String fwdCallerPhoneNumber =
                    tempBundle.getString(10);
            // Field 10 is stored here under an account-number key, while fillAccountInfoToBundle
            // stores the same field under a phone-number key.
            forwardBundle.putString("message_caller_account_number", fwdCallerPhoneNumber);

            final String defaultDeviceType = "0";
            int fwdFromDevType =
                    tempBundle.getUint(
                        46,
                        Integer.valueOf(defaultDeviceType)
                    );
            forwardBundle.putInt("message_from_device_type", fwdFromDevType);

            String fwdCalleeAccountId =
                    tempBundle.getString(27);
            forwardBundle.putString("message_callee_account_id", fwdCalleeAccountId);

            String fwdCalleePhoneNumber =
                    tempBundle.getString(11);
            forwardBundle.putString("message_callee_account_number", fwdCalleePhoneNumber);

            int fwdToDevType =
                    tempBundle.getUint(
                        47,
                        Integer.valueOf(defaultDeviceType)
                    );
            forwardBundle.putInt("message_to_device_type", fwdToDevType);

            // Keys run from _0 upward in declared order.
            outputBundle.putBundle("message_forward_message_list_"
                    + forwardMsgIndex, forwardBundle);
        }
        // Only reached when every declared entry was read, so the count matches keys _0 to
        // _(count-1).
        outputBundle.putInt("message_forward_message_count",
                forwardMsgCount);
        outputBundle.putBoolean("forward_mts_message", forwardMsgHasMts);
    }

    /**
     * Fields present for every media entry: url, name, AES key, source type (default 1), share
     * file type (default 0) and the send hash.
     */
    private void handleMediaContentCommon(Bundle outputBundle, UspBundle tempBundle) {
        String url = tempBundle.getString(101);
        outputBundle.putString("file_url", url);

        String name = tempBundle.getString(102);
        outputBundle.putString("file_name", name);

        String key = tempBundle.getString(114);
        outputBundle.putString("file_aes_key", key);

        final String defaultSourceType = "1";
        int sourceType = tempBundle.
                getUint(119,
                        Integer.valueOf(defaultSourceType));
        outputBundle.putInt("file_source_type", sourceType);

        String fileType = String.valueOf(0x00);
        int shareFileType = tempBundle.
                getUint(118,
                        Integer.valueOf(fileType));
        outputBundle.putInt("share_file_type", shareFileType);

        String mutipartSendHash =
                tempBundle.getString(121);
        outputBundle.putString("real_sent_hash", mutipartSendHash);
    }

    /**
     * Adds the common file fields, then the fields that belong to the content type's group; the
     * same key, for example file_size, is filled from the same field in every group that has it.
     */
    private void handleMediaContent(Bundle outputBundle, int contentType, UspBundle tempBundle) {
        if (outputBundle == null) {
            HwLogUtil.e(LOG_TAG, "handleMediaContent outputBundle is null");
            return;
        }
        handleMediaContentCommon(outputBundle, tempBundle);
        switch (contentType) {
            case 3:
            case 4:
            case 6:
            case 21:
            case 25:
            case 26:
            case 27:
            case 28:
            case 31:
                // Size and all dimension, thumbnail, index, media type and sound-wave fields are
                // copied for this group; absent numbers become 0.
                long mediaSize = tempBundle.getUllong(103, 0L);
                outputBundle.putLong("file_size", mediaSize);
                int duration = tempBundle.getUint(104, 0);
                outputBundle.putInt("file_duration", duration);
                int picWidth = tempBundle.getUint(107, 0);
                outputBundle.putInt("file_width", picWidth);
                int picHeight = tempBundle.getUint(108, 0);
                outputBundle.putInt("file_height", picHeight);
                int thumbWidth = tempBundle.getUint(110, 0);
                outputBundle.putInt("file_thumb_width", thumbWidth);
                int thumbHeight = tempBundle.getUint(111, 0);
                outputBundle.putInt("file_thumb_height", thumbHeight);
                String thumblnailName =
                        tempBundle.getString(
                            109
                        );
                outputBundle.putString("file_thumb_url", thumblnailName);
                String thumbName = tempBundle.getString(120);
                outputBundle.putString("file_thumb_name", thumbName);
                int subIndex = tempBundle.getUint(115, 0);
                outputBundle.putInt("file_sub_index", subIndex);
                int displayIndex = tempBundle
                        .getUint(116, 0);
                outputBundle.putInt("file_display_index", displayIndex);
                int mediaType = tempBundle.getUint(117, 0);
                outputBundle.putInt("file_media_type", mediaType);
                String fileSoundWave = tempBundle.getString(
                        105);
                outputBundle.putString("file_sound_wave", fileSoundWave);
                break;
            case 2:
                // This group has size, duration, sound wave, note and sub index but no dimensions.
                mediaSize = tempBundle.
                        getUllong(103, 0L);
                outputBundle.putLong("file_size", mediaSize);
                duration = tempBundle.getUint(104, 0);
                outputBundle.putInt("file_duration", duration);
                fileSoundWave = tempBundle.getString(105);
                outputBundle.putString("file_sound_wave", fileSoundWave);
                String fileNote = tempBundle.getString(106);
                outputBundle.putString("file_note", fileNote);
                subIndex = tempBundle.getUint(115, 0);
                outputBundle.putInt("file_sub_index", subIndex);
                break;
            case 7:
                try {
                    // Latitude comes from field 113 and longitude from 112. A missing or
                    // non-numeric value makes Double.parseDouble throw, and the catch keeps
                    // whatever was stored before the failure, so latitude may be present without
                    // longitude.
                    String latitude = tempBundle.getString(113);
                    double latitudeDouble = Double.parseDouble(latitude);
                    outputBundle.putDouble("message_latitude", latitudeDouble);
                    String longitude =
                            tempBundle.getString(112);
                    double longitudeDouble = Double.parseDouble(longitude);
                    outputBundle.putDouble("message_longitude", longitudeDouble);
                    fileNote = tempBundle.getString(106);
                    outputBundle.putString("file_note", fileNote);
                } catch (NumberFormatException | NullPointerException exception) {
                    HwLogUtil.e(LOG_TAG,
                            "NumberFormatException contentType : " + contentType);
                }
                break;
            case 5:
            case 13:
            case 29:
            case 30:
                // Only size and sub index are kept for this group.
                mediaSize = tempBundle.getUllong(103, 0L);
                outputBundle.putLong("file_size", mediaSize);
                subIndex = tempBundle.getUint(115, 0);
                outputBundle.putInt("file_sub_index", subIndex);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 23:
                 // Size, duration, dimensions, note and display index are kept, without thumbnail
                 // or sub index.
                 mediaSize = tempBundle.
                        getUllong(103, 0L);
                outputBundle.putLong("file_size", mediaSize);
                duration = tempBundle.getUint(104, 0);
                outputBundle.putInt("file_duration", duration);
                 picWidth = tempBundle.getUint(107, 0);
                outputBundle.putInt("file_width", picWidth);
                 picHeight = tempBundle.getUint(108, 0);
                outputBundle.putInt("file_height", picHeight);
                fileNote = tempBundle.getString(106);
                outputBundle.putString("file_note", fileNote);
                 displayIndex = tempBundle
                        .getUint(116, 0);
                outputBundle.putInt("file_display_index", displayIndex);
                break;
            default:
                HwLogUtil.d(LOG_TAG, "handleMediaContent, unsupport type: " + contentType);
                break;
        }
    }

    /**
     * Only notification code 13 (send status) is handled. The listener list is chosen by field 17,
     * which defaults to 4.
     */
    private void handleMsgSendCallback(UspMessage uspMsg) {
        int notificationCode = uspMsg.getMsg();
        int serviceType = uspMsg
                .getUint(17, 4);
        ArrayList<HiImApi.OnNewMessageSentListener> msgSentListenerList =
                sOnMessageSentListenerMaps.get(serviceType);
        HwLogUtil.d(LOG_TAG, "onRecvMsg, handle MsgSend callback: " + notificationCode);
        switch (notificationCode) {
            case 13:
                handleNewMsgSendStatus(uspMsg, msgSentListenerList);
                break;
            default:
                break;
        }
    }

    /**
     * Notification 2 is a new incoming message, 5 a skipped message, and 6 is handed to the
     * controller's syncing handler; other codes are ignored.
     */
    private void handleMsgSyncCallback(UspMessage uspMsg) {
        HwLogUtil.i(LOG_TAG, "handleMsgSyncCallback,"
                + " serviceType:" + uspMsg.getUint(14, 4)
                + " msgSeq " + uspMsg.getUllong(8, DEF_VALUE)
                + " globalId " + uspMsg.getString(7),
                true);
        int notificationCode = uspMsg.getMsg();
        switch (notificationCode) {
            case 2:
                handleNewMsgRecv(uspMsg);
                break;
            case 5:
                handleSkipMsg(uspMsg);
                break;
            case 6:
                mMsgController.handleSyncingMsg();
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: base fields, extended content and account info go in first, then fragment
     * params before media, because case 12 of the media step reads the fragment state. Any
     * IllegalArgumentException drops the message without reaching the controller.
     */
    private void handleNewMsgRecv(UspMessage uspMsg) {
        HwLogUtil.d(LOG_TAG, "handleNewMsgRecv, uspMsg: " + uspMsg);
        int optionType =
                uspMsg.getUint(13, 1);
        int contentType =
                uspMsg.getUint(5, 1);
        int serviceType = uspMsg
                .getUint(14, 5);
        // An absent read status (field 48) defaults to 0.
        final int readSuccess = 0;
        int defaultStatus = readSuccess;
        int messageReadStaus = uspMsg.getUint(
                48, defaultStatus);
        Bundle msgBundle = new Bundle();
        msgBundle.putInt("message_operation_ype", optionType);
        msgBundle.putInt("message_content_type", contentType);
        // An absent field 8 gives -1 as the message sequence.
        long serviceIdentifier = uspMsg.getUllong(8, DEF_VALUE);
        msgBundle.putLong("message_seq", serviceIdentifier);
        msgBundle.putInt("message_service_type", serviceType);
        String globalMsgId = uspMsg.getString(7);
        msgBundle.putString("global_message_id", globalMsgId);
        String refGlobalMsgId = uspMsg.getString(29);
        msgBundle.putString("refglobal_message_id", refGlobalMsgId);
        String groupId = uspMsg.getString(20);
        msgBundle.putString("message_group_id", groupId);
        String msgContent = uspMsg.getString(6);
        msgBundle.putString("message_content", msgContent);
        msgBundle.putInt("message_read_status", messageReadStaus);
        HwLogUtil.d(LOG_TAG, "handleNewMsgRecv, serviceType:" + serviceType
                + " contentType:" + contentType + " optionType:"
                + optionType + " msgStatus:" + messageReadStaus);
        String signatureByCloud = uspMsg.getString(49);
        msgBundle.putString("public_key_signature", signatureByCloud);
        String messageSignature = uspMsg.getString(50);
        msgBundle.putString("msg_signature", messageSignature);
        int signAlgorithm = uspMsg.getUint(51, 0);
        msgBundle.putInt("sign_algorithm_info", signAlgorithm);
        fillExtContentToBundle(uspMsg, msgBundle);
        fillAccountInfoToBundle(uspMsg, msgBundle);
        try {
            fillInFragmentParamsToBundle(msgBundle, uspMsg);
            fillMediaContentToBundle(contentType, uspMsg, msgBundle);
            HwLogUtil.i(LOG_TAG, "handleNewMsgRecv, msgSeq: " + serviceIdentifier, true);
            // The controller receives both the flattened bundle and the raw message.
            mMsgController.addMessageInSequence(msgBundle, uspMsg);
        } catch (IllegalArgumentException exception) {
            HwLogUtil.e(LOG_TAG, "handleNewMsgRecv, IllegalArgumentException msgSeq: "
                    + serviceIdentifier + ", " + exception.getMessage(), true);
        }
    }

    /**
     * Does nothing when no listener is registered for the message's service type, so no success or
     * fault event is reported either.
     */
    private void handleNewMsgSendStatus(UspMessage uspMsg,
            ArrayList<HiImApi.OnNewMessageSentListener> msgSentListenerList) {
        if (msgSentListenerList == null || msgSentListenerList.isEmpty()) {
            HwLogUtil.w(LOG_TAG, "handleNewMsgSendStatus, no OnMessageSentListener");
            return;
        }
        int status = uspMsg.getUint(
                11, -1);
        int statusCode = uspMsg.getUint(
                9, 200);
        // Any response code other than 200 forces the failure status. For example, status 0 with
        // code 500 becomes 64, and listeners get onMessageSendFailed with 500.
        if (statusCode != 200) {
            status = 64;
        }
        HwLogUtil.d(LOG_TAG, " status: " + status + ", response:" + statusCode);
        MessageParams msgParams = createSentResultMsgParams(uspMsg);
        // Statuses other than 0 and 64, including the -1 default for an absent field 11, are only
        // logged when the code is 200.
        switch (status) {
            case 0:
                reportSendSucessEvent();
                for (HiImApi.OnNewMessageSentListener msgSentListener : msgSentListenerList) {
                    if (msgSentListener != null) {
                        msgSentListener.onMessageSent(msgParams, statusCode);
                    }
                }
                break;
            case 64:
                // Send-status failures use reason 2, unlike the reason 1 used by
                // reportMessageSendFailed.
                reportFaultEvent(2, msgParams.getGlobalMsgId(), true);
                for (HiImApi.OnNewMessageSentListener msgSentListener : msgSentListenerList) {
                    if (msgSentListener != null) {
                        msgSentListener.onMessageSendFailed(msgParams, statusCode);
                    }
                }
                break;
            default:
                HwLogUtil.w(LOG_TAG, "handleMsgSendStatus, invalid status: " + status);
                break;
        }
    }

    /**
     * Reason 2 is not reported. Any other reason, including the default 0, is reported as a
     * receive-side fault (isSend false, fault type 2).
     */
    private void handleSkipMsg(UspMessage uspMsg) {
        int reason = uspMsg.getUint(12, 0);
        long serviceIdentifier = uspMsg.getUllong(8, DEF_VALUE);
        String globalId = uspMsg.getString(7);
        HwLogUtil.d(LOG_TAG, "handleSkipMsg, msgSeq: " + serviceIdentifier
                + ", reason: " + reason);
        if (reason != 2) {
            reportFaultEvent(reason, globalId, false);
        }
    }

    /**
     * Parses the JSON in field 6; if parsing gives null, the entry counts as not MTS.
     */
    private boolean isNewPipContentHasMts(UspBundle tempBundle) {
        String newPipJsonStr = tempBundle.getString(6);
        NewPipelineMsgContent newPipObj =
                GsonUtils.parseObject(newPipJsonStr, NewPipelineMsgContent.class);
        if (newPipObj == null) {
            HwLogUtil.e(LOG_TAG, "isNewPipContentHasMts newPipObj == null", true);
            return false;
        }
        boolean newPipHasMts = newPipObj.isMts();
        HwLogUtil.i(LOG_TAG, "isNewPipContentHasMts newPipHasMts " + newPipHasMts, true);
        return newPipHasMts;
    }

    /**
     * The fault type is 1 for send faults and 2 for receive faults; the reason code and global id
     * go in the event's data bundle.
     */
    private void reportFaultEvent(int reason, String globalId, boolean isSend) {
        int faultType = isSend ? 1 : 2;
        Bundle data = new Bundle();
        data.putInt("reasonCode", reason);
        data.putString("globalMsgId", globalId);
        EventEntity event = new EventEntity(156,
                0, faultType, null, data);
        EventReporter.getInstance().report(1, event);
    }

    /**
     * A success event carries no data bundle and uses report channel 2, while faults use channel
     * 1.
     */
    private void reportSendSucessEvent() {
        EventEntity eventEntity = new EventEntity(156,
                1, 0, null, null);
        EventReporter.getInstance().report(2, eventEntity);
    }

    /**
     * Enables the controller so it starts processing queued messages.
     */
    public void beginMessageController() {
        HwLogUtil.i(LOG_TAG, "beginMessageController");
        if (mMsgController != null) {
            mMsgController.enbaleMessageController();
        }
    }

    /**
     * Returns the SHA-256 hash of the decrypted stored account id, or "" when there is no Context;
     * initMsgSeq uses it as the suffix of the preferences key.
     */
    public String getUserId() {
        if (mContext == null) {
            return "";
        }
        return Sha256Util.encrypt(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(mContext)));
    }

    /**
     * Same hashing for the previously used account; returns "" when no last account id is stored.
     */
    public String getlastUserId() {
        if (mContext == null) {
            return "";
        }
        String lastAccountId = SharedPreferencesUtils.getLastAccountId(mContext);
        if (TextUtils.isEmpty(lastAccountId)) {
            return "";
        }
        return Sha256Util.encrypt(CaasSecurityManager.decrypt(lastAccountId));
    }

    /**
     * Option types 8 and 9 never move the sequence. Only reasons 0, 2 and 3 save and publish it;
     * any other reason leaves the stored value unchanged.
     */
    public void handleMsgSeq(UspMessage uspMsg) {
        if (uspMsg == null) {
            HwLogUtil.e(LOG_TAG, "handleMsgSeq, uspMsg is null return");
            return;
        }
        int reason = uspMsg.getUint(12, 0);
        long serviceIdentifier = uspMsg.getUllong(8, DEF_VALUE);
        int messageOpt =
                uspMsg.getUint(13, 0);
        HwLogUtil.i(LOG_TAG, "handleMsgSeq, msgSeq: "
                + serviceIdentifier + ", reason: " + reason,
            true);
        if (messageOpt == 8
                || messageOpt == 9) {
            HwLogUtil.d(LOG_TAG, "handleMsgSeq, messageOpt: " + messageOpt);
            return;
        }
        if (reason == 0 || reason == 2
                || reason == 3) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(
                    CONFIG_PREFS_NAME, 0).edit();
            // Written under mConfigPrefMsgseq, which only initMsgSeq sets.
            editor.putLong(mConfigPrefMsgseq, serviceIdentifier);
            // apply() writes asynchronously, so the call returns before the value reaches disk.
            editor.apply();
            HwLogUtil.i(LOG_TAG, "handleMsgSeq, clientMsgSeq: " + serviceIdentifier,
                true);
            // Mirrors the saved value into UspCfg at the same slot (20, 2) that initMsgSeq writes,
            // so both places hold the same sequence.
            UspCfg.setString(HwCaasEngine.getInitialInstanceId(),
                20, 2, String.valueOf(serviceIdentifier));
        }
    }

    /**
     * Builds the per-user key, reads the saved sequence (-1 when it is absent or the read fails)
     * and pushes it into UspCfg for the current engine instance.
     */
    public void initMsgSeq() {
        mConfigPrefMsgseq = CONFIG_PREFS_MEGSEQ + getUserId();
        long clientMsgSeq = DEF_VALUE;
        try {
            clientMsgSeq = mContext.getSharedPreferences(
                    CONFIG_PREFS_NAME, 0).getLong(mConfigPrefMsgseq, DEF_VALUE);
        } catch (IllegalStateException ignore) {
            // keep DEF_VALUE when the preferences cannot be read
            HwLogUtil.e(LOG_TAG, "initMsgSeq, catch IllegalStateException");
        }
        HwLogUtil.i(LOG_TAG, "initMsgSeq, clientMsgSeq: " + clientMsgSeq, true);
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20,
                2, String.valueOf(clientMsgSeq));
    }

    /**
     * Tells the controller that the message with this sequence has been stored.
     */
    public void onMsgInsertToDb(long seq) {
        if (mMsgController == null) {
            HwLogUtil.e(LOG_TAG, "onMsgInsertToDb mMsgController is null, seq:" + seq);
            return;
        }
        mMsgController.msgInsertedFinish(seq);
    }

    @Override
    public int onRecvMsg(UspMessage uspMsg) {
        HwLogUtil.d(LOG_TAG, "onRecvMsg, uspMsg: " + uspMsg);
        if (uspMsg == null) {
            return 1;
        }
        int msgSrcPid = uspMsg.getSrcPid();
        HwLogUtil.d(LOG_TAG, "onRecvMsg, srcPid: " + msgSrcPid);
        // Source 155 goes to the sync (receive) handler and 156 to the send-status handler.
        switch (msgSrcPid) {
            case 155:
                handleMsgSyncCallback(uspMsg);
                break;
            case 156:
                handleMsgSendCallback(uspMsg);
                break;
            default:
                HwLogUtil.d(LOG_TAG, "onRecvMsg, unable to handle message from " + msgSrcPid);
                break;
        }
        return 0;
    }

    /**
     * Always notifies the service type 5 listener list with internal message type 1 and code 200.
     * A null entry ends the loop, so listeners after it are not called.
     */
    public void reportSendStatusByNotifyAck(String globalMsgId, long msgCreateTime) {
        HwLogUtil.i(LOG_TAG, "reportSendStatusByNotifyAck serviceType globalMsgId " + globalMsgId);
        MessageParams msgParams = new MessageParams();
        msgParams.setInternalMsgType(1);
        msgParams.setGlobalMsgId(globalMsgId);
        msgParams.setMsgTime(msgCreateTime);
        ArrayList<HiImApi.OnNewMessageSentListener> msgSentListenerList =
                sOnMessageSentListenerMaps.get(5);
        if (msgSentListenerList == null) {
            HwLogUtil.i(LOG_TAG, "msgSentListenerList == null globalMsgId " + globalMsgId);
            return;
        }
        for (HiImApi.OnNewMessageSentListener msgSentListener : msgSentListenerList) {
            if (msgSentListener == null) {
                HwLogUtil.i(LOG_TAG, "listener == null globalMsgId " + globalMsgId);
                return;
            }
            msgSentListener.onMessageSent(msgParams, 200);
        }
    }

    /**
     * Resets the controller, then writes -1 under the current user's key, so a later initMsgSeq
     * for that user reads -1.
     */
    public void stopMessageController() {
        HwLogUtil.i(LOG_TAG, "stopMessageController");
        if (mMsgController != null) {
            mMsgController.resetMessageController();
        }
        storeMsgSeq(DEF_VALUE);
    }

    /**
     * Writes only to preferences and leaves UspCfg unchanged, unlike handleMsgSeq.
     */
    public void storeMsgSeq(long clientMsgSeq) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                CONFIG_PREFS_NAME, 0).edit();
        HwLogUtil.i(LOG_TAG, "storeMsgSeq, clientMsgSeq: " + clientMsgSeq,
            true);
        editor.putLong(mConfigPrefMsgseq, clientMsgSeq);
        editor.apply();
    }

    /**
     * Asks the controller to run its in-sequence delivery of queued messages.
     */
    public void triggerQueue() {
        HwLogUtil.i(LOG_TAG, "triggerQueue");
        if (mMsgController != null) {
            mMsgController.triggerToKeepInSequence();
        }
    }
}
