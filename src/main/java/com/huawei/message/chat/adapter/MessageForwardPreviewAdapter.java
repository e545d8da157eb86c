/*
 * Renders a read-only preview of the messages held in a ForwardMessage. setData stores the message
 * and its forward mode, classifies the source as group or single chat from the first item, and
 * passes the list to the base adapter. getItemViewType decides per item whether it is shown
 * inbound or outbound and turns its content type into a view type through the table built in the
 * constructor. onBindViewHolder binds only view types that needBindView or the card factory
 * accept, then shows the time and the sender photo and name. Until setData gets a non-null
 * message, the count is zero and binding does nothing.
 */
package com.huawei.message.chat.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.adapter.viewholder.ViewHolderHelper;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.forward.MessageForwardPreviewFragment;
import com.huawei.message.personification.template.ChatCardFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message forward preview adapter
 */
public class MessageForwardPreviewAdapter extends MessageBaseAdapter {
    private static final String TAG = "MessageForwardPreviewAdapter";

    /**
     * Returned by getForwardSource when there is no message, an empty list or a null first item;
     * only GROUP_CHAT is ever compared against.
     */
    private static final int INVALID_CHAT = 0;
    private static final int SINGLE_CHAT = 1;
    private static final int GROUP_CHAT = 2;

    /**
     * Maps a content type to its inbound view type; getViewType adds 1 for the outbound form.
     */
    private Map<Integer, Integer> mViewTypeMap = new HashMap<>();
    /**
     * Copied from the ForwardMessage in setData and 0 until then. Mode 1 keeps type-1 items
     * inbound, and mode 0 makes every other item outbound.
     */
    private int mForwardMode = 0;
    private MessageForwardPreviewFragment mFragment;
    private ForwardMessage mForwardMsg;
    /**
     * Recomputed on each non-null setData, after mForwardMsg is replaced.
     */
    private int mForwardSrc;
    private Context mContext;

