/*
 * Turns the records of a merged-forward message into MessageItem rows and binds them to
 * ChatBaseViewHolder instances in a preview list. setData builds one item per non-null
 * ForwardMessageInfo, then passes the list to the base adapter's media and message handling.
 * getItemViewType picks a view type for each item from a fixed content-type table, from share and
 * teletext checks, or from the card factory. onBindViewHolder binds only types that
 * isValidViewType accepts, then adds the forward date and time and an optional risk tip. Download
 * callbacks find file items by FileMediaKey and change them in place. The send type must be set
 * before setData, because each item copies it when it is built.
 */
package com.huawei.message.chat.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.official.OfficialForwardTeletextEntity;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.adapter.viewholder.ViewHolderHelper;
import com.huawei.message.chat.model.ItemChangePayload;
import com.huawei.message.chat.utils.MessageForwardUtils;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.message.personification.template.ChatCardFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * merge forward message preview adapter
 */
public class MergeForwardMsgPreviewAdapter extends MessageBaseAdapter {
    private static final String TAG = "MergeForwardMsgPreviewAdapter";
    /**
     * Rows shown by the preview, in the order of the forwarded records; setData clears and refills
     * the list.
     */
    private List<MessageItem> mMessageItemList = new ArrayList<>();
    /**
     * Maps content type to view type; the constructor fills it once, and getViewType only reads
     * it.
     */
    private Map<Integer, Integer> mViewTypeMap = new HashMap<>();
    /**
     * Held weakly, so getActivity returns empty once the activity has been collected.
     */
    private WeakReference<Activity> mActivity;
    private FragmentManager mFragmentManager;

    /**
     * Bit flags; only the MESSAGE_CONFIG_RISK bit is read, in showDateAndTime.
     */
    private int mMsgConfig;

    /**
     * Only checked for null: a non-null group makes bindPhotoAndNameForPick receive true.
     */
    private Group mGroup;
    /**
     * Mask tested against mMsgConfig; for example a config of 3 has bit 1 set, so the risk tip
     * appears on the first row.
     */
    private int MESSAGE_CONFIG_RISK = 1;

    /**
     * The current history internal id
     */
    private int mMergeMsgInnerId = -1;

    /**
     * The current message send type
     */
    private int mMsgSendType;
    /**
     * The current history merge nesting level
     */
    private int mPreviewMergeLayer;

    /**
     * constructor
     *
     * @param activity Activity
     */
    public MergeForwardMsgPreviewAdapter(@NonNull Activity activity) {
        mActivity = new WeakReference<>(activity);
        // The table must be filled before the first getItemViewType call, or every non-card type
        // falls back to the default.
        initViewTypeMap();
    }

    /**
     * get real viewType
     *
     * @param defaultViewType default viewType
     * @param msgType Message Type
     * @param body Message content
     * @return The actual viewType; card messages get it from the card factory using the body
     */
    private int getViewType(int defaultViewType, int msgType, String body) {
        // Content types 29 and 33 skip the table, and the card factory picks the view type from
        // the body. Other types use the table: content type 4 gives 7. A type that is not in the
        // table, such as 8, returns defaultViewType; getItemViewType passes 0 for that.
        if (msgType != 29 && msgType != 33) {
            if (!mViewTypeMap.containsKey(msgType)) {
                return defaultViewType;
            } else {
                return mViewTypeMap.get(msgType);
            }
        }
        return ChatCardFactory.getInstance().getViewTypeByCardId(msgType, body);
    }

    /**
     * init viewTypeMap: content type to view type
     */
    private void initViewTypeMap() {
        // Most content types map to their own odd view type, but content types 6 and 21 both map
        // to view type 21.
        mViewTypeMap.put(1, 1);
        mViewTypeMap.put(19, 37);
        mViewTypeMap.put(2, 3);
        mViewTypeMap.put(3, 5);
        mViewTypeMap.put(4, 7);
        mViewTypeMap.put(5, 9);
        mViewTypeMap.put(7, 13);
        mViewTypeMap.put(12, 19);
        mViewTypeMap.put(21, 21);
        mViewTypeMap.put(6, 21);
        mViewTypeMap.put(15, 40);
        mViewTypeMap.put(17, 42);
        mViewTypeMap.put(18, 44);
        mViewTypeMap.put(16, 51);
        mViewTypeMap.put(32, 58);
        mViewTypeMap.put(30, 62);
        mViewTypeMap.put(41, 79);
    }

