/*
 * Helpers for lists of chat MessageItems: stopping playback when the active audio message is
 * loaded, merging new items into a list with replacement by id, and flagging the latest
 * satellite-received reply. checkActiveAudioToStop works through the shared AudioPlayer instance
 * and announces the stop on the default EventBus. setLastSmcMessage first finds the winning index
 * with getMaxReceiveIndex, then rewrites the flag on every non-null item, so earlier flags are
 * cleared.
 */
package com.huawei.message.chat.adapter;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.smcmodel.SmcReplyMsg;
import com.huawei.message.chat.ui.event.UpdateAudioPlayViewEvent;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.MessageFileHelper;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter assistant class
 *
 */
public class AdapterHelper {
    private static final int OPT_TYPE_RECEIVE_VIA_SATELLITE = 3;

    private static final int DEFAULT_VALUE = -1;

    private static final String TAG = "AdapterHelper";

    /**
     * Check active audio to stop, if the audio message loaded into the adapter is
     * active audio, then stop it.
     *
     * @param messageItem The message item
     */
    public static void checkActiveAudioToStop(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        // Acts only for an audio content type whose id matches the message the player reports as
        // current.
        if (!MessageFileHelper.isAudioMessage(messageItem.getContentType())
                || AudioPlayer.getInstance().getAudioMessageId() != messageItem.getId()) {
            return;
        }
        LogUtils.info(TAG, "checkActiveAudioToStop: the audio message is active audio, begin to stop the audio.");
        AudioPlayer.getInstance().releaseAudioPlayer();
        // Posted after the release so listeners keyed on this id can refresh the play view.
        EventBus.getDefault().post(new UpdateAudioPlayViewEvent(messageItem.getId()));
    }

    /**
     * Check add all deduplicate
     *
     * @param items The items message list
     * @param chatMessages The chat message list
     */
    public static void checkAddAllDeduplicate(List<MessageItem> items, List<MessageItem> chatMessages) {
        if (items == null) {
            return;
        }
        // Each incoming item replaces, in place and at the same position, the first existing item
        // with an equal id, or is appended if there is none; an incoming item that repeats an
        // earlier incoming id therefore overwrites that item rather than being added twice.
        for (MessageItem messageItem : chatMessages) {
            LogUtils.info(TAG, "checkAddAllDeduplicate messageItem,id:" + messageItem.getId());
            boolean isRepeat = false;
            for (int i = 0; i < items.size(); i++) {
                MessageItem item = items.get(i);
                if (Objects.equals(item.getId(), messageItem.getId())) {
                    items.set(i, messageItem);
                    isRepeat = true;
                    LogUtils.info(TAG, "checkAddAllDeduplicate messageItem isRepeat,id:" + messageItem.getId());
                    break;
                }
            }
            if (!isRepeat) {
                items.add(messageItem);
            }
        }
    }

    /**
     * Scans the first size items for bodies that parse as SmcReplyMsg with opt type 3 and returns
     * the index of the one with the latest date, or -1 when none match; null items and unparsable
     * bodies are skipped. Equal dates go to the later index, e.g. dates 5, 9, 9 at indexes 0, 2, 4
     * give 4.
     */
    private static int getMaxReceiveIndex(List<MessageItem> items, int size) {
        int maxReceiveIndex = DEFAULT_VALUE;
        long maxTime = DEFAULT_VALUE;
        for (int index = 0; index < size; index++) {
            MessageItem messageItem = items.get(index);
            if (messageItem == null) {
                LogUtils.info(TAG, "messageItem is null.");
                continue;
            }
            SmcReplyMsg replyMsg = JsonUtils.fromJson(messageItem.getBody(), SmcReplyMsg.class);
            if (replyMsg == null) {
                LogUtils.info(TAG, "mSmcReply is null.");
                continue;
            }
            int optType = replyMsg.getOptType();
            if (optType == OPT_TYPE_RECEIVE_VIA_SATELLITE) {
                LogUtils.info(TAG, "mSmcReply optType:" + optType);
                if (maxReceiveIndex == DEFAULT_VALUE) {
                    maxTime = messageItem.getDate();
                    maxReceiveIndex = index;
                } else {
                    if (messageItem.getDate() < maxTime) {
                        LogUtils.info(TAG, "mSmcReply not >");
                        continue;
                    }
                    maxTime = messageItem.getDate();
                    maxReceiveIndex = index;
                }
            }
        }
        return maxReceiveIndex;
    }

    /**
     * Set last smc message
     *
     * @param messageItems The list of items
     */
    public static void setLastSmcMessage(List<MessageItem> messageItems) {
        if (messageItems == null || messageItems.size() == 0) {
            return;
        }
        int size = messageItems.size();
        // Computed once over the current size; the loop below sets true only at that index and
        // false everywhere else, so a result of -1 clears every flag.
        int maxReceiveIndex = getMaxReceiveIndex(messageItems, size);
        LogUtils.info(TAG, "maxReceiveIndex:" + maxReceiveIndex + " size:" + size);
        for (int i = 0; i < messageItems.size(); i++) {
            MessageItem messageItem = messageItems.get(i);
            if (messageItem == null) {
                // A null item is skipped; items after it still get their flag updated.
                continue;
            }
            if (i == maxReceiveIndex) {
                messageItem.setLastReceiveSmc(true);
            } else {
                messageItem.setLastReceiveSmc(false);
            }
        }
    }
}
