/*
 * Feeds a media grid to a RecyclerView from one flat list in which each date header (view type 0)
 * is followed by its media items (view type 1). updateMediaList swaps in that list and rebuilds
 * two indexes from it: date title to header plus items, and message id to that message's items.
 * Binding loads thumbnails with Glide and tags each cell with its column for MediaGridDecoration.
 * Taps go to the owning fragment, long presses start select mode, and checkbox taps change
 * mSelectedItemList. delete, setSelectAll and getSelectedList share these collections; delete
 * posts no refresh itself.
 */
package com.huawei.himsg.media.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.R;
import com.huawei.himsg.media.model.MediaItem;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Function: 媒体界面的适配器，主要处理媒体的展示业务
 *
 */
public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MediaListAdapter";
    // 无效类型
    private static final int INVALID_TYPE = -1;
    /**
     * 媒体项列表
     */
    private List<MediaItem> mMediaItemList = new ArrayList<>();
    /**
     * 媒体项按照消息的id映射
     */
    private Map<Long, List<MediaItem>> mMediaItemMap = new HashMap<>();
    /**
     * 选中的媒体项按照消息的id映射
     */
    private Map<Long, List<MediaItem>> mSelectedMediaItemMap = new HashMap<>();

    /**
     * 所有图片都选中的媒体消息集合
     */
    private List<MediaItem> mSelectedMessageList = new ArrayList<>();

    /**
     * 没有所有图片都选中的媒体消息集合
     */
    private List<MediaItem> mSelectedPhotoList = new ArrayList<>();

    /**
     * 按时间标识映射的媒体项列表
     */
    private Map<String, List<MediaItem>> mDate2ResultMap = new HashMap<>();
    /**
     * 当前选中的媒体项列表
     */
    private List<MediaItem> mSelectedItemList = new ArrayList<>();

    /**
     * 当前已删除的媒体项列表
     */
    private List<String> mDeleteItemList = new ArrayList<>();

    /**
     * mIsEnableSelectMode turns on when a listener is registered and lets long presses start
     * selection. mIsOnSelectMode is the current selecting state: a long press or setOnSelectMode
     * sets it, and reset clears it. Checkbox areas show only while both are true.
     */
    private boolean mIsOnSelectMode = false;
    private boolean mIsEnableSelectMode = false;

    private OnSelectModeEnableListener mOnSelectModeEnableListener;

    // mediafragment 当前所属的fragment
    private WeakReference<MediaDisplayFragment> mFragment;
    private Context mContext;

    /**
     * Called when a long press enters select mode. It is also called after each checkbox tap, with
     * getForwardEnable's result for the current selection.
     */
    public interface OnSelectModeEnableListener {
        void onSelectModeEnable();

        void onSelectOneMore(boolean canForward);
    }


    /**
     * 创建适配器
     *
     * @param context 上下文
     * @param fragment 媒体显示的fragment
     */
    public MediaListAdapter(@NonNull Context context, MediaDisplayFragment fragment) {
        mContext = Objects.requireNonNull(context);
        mFragment = new WeakReference<>(fragment);
    }

    /**
     * Function: 响应媒体项的点击事件，触发媒体项的点击事件的派发
     *
     * @param mediaItemIndex 媒体项索引
     */
    private void handleMediaItemClick(int mediaItemIndex) {
        // The fragment is held weakly, so once it has been collected, taps are dropped without any
        // action.
        if (mFragment == null) {
            return;
        }
        MediaDisplayFragment fragment = mFragment.get();
        if (fragment == null) {
            return;
        }
        fragment.clickItem(mMediaItemList, mediaItemIndex);
    }

    /**
     * Function: 获取日期映射表
     */
    private void getDateMap() {
        // Relies on each header coming before its items. A media item joins its date's list only
        // if that date's header was already seen, so every date list starts with its header at
        // index 0. Every non-header item goes into the message-id map, grouped by getId. Example:
        // [header A, img1, img2] maps date A to [header A, img1, img2].
        for (MediaItem item : mMediaItemList) {
            if (item == null) {
                continue;
            }
            // 0: 日期项
            if (item.getItemViewType() == 0) {
                mDate2ResultMap.put(item.getDateTitle(), new MediaItemArrayList(item));
            } else {
                if (mDate2ResultMap.containsKey(item.getDateTitle())) {
                    mDate2ResultMap.get(item.getDateTitle()).add((item));
                }
                if (mMediaItemMap.containsKey(item.getId())) {
                    mMediaItemMap.get(item.getId()).add(item);
                } else {
                    mMediaItemMap.put(item.getId(), new MediaItemArrayList(item));
                }
            }
        }
    }

    private void initViewHolder(MediaSearchViewHolder holder, MediaItem mediaItem, int mediaItemIndex) {
        if (holder == null || mediaItem == null) {
            return;
        }
        holder.mVideoView.setVisibility(mediaItem.isVideo() ? View.VISIBLE : View.GONE);

        setVideoDuration(holder, mediaItem.getDuration());
        // NoDuplicateClickListener splits taps into normal and duplicate ones; duplicates are only
        // logged, so only normal taps reach the fragment.
        holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                LogUtils.info(TAG, "itemView onDuplicateClick");
            }

            @Override
            public void onNormalClick(View view) {
                // The adapter position is passed with the whole flat list, headers included, so
                // the fragment indexes the same list the adapter shows.
                handleMediaItemClick(mediaItemIndex);
                CommonUtils.clearViewAccessibilityFocus(view);
            }
        });
        List<MediaItem> tempList = mDate2ResultMap.get(mediaItem.getDateTitle());
        // The column in a 4-wide row comes from the item's place in its date list, where index 0
        // is the header. Index 1 gives column 0, index 4 gives column 3, and index 5 wraps to
        // column 0. With no date list the column stays 0. MediaGridDecoration reads this tag to
        // split spacing.
        int itemIndex = 0;
        if (!CollectionHelper.isEmpty(tempList)) {
            // 第一项为日期项，每行4列
            itemIndex = (tempList.indexOf(mediaItem) - 1) % 4;
        }
        holder.itemView.setTag(itemIndex);
        // The long-press listener is attached only while select mode is enabled. A long press
        // redraws every row only if a listener is registered, and that redraw is what shows the
        // checkbox areas.
        if (mIsEnableSelectMode) {
            holder.itemView.setOnLongClickListener(view -> {
                mIsOnSelectMode = true;
                if (mOnSelectModeEnableListener != null) {
                    mOnSelectModeEnableListener.onSelectModeEnable();
                    notifyDataSetChanged();
                }
                return true;
            });

        }
        holder.selectArea.setVisibility(mIsEnableSelectMode && mIsOnSelectMode ? View.VISIBLE : View.GONE);
        // setChecked runs before the listener is set, and an OnClickListener does not fire on
        // programmatic changes, so restoring the state on rebind leaves mSelectedItemList as it
        // is. On a user tap, isChecked already holds the new state.
        holder.checkBox.setChecked(mSelectedItemList.contains(mediaItem));
        holder.checkBox.setOnClickListener(view -> {
            if (holder.checkBox.isChecked()) {
                mSelectedItemList.add(mediaItem);
            } else {
                mSelectedItemList.remove(mediaItem);
            }
            if (mOnSelectModeEnableListener != null) {
                mOnSelectModeEnableListener.onSelectOneMore(getForwardEnable());
            }
        });
    }

    private void setTimeElapseViewText(@NonNull RecyclerView.ViewHolder viewHolder, MediaItem mediaItem) {
        if (viewHolder instanceof TimeLapseViewHolder) {
            LogUtils.info(TAG, "onBindViewHolder time search");
            TimeLapseViewHolder timeLapseViewHolder = (TimeLapseViewHolder) viewHolder;
            timeLapseViewHolder.mTimeElapseView.setText(mediaItem.getDateTitle());
        }
    }

    private void setVideoDuration(MediaSearchViewHolder viewHolder, long duration) {
        viewHolder.mVideoDuration.setText(VideoUtils.formatDuration(duration));
    }

    /**
     * Function: 删除选中项
     */
    public void delete() {
        // Removes each selected item from the flat list and from its date list, and records its
        // media key as JSON for getDeletedItemList. If removing a media item leaves its date list
        // with one entry whose media type is 0, that header leaves both the map and the flat list.
        // Example: [header, img1] minus img1 leaves [header], so the header goes too. The
        // selection is not cleared here and no refresh is posted.
        for (MediaItem item : mSelectedItemList) {
            if (item == null) {
                continue;
            }
            mDeleteItemList.add(JsonUtils.toJson(item.getMediaKey()));
            if (item.getItemViewType() == 1) {
                List<MediaItem> dateResults = mDate2ResultMap.get(item.getDateTitle());
                if (dateResults != null) {
                    dateResults.remove(item);
                    // 如果当前的媒体列表是最后一条媒体，需要先把日期项（年月日）删除
                    if (dateResults.size() == 1 && dateResults.get(0).getMediaType() == 0) {
                        mDate2ResultMap.remove(dateResults.get(0).getDateTitle());
                        mMediaItemList.remove(dateResults.get(0));
                    }
                }
            } else {
                // A selected header drops its whole date entry from the map; only the header
                // itself is then removed from the flat list below.
                mDate2ResultMap.remove(item.getDateTitle());
            }
            mMediaItemList.remove(item);
        }
    }

    /**
     * Function: 获取已删除的媒体项信息的列表
     *
     * @return 已删除的媒体项信息的列表
     */
    public List<String> getDeletedItemList() {
        return mDeleteItemList;
    }

    /**
     * 是否支持转发
     */
    public boolean getForwardEnable() {
        // Returns true as soon as one selected item is non-null, has FileHelper.isP2pFileMessage
        // false for its media type, and does not have message type 4. An empty selection, or one
        // made only of skipped items, gives false.
        if (mSelectedItemList.size() == 0) {
            return false;
        }
        for (int i = 0; i < mSelectedItemList.size(); i++) {
            if (mSelectedItemList.get(i) == null || FileHelper.isP2pFileMessage(mSelectedItemList.get(i)
                .getMediaType()) || mSelectedItemList.get(i).getMessageType() == 4) {
                continue;
            }
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mMediaItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position with no item gives INVALID_TYPE, which onCreateViewHolder treats like any
        // non-zero type.
        Optional<MediaItem> mediaItemOptional = CollectionHelper.getValueFromList(mMediaItemList, position);
        if (mediaItemOptional.isPresent()) {
            return mediaItemOptional.get().getItemViewType();
        }
        return INVALID_TYPE;
    }

    /**
     * Function: 获取媒体项数目
     *
     * @return 媒体项数目
     */
    public int getMediaItemSize() {
        // Counts only non-header rows: two date headers with three images each give 6.
        int count = 0;
        for (int i = 0; i < mMediaItemList.size(); i++) {
            if (mMediaItemList.get(i).getItemViewType() != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * get selected list
     *
     * @return selected list
     */
    public List<MediaItem> getSelectedItemList() {
        return mSelectedItemList;
    }

    /**
     * Function: 获取已选择的媒体项列表
     */
    public void getSelectedList() {
        // Groups the selection by message id and compares each group with that message's full list
        // in the message-id map. A message with 3 images and all 3 selected goes to
        // mSelectedMessageList; with 2 selected it goes to mSelectedPhotoList. Only reset empties
        // the grouping map and both result lists, so repeated calls without reset add to them.
        for (MediaItem item : mSelectedItemList) {
            if (item == null) {
                continue;
            }
            if (mSelectedMediaItemMap.containsKey(item.getId())) {
                mSelectedMediaItemMap.get(item.getId()).add(item);
            } else {
                mSelectedMediaItemMap.put(item.getId(), new MediaItemArrayList(item));
            }
        }
        for (Map.Entry<Long, List<MediaItem>> tempItem : mSelectedMediaItemMap.entrySet()) {
            Long key = tempItem.getKey();
            if (mSelectedMediaItemMap.get(key).size() == mMediaItemMap.get(key).size()) {
                mSelectedMessageList.addAll(mSelectedMediaItemMap.get(key));
            } else {
                mSelectedPhotoList.addAll(mSelectedMediaItemMap.get(key));
            }
        }
    }

    public List<MediaItem> getSelectedMessageList() {
        return mSelectedMessageList;
    }

    public List<MediaItem> getSelectedPhotoList() {
        return mSelectedPhotoList;
    }

    /**
     * 判断是否已经删除了所有的媒体项
     *
     * @return 是否已经删除了所有的媒体项
     */
    public boolean isDeleteAll() {
        return mMediaItemList.size() == 0;
    }

    /**
     * Function: 是否已进入选择模式
     *
     * @return boolean true表示是
     */
    public boolean isOnSelectMode() {
        return mIsOnSelectMode;
    }

    /**
     * Function: 设置RecyclerView中每一项在不同数据情况下的业务流程
     *
     * @param viewHolder RecyclerView 的每一项
     * @param position RecyclerViewItem 的索引值，索引从 0 开始
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        Optional<MediaItem> mediaItemOptional = CollectionHelper.getValueFromList(mMediaItemList, position);
        if (!mediaItemOptional.isPresent()) {
            LogUtils.error(TAG, "onBindViewHolder: mediaItem invalid");
            return;
        }
        MediaItem mediaItem = mediaItemOptional.get();
        if (viewHolder instanceof MediaSearchViewHolder) {
            LogUtils.info(TAG, "onBindViewHolder media search");
            // Falls back to the thumbnail path when there is no full path. The chosen path also
            // decides whether Glide decodes an animated GIF or a bitmap.
            String finalPath = TextUtils.isEmpty(mediaItem.getPath()) ? mediaItem.getThumbPath() : mediaItem.getPath();
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(R.drawable.temp_image_placeholder_2);
            ActivityHelper.isP3Mode(mContext, options);
            MediaSearchViewHolder mediaSearchViewHolder = (MediaSearchViewHolder) viewHolder;
            // Glide is skipped when the context is not valid, but the holder is still wired up
            // below, so clicks and selection keep working.
            if (ActivityHelper.isValidContext(mContext)) {
                if (CommonUtils.isGifFile(finalPath)) {
                    Glide.with(mContext).asGif().load(finalPath).apply(options).into(mediaSearchViewHolder.mImageView);
                } else {
                    Glide.with(mContext).asBitmap().load(finalPath).apply(options).into(mediaSearchViewHolder.mImageView);
                }
            }
            initViewHolder(mediaSearchViewHolder, mediaItem, position);
        } else if (viewHolder instanceof TimeLapseViewHolder) {
            setTimeElapseViewText(viewHolder, mediaItem);
        } else {
            LogUtils.info(TAG, "onBindViewHolder no need to bind");
        }
    }

    /**
     * Function: 检查指定的ViewHolder类型并创建对应的ViewHolder,分时间和媒体两种类型
     *
     * @param parent 指定的ViewHolder
     * @param viewType 指定的ViewHolder的类型
     * @return RecyclerView.ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.info(TAG, "onCreateViewHolder viewType=" + viewType);
        View view;
        // Type 0 gets the date header layout; every other type gets a media cell.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_media_view_time_elapse_layout, parent, false);
            return new TimeLapseViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_media_view_list_item, parent, false);
        return new MediaSearchViewHolder(view);
    }

    /**
     * Function: reset the status
     */
    public void reset() {
        // Clears the selection and every list built from it, leaves select mode, then redraws so
        // the checkboxes hide. mDeleteItemList and the date and message maps are kept.
        mSelectedItemList.clear();
        mSelectedMediaItemMap.clear();
        mSelectedMessageList.clear();
        mSelectedPhotoList.clear();
        mIsOnSelectMode = false;
        notifyDataSetChanged();
    }

    /**
     * set enable select mode listener
     *
     * @param listener listener
     */
    public void setEnableSelectModeListener(OnSelectModeEnableListener listener) {
        LogUtils.info(TAG, "setEnableSelectModeListener: ");
        mOnSelectModeEnableListener = listener;
        // This is the only place in the adapter where select mode gets enabled, and nothing here
        // turns it off.
        mIsEnableSelectMode = true;
    }

    public void setOnSelectMode(boolean isOnSelectMode) {
        mIsOnSelectMode = isOnSelectMode;
    }

    /**
     * set select all
     *
     * @param isSelectAll true表示选择全部
     */
    public void setSelectAll(boolean isSelectAll) {
        mSelectedItemList.clear();
        if (isSelectAll) {
            // Skips index 0, the header, of each date list: a list of size 3 adds its entries at 1
            // and 2, and a header-only list adds nothing. The order follows HashMap iteration, not
            // display order. Media items whose date had no header are absent from the map and are
            // not selected. Earlier picks are cleared first, so false empties the selection.
            for (Map.Entry<String, List<MediaItem>> entry : mDate2ResultMap.entrySet()) {
                int begin = 1;
                int size = entry.getValue().size();
                if (size > begin) {
                    mSelectedItemList.addAll(entry.getValue().subList(begin, size));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Function: 更新媒体的路径
     *
     * @param mediaId 媒体ID
     * @param path 新的路径
     */
    public void updateMedia(String mediaId, String path) {
        // The path is checked before the id; either failed check returns without changing any
        // item.
        if (!CommonUtils.isValidLocalPath(path)) {
            LogUtils.error(TAG, "updateMedia: path is invalid");
            return;
        }
        if (TextUtils.isEmpty(mediaId)) {
            LogUtils.error(TAG, "updateMedia: mediaId is invalid");
            return;
        }
        // Only the first item whose media key matches gets the new path. A key that fails to parse
        // or a message id not in the map is logged and ignored.
        FileMediaKey mediaKey = JsonUtils.fromJson(mediaId, FileMediaKey.class);
        try {
            List<MediaItem> itemList = mediaKey == null ? null : mMediaItemMap.get(mediaKey.getMessageId());
            if (itemList == null) {
                LogUtils.error(TAG, "updateMedia: message is invalid");
                return;
            }
            for (MediaItem item : itemList) {
                if (item == null) {
                    continue;
                }
                if (Objects.equals(item.getMediaKey(), mediaKey)) {
                    item.setPath(path);
                    return;
                }
            }
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "updateMedia: message is invalid");
        }
    }

    /**
     * Function: 更新媒体的列表
     *
     * @param list 新的媒体列表
     */
    public void updateMediaList(List<MediaItem> list) {
        // The new list is used as is, without a copy. The date and message maps are built from it
        // after the refresh is posted, and are cleared first.
        mMediaItemList = list;
        notifyDataSetChanged();
        mDate2ResultMap.clear();
        mMediaItemMap.clear();
        getDateMap();
    }

    /**
     * Holder for a date header row. As an inner class it reads mContext to look up the margin
     * dimension.
     */
    public class TimeLapseViewHolder extends RecyclerView.ViewHolder {
        TextView mTimeElapseView;

        public TimeLapseViewHolder(@NonNull View itemView) {
            super(itemView);
            mTimeElapseView = itemView.findViewById(R.id.hwsubheader_title_left);
            float scale = DensityUtils.getFontSizeScale();
            // Top and bottom margins are added only when the system font scale is above 1.0 and
            // the title sits in a LinearLayout; otherwise the layout's own spacing stays.
            if (scale > 1.0f) {
                int margin = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.msg_chat_message_subheader_text_margin);
                ViewGroup.LayoutParams layoutParams = mTimeElapseView.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                    params.setMargins(0, margin, 0, margin);
                    mTimeElapseView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Function: MediaItem的ViewHolder，MediaItem为媒体数据的基本单位
     */
    public class MediaSearchViewHolder extends RecyclerView.ViewHolder {
        /**
         * 视频的时长显示控件
         */
        TextView mVideoDuration;

        /**
         * 视频的渲染容器
         */
        LinearLayout mVideoView;

        /**
         * 媒体数据渲染的ImageView
         */
        ImageView mImageView;

        /**
         * initViewHolder shows the checkbox and its area only while selecting.
         */
        CheckBox checkBox;

        View selectArea;

        /**
         * 创建指定View的ViewHolder
         *
         * @param itemView 媒体项的View
         */
        public MediaSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.item_image);
            mVideoDuration = itemView.findViewById(R.id.video_duration);
            mVideoView = itemView.findViewById(R.id.video_view);
            checkBox = itemView.findViewById(R.id.select_checkbox);
            selectArea = itemView.findViewById(R.id.select_area);
        }
    }

    /**
     * An ArrayList that starts with one element. New date and message-id map entries use it so the
     * first item is stored when the key is created.
     */
    public static class MediaItemArrayList extends ArrayList<MediaItem> {
        private static final long serialVersionUID = 2692730350094550061L;

        public MediaItemArrayList(MediaItem item) {
            add(item);
        }
    }
}
