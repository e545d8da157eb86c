/*
 * Binds card messages that carry media into a chat row and opens the media viewer when a cell is
 * tapped. Binding parses the message body into command data and content, then derives a display
 * status from the result code, card id and message age. It adjusts the title and text, then hands
 * everything to one MediaCard created per holder. Taps and long presses share one timestamp for a
 * 1000 ms debounce; a tap then hides the keyboard if it is open and opens an image or video
 * preview built from the adapter's media list. The card registers on the event bus in the
 * constructor and unregisters in onDestroy, so the two calls are paired.
 */
package com.huawei.message.personification.template.localcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiriskcontrollib.report.FileDisableActivity;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.ChatViewHolderHelper;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.personification.template.CardBaseViewHolder;
import com.huawei.message.personification.utils.DateUtil;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.preview.action.Action;
import com.huawei.preview.drag.entrance.MessageDragPreview;

import java.util.List;
import java.util.Map;

public class MediaCardViewHolder extends CardBaseViewHolder {
    private static final String TAG = "MediaCardViewHolder";

    /**
     * Created once in the constructor and reused across rebinds; it holds the media grid and its
     * file items.
     */
    private MediaCard mMediaCard;

    private int mPosition;

    private int mRadius;

    private long mMsgId;

    /**
     * Both click listeners share this value, so a long press also suppresses a tap for the next
     * 1000 ms, and the other way round.
     */
    private long mLastClickTime = 0;

    public MediaCardViewHolder(@NonNull View itemView, boolean isTunnelMessage, boolean isChattingWithDevice,
        int mediaType) {
        super(itemView, isTunnelMessage, isChattingWithDevice);
        mResources = mContext.getResources();
        mIsChattingWithDevice = isChattingWithDevice;
        // The media card has no action button, so it is hidden once here for the life of the
        // holder.
        mCardActionBtn.setVisibility(View.GONE);
        mMediaCard = new MediaCard(mContext, false);
        mMediaCard.setMediaCardType(mediaType);
        // The card is built into the base holder's message body and card body views, so those
        // views must exist before this call.
        mMediaCard.createWithContainer(getMessageBody(), mCardBody, true, false);
        mMediaCard.registerEventBus();
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem item, int position, int alignMax) {
        super.bindViewHolder(item, position, alignMax);
        this.mMsgId = item.getId();
        this.mPosition = position;
        // The corner radius is reread on each bind and later used as the preview's exit radius.
        mRadius = mContext.getResources().getDimensionPixelSize(R.dimen.device_message_card_image_radius);
        mMediaCard.setSupportDragOut(mIsSupportDragOut);
        mMediaCard.setOnDragOutInfoListener(mOnGetDragOutInfoListener);
        // New listener instances are set on each bind. They read the holder's current message item
        // and adapter only when fired.
        mMediaCard.setOnItemLongClickListener(new SelectedItemLongClickListener());
        mMediaCard.setOnItemClickListener(new SelectedItemClickListener());

        // Without command data the card body is hidden; nothing is shown
        // for this item.
        OptCommandMsg msgId = PersonificationUtil.getOptCommandMsg(item.getBody()).orElse(null);
        if (msgId == null) {
            LogUtils.info(TAG, "data invalid.");
            mCardBody.setVisibility(View.GONE);
            return;
        }

        ContentMsg contentMsg = null;
        String cardId = "";
        // A command without an inner msg leaves contentMsg null, which hides the card in the check
        // below.
        if (msgId.getMsg() != null) {
            contentMsg = JsonUtils.fromJson(msgId.getMsg().getMsgContent(), ContentMsg.class);
            cardId = msgId.getMsg().getCardId();
        }

        if (contentMsg == null) {
            LogUtils.info(TAG, "content data invalid.");
            mCardBody.setVisibility(View.GONE);
            return;
        }

        // 获取媒体卡片状态
        int status = getMediaStatus(msgId.getResultCode(), item.getDate(), cardId);

        // Only result code 1000 gets a title icon and the title repair. The contentMsg object is
        // edited in place before it is shown.
        if (msgId.getResultCode() == 1000) {
            // 设置标题icon
            setTitleIcon(cardId, contentMsg);

            // 异常情况，屏幕图片卡片title字段丢失，从text中取值。同时把text设置为空。
            if (TextUtils.isEmpty(contentMsg.getTitle())) {
                contentMsg.setTitle(contentMsg.getText());
                contentMsg.setText("");
            }
        }

        // 媒体卡片内容卡异常时不需要显示 text 通知部分
        if (msgId.getResultCode() == 1002) {
            contentMsg.setText("");
        }

        // Width comes from alignMax and whether a wide card is wanted. The card then gets the
        // data, the raw request command and the status. The body is made visible only on this
        // path, so items rejected by the early returns stay hidden.
        int width = updateCardWidth(false, shouldShowWideCard(), alignMax);
        mMediaCard.showWithData(item, contentMsg, msgId.getRequestCommand(), status, width);
        mCardBody.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        if (mMediaCard != null) {
            mMediaCard.unRegisterEventBus();
        }
    }

