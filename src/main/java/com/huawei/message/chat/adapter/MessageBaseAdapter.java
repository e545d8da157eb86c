/*
 * Base RecyclerView adapter for a chat screen. It holds the message list and rebuilds lookup
 * indexes from it: media keys to message and viewer positions, file keys to list positions, and
 * audio message ids to positions. handleMessageList stores the list, rebuilds the file and audio
 * indexes and hands the audio lists to AudioVideoUtil. handleMediaMessageList builds the
 * MediaEntity list and media maps for the media viewer, and handleAudioVideoMessageList rebuilds
 * only the audio-video part. handleMessageList empties the video/image copy, so
 * getMediaMessageItem(String) finds items again only after handleMediaMessageList reruns.
 * Selection toolbar updates, drag-out lists and visible-position queries go through the fragment
 * and layout manager that subclasses or callers provide.
 */
package com.huawei.message.chat.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.coordination.bean.DragFileData;
import com.huawei.himsg.coordination.utils.DragUtils;
import com.huawei.himsg.device.utils.MediaPath;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatSharedShortVideoViewHolder;
import com.huawei.message.chat.adapter.viewholder.ViewTypeEnum;
import com.huawei.message.chat.model.SelectedMsgData;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.event.NeedKeepScreenOnEvent;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.MessageDragOutUtils;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.personification.template.ChatCardFactory;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * MessageBaseAdapter
 */
public abstract class MessageBaseAdapter extends RecyclerView.Adapter<ChatBaseViewHolder> {
    public static final int CHAT_EVIDENCE_MAX_COUNT = 25;
    /**
     * Returned by the position lookups when nothing matches; some methods here return the literal
     * -1 with the same meaning.
     */
    public static final int LIST_POSITION_INVALID = -1;
    /**
     * Selection size at which checkNeedNotify switches between full refreshes in trajectory map
     * mode.
     */
    public static final int TRAJECTORY_MAP_MAX_SELECTED_NUM = 100;
    /**
     * In trajectory map mode the selector toolbar is enabled only when more than this many
     * messages (at least two) are selected.
     */
    public static final int TRAJECTORY_MAP_MIN_SELECTED = 1;
    private static final String TAG = "MessageBaseAdapter";
    /**
     * JSON of a FileMediaKey mapped to the index of its entity in mMediaEntityList.
     */
    private Map<String, Integer> mMediaId2MediasPosMap;
    /**
     * Audio-video messages, without revoked ones, passed to AudioVideoUtil.setMessageList.
     */
    private List<MessageItem> mAudioMessageList;
    protected MessageChatFragment mFragment;
    protected boolean isGroupChat;
    protected Group mGroup;
    /**
     * Dereferenced without a null check in updateToolBarTitle, so it must be set before that is
     * called.
     */
    protected List<MessageItem> mSelectedList;
    protected boolean isTrajectoryMapMode = false;
    protected SelectedMsgData mLastSelectedMsgData;
    /**
     * True while the last full refresh from checkNeedNotify was for reaching the maximum, so each
     * crossing of the limit refreshes only once.
     */
    protected boolean isNeedNotify = false;
    private LinearLayoutManager mLayoutManager;
    /**
     * JSON of a FileMediaKey mapped to the index of its message in the list last given to
     * handleMediaMessageList, which is also its index in mVideoImageMessageList.
     */
    private Map<String, Integer> mMediaId2MsgPosMap;
    private Map<String, String> mMessagePathMap;
    /**
     * The list last given to handleMessageList, held by reference; positions in mFileMsg2PosMap
     * and the audio maps index into it.
     */
    private List<MessageItem> mList;
    private ChatSharedShortVideoViewHolder mShareVideoViewHolder;
    /**
     * Concurrent map, which rejects null keys and values; setOpenFileItem skips empty keys.
     */
    private Map<String, Boolean> mOpenFileItemMap;

    /**
     * Read flags for burning messages, keyed by message id; ids below zero are neither stored nor
     * read.
     */
    private Map<Long, Boolean> mBurningDataReadMap;

    /**
     * FileMediaKey mapped to a message position. handleMessageList fills it with the first file
     * item of file and card messages. handleMediaMessageList adds every file of a media message
     * when asked to. getFileTypeMessageItem reads these positions against mList, so the two agree
     * only when both methods got the same list.
     */
    private Map<FileMediaKey, Integer> mFileMsg2PosMap;

    /**
     * key:messageId
     */
    private LongSparseArray<Integer> mAudioMsgId2PosMap;

    /**
     * Audio and audio-video messages that AudioVideoUtil reports as not yet played, in list order.
     */
    private List<MessageItem> mAudioNoPlayedMsgList;