    /**
     * Decides whether onBindViewHolder binds a row. It checks the explicit values first, then 79
     * to 82, then the card factory. Any other type is logged and the holder is left as it was.
     */
    private boolean isValidViewType(int viewType) {
        if (viewType == 13 || viewType == 14 || viewType == 37 || viewType == 38
            || viewType == 58 || viewType == 59) {
            return true;
        }
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 19:
            case 20:
            case 21:
            case 22:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 49:
            case 50:
            case 51:
            case 52:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
                return true;
            default:
                break;
        }
        // View types outside the ranges above
        if (isValidViewTypeOthers(viewType)) {
            return true;
        }
        if (ChatCardFactory.getInstance().isSupportViewType(viewType)) {
            return true;
        }
        return false;
    }

    private boolean isValidViewTypeOthers(int viewType) {
        // 79 comes from content type 41; 81 is the value getItemViewType raises it to for atomic
        // share messages.
        switch (viewType) {
            case 79:
            case 80:
            case 81:
            case 82:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Set official account teletext data
     *
     * @param messageItem message item
     */
    private void setOfficialTeletextData(MessageItem messageItem) {
        // Acts only on content and body pairs that the teletext factory can forward; any other
        // item is left unchanged.
        if (OfficialTeletextMessageFactory.isSupportTeletextForward(messageItem.getContentType(),
            messageItem.getBody())) {
            OfficialForwardTeletextEntity entity = OfficialTeletextMessageFactory
                .getOfficialForwardTeletextEntity(messageItem.getBody());
            // If the body cannot be parsed into an entity, the raw body is used for the share info
            // and no official account data is set.
            if (entity != null) {
                MessageForwardUtils.setTeletextShareInfo(messageItem, entity.getBody());
                messageItem.setOfficialAccountData(entity.getOfficialAccountData());
            } else {
                MessageForwardUtils.setTeletextShareInfo(messageItem, messageItem.getBody());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list and null items get view type 0.
        int realViewType = 0;
        if (mMessageItemList == null || position < 0 || mMessageItemList.size() <= position) {
            return realViewType;
        }
        MessageItem messageItem = mMessageItemList.get(position);
        if (messageItem == null) {
            LogUtils.info(TAG, "getItemViewType. item is null. position: " + position);
            return realViewType;
        }
        int msgType = messageItem.getContentType();

        // The && binds tighter than ||. So an item the teletext factory can forward enters this
        // branch even when its content type is invalid or marked unsupported.
        if (HiImConstants.isValidContentType(msgType) && !MessageItemUtil.isUnSupportMessage(messageItem)
            || OfficialTeletextMessageFactory.isSupportTeletextForward(msgType, messageItem.getBody())) {
            // The order sets the priority: a third-app share with Harmony ability gives 64, then a
            // teletext forward gives 66, and only then the table or card lookup runs.
            if (ThirdAppShareUtils.isSupportSharedType(msgType)
                && ThirdAppShareUtils.hasHarmonyAbility(messageItem)) {
                realViewType = 64;
            } else if (OfficialTeletextMessageFactory.isSupportTeletextForward(msgType, messageItem.getBody())) {
                realViewType = 66;
            } else {
                realViewType = getViewType(realViewType, msgType, messageItem.getBody());
            }
        } else {
            // Invalid or unsupported content gets 49, which isValidViewType accepts, so such rows
            // are still bound.
            realViewType = 49;
        }

        // Atomic form messages with atomic share service info use the view type two above the normal one
        if (realViewType == 79 && ViewHolderHelper.parseAtomicShareServiceInfo(messageItem) != null) {
            // Messages of view type 79 carrying atomic share service info use the view type two
            // above it, 81. isValidViewType must accept the raised value, or the row is left
            // unbound.
            realViewType += 2;
        }
        LogUtils.info(TAG, "getItemViewType. contentType: " + msgType + ", viewType: " + realViewType);
        return realViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatBaseViewHolder viewHolder, int position) {
        // The type is worked out again from the position, not taken from the holder, so a row
        // whose type is no longer valid is skipped.
        int viewType = getItemViewType(position);
        if (!isValidViewType(viewType)) {
            LogUtils.info(TAG, "onBindViewHolder. no case match. viewType: " + viewType);
            return;
        }
        viewHolder.bindViewHolder(mMessageItemList, position);
        // Displays the date and time of forwarding messages
        showDateAndTime(viewHolder, position);
        viewHolder.updateItemViewPadding(viewHolder, position);
        // Wrapped in an Optional lookup, so a position outside the list binds no photo or name
        // instead of throwing.
        CollectionHelper.getValueFromList(mMessageItemList, position)
            .ifPresent(messageItem -> viewHolder.bindPhotoAndNameForPick(messageItem, mGroup != null));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatBaseViewHolder viewHolder, int position,
        @NonNull List<Object> payloads) {
        // Set the fragment manager used by the view holder
        viewHolder.setFragmentManager(mFragmentManager);
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
            return;
        }
        // Only ItemChangePayload updates are handled here
        Object object = payloads.get(0);
        if (!(object instanceof ItemChangePayload)) {
            return;
        }
        CollectionHelper.getValueFromList(mMessageItemList, position).ifPresent(messageItem -> {
            ItemChangePayload changePayload = (ItemChangePayload) object;
            int changeType = changePayload.getChangeType();
            // Change type 1000 carries a download progress value, which is stored on the first
            // file item before the holder is told about the change.
            if (changeType == 1000) {
                if (messageItem.getFirstMessageFileItem() != null) {
                    int progress = changePayload.getProgress();
                    messageItem.getFirstMessageFileItem().setLoadProgress(progress);
                }
            }
            viewHolder.updateViewHolder(messageItem, changeType);
        });
    }

    @Override
    public int getItemCount() {
        if (mMessageItemList == null) {
            LogUtils.info(TAG, "getItemCount. message list is null.");
            return 0;
        }
        LogUtils.info(TAG, "getItemCount: " + mMessageItemList.size());
        return mMessageItemList.size();
    }

    /**
     * Set message data
     *
     * @param messageItems The list of forwarding informations
     * @param messageId Id of the merged forward message
     * @param contactType Message type
     * @param sentDate Date of the merged forward message
     * @param isCleanData Whether to notify the change after clearing the list
     */
    public void setData(List<ForwardMessageInfo> messageItems, long messageId, int contactType, long sentDate,
        boolean isCleanData) {
        // Null or empty input keeps the current rows and sends no notification.
        if (messageItems == null || messageItems.size() == 0) {
            LogUtils.info(TAG, "setData. list is invalid");
            return;
        }

        mMessageItemList.clear();
        // This is the only notifyDataSetChanged in the method, and it runs before the list is
        // refilled.
        if (isCleanData) {
            notifyDataSetChanged();
        }

        // Counts only non-null records, so inner ids run from 0 in list order; records [a, null,
        // b] get ids 0 and 1.
        int innerId = 0;
        for (ForwardMessageInfo messageInfo : messageItems) {
            if (messageInfo == null) {
                continue;
            }
            MessageItem messageItem = new MessageItem();
            // Every row shares the outer message's id, contact type and date; the record's own
            // time becomes the sent date that showDateAndTime displays.
            messageItem.setId(messageId);
            messageItem.setType(contactType);
            messageItem.setDate(sentDate);
            messageItem.setSentDate(messageInfo.getMsgTime());
            messageItem.setBody(messageInfo.getTextContent());
            messageItem.setContentType(messageInfo.getMsgContentType());

            // The sender information
            messageItem.setSenderAccountId(messageInfo.getCallerAccountInfo().getAccountId());
            messageItem.setSenderPhoneNum(messageInfo.getCallerAccountInfo().getPhoneNumber());
            // Copied now, so a later setMsgSendType call does not change rows already built.
            messageItem.setSendType(mMsgSendType);
            messageItem.setDeviceType(messageInfo.getCallerAccountInfo().getDeviceType());

            // Shared information
            ShareInfo shareInfo = messageInfo.getShareInfo();
            // Share title, URLs and teletext data are filled only when the record carries share
            // info.
            if (shareInfo != null) {
                messageItem.setShareTitle(shareInfo.getShareTitle());
                messageItem.setShareUrl(shareInfo.getShareUrl());
                messageItem.setShareQuickUrl(shareInfo.getQuickPlayUrl());
                setOfficialTeletextData(messageItem);
            }
            // Attachments are loaded only for media, third-app share and forwardable teletext
            // records, and each one is stamped with the outer message id.
            if (MessageForwardUtils.isMediaType(messageItem)
                || ThirdAppShareUtils.isSupportSharedType(messageInfo.getMsgContentType())
                || OfficialTeletextMessageFactory.isSupportTeletextForward(messageInfo.getMsgContentType(),
                messageInfo.getTextContent())) {
                MessageForwardUtils.getMessageFileItems(messageInfo)
                    .ifPresent(fileList -> {
                        fileList.forEach(attachment -> attachment.setMessageId(messageId));
                        messageItem.setMessageFileItems(fileList);
                    });
            }
            messageItem.setMergeMsgInnerId(innerId++);
            mMessageItemList.add(messageItem);
        }
        // Runs after the whole list is built, so the base adapter sees every row at once.
        super.handleMediaMessageList(mMessageItemList, true);
        super.handleMessageList(mMessageItemList);
    }

    public int getMergeMsgInnerId() {
        return mMergeMsgInnerId;
    }

    public void setMergeMsgInnerId(int mergeMsgInnerId) {
        mMergeMsgInnerId = mergeMsgInnerId;
    }

    public int getPreviewMergeLayer() {
        return mPreviewMergeLayer;
    }

    public void setPreviewMergeLayer(int previewMergeLayer) {
        mPreviewMergeLayer = previewMergeLayer;
    }

    public void setFragmentManager(@NonNull FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Activity Destroy callback
     */
    public void handleDestroy() {
        // For each attachment that has a thumbnail URL but no local thumbnail, the URL goes to
        // RetryDownloadFileUtils. Null items and items without attachments are skipped.
        if (mMessageItemList == null || mMessageItemList.isEmpty()) {
            return;
        }
        for (MessageItem messageItem : mMessageItemList) {
            if (messageItem == null) {
                continue;
            }
            List<MessageFileItem> messageFileItemList = messageItem.getMessageFileItems();
            if (messageFileItemList == null || messageFileItemList.isEmpty()) {
                continue;
            }

            for (MessageFileItem messageFileItem : messageFileItemList) {
                if (messageFileItem == null) {
                    continue;
                }
                // For example, a thumbnail already saved locally, or one with an empty URL, is
                // skipped; only a URL that is present with no local path is passed on.
                if (!TextUtils.isEmpty(messageFileItem.getThumbLocalPath())
                    || TextUtils.isEmpty(messageFileItem.getThumbUrl())) {
                    continue;
                }
                RetryDownloadFileUtils.retryWhenMergeForwardActivityDestroy(messageFileItem.getThumbUrl());
            }
        }
    }

    @Override
    public boolean isVideoOrImageMessage(FileMediaKey fileMediaKey) {
        return super.isVideoOrImageMessage(fileMediaKey);
    }

    public void setMsgConfig(int msgConfig) {
        mMsgConfig = msgConfig;
    }

    private void showDateAndTime(ChatBaseViewHolder chatBaseViewHolder, int position) {
        // The Optional lookup returns null for positions outside the list, and the method then
        // stops without touching the holder.
        MessageItem messageItem = CollectionHelper.getValueFromList(mMessageItemList, position).orElse(null);
        if (mMessageItemList == null || messageItem == null) {
            return;
        }
        // get the time of the messageItem
        long messageItemTime = messageItem.getSentDate();
        // The risk tip is only made visible here, and only on the row at position 0 when the risk
        // bit is set.
        if (position == 0 && (mMsgConfig & MESSAGE_CONFIG_RISK) == MESSAGE_CONFIG_RISK) {
            chatBaseViewHolder.itemView.findViewById(R.id.chat_message_risk_tips).setVisibility(View.VISIBLE);
        }
        // check the time whether to show
        if (chatBaseViewHolder.checkIfShowForwardMessageDate(mMessageItemList, position)) {
            chatBaseViewHolder.showForwardMessageDate(messageItemTime);
        } else {
            chatBaseViewHolder.hideForwardMessageDate();
        }
        // set the time for the viewHolder
        chatBaseViewHolder.showForwardMessageTime(messageItemTime);
    }

    public Optional<Activity> getActivity() {
        // Empty when the reference is missing or its activity has been collected.
        if (mActivity != null) {
            return Optional.ofNullable(mActivity.get());
        } else {
            return Optional.empty();
        }
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    /**
     * set send type
     *
     * @param type send type
     */
    public void setMsgSendType(int type) {
        mMsgSendType = type;
    }

    /**
     * Update File Download Status
     *
     * @param fileMediaKey Update data
     * @param downloadStatus The download status
     */
    public void updateFileDownloadStatus(FileMediaKey fileMediaKey, int downloadStatus) {
        // Keys with no matching file item are ignored.
        Optional<MessageFileItem> optionalMessageFileItem = getFileItem(fileMediaKey);
        if (!optionalMessageFileItem.isPresent()) {
            return;
        }
        MessageFileItem messageFileItem = optionalMessageFileItem.get();
        messageFileItem.setTransferStatus(downloadStatus);
    }

    /**
     * Download progress updates
     *
     * @param fileMediaKey Identify the encapsulated objects
     * @param loadProgress download progress
     * @return updated message position, or -1
     */
    public int updateFileLoadProgress(FileMediaKey fileMediaKey, int loadProgress) {
        // -1 means the base adapter found no message for the key. -1 is also returned when the
        // item is missing or has no file, and only the first file item's progress changes.
        int index = super.getFileTypeMessagePosition(fileMediaKey);
        if (index == -1) {
            return index;
        }
        Optional<MessageItem> optionalMessageItem = getMessageItem(index);
        if (!optionalMessageItem.isPresent()) {
            return -1;
        }
        MessageFileItem messageFileItem = optionalMessageItem.get().getFirstMessageFileItem();
        if (messageFileItem == null) {
            return -1;
        }
        messageFileItem.setLoadProgress(loadProgress);
        return index;
    }

    /**
     * Update file local address
     *
     * @param fileMediaKey Update data
     * @param filePath file path
     */
    public void updateFileLocalPath(FileMediaKey fileMediaKey, String filePath) {
        Optional<MessageFileItem> optionalMessageFileItem = getFileItem(fileMediaKey);
        if (!optionalMessageFileItem.isPresent()) {
            return;
        }
        MessageFileItem messageFileItem = optionalMessageFileItem.get();
        messageFileItem.setFileLocalPath(filePath);
    }

    /**
     * Update the address of the media file
     *
     * @param mediaId Media file identification
     * @param path Address of the file
     */
    public void updateMediaPath(FileMediaKey mediaId, String path) {
        // The key is the JSON form of the FileMediaKey, compared with each media entity's id. Only
        // the first match gets the new path, and an empty key or path changes nothing.
        String mediaKey = JsonUtils.toJson(mediaId);
        if (getMediaEntityList() != null && !TextUtils.isEmpty(mediaKey) && !TextUtils.isEmpty(path)) {
            getMediaEntityList()
                .stream()
                .filter(mediaEntity -> TextUtils.equals(mediaEntity.getMediaId(), mediaKey))
                .findAny()
                .ifPresent(mediaEntity -> mediaEntity.setPath(path));
        }
    }
}