    @Override
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        // The card keeps its own reference to the list adapter, so both references are kept in
        // step here.
        super.setAdapter(adapter);
        mMediaCard.setAdapter(adapter);
    }

    @Override
    public void setCheckBoxEnable(boolean enable) {
        // The checkbox state is mirrored into the card as well as the base holder.
        super.setCheckBoxEnable(enable);
        mMediaCard.setEnableCheckBox(enable);
    }

    /**
     * These static accessors let the inner listeners read and update this holder's card, position
     * and debounce time.
     */
    public static MediaCard getMediaCard(MediaCardViewHolder mediaCardViewHolder) {
        return mediaCardViewHolder.mMediaCard;
    }

    public static int getPosition(MediaCardViewHolder mediaCardViewHolder) {
        return mediaCardViewHolder.mPosition;
    }

    public static long getLastClickTime(MediaCardViewHolder mediaCardViewHolder) {
        return mediaCardViewHolder.mLastClickTime;
    }

    public static void setLastClickTime(MediaCardViewHolder mediaCardViewHolder, long lastClickTime) {
        mediaCardViewHolder.mLastClickTime = lastClickTime;
    }

    /**
     * Maps the result code to a status. Code 1001 gives 1 while the message date is within two
     * minutes and 2 after that. Code 1002 always gives 2. Otherwise a picture frame card whose
     * current card status is nonzero gives 1, and everything else gives 0. For example, code 1001
     * on a message three minutes old yields 2.
     */
    private int getMediaStatus(int errorCode, long time, String cardId) {
        if (errorCode == 1001) {
            if (DateUtil.isOverTwoMin(time)) {
                return 2;
            }

            return 1;
        }

        if (errorCode == 1002) {
            return 2;
        }

        if ("CARD_ID_PICTURE_FRAME".equals(cardId)) {
            int cardStatus = mMediaCard.getStatus();
            if (cardStatus != 0) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Screenshot cards always get the screen capture icon. Picture frame cards get the photo icon
     * only when the light or dark icon is missing, so supplied icons take priority. Other card ids
     * keep whatever icon the content carried.
     */
    private void setTitleIcon(String cardId, @NonNull ContentMsg contentMsg) {
        if (TextUtils.equals(cardId, "LOCAL_PHOTO_SCREENSHOT")) {
            // 本地截屏图片卡片
            contentMsg.setIconResId(R.drawable.ic_title_screen_capture);
        } else if (TextUtils.equals(cardId, "CARD_ID_PICTURE_FRAME")) {
            if (contentMsg.getIcon() == null || contentMsg.getDarkIcon() == null) {
                contentMsg.setIconResId(R.drawable.ic_title_photo);
            }
        } else {
            LogUtils.info(TAG, "not set title icon");
        }
    }

    /**
     * Opens the viewer for one file of this card. A missing message item, or msgOpt 13 with no
     * local file path, opens the file-disabled screen instead. For a MessageListAdapter, the
     * thread's messages of the same content and chat type are first loaded into the adapter so the
     * viewer can page through them. If that query returns nothing, the preview is abandoned.
     */
    public void showMediaPreviewPage(MessageFileItem messageFileItem) {
        if (messageFileItem == null) {
            return;
        }
        LogUtils.info(TAG, "showMediaPreviewPage");
        if (mMessageItem == null || (mMessageItem.getMsgOpt() == 13
            && TextUtils.isEmpty(messageFileItem.getFileLocalPath()))) {
            Intent intent = new Intent(mContext, FileDisableActivity.class);
            ActivityHelper.startActivity(mContext, intent);
            return;
        }

        if (mAdapter instanceof MessageListAdapter) {
            List<MessageItem> mediaMsgList = MessageDbManager.getInstance().queryMessagesByContentAndChatType(
                    mMessageItem.getThreadId(), mMessageItem.getContentType(), mMessageItem.getChatType())
                    .orElse(null);
            if (mediaMsgList == null) {
                LogUtils.info(TAG, "showMediaPreviewPage : mediaMsgList is null");
                return;
            }
            LogUtils.info(TAG, "showMediaPreviewPage : mediaMsgList size:" + mediaMsgList.size());
            ((MessageListAdapter) mAdapter).handleMediaMessageList(mediaMsgList, false);
        }

        // The type comes from the message content type, but card type 3 forces the video path.
        // Type 3 pauses any playing audio and logs an event before the video preview. Type 1 opens
        // the image preview, and any other type does nothing.
        int viewType = MessageMediaHelper.getMediaTypeByContentType(mMessageItem.getContentType());
        if (mMediaCard.getMediaCardType() == 3) {
            viewType = 3;
        }
        LogUtils.info(TAG, "showMediaPreviewPage mediaType:" + viewType);
        switch (viewType) {
            case 3:
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().pauseAudioPlayer();
                }
                HaHelper.onEvent("5559");
                videoPreview((MessageBaseAdapter) mAdapter, messageFileItem);
                break;
            case 1:
                imagePreview((MessageBaseAdapter) mAdapter, messageFileItem);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the tapped file's index in the adapter's media list by its media key serialized as
     * JSON. It also collects the on-screen rect of each of the card's cells for the opening
     * animation. The entity is looked up only when the index is in range; otherwise null is passed
     * to the action builders. Merge-forward previews get actions without locate, forward previews
     * get the standard actions, and the chat list also gets a show-more action.
     */
    private void imagePreview(@NonNull MessageBaseAdapter messageBaseAdapter, MessageFileItem mediaFileItem) {
        LogUtils.info(TAG, "imagePreview : the message id is" + mediaFileItem.getMediaKey().formatLogInfo());
        List<MediaEntity> mediaEntityList = messageBaseAdapter.getMediaEntityList();
        String mediaKey = JsonUtils.toJson(mediaFileItem.getMediaKey());
        int position = ((MessageBaseAdapter) mAdapter).getMediaPositionByMediaId(mediaKey);
        Map<String, Rect> initialRects = ChatViewHolderHelper.getInstance().getMediaPath2InitialPos(
                mMediaCard.getMessageFileItems(), mMediaCard.getMediaRecycleView(), messageBaseAdapter);
        MessageDragPreview messageDragPreview = MessageMediaHelper.createDragPreviewPriorityFragment(mContext,
                messageBaseAdapter);
        MediaEntity mediaEntity = null;

        if (mediaEntityList != null && position >= 0 && position < mediaEntityList.size()) {
            mediaEntity = mediaEntityList.get(position);
        }
        Map<String, Action> actionMap;
        if (messageBaseAdapter instanceof MergeForwardMsgPreviewAdapter) {
            actionMap = ChatUtils.getActionsNoLocate(mContext, mediaEntity);
        } else if (messageBaseAdapter instanceof MessageForwardPreviewAdapter) {
            actionMap = ChatViewHolderHelper.getInstance().getActions(mContext, mediaEntity);
        } else {
            actionMap = ChatViewHolderHelper.getInstance().getActions(mContext, mediaEntity);
            messageDragPreview.setShowMoreAction(ChatViewHolderHelper
                    .getInstance().getShowMoreAction((MessageListAdapter) messageBaseAdapter));
        }
        // 1: chat media flag, 104: preview request code
        messageDragPreview.setPhotos(mediaEntityList)
                .setExitRadius(mRadius)
                .setInitialRects(initialRects)
                .setInitialPosition(position)
                .setDialogAction(actionMap)
                .setControlled(true)
                .setFlagChatMedia(1)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                .startForResult(104);

        // 取消预览页的转场动画
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    /**
     * Uses the same lookup as imagePreview. The media list, rects, flag, radius and position are
     * set first, then actions are chosen by adapter type, and setControlled is applied just before
     * startForResult launches the viewer.
     */
    private void videoPreview(@NonNull MessageBaseAdapter messageBaseAdapter, MessageFileItem mediaFileItem) {
        LogUtils.info(TAG, "videoPreview : file media key info" + mediaFileItem.getMediaKey().formatLogInfo());

        List<MediaEntity> mediaEntityList = messageBaseAdapter.getMediaEntityList();
        String mediaKey = JsonUtils.toJson(mediaFileItem.getMediaKey());
        int position = ((MessageBaseAdapter) mAdapter).getMediaPositionByMediaId(mediaKey);
        Map<String, Rect> initialRects = ChatViewHolderHelper.getInstance().getMediaPath2InitialPos(
                mMediaCard.getMessageFileItems(), mMediaCard.getMediaRecycleView(), messageBaseAdapter);
        MessageDragPreview messageDragPreview = MessageMediaHelper.createDragPreviewPriorityFragment(mContext,
                messageBaseAdapter);

        messageDragPreview.setPhotos(mediaEntityList)
                .setInitialRects(initialRects)
                .setFlagChatMedia(1)
                .setExitRadius(mRadius)
                .setInitialPosition(position)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH);

        MediaEntity mediaEntity = null;
        if (mediaEntityList != null && position >= 0 && position < mediaEntityList.size()) {
            mediaEntity = mediaEntityList.get(position);
        }
        if (messageBaseAdapter instanceof MergeForwardMsgPreviewAdapter) {
            messageDragPreview.setDialogAction(ChatUtils.getActionsNoLocate(mContext, mediaEntity));
        } else if (messageBaseAdapter instanceof MessageForwardPreviewAdapter) {
            messageDragPreview.setDialogAction(ChatViewHolderHelper.getInstance().getActions(mContext, mediaEntity));
        } else {
            messageDragPreview
                    .setShowMoreAction(ChatViewHolderHelper.getInstance()
                            .getShowMoreAction((MessageListAdapter) messageBaseAdapter))
                    .setDialogAction(ChatViewHolderHelper.getInstance().getActions(mContext, mediaEntity));
        }

        messageDragPreview.setControlled(true).startForResult(104);

        // 取消预览页的转场动画。
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    /**
     * In selection mode a long press becomes a tap on the message body, and that tap's result is
     * returned. Otherwise a long press inside the debounce window is consumed without effect.
     * Outside the window, the timestamp is updated and the float menu opens for this message when
     * the adapter is a MessageListAdapter.
     */
    public class SelectedItemLongClickListener implements GridImageAdapter.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(int position, View view) {
            sendHaLongClick(mMessageItem);
            if (mIsCheckBoxEnable) {
                return mMessageBody.performClick();
            }

            // ignore repeated clicks within 1000 ms
            long now = System.currentTimeMillis();
            if (now - getLastClickTime(MediaCardViewHolder.this) < 1000L) {
                return true;
            }
            setLastClickTime(MediaCardViewHolder.this, now);

            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, null,
                    mMessageItem.getId(), getPosition(MediaCardViewHolder.this));
            }
            return true;
        }
    }

    public class SelectedItemClickListener implements GridImageAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int position, View view) {
            sendHaClick(mMessageItem);
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return;
            }

            List<MessageFileItem> messageFileItemList = getMediaCard(MediaCardViewHolder.this).getMessageFileItems();
            // Taps with no file list, or at a position outside it, return before the debounce.
            // They therefore do not block a later valid tap.
            if (messageFileItemList == null || position < 0 || position >= messageFileItemList.size()) {
                return;
            }

            // ignore repeated clicks within 1000 ms
            long now = System.currentTimeMillis();
            if (now - getLastClickTime(MediaCardViewHolder.this) < 1000L) {
                return;
            }
            setLastClickTime(MediaCardViewHolder.this, now);

            MessageFileItem messageFileItem = messageFileItemList.get(position);
            if (messageFileItem == null) {
                return;
            }
            // A file whose P2P transfer reports finished but whose local file size is 0 is not
            // previewed.
            if (P2pUtils.isP2pFinishStatus(messageFileItem.getTransferStatus())
                    && FileUtils.getFileSize(messageFileItem.getFileLocalPath()) == 0) {
                return;
            }
            int delayTime = 0;
            if (KeyboardHelper.computeCurrentKeyboardHeight((Activity) mContext) != 0) {
                // 若输入法处于激活状态，先收起输入法，再延迟打开预览
                delayTime = 80;
                KeyboardHelper.hideKeyboard((Activity) mContext);
            }
            // Even with a delay of 0, the preview is posted to the view's message queue, so it
            // runs after this click handler returns.
            view.postDelayed(() -> showMediaPreviewPage(messageFileItem), delayTime);
        }
    }
}
