/*
 * Decides whether an outgoing message must be split and, when it must, sends it as signed
 * fragments through a caller-supplied FragmentInterface. sendMessage picks the text to measure,
 * refuses content over the hard limit, and passes empty or short content through unchanged. It
 * hands everything else to sendFragment, which signs the whole content once, clones the message
 * for each slice of up to 2000 chars and paces the sends in batches of 25 per second. Each split
 * is registered in a static map keyed by process id, which checkFragmentFullReceive consults as
 * fragments are reported. removeFragmentRecorder is the only place entries leave that map, so the
 * caller must call it when a send ends.
 */
package com.huawei.caas.messages.engine.common.fragment;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.ParcelUtils;
import com.huawei.caas.messages.aidl.im.model.FragmentContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageSenderContainer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分片功能管理类
 *
 */
public class MsgFragmentManager {
    private static final String TAG = "MsgFragmentManager";

    /**
     * The key group must hold at least three entries: index 1 is the signing key and index 2 is
     * copied out as the cloud signature.
     */
    private static final int CLIENT_KEY_GROUP_SIZE = 3;

    /**
     * The threshold is in UTF-8 bytes, while FRAGMENT_LENGTH and MESSAGE_UPPER_LIMIT count UTF-16
     * chars.
     */
    private static final int DEFAULT_BYTE_LENGTH = 5500;

    private static final int FRAGMENT_LENGTH = 2000;

    private static final long ONE_SECOND = 1000L;

    private static final int SENDING_SAFETY_DELAY_TIME = 50;

    /**
     * After every 25 fragments, threadSleep stretches the batch to at least one second plus
     * SENDING_SAFETY_DELAY_TIME milliseconds.
     */
    private static final int ONE_BATCH_SENDING_NUMBERS = 25;

    private static final int MESSAGE_UPPER_LIMIT = 600000;

    /**
     * The map is static and concurrent because splits register from the sending thread while
     * completion checks may arrive on other threads. It is keyed by process id.
     */
    private static final Map<Long, SentFragsRecorder> FRAGMENT_MAP = new ConcurrentHashMap<>();

    /**
     * 消息发送接口，由外部调用方调用
     */
    public interface FragmentInterface {
        /**
         * 执行发送流程
         *
         * @param messageParams 消息参数
         */
        void sendMessage(MessageParams messageParams);

        /**
         * 获取首尾加密的首尾组key
         *
         * @return 首尾加密的首尾组key
         */
        String[] getClientKeyGroup();
    }

    private MsgFragmentManager() {
    }

    /**
     * The signature is set on the original params before they are cloned, so every fragment
     * carries the same signature over the full, unsplit content.
     */
    private static boolean addFragmentSignature(MessageParams fragMessageParam, FragmentInterface fragmentInterface,
            String content) {
        String[] clientKeyGroup = fragmentInterface.getClientKeyGroup();
        if (clientKeyGroup == null || clientKeyGroup.length < CLIENT_KEY_GROUP_SIZE) {
            Log.e(TAG, "Can not get client key group");
            return false;
        }
        // The signed bytes are the caller's account id followed directly by the whole content,
        // encoded as UTF-8.
        String signature = EncryptUtil.ecdsaSign((fragMessageParam.getCallerAccountInfo().getAccountId()
            + content).getBytes(StandardCharsets.UTF_8), clientKeyGroup[1]);
        if (TextUtils.isEmpty(signature)) {
            Log.e(TAG, "signature fail in split msg");
            return false;
        }
        fragMessageParam.setBase64MsgSignature(signature + "_1");
        fragMessageParam.setBase64SignatureByCloud(clientKeyGroup[2]);

        return true;
    }