    /**
     * Message id mapped to list position for audio-video messages; audio-only messages go to
     * mAudioMsgId2PosMap.
     */
    private LongSparseArray<Integer> mAudioVideoMsgId2PosMap;

    /**
     * mMediaEntityList
     */
    private CopyOnWriteArrayList<MediaEntity> mMediaEntityList = new CopyOnWriteArrayList<>();

    /**
     * Copy of the whole list passed to handleMediaMessageList, including non-media messages, so
     * positions from mMediaId2MsgPosMap index straight into it.
     */
    private List<MessageItem> mVideoImageMessageList = new ArrayList<>();

    public MessageBaseAdapter() {
        mMediaId2MsgPosMap = new HashMap<>();
        mMessagePathMap = new HashMap<>();
        mList = new ArrayList<>();
        mMediaId2MediasPosMap = new HashMap<>();
        mOpenFileItemMap = new ConcurrentHashMap<>();
        mBurningDataReadMap = new ConcurrentHashMap<>();
        mFileMsg2PosMap = new HashMap<>();
        mAudioMsgId2PosMap = new LongSparseArray<>();
        mAudioNoPlayedMsgList = new ArrayList<>();
        mAudioVideoMsgId2PosMap = new LongSparseArray<>();
        mAudioMessageList = new ArrayList<>();
    }

    /**
     * User lookup shared by reference with callers of getUserMap; concurrent, so null keys or
     * values are rejected.
     */
    private Map<String, User> userMap = new ConcurrentHashMap<>();

    /**
     * setPlayingVideoHolder
     *
     * @param holder holder
     */
    public void setPlayingVideoHolder(ChatSharedShortVideoViewHolder holder) {
        // Kept so handlePause can pause the video playing in this holder.
        mShareVideoViewHolder = holder;
    }

    /**
     * getPlayingVideoHolder
     *
     * @return ChatSharedShortVideoViewHolder get holder
     */
    public ChatSharedShortVideoViewHolder getPlayingVideoHolder() {
        return mShareVideoViewHolder;
    }

    /**
     * get message item by media id
     *
     * @param mediaIdStr mediaIdStr
     * @return Optional MessageItem
     */
    public Optional<MessageItem> getMediaMessageItem(String mediaIdStr) {
        // Finds the stored message position for the media id. If the key is unknown, it rewrites
        // the key with getNewMediaId and tries again. The position indexes mVideoImageMessageList.
        if (TextUtils.isEmpty(mediaIdStr)) {
            return Optional.empty();
        }
        int position = getOriginalPosition(mediaIdStr);
        if (position == -1) {
            position = getOriginalPosition(getNewMediaId(mediaIdStr));
            LogUtils.info(TAG, "invalid mediaId:" + mediaIdStr + ", new position:" + position);
        }
        return CollectionHelper.getValueFromList(mVideoImageMessageList, position);
    }

    /**
     * MessageItem
     *
     * @return List of MessageItems
     */
    public List<MessageItem> getMediaMessageItem() {
        // Applies the same filter as handleMediaMessageList: no revoked, stealth or burning
        // messages, only video or image. It reads mList, though, and keeps no positions.
        List<MessageItem> messageItems = new ArrayList<>();
        if (!CollectionHelper.isEmpty(mList)) {
            for (MessageItem item : mList) {
                // msgOpt 4: revoked message
                if (item != null && item.getMsgOpt() != 4
                        && MessageFileHelper.isVideoOrImageMessage(item.getContentType(), item)
                        && !MessageFileHelper.isStealthMessage(item.getMsgOpt())
                        && !MessageFileHelper.isBurningMessage(item.getMsgOpt())) {
                    messageItems.add(item);
                }
            }
        }
        return messageItems;
    }

