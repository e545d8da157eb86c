/*
 * Maps chat card messages to adapter view types and back, then builds the matching view holder.
 * getViewTypeByCardId first checks a fixed table of command message types; otherwise it extracts a
 * card id from the message JSON and gives that id a stable even view type from 10000 upward, kept
 * in a per-instance map. createViewHolder later reverses that mapping to choose a holder class and
 * a container layout. Even view types mean received messages, and the odd value one above resolves
 * to the same card as a sent message. All callers share one instance, so view types stay
 * consistent for as long as that instance lives.
 */
package com.huawei.message.personification.template;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatCardHintViewHolder;
import com.huawei.message.chat.adapter.viewholder.ViewTypeEnum;
import com.huawei.message.personification.template.jscard.ChatJsCardViewHolder;
import com.huawei.message.personification.template.localcard.MediaCardViewHolder;
import com.huawei.message.personification.template.localcard.MissedCallCardViewHolder;
import com.huawei.message.personification.template.localcard.TextCardViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片创建工厂类
 *
 */
public class ChatCardFactory {
    private static final String TAG = ChatCardFactory.class.getSimpleName();

    /**
     * 卡片ViewType从10000开始
     */
    private static final int CARD_VIEW_TYPE_BASE = 10000;

    /**
     * Step between consecutive card view types, so each card id reserves an even value for
     * received messages and the odd value above it for sent ones.
     */
    private static final int DOUBLE = 2;

    /**
     * Fixed view types for command contents whose msgType is 1 to 4. These values are below
     * CARD_VIEW_TYPE_BASE, so isSupportViewType rejects them and they never enter the card id map.
     */
    private static final Map<Integer, Integer> VIEW_TYPE_MAP = new HashMap<>();

    static {
        VIEW_TYPE_MAP.put(1, 1);
        VIEW_TYPE_MAP.put(2, 7);
        VIEW_TYPE_MAP.put(3, 5);
        VIEW_TYPE_MAP.put(4, 42);
    }

    /**
     * key：卡片id
     * value：卡片ViewType
     */
    private Map<String, Integer> mMapCardIdToViewType = new HashMap<>();

    /**
     * 获取单例对象
     *
     * @return 返回ChatCardFactory对象
     */
    public static synchronized ChatCardFactory getInstance() {
        // Delegates to the holder class, whose static field is created once, when that class is
        // first initialised.
        return ChatCardFactoryInstance.getChatCardFactory();
    }

    /**
     * 单例内部类持有者
     *
     */
    public static class ChatCardFactoryInstance {
        private static ChatCardFactory sChatCardFactory = new ChatCardFactory();

        private ChatCardFactoryInstance() {
        }

        public static ChatCardFactory getChatCardFactory() {
            return sChatCardFactory;
        }
    }

    /**
     * Private so the holder's instance is the only one and every caller shares one card id map.
     */
    private ChatCardFactory() {
    }