    /**
     * 所有分片是否被全量收到
     *
     * @param messageParams 消息参数
     * @param shouldHandleByIm whether need msgLab handle
     * @return 是否全部收到
     */
    public static boolean checkFragmentFullReceive(MessageParams messageParams, boolean shouldHandleByIm) {
        if (messageParams == null) {
            Log.e(TAG, "check fragment full receive error, params is null");
            return false;
        }
        FragmentContent fragmentContent = messageParams.getFragmentContent();
        if (fragmentContent == null) {
            // A message without fragment info was never split, so it counts as fully received.
            return true;
        }

        long processId = messageParams.getProcessId();
        SentFragsRecorder recorder = FRAGMENT_MAP.get(processId);
        if (recorder == null) {
            Log.w(TAG, "fragment recorder has been remove, ignore msg " + messageParams.getMsgId());
            return false;
        }

        MessageParams messageParam = MessageSenderContainer.getInstance().getMessageParam(processId);
        // If no params are stored for this process id, or the stored handling flag differs from
        // the one asked for, the method returns false before the offset is marked.
        if (messageParam == null || messageParam.isShouldHandleByIm() != shouldHandleByIm) {
            // ignore
            return false;
        }

        // Duplicate offsets are counted once, so this turns true only after every distinct offset
        // has been seen.
        return recorder.checkReceiveAllRecorder(fragmentContent.getFragmentOffset());
    }

    private static boolean checkShouldFragmentation(String stringContent) {
        int length = 0;

        try {
            // If the encoding lookup throws, length stays 0 and the message is treated as short
            // enough to send whole.
            length = stringContent.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException exception) {
            Log.e(TAG, "get msg string");
        }

        Log.d(TAG, "isNeedFragment msgString length " + length);
        return length > DEFAULT_BYTE_LENGTH;
    }

    private static String getMessageContent(MessageParams messageParams) {
        int msgContentType = messageParams.getMsgContentType();
        // Type 1 and any type above 31 yield the text content, and type 12 yields the forward list
        // serialized to JSON. All other types give an empty string, which sendMessage sends
        // without splitting.
        switch (msgContentType) {
            case 1:
                return messageParams.getTextContent();
            case 12:
                return GsonUtils.parseJsonString(messageParams.getForwardMessageInfoList());
            default:
                break;
        }

        if (msgContentType > 31) {
            return messageParams.getTextContent();
        }

        return "";
    }

    /**
     * This returns the char offset where fragment index starts, capped at the content length. If
     * the cut would fall between a high and a low surrogate, it moves back one char so the pair
     * stays together. Example: with length 4500, index 1 gives 2000, or 1999 when chars 1999 and
     * 2000 form a pair. Both neighbouring fragments use the same call, so they still meet exactly.
     */
    private static int getFragmentBoundary(String content, int index) {
        int boundary = Math.min(content.length(), index * FRAGMENT_LENGTH);
        if (boundary > 0 && boundary < content.length() && Character.isHighSurrogate(content.charAt(boundary - 1))
                && Character.isLowSurrogate(content.charAt(boundary))) {
            return boundary - 1;
        }
        return boundary;
    }

    /**
     * 消息发送结束移除分片记录
     *
     * @param processId 消息标识
     */
    public static void removeFragmentRecorder(long processId) {
        FRAGMENT_MAP.remove(processId);
    }