    @NonNull
    @Override
    public ChatBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.info(TAG, "onCreateViewHolder : viewType is " + viewType);
        ChatBaseViewHolder holder;
        // Card view types from ChatCardFactory take priority; any other type is resolved through
        // ViewTypeEnum.
        if (ChatCardFactory.getInstance().isSupportViewType(viewType)) {
            holder = ChatCardFactory.getInstance().createViewHolder(parent, viewType, false);
        } else {
            holder = ViewTypeEnum.valueOf(viewType).createViewHolder(parent);
        }
        // Each holder gets a back-reference to this adapter.
        holder.setAdapter(this);
        return holder;
    }

    /**
     * Builds one MediaEntity for each usable file item and returns the next free viewer index.
     * Example: mediasPos 4 and three file items, the second null, give entities at 4 and 5 and
     * return 6.
     */
    private int addMessageMediaFile(boolean isHandleFileInfo, int msgPos, int mediasPos, MessageItem item) {
        List<MessageFileItem> fileList = item.getMessageFileItems();
        boolean isFrameNewShortVideo = PersonificationUtil.isPersonifyVideoFrameCard(item.getContentType(),
                item.getBody());
        boolean isFrameNewPictureVideo = PersonificationUtil.isPersonifyPictureFrameCard(item.getContentType(),
                item.getBody());
        // With no file items no index is used, and the caller's counter comes back unchanged.
        if (fileList == null || fileList.isEmpty()) {
            return mediasPos;
        }

        for (MessageFileItem fileItem : fileList) {
            if (fileItem == null) {
                continue;
            }

            MediaEntity mediaEntity = new MediaEntity.Builder().build();

            int messageFileWidth = fileItem.getFileWidth();
            // Negative file dimensions are clamped to 0.
            mediaEntity.setWidth(MathUtils.max(messageFileWidth, 0));

            int messageFileHeight = fileItem.getFileHeight();
            mediaEntity.setHeight(MathUtils.max(messageFileHeight, 0));

            if (isFrameNewShortVideo || isFrameNewPictureVideo) {
                // Frame cards keep their paths in the JSON local config. If it does not parse, the
                // file is skipped before any map entry is made or any index is used.
                MediaPath mediaPath = JsonUtils.fromJson(fileItem.getFileLocalConfig(), MediaPath.class);
                if (mediaPath == null) {
                    continue;
                }
                // A video frame shows its mp4 path with media type 3. A picture frame shows its
                // image path with type 1. Both use the image path as the thumbnail.
                String showSource = isFrameNewShortVideo ? mediaPath.getMp4Path() : mediaPath.getImagePath();
                int type = isFrameNewShortVideo ? 3 : 1;
                setMediaEntity(mediaEntity, showSource, mediaPath.getImagePath(), type, isFrameNewShortVideo);
            } else {
                setMediaEntity(mediaEntity, fileItem.getFileLocalPath(), fileItem.getThumbLocalPath(),
                    MessageMediaHelper.getMediaTypeByContentType(item.getContentType()), isVideo(item.getContentType()));
            }
            mediaEntity.setSendToFriendState(
                    MessageMediaHelper.getMediaSendFriendStatus(item.getContentType(), item.getType()));
            if (isHandleFileInfo) {
                // 记录message item在原始聊天记录中的位置
                mFileMsg2PosMap.put(fileItem.getMediaKey(), msgPos);
            }
            // The media id is the JSON form of the FileMediaKey. The same string keys both maps
            // below, so lookups must pass exactly this serialization.
            mediaEntity.setMediaId(JsonUtils.toJson(fileItem.getMediaKey()));
            mediaEntity.setAudioWave(fileItem.getFileSoundWave());
            mediaEntity.setIsSticker(item.getContentType() == 6);

            mediaEntity.setDate(item.getDate());
            boolean isFullImg = false;
            // A share file type of 3 marks the entity as a full image.
            if (fileItem.getShareFileType() == 3) {
                isFullImg = true;
            }
            mediaEntity.setIsFullImg(isFullImg);
            mediaEntity.setSize(fileItem.getFileSize());
            mediaEntity.setFileUrl(fileItem.getFileUrl());
            mMediaId2MsgPosMap.put(JsonUtils.toJson(fileItem.getMediaKey()), msgPos);
            mMediaId2MediasPosMap.put(JsonUtils.toJson(fileItem.getMediaKey()), mediasPos);
            mMediaEntityList.add(mediaEntity);
            // Incremented only after the entity is appended, so the value stored in
            // mMediaId2MediasPosMap always equals that entity's index.
            mediasPos++;
        }
        return mediasPos;
    }

    /**
     * Rebuilds a media id whose stored form no longer matches. It parses the key, finds the
     * message in mList with the same id and picks one file item. The key's media id becomes that
     * item's file URL, and the key is serialized again. A failed parse, a missing message or no
     * file item returns the input unchanged.
     */
    private String getNewMediaId(String mediaIdStr) {
        FileMediaKey fileMediaKey = JsonUtils.fromJson(mediaIdStr, FileMediaKey.class);
        if (fileMediaKey == null) {
            return mediaIdStr;
        }
        Optional<MessageItem> optionalMessageItem = mList.stream()
                .filter(messageItem -> messageItem.getId() == fileMediaKey.getMessageId())
                .findAny();
        MessageFileItem fileItem = null;
        MessageItem messageItem = optionalMessageItem.orElse(null);
        if (messageItem != null && messageItem.getMessageFileItems() != null
                && !messageItem.getMessageFileItems().isEmpty()) {
            List<MessageFileItem> fileItems = messageItem.getMessageFileItems();
            if (messageItem.getContentType() == 21) {
                // for content type 21 the media id holds a 1-based file index
                int fileIndex = NumericUtils.parseInt(fileMediaKey.getMediaId(), -1);
                if (fileIndex > 0) {
                    fileIndex--;
                    fileItem = CollectionHelper.getValueFromList(fileItems, fileIndex).orElse(null);
                }
            } else {
                fileItem = CollectionHelper.getValueFromList(fileItems, 0).orElse(null);
            }
            if (fileItem == null) {
                return mediaIdStr;
            }
            fileMediaKey.setMediaId(fileItem.getFileUrl());
            mediaIdStr = JsonUtils.toJson(fileMediaKey);
        }
        return mediaIdStr;
    }

    private void setMediaEntity(MediaEntity mediaEntity, String path, String thumbPath, int mediaType,
            boolean isVideo) {
        mediaEntity.setPath(path);
        mediaEntity.setThumbPath(thumbPath);
        mediaEntity.setMediaType(mediaType);
        mediaEntity.setVideo(isVideo);
    }

    public void checkNeedNotify() {
        // Does nothing outside trajectory map mode or with an empty selection. In that case
        // isNeedNotify also keeps its value.
        if (!isTrajectoryMapMode || CollectionHelper.isEmpty(mSelectedList)) {
            return;
        }
        // Example: the selection grows from 99 to 100 with the flag false, so the list refreshes
        // and the flag becomes true. At 101 only a log line is written. Dropping to 99 refreshes
        // again and clears the flag.
        if (mSelectedList.size() >= TRAJECTORY_MAP_MAX_SELECTED_NUM && !isNeedNotify) {
            notifyDataSetChanged();
            isNeedNotify = true;
        } else if (mSelectedList.size() < TRAJECTORY_MAP_MAX_SELECTED_NUM && isNeedNotify) {
            notifyDataSetChanged();
            isNeedNotify = false;
        } else {
            LogUtils.info(TAG, "selectedList size:" + mSelectedList.size());
        }
    }

    /**
     * findCorrectPosition
     *
     * @param messageId 消息id
     * @return reason 修正后adapter中正确的下标.
     */
    public int findCorrectPosition(long messageId) {
        // Linear scan of mList for the first item with this id. Ids of zero or below never match
        // and give LIST_POSITION_INVALID.
        if (CollectionHelper.isEmpty(mList)) {
            return LIST_POSITION_INVALID;
        }
        for (int i = 0; i < mList.size(); i++) {
            MessageItem item = mList.get(i);
            if (item != null && messageId > 0 && item.getId() == messageId) {
                return i;
            }
        }
        return LIST_POSITION_INVALID;
    }

    /**
     * getAudioPositionByMessageId
     *
     * @param messageId messageId
     * @return position of the audio message, or -1
     */
    public int getAudioPositionByMessageId(long messageId) {
        // Audio-only positions are checked first, then audio-video positions; -1 when the id is in
        // neither.
        int position = mAudioMsgId2PosMap.get(messageId, -1);
        if (position == -1) {
            position = mAudioVideoMsgId2PosMap.get(messageId, -1);
        }
        LogUtils.info(TAG, "getAudioPositionByMessageId: messageId is " + messageId + ", position is " + position);
        return position;
    }

    /**
     * getDragOutTextList
     *
     * @param fragment fragment
     * @param list  list
     * @return Textlist
     */
    public List<String> getDragOutTextList(MessageChatFragment fragment, List<MessageItem> list) {
        if (fragment == null || CollectionHelper.isEmpty(list)) {
            return Collections.emptyList();
        }
        // Both drag-out methods return an empty list when the fragment, the selection or the drag
        // data is missing.
        DragFileData dragFileData =
                MessageDragOutUtils.getDragFileData(fragment.getActivity(), list).orElse(null);
        if (dragFileData == null) {
            return Collections.emptyList();
        }
        return dragFileData.getTextList();
    }

    /**
     * getUriList
     *
     * @param fragment fragment
     * @param list  list
     * @param listener 结果监听
     * @return uri
     */
    public List<Uri> getDragOutUriList(MessageChatFragment fragment, List<MessageItem> list,
            DragUtils.DownloadOperationChangeListener listener) {
        // Needs a listener as well, because it is passed to the download warning dialog.
        if (fragment == null || CollectionHelper.isEmpty(list) || listener == null) {
            return Collections.emptyList();
        }
        DragFileData dragFileData =
                MessageDragOutUtils.getDragFileData(fragment.getActivity(), list).orElse(null);
        if (dragFileData == null) {
            return Collections.emptyList();
        }
        // 判断是否需要进行二次下载
        if (!CollectionHelper.isEmpty(dragFileData.getDownloadList())) {
            // The dialog is only shown; the URI list is returned at once either way.
            fragment.showDownloadWarningDialog(dragFileData.getDownloadList(), dragFileData.getSize(),
                    listener);
        }
        return dragFileData.getUriList();
    }

    /**
     * Finds the owning message through mFileMsg2PosMap, then the file item whose media key equals
     * the given key.
     */
    public Optional<MessageFileItem> getFileItem(FileMediaKey fileMediaKey) {
        Optional<MessageItem> optionalMessageItem = getFileTypeMessageItem(fileMediaKey);
        if (!optionalMessageItem.isPresent()) {
            return Optional.empty();
        }
        List<MessageFileItem> fileItems = optionalMessageItem.get().getMessageFileItems();
        if (fileItems == null || fileItems.isEmpty()) {
            return Optional.empty();
        }
        return fileItems.stream()
                .filter(fileItem -> Objects.equals(fileItem.getMediaKey(), fileMediaKey))
                .findAny();
    }

    public Optional<MessageItem> getFileTypeMessageItem(FileMediaKey fileMediaKey) {
        int position = getFileTypeMessagePosition(fileMediaKey);
        // Rejects a position past the end, since it may have been recorded against a different
        // list than mList.
        if (position == -1 || position >= mList.size()) {
            return Optional.empty();
        }
        return Optional.of(mList.get(position));
    }

    /**
     * get file type message position
     *
     * @param fileMediaKey fileMediaKey
     * @return file type msg position in this page
     */
    public int getFileTypeMessagePosition(FileMediaKey fileMediaKey) {
        // Keys absent from the map give -1.
        return mFileMsg2PosMap.getOrDefault(fileMediaKey, -1);
    }

    /**
     * getFirstCompletelyItemPosition
     *
     * @return int
     */
    public int getFirstCompletelyItemPosition() {
        // This and the other visible-position queries return LIST_POSITION_INVALID until
        // setLayoutManager has been called.
        if (mLayoutManager == null) {
            return LIST_POSITION_INVALID;
        }
        return mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * getFirstItemPosition
     *
     * @return int
     */
    public int getFirstItemPosition() {
        if (mLayoutManager == null) {
            return LIST_POSITION_INVALID;
        }
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * getLastCompletelyItemPosition
     *
     * @return int
     */
    public int getLastCompletelyItemPosition() {
        if (mLayoutManager == null) {
            return LIST_POSITION_INVALID;
        }
        return mLayoutManager.findLastCompletelyVisibleItemPosition();
    }

    /**
     * getLastItemPosition
     *
     * @return int
     */
    public int getLastItemPosition() {
        if (mLayoutManager == null) {
            return LIST_POSITION_INVALID;
        }
        return mLayoutManager.findLastVisibleItemPosition();
    }

    /**
     * getMapImageViewList
     *
     * @return List<ImageView> get ImageViewList contains maps
     */
    public List<ImageView> getMapImageViewList() {
        if (mFragment == null) {
            // Without a fragment an empty list is returned instead of null.
            return new ArrayList<>();
        }
        return mFragment.getMapImageViewList();
    }

    public List<MediaEntity> getMediaEntityList() {
        LogUtils.info(TAG, "getMediaEntityList enter");
        if (mMediaEntityList != null) {
            LogUtils.info(TAG, "getMediaEntityList: size " + mMediaEntityList.size());
        }
        // Returns the live list, not a copy, so callers see later rebuilds by
        // handleMediaMessageList.
        return mMediaEntityList;
    }

    /**
     * getMediaPositionByMediaId
     *
     * @param mediaIdStr mediaIdStr
     * @return Integer
     */
    public int getMediaPositionByMediaId(String mediaIdStr) {
        if (TextUtils.isEmpty(mediaIdStr)) {
            return -1;
        }
        // Direct hit first. Otherwise the key is rewritten by getNewMediaId and looked up once
        // more; -1 if that also fails.
        Integer mediaPos = mMediaId2MediasPosMap.get(mediaIdStr);
        if (mediaPos != null) {
            return mediaPos;
        }
        Integer newPos = mMediaId2MediasPosMap.get(getNewMediaId(mediaIdStr));
        LogUtils.info(TAG, "invalid mediaId:" + mediaIdStr + ", new position:" + newPos);
        return newPos != null ? newPos : -1;
    }

    public Optional<MessageItem> getMessageByPosition(int pos) {
        return CollectionHelper.getValueFromList(mList, pos);
    }

    /**
     * getMessageItem
     *
     * @param position position in the message list
     * @return MessageItem messageItem
     */
    public Optional<MessageItem> getMessageItem(int position) {
        return CollectionHelper.getValueFromList(mList, position);
    }

    public Map<String, String> getMessagePathMap() {
        return mMessagePathMap;
    }

    /**
     * getMsgItemView
     *
     * @param position position
     * @return Optional
     */
    public Optional<View> getMsgItemView(int position) {
        if (mLayoutManager == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(mLayoutManager.findViewByPosition(position));
    }

    public int getOriginalPosition(String mediaIdStr) {
        // Position in the list given to handleMediaMessageList, or LIST_POSITION_INVALID when the
        // key was never recorded.
        if (mMediaId2MsgPosMap.get(mediaIdStr) == null) {
            return LIST_POSITION_INVALID;
        }
        return mMediaId2MsgPosMap.get(mediaIdStr);
    }

    /**
     * getUserMap
     *
     * @return Map
     */
    public Map<String, User> getUserMap() {
        return userMap;
    }

    /**
     * handleAudioVideoMessageList
     *
     * @param messageItemList msglist
     */
    public void handleAudioVideoMessageList(List<MessageItem> messageItemList) {
        // Positions stored here are indices in messageItemList, so it should be the same list that
        // handleMessageList received.
        if (messageItemList == null) {
            return;
        }
        // mAudioNoPlayedMsgList keeps its audio-only entries from handleMessageList; only its
        // audio/video entries are rebuilt here, like the other two collections.
        mAudioMessageList.clear();
        mAudioVideoMsgId2PosMap.clear();
        mAudioNoPlayedMsgList.removeIf(item -> MessageFileHelper.isAudioVideoMessage(item.getContentType()));
        final int size = messageItemList.size();
        for (int i = 0; i < size; i++) {
            MessageItem messageItem = messageItemList.get(i);
            if (messageItem == null) {
                continue;
            }
            // 排除撤回消息
            if (messageItem.getMsgOpt() == 4) {
                LogUtils.info(TAG, "handleAudioVideoMessageList messageItemId:" + messageItem.getId() +
                        ", optType:" + messageItem.getMsgOpt());
                continue;
            }
            int messageItemType = messageItem.getContentType();
            if (MessageFileHelper.isAudioVideoMessage(messageItemType)) {
                mAudioMessageList.add(messageItem);
                mAudioVideoMsgId2PosMap.put(messageItem.getId(), i);
                if (AudioVideoUtil.isNoPlayAudioMessage(messageItem)) {
                    mAudioNoPlayedMsgList.add(messageItem);
                }
            }
        }
        // Hands the rebuilt lists to AudioVideoUtil, along with the group context.
        AudioVideoUtil.setMessageList(mAudioMessageList, isGroupChat, mGroup);
        AudioVideoUtil.setNoPlayedMessageList(mAudioNoPlayedMsgList);
    }

    /**
     * handleMediaMessageList
     *
     * @param messageItemList msglist
     * @param isStartEvidence whether file message positions are recorded
     */
    public void handleMediaMessageList(List<MessageItem> messageItemList, boolean isStartEvidence) {
        // Clears only the media maps and lists. mFileMsg2PosMap is cleared only by initValues, so
        // entries added with isStartEvidence stay until handleMessageList runs.
        if (messageItemList == null) {
            return;
        }
        mMediaId2MsgPosMap.clear();
        mMediaId2MediasPosMap.clear();
        mMediaEntityList.clear();
        mVideoImageMessageList.clear();
        mVideoImageMessageList.addAll(messageItemList);
        // Counts entities across all messages, so each file gets a viewer index that is unique in
        // mMediaEntityList.
        int mediasPos = 0;
        final int size = mVideoImageMessageList.size();
        for (int i = 0; i < size; i++) {
            MessageItem messageItem = mVideoImageMessageList.get(i);
            if (messageItem == null) {
                continue;
            }
            // 排除撤回消息
            if (messageItem.getMsgOpt() == 4) {
                LogUtils.info(TAG, "revoke message:" + messageItem.getId() + ", optType:" +
                        messageItem.getMsgOpt());
                continue;
            }
            int messageItemType = messageItem.getContentType();
            // 排除阅后即焚消息
            boolean isPictureFile = MessageFileHelper.isVideoOrImageMessage(messageItemType, messageItem);
            if (!isPictureFile || MessageFileHelper.isStealthMessage(messageItem.getMsgOpt())
                    || MessageFileHelper.isBurningMessage(messageItem.getMsgOpt())) {
                continue;
            }
            // The returned counter carries over, so the next message's files continue the
            // numbering.
            mediasPos = addMessageMediaFile(isStartEvidence, i, mediasPos, messageItem);
        }
    }

    /**
     * Resets per-list lookups before handleMessageList rebuilds them.
     */
    private void initValues() {
        // Leaves the media maps and mMediaEntityList alone; those are rebuilt only by
        // handleMediaMessageList.
        mVideoImageMessageList.clear();
        mAudioMessageList.clear();
        mFileMsg2PosMap.clear();
        mAudioMsgId2PosMap.clear();
        mAudioVideoMsgId2PosMap.clear();
        mAudioNoPlayedMsgList.clear();
        // Also empties AudioVideoUtil's shared list, so it never keeps messages from the previous
        // list.
        AudioVideoUtil.clearAudioMessageList();
    }

    /**
     * handleMessageList
     *
     * @param list msglist
     */
    public void handleMessageList(List<MessageItem> list) {
        if (list == null) {
            return;
        }
        // Stores the caller's list itself, so later changes the caller makes to it show up in
        // mList.
        mList = list;
        initValues();
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            MessageItem messageItem = list.get(i);
            if (messageItem == null) {
                continue;
            }
            // 排除撤回消息
            if (messageItem.getMsgOpt() == 4) {
                int messageItemType = messageItem.getContentType();
                // If the revoked message is the audio now playing, the automatic move to the next
                // audio is stopped before the player itself.
                if (MessageFileHelper.isAudioMessage(messageItemType)) {
                    long nowAudioMessageId = AudioPlayer.getInstance().getAudioMessageId();
                    if (messageItem.getId() == nowAudioMessageId) {
                        AudioVideoUtil.onStopFindNextAudio(true);
                        AudioPlayer.getInstance().stopAudioPlayer();
                    }
                }
                LogUtils.info(TAG, "handleMessageList revoke message:" + messageItem.getId() + ", optType:" +
                        messageItem.getMsgOpt());
                continue;
            }

            int messageItemType = messageItem.getContentType();
            boolean isFileType = MessageFileHelper.isFileMessage(messageItemType)
                    || MessageFileHelper.isCardMessage(messageItemType)
                    || MessageFileHelper.isLongVideoShareCardMessage(messageItemType);
            // File, card and long-video share messages record only their first file item's key.
            if (isFileType) {
                // 记录message item在原始聊天记录中的位置
                MessageFileItem firstMessageFileItem = messageItem.getFirstMessageFileItem();
                if (firstMessageFileItem != null) {
                    mFileMsg2PosMap.put(firstMessageFileItem.getMediaKey(), i);
                }
            } else if (MessageFileHelper.isAudioMessage(messageItemType)) {
                mAudioMsgId2PosMap.put(messageItem.getId(), i);
                if (AudioVideoUtil.isNoPlayAudioMessage(messageItem)) {
                    mAudioNoPlayedMsgList.add(messageItem);
                }
            } else if (MessageFileHelper.isAudioVideoMessage(messageItemType)) {
                mAudioMessageList.add(messageItem);
                mAudioVideoMsgId2PosMap.put(messageItem.getId(), i);
                if (AudioVideoUtil.isNoPlayAudioMessage(messageItem)) {
                    mAudioNoPlayedMsgList.add(messageItem);
                }
            }
        }
        AudioVideoUtil.setMessageList(mAudioMessageList, isGroupChat, mGroup);
        AudioVideoUtil.setNoPlayedMessageList(mAudioNoPlayedMsgList);
    }

    /**
     * handlePause
     */
    public void handlePause() {
        if (mShareVideoViewHolder != null) {
            // Besides pausing the shared video, it always posts an event asking to stop keeping
            // the screen on.
            mShareVideoViewHolder.pauseVideo();
        }
        EventBus.getDefault().post(new NeedKeepScreenOnEvent(false));
    }

    /**
     * checkIncludeSupportForwardMsg
     *
     * @param selectList selectdlist
     * @return boolean is Include Support
     */
    public boolean isIncludeSupportForwardMsg(List<MessageItem> selectList) {
        // isWatchMsg ends up describing only the last non-null item, while the other two flags
        // collect over all items. Example: a forwardable phone message followed by a watch message
        // of type 1 leaves isWatchMsg true and isTextMsg false, so the result is true.
        if (selectList == null || selectList.size() == 0) {
            return false;
        }
        boolean isWatchMsg = false;
        boolean isTextMsg = false;
        boolean isPhoneMsgSupportForward = false;
        for (MessageItem messageItem : selectList) {
            if (messageItem == null) {
                continue;
            }
            isWatchMsg = messageItem.getDeviceType() == DeviceTypeEnum.WATCH.value();
            if (isWatchMsg) {
                if (messageItem.getContentType() != 1) {
                    isTextMsg = true;
                }
            } else {
                // Phone messages are checked with chat type 0, and one forwardable message is
                // enough.
                isPhoneMsgSupportForward = isSupportForward(messageItem, 0) || isPhoneMsgSupportForward;
            }
        }
        if ((isWatchMsg && !isTextMsg) || (!isWatchMsg && isPhoneMsgSupportForward)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOpenFileItem(String fileItemCacheKey) {
        // True only for a non-empty key that was stored with the value true.
        return !TextUtils.isEmpty(fileItemCacheKey) && mOpenFileItemMap != null
                && mOpenFileItemMap.containsKey(fileItemCacheKey)
                && mOpenFileItemMap.get(fileItemCacheKey);
    }

    /**
     * the message of a file type p2p message
     *
     * @param fileMediaKey file media key
     * @return whether it is a p2p file message
     */
    public boolean isP2pFileMessage(FileMediaKey fileMediaKey) {
        // False when the key has no recorded file message or its position is out of range.
        Optional<MessageItem> optionalMessageItem = getFileTypeMessageItem(fileMediaKey);
        MessageItem messageItem = optionalMessageItem.isPresent() ? optionalMessageItem.get() : null;
        if (messageItem == null) {
            return false;
        }
        return P2pUtils.isP2pFileMessage(messageItem.getContentType());
    }

    public boolean isReadBurningData(long msgId) {
        // Negative or unknown ids read as not read.
        if (msgId < 0 || mBurningDataReadMap == null || !mBurningDataReadMap.containsKey(msgId)) {
            return false;
        }
        return mBurningDataReadMap.get(msgId);
    }

    /**
     * judge start for evidence
     *
     * @return isStartForEvidence
     */
    public boolean isStartForEvidence() {
        // Requires mFragment to be set, since it is used without a null check.
        return mFragment.isStartForEvidence();
    }

    public boolean isSupportForward(MessageItem messageItem, int chatType) {
        return MessageItemUtil.isSupportForward(messageItem, chatType);
    }

    public boolean isVideo(int contentType) {
        // Content types 3, 26 and 31 are treated as video when media entities are built.
        return contentType == 3 || contentType == 26 || contentType == 31;
    }

    public boolean isVideoOrImageMessage(FileMediaKey fileMediaKey) {
        // Looks the message up by its recorded file position, so it only works for keys in
        // mFileMsg2PosMap.
        MessageItem messageItem = getFileTypeMessageItem(fileMediaKey).orElse(null);
        if (messageItem == null) {
            return false;
        }
        return MessageFileHelper.isVideoOrImageMessage(messageItem.getContentType(), messageItem);
    }

    /**
     * removeStrangerTipsFromLists
     *
     * @param mainList 待过滤数据
     * @param subList  子列表
     * @return boolean
     */
    public boolean removeStrangerTipsFromLists(List<MessageItem> mainList, List<MessageItem> subList) {
        // mainList must be non-empty even when subList is given. Only the first element of the
        // chosen list is checked and removed in place, and true reports a removal.
        if (CollectionHelper.isEmpty(mainList)) {
            return false;
        }
        List<MessageItem> targetList = subList == null ? mainList : subList;
        if (targetList == null) {
            return false;
        }
        // 仅判断首位
        if (targetList.size() != 0 && MessageItemUtil.isMessageStrangerTipsType(targetList.get(0))) {
            targetList.remove(0);
            return true;
        }

        return false;
    }

    public void setLayoutManager(@NonNull LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public void setOpenFileItem(String fileItemCacheKey, boolean open) {
        // Empty keys are ignored.
        if (!TextUtils.isEmpty(fileItemCacheKey) && mOpenFileItemMap != null) {
            mOpenFileItemMap.put(fileItemCacheKey, open);
        }
    }

    public void setReadBurningData(long msgId, boolean read) {
        // Negative ids are ignored.
        if (msgId < 0 || mBurningDataReadMap == null) {
            return;
        }
        mBurningDataReadMap.put(msgId, read);
    }

    public void updateToolBarTitle(ChatBaseViewHolder holder) {
        // In trajectory map mode the toolbar needs at least two selections, otherwise one.
        // mFragment and mSelectedList must both be non-null.
        if (mFragment.isInTrajectoryMapMode()) {
            mFragment.updateSelectorModeToolbar(mSelectedList.size() > MessageBaseAdapter.TRAJECTORY_MAP_MIN_SELECTED);
        } else {
            mFragment.updateSelectorModeToolbar(mSelectedList.size() > 0);
        }
        // For a holder of view type 32 the toolbar state is updated but the title count is left as
        // it is.
        if (holder != null && holder.getItemViewType() == 32) {
            return;
        }
        mFragment.updateToolBarTitle(mSelectedList.size());
    }
}