    /**
     * Received messages in a single chat use the single layout, and other received messages use
     * the left group layout. Sent messages always use the right group layout, whatever
     * isSingleType is.
     */
    private View createCardContainerView(@NonNull ViewGroup parent, boolean isReceivedMsg, boolean isSingleType) {
        View cardContainerView;
        if (isSingleType) {
            if (isReceivedMsg) {
                cardContainerView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_chat_message_item_personification_card_single, parent, false);
            } else {
                cardContainerView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_chat_message_item_personification_card_group_right, parent, false);
            }
        } else {
            if (isReceivedMsg) {
                cardContainerView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_chat_message_item_personification_card_group_left, parent, false);
            } else {
                cardContainerView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_chat_message_item_personification_card_group_right, parent, false);
            }
        }
        return cardContainerView;
    }

    /**
     * 创建卡片提示ViewHolder
     *
     * @param parent 父容器
     * @return ChatBaseViewHolder 返回viewHolder
     */
    public static ChatBaseViewHolder createCardHintViewHolder(@NonNull ViewGroup parent) {
        LogUtils.info(TAG, "createCardHintViewHolder");
        // Static and independent of the view type map; the hint uses the group tip layout rather
        // than a card container.
        View cardContainerView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.im_group_message_tip, parent, false);
        return new ChatCardHintViewHolder(cardContainerView);
    }

    private ChatBaseViewHolder createJsViewHolder(@NonNull ViewGroup parent, boolean isReceivedMsg, boolean isSingleType) {
        LogUtils.info(TAG, "createJsViewHolder, isReceivedMsg = " + isReceivedMsg);
        View cardContainerView = createCardContainerView(parent, isReceivedMsg, isSingleType);
        return new ChatJsCardViewHolder(cardContainerView, isReceivedMsg, isSingleType);
    }

    private ChatBaseViewHolder createMediaCardViewHolder(ViewGroup parent, boolean isReceivedMsg, boolean isSingleType, int cardId) {
        LogUtils.info(TAG, "createMediaCardViewHolder");
        // The layout ignores isSingleType because false is passed, so media cards always get a
        // group container, while the holder still receives the real isSingleType.
        View cardContainerView = createCardContainerView(parent, isReceivedMsg, false);
        return new MediaCardViewHolder(cardContainerView, isReceivedMsg, isSingleType, cardId);
    }

    private ChatBaseViewHolder createMissedCallViewHolder(@NonNull ViewGroup parent, boolean isReceivedMsg, boolean isSingleType) {
        LogUtils.info(TAG, "createMissedCallViewHolder");
        // As with media cards, the container is always a group layout, and only the holder sees
        // isSingleType.
        View cardContainerView = createCardContainerView(parent, isReceivedMsg, false);
        return new MissedCallCardViewHolder(cardContainerView, isReceivedMsg, isSingleType);
    }

    private ChatBaseViewHolder createPersonifyTextViewHolder(ViewGroup parent, boolean isReceivedMsg, boolean isSingleType) {
        // Same layout rule as the other local cards: a group container, with the real isSingleType
        // passed only to the holder.
        View cardContainerView = createCardContainerView(parent, isReceivedMsg, false);
        return new TextCardViewHolder(cardContainerView, isReceivedMsg, isSingleType);
    }

    private int generateNewCardViewType() {
        // Returns the next even value past those already handed out: with 0 cards this is 10000,
        // and with 3 cards it is 10006. Nothing removes entries from the map, so the size only
        // grows and each value stays unique.
        return CARD_VIEW_TYPE_BASE + mMapCardIdToViewType.size() * DOUBLE;
    }

    /**
     * 根据ViewType获取卡片id
     *
     * @param cardId ViewType
     * @return 卡片id
     */
    private String getCardIdByViewType(Integer cardId) {
        // Rejects view types outside the card range first, so the fixed VIEW_TYPE_MAP types and
        // any other adapter type give an empty id.
        if (!isSupportViewType(cardId)) {
            return "";
        }
        // Linear scan of the reverse mapping. Matching either the value itself or the value minus
        // one lets an odd sent type such as 10003 resolve to the card registered at 10002.
        for (Map.Entry<String, Integer> entry : mMapCardIdToViewType.entrySet()) {
            if (entry.getKey() instanceof String && (entry.getValue().equals(cardId)
                || entry.getValue().equals(cardId - 1))) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * 获取卡片ID
     *
     * @param contentType 内容类型
     * @param cardJsonStr 卡片内容
     * @return 卡片id
     */
    public static String getCardIdFromMsg(int contentType, @NonNull String cardJsonStr) {
        LogUtils.info(TAG, "contentType = " + contentType);
        // Content type 29 carries a device response whose card id sits inside its response text;
        // every other type is parsed as an option command.
        if (contentType == 29) {
            return getPersonifyCardId(cardJsonStr);
        }
        return getOptCommandCardId(cardJsonStr);
    }

    private static String getOptCommandCardId(@NonNull String cardJsonStr) {
        NewPipelineMsgContent content = GsonUtils.toBean(cardJsonStr, NewPipelineMsgContent.class);
        OptCommandMsg optCommandMsg;
        // Prefers a pipeline wrapper whose text content holds the command JSON. It parses the
        // whole string as the command when there is no wrapper or the wrapper's text is empty.
        if (content != null && !TextUtils.isEmpty(content.getTextContent())) {
            optCommandMsg = GsonUtils.toBean(content.getTextContent(), OptCommandMsg.class);
        } else {
            optCommandMsg = GsonUtils.toBean(cardJsonStr, OptCommandMsg.class);
        }
        if (optCommandMsg == null || optCommandMsg.getMsg() == null) {
            // An empty id still gets its own view type in getViewTypeByCardId, and
            // createViewHolder then gives it a not-supported holder.
            return "";
        }
        return optCommandMsg.getMsg().getCardId();
    }

    private static String getPersonifyCardId(@NonNull String cardJsonStr) {
        DeviceResponse response = GsonUtils.toBean(cardJsonStr, DeviceResponse.class);
        if (response == null) {
            return "";
        }
        // An explicit card id in the response text wins. Otherwise a non-zero error code selects
        // the local text card, and a zero error code defaults to the JS video card.
        OptCommandContent commandContent = JsonUtils.fromJson(response.getResponseText(), OptCommandContent.class);
        if (commandContent != null && !TextUtils.isEmpty(commandContent.getCardId())) {
            return commandContent.getCardId();
        }
        if (response.getErrorCode() != 0) {
            return "LOCAL_TEXT_CARD";
        }
        return "JS_CARD_VIDEO";
    }

    /**
     * 创建ViewHolder
     *
     * @param parent       parent
     * @param viewType     视图类型
     * @param isSingleType Single类型
     * @return 返回currentHolder
     */
    public ChatBaseViewHolder createViewHolder(ViewGroup parent, Integer viewType, boolean isSingleType) {
        ChatBaseViewHolder currentHolder;
        // An empty id, from a type outside the card range or one never registered, leads to the
        // default branch and a not-supported holder.
        String cardIdByViewType = getCardIdByViewType(viewType);
        // 根据viewType的奇偶性判断是否是接收的消息
        boolean isReceivedMsg = viewType % DOUBLE == 0;
        LogUtils.info(TAG, "viewType = " + viewType + ", cardId = " + cardIdByViewType);

        // Local card ids pick native holders, and the media variants differ only in the last
        // argument, 1, 2 or 3. Any other id that begins with JS_ is shown as a JS card.
        switch (cardIdByViewType) {
            case "LOCAL_MISSED_CALL":
                currentHolder = createMissedCallViewHolder(parent, isReceivedMsg, isSingleType);
                break;
            case "LOCAL_PHOTO_SCREENSHOT":
            case "LOCAL_MEDIA_CARD":
                currentHolder = createMediaCardViewHolder(parent, isReceivedMsg, isSingleType, 1);
                break;
            case "CARD_ID_PICTURE_FRAME":
                currentHolder = createMediaCardViewHolder(parent, isReceivedMsg, isSingleType, 2);
                break;
            case "LOCAL_TEXT_CARD":
                currentHolder = createPersonifyTextViewHolder(parent, isReceivedMsg, isSingleType);
                break;
            case "CARD_ID_VIDEO_FRAME":
                currentHolder = createMediaCardViewHolder(parent, isReceivedMsg, isSingleType, 3);
                break;
            default:
                if (cardIdByViewType.startsWith("JS_")) {
                    currentHolder = createJsViewHolder(parent, isReceivedMsg, isSingleType);
                } else if (isReceivedMsg) {
                    // Unknown ids fall back to a not-supported placeholder on the side that
                    // matches the message direction.
                    currentHolder = ViewTypeEnum.NOT_SUPPORTED_LEFT.createViewHolder(parent);
                } else {
                    currentHolder = ViewTypeEnum.NOT_SUPPORTED_RIGHT.createViewHolder(parent);
                }
        }
        return currentHolder;
    }

    /**
     * 根据消息类型和内容创建对应的ViewType
     *
     * @param contentType msgContent类型
     * @param msgContent  msgContent json
     * @return viewType
     */
    public synchronized int getViewTypeByCardId(int contentType, String msgContent) {
        // Synchronized because the call may add to the card id map. A command whose msgType is in
        // VIEW_TYPE_MAP returns its fixed type without registering anything.
        OptCommandContent content = DeviceChatMsgUtils.getCommandContent(contentType, msgContent)
                .orElse(null);
        if (content != null && VIEW_TYPE_MAP.containsKey(content.getMsgType())) {
            return VIEW_TYPE_MAP.get(content.getMsgType());
        }

        // 根据内容生成cardId
        String cardId = getCardIdFromMsg(contentType, msgContent);

        // 检查map中是否已经存在cardId，不存在则创建一个
        Integer viewType = mMapCardIdToViewType.get(cardId);
        // The first time a card id is seen, it is registered. For example, the first id seen gets
        // 10000 and a second distinct id gets 10002. An id seen again gets its earlier value back.
        if (viewType == null) {
            viewType = generateNewCardViewType();
            mMapCardIdToViewType.put(cardId, viewType);
        }

        LogUtils.info(TAG, "contentType = " + contentType + ", cardId = " + cardId + ", viewType = " + viewType);

        return viewType;
    }

    /**
     * 判断是否是卡片类型的ViewType
     *
     * @param viewType ViewType
     * @return boolean
     */
    public boolean isSupportViewType(Integer viewType) {
        // Accepts values from 10000 up to the base plus twice the map size plus one; with two
        // registered cards (10000 and 10002) that is 10000 to 10005. The Integer parameter is
        // unboxed, so a null argument throws NullPointerException.
        return (viewType >= CARD_VIEW_TYPE_BASE
            && viewType <= (CARD_VIEW_TYPE_BASE + mMapCardIdToViewType.size() * DOUBLE) + 1);
    }
}