    private static boolean sendFragment(MessageParams messageParams, FragmentInterface fragmentInterface,
            String content) {
        if (!addFragmentSignature(messageParams, fragmentInterface, content)) {
            Log.e(TAG, "add fragment signature fail");
            return false;
        }
        boolean isForward = messageParams.getMsgContentType() == 12
                && messageParams.getHasForwardMtsInfo();

        // internal message type 2 gets a fresh global message id before splitting
        if (messageParams.getInternalMsgType() == 2) {
            // The new id is written to storage before cloning, so each fragment's FragmentContent
            // refers to the id that was saved.
            messageParams.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
            MessageDataManager.updateMessageGlobalMsgId(messageParams.getMsgId(), messageParams.getGlobalMsgId());
        }

        long startTime = SystemClock.uptimeMillis();
        // This is a ceiling division on chars. Example: 4500 chars gives (4500 + 1999) / 2000 = 3
        // fragments covering 0-2000, 2000-4000 and 4000-4500. A surrogate shift can shorten one
        // slice, but the count never changes.
        int subFragmentCount = (content.length() + FRAGMENT_LENGTH - 1) / FRAGMENT_LENGTH;

        // A new recorder replaces any earlier one for the same process id.
        FRAGMENT_MAP.put(messageParams.getProcessId(), new SentFragsRecorder(subFragmentCount));
        for (int index = 0; index < subFragmentCount; index++) {
            MessageParams subMessageParams = (MessageParams) ParcelUtils.clone(messageParams);
            if (subMessageParams == null) {
                Log.e(TAG, "clone new message fail, serious error, can not send message");
                // Fragments sent before a clone failure have already gone out, and the recorder
                // stays in the map.
                return false;
            }

            int startIndex = getFragmentBoundary(content, index);
            int endIndex = getFragmentBoundary(content, index + 1);

            String fragContent = content.substring(startIndex, endIndex);
            subMessageParams.setTextContent(fragContent);
            // The forward list is cleared because its JSON form is now carried as text inside the
            // slices.
            subMessageParams.setForwardMessageInfoList(null);

            // Each fragment gets its own random id. The shared parent id, total count, index,
            // slice length and forward flag go into FragmentContent so the parts can be regrouped.
            subMessageParams.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));

            subMessageParams.setFragmentContent(
                    new FragmentContent(messageParams.getGlobalMsgId(), subFragmentCount, index, fragContent.length(),
                            isForward));
            fragmentInterface.sendMessage(subMessageParams);

            startTime = threadSleep(index, startTime);
        }

        return true;
    }

    /**
     * 发送消息，内部判断是否需要分片
     *
     * @param messageParams 消息参数
     * @param fragmentInterface 消息发送接口
     * @return true，发送成功
     */
    public static boolean sendMessage(MessageParams messageParams, FragmentInterface fragmentInterface) {
        if (messageParams == null || fragmentInterface == null) {
            Log.i(TAG, "send message input invalid, just return");
            return false;
        }

        String content = getMessageContent(messageParams);
        if (TextUtils.isEmpty(content)) {
            fragmentInterface.sendMessage(messageParams);
            return true;
        }

        // 单条消息过长，不予发送
        if (content.length() > MESSAGE_UPPER_LIMIT) {
            Log.i(TAG, "too long msg, can not send msgId " + messageParams.getMsgId());
            return false;
        }

        // Content type 12 is split even when it is short, as long as its content is non-empty.
        if (messageParams.getMsgContentType() != 12
            && !checkShouldFragmentation(content)) {
            fragmentInterface.sendMessage(messageParams);
            return true;
        }

        return sendFragment(messageParams, fragmentInterface, content);
    }

    /**
     * Example: if fragments 1 to 25 took 300 ms, remianTimeSlot is 700 and the sleep is 1000 + 50
     * - 300 = 750 ms. If the batch took 1000 ms or more, there is no sleep. Either way the
     * returned time starts the next batch's window.
     */
    private static long threadSleep(int index, long startTime) {
        if ((index + 1) % ONE_BATCH_SENDING_NUMBERS == 0) {
            long remianTimeSlot = ONE_SECOND - (SystemClock.uptimeMillis() - startTime);
            if (remianTimeSlot > 0) {
                try {
                    Thread.sleep(ONE_SECOND + SENDING_SAFETY_DELAY_TIME - (ONE_SECOND - remianTimeSlot));
                } catch (InterruptedException exception) {
                    // The interrupt is logged and sending goes on without the remaining delay.
                    Log.e(TAG, "send msg delay interrupted by others");
                }
            }

            return SystemClock.uptimeMillis();
        }

        return startTime;
    }

}