    /**
     * Message forward preview adapter constructor
     * @param context context
     */
    public MessageForwardPreviewAdapter(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Message forward preview adapter constructor
     * @param context context
     * @param fragment preview fragment
     */
    public MessageForwardPreviewAdapter(@NonNull Context context, @Nullable MessageForwardPreviewFragment fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        // The table must be filled before any getItemViewType call, since getViewType returns the
        // fallback type for any content type missing from it.
        initViewTypeMap();
    }

    @Override
    public void onBindViewHolder(@NonNull ChatBaseViewHolder chatBaseViewHolder, int position) {
        // Nothing is bound before setData has received a non-null message.
        if (null == mForwardMsg) {
            return;
        }
        int viewType = getItemViewType(position);
        // View types outside the bound ranges and not claimed by the card factory are only logged,
        // so the holder keeps whatever it showed before.
        if (needBindView(viewType) || ChatCardFactory.getInstance().isSupportViewType(viewType)) {
            chatBaseViewHolder.bindViewHolder(mForwardMsg.getMessageItem(), position);
            chatBaseViewHolder.updateItemViewPadding(chatBaseViewHolder, position);
            bindItemView(chatBaseViewHolder, position);
            // Clears any touch listener on the message body view after binding, so whatever the
            // bind steps attached there is not active in the preview.
            chatBaseViewHolder.getMessageBodyItemView().setOnTouchListener(null);
        } else {
            LogUtils.info(TAG, "onBindViewHolder. no case match. viewType: " + viewType);
        }
    }

    private void bindItemView(ChatBaseViewHolder holder, int position) {
        // Nothing is done when the list yields no item at this position.
        CollectionHelper.getValueFromList(mForwardMsg.getMessageItem(), position).ifPresent(item -> {
            boolean showTime = holder.checkIfShowTime(mForwardMsg.getMessageItem(), position, item);
            if (showTime) {
                holder.showMessageTime(item.getSentDate());
            } else {
                holder.hideMessageTime();
            }
            // The group flag is true only when the first forwarded item has service type 7, and it
            // applies to every row.
            holder.bindPhotoAndNameForPick(item, mForwardSrc == GROUP_CHAT);
        });
    }

    private int getForwardSource() {
        if (mForwardMsg == null) {
            return INVALID_CHAT;
        }
        List<MessageItem> messageItems = mForwardMsg.getMessageItem();
        if (messageItems == null || messageItems.size() == 0) {
            return INVALID_CHAT;
        }
        // Only the first item decides the source, so a mixed list takes the kind of its first
        // item.
        MessageItem item = messageItems.get(0);
        if (item == null) {
            return INVALID_CHAT;
        }
        if (item.getServiceType() == 7) {
            return GROUP_CHAT;
        }
        return SINGLE_CHAT;
    }

    /**
     * Maps an item to a view type whose inbound variant is the base value and whose outbound
     * variant is base + 1; an atomic-share item of type 79 adds 2 first.
     */
    private int getViewType(int viewType, MessageItem item, boolean inBound) {
        int type = item.getContentType();
        int resultType = viewType;
        // Content types 29 and 33 get their view type from the card factory by card body, skipping
        // the table; the 79 check and the outbound +1 still apply.
        if (type == 29 || type == 33) {
            resultType = ChatCardFactory.getInstance().getViewTypeByCardId(type, item.getBody());
        } else if (mViewTypeMap.containsKey(type) ||
                OfficialTeletextMessageFactory.isSupportTeletextForward(item.getContentType(), item.getBody())) {
            // Priority order: a shareable type with Harmony ability gives 64, then teletext
            // support gives 66, otherwise the table entry is used.
            if (ThirdAppShareUtils.isSupportSharedType(type) && ThirdAppShareUtils.hasHarmonyAbility(item)) {
                resultType = 64;
            } else if (OfficialTeletextMessageFactory.isSupportTeletextForward(item.getContentType(), item.getBody())) {
                resultType = 66;
            }
            else {
                // Reached only when the teletext check is false, so the outer condition means the
                // key is in the table and unboxing does not meet null.
                resultType = mViewTypeMap.get(type);
            }
        } else {
            // unsupported content type: return the given view type unchanged
            return viewType;
        }

        if (resultType == 79 && ViewHolderHelper.parseAtomicShareServiceInfo(item) != null) {
            // Only the atomic form type 79 has a service variant: with share info and outbound it
            // gives 79 + 2 + 1 = 82.
            resultType += 2;
        }
        // Example: content type 2 maps to 3, giving 3 for an inbound item and 4 for an outbound
        // one.
        return inBound ? resultType : resultType + 1;
    }

    private void initViewTypeMap() {
        // content type -> item view type
        mViewTypeMap.put(6, 21);
        mViewTypeMap.put(15, 46);
        mViewTypeMap.put(17, 42);
        mViewTypeMap.put(18, 44);
        mViewTypeMap.put(16, 51);
        mViewTypeMap.put(32, 58);
        mViewTypeMap.put(30, 62);
        mViewTypeMap.put(31, 56);

        // Content types 6 and 21 share view type 21.
        mViewTypeMap.put(1, 1);
        mViewTypeMap.put(19, 37);
        mViewTypeMap.put(2, 3);
        mViewTypeMap.put(3, 5);
        mViewTypeMap.put(4, 7);
        mViewTypeMap.put(5, 9);
        mViewTypeMap.put(7, 13);
        mViewTypeMap.put(12, 19);
        mViewTypeMap.put(21, 21);
        // 41 maps to 79, the one base type that getViewType can shift by 2 for atomic share
        // service info.
        mViewTypeMap.put(41, 79);
    }

    private boolean needBindView(int viewType) {
        // Ranges cover the base types plus their +1 outbound variants; 79 to 82 also covers the
        // +2/+3 atomic share service variants of base 79.
        return viewType == 13 || viewType == 14
                || viewType == 37 || viewType == 38
                || viewType == 51 || viewType == 52
                || (viewType >= 1 && viewType <= 10)
                || (viewType >= 19 && viewType <= 22)
                || (viewType >= 42 && viewType <= 47)
                || (viewType >= 56 && viewType <= 59)
                || (viewType >= 62 && viewType <= 67)
                || (viewType >= 79 && viewType <= 82);
    }

    /**
     * Get forward mode
     *
     * @return forward mode
     */
    public int getForwardMode() {
        return mForwardMode;
    }

    /**
     * Get fragment
     *
     * @return MessageForwardPreviewFragment
     */
    public MessageForwardPreviewFragment getFragment() {
        return mFragment;
    }

    @Override
    public int getItemCount() {
        LogUtils.info(TAG, "getItemCount enter");
        // Zero when no data has been set or the message list is null.
        if (null != mForwardMsg) {
            List<MessageItem> list = mForwardMsg.getMessageItem();
            if (null != list) {
                return list.size();
            }
        }
        LogUtils.info(TAG, "getItemCount list size is 0: ");
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is returned for missing data, an out-of-range position or a null item.
        int viewType = 0;
        if (null == mForwardMsg || null == mForwardMsg.getMessageItem() || position < 0
                || position >= mForwardMsg.getMessageItem().size()) {
            return viewType;
        }
        boolean inBound = true;
        MessageItem item = mForwardMsg.getMessageItem().get(position);
        if (null == item) {
            return viewType;
        }

        // A type-1 item is shown outbound, with the current user written into its sender id on the
        // shared MessageItem, unless the mode is 1.
        if (item.getType() == 1) {
            if (mForwardMode != 1) {
                // take the current user as sender of the message
                HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                        .ifPresent(user -> item.setSenderAccountId(user.getId()));
                inBound = false;
            }
        } else if (!DeviceChatMsgUtils.isOriginalCardInDeviceChat(item) || mForwardMode == 0) {
            LogUtils.info(TAG, "Outbox message ...");
            inBound = false;
        }

        viewType = getViewType(viewType, item, inBound);

        LogUtils.info(TAG, "getItemViewType contentType: " + item.getContentType() + ", type: "
                + item.getType() + ", viewType: " + viewType + ", mode: " + mForwardMode + "\uff0copt: "
                + item.getMsgOpt() + ", chatType = " + item.getChatType());
        return viewType;
    }

    /**
     * Set preview data
     *
     * @param msg ForwardMessage
     */
    public void setData(ForwardMessage msg) {
        if (null != msg) {
            // A null message is ignored and the previous data stays.
            mForwardMsg = msg;
            mForwardMode = msg.getForwardMode();
            // Must follow the assignment above, because getForwardSource reads mForwardMsg.
            mForwardSrc = getForwardSource();
            super.handleMessageList(mForwardMsg.getMessageItem());
            LogUtils.info(TAG, "setData forwardMode: " + mForwardMode);
        }
    }
}
