/*
 * Backs the media picker grid: it turns a list of MediaEntity items into image or video tiles,
 * optionally preceded by a camera tile, and sends taps, check changes and paging requests to the
 * MediaSelectorActivity behind a weak reference. Selection state is never stored here; each bind
 * asks the activity whether an item is selected, whether more may be chosen and what its order
 * number is. After a check change, notifyChange rebinds every media tile through a payload and
 * refreshes the camera tile from its remembered holder. supportCapture must be set before data
 * arrives, because it shifts every adapter position by one.
 */
package com.huawei.mediaselector;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.mediaselector.widget.TextCheckBox;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * With the camera tile on, adapter position p shows entity index p - 1; with it off, the two are
 * equal.
 */
public class MediaSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //UI for capture
    public static class CaptureViewHolder extends RecyclerView.ViewHolder {
        ImageView mask;  // 不可拍照时置于顶层
        View hint;
        public CaptureViewHolder(View itemView) {
            super(itemView);
            mask = itemView.findViewById(R.id.mask);
            hint = itemView.findViewById(R.id.hint);
        }
    }

    /**
     * ViewHolder for show image or video
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextCheckBox checkBox;
        TextView hint;
        ImageView mask;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            checkBox = itemView.findViewById(R.id.select_checkbox);
            hint = itemView.findViewById(R.id.hint);
            mask = itemView.findViewById(R.id.item_mask);
        }
    }

    private static final String TAG = "MediaSelectorAdapter";

    /**
     * Doubles as the view type of the camera tile and, as the string "1", the payload that marks a
     * media-only rebind.
     */
    private static final int TYPE_MEDIA = 2;

    public static final int TYPE_CAPTURE = 1;

    // 标注文本与checkbox间隔, 总宽度需减去
    private static final int TEXT_MARGIN_COUNT = 2;

    // 标注textview两端的margin总和, 总宽度需减去
    private static final int MARGIN_S_COUNT = 3;

    // 文本最小值
    private static final int AUTO_SIZE_MIN_TEXT_SIZE = 1;

    // 文本最大值
    private static final int AUTO_SIZE_MAX_TEXT_SIZE = 13;

    /**
     * Holds the most recently bound camera holder so its enabled state can be refreshed without a
     * full rebind; it stays null until that tile is first bound.
     */
    private WeakReference<CaptureViewHolder> mCaptureHolderRef;

    // 限制大小 一个文本宽度
    private int mTextViewLimitWidth = 0;

    private Context mContext;

    /**
     * A weak reference does not keep the activity from being collected, so every use checks for
     * null and quietly does nothing once it is gone.
     */
    private WeakReference<MediaSelectorActivity> mViewRef;

    /**
     * Replaced as a whole by updateData; while it is null, only the camera tile (if any) is
     * counted.
     */
    private List<MediaEntity> mMediaEntities;

    private boolean mIsSupportCapture;

    private SelectionConfig mConfig;

    /**
     * get mViewRef
     *
     * @return WeakReference mViewRef
     */
    public static WeakReference getViewRef(MediaSelectorAdapter mediaSelectorAdapter) {
        // Gives static access to the activity reference held by the given adapter.
        return mediaSelectorAdapter.mViewRef;
    }

    public MediaSelectorAdapter(@NonNull Context context, MediaSelectorActivity view,
                                SelectionConfig config) {
        this.mContext = context;
        this.mViewRef = new WeakReference<>(view);
        this.mConfig = config;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAPTURE) {
            LogUtils.info(TAG, "onCreateCaptureViewHolder: ");
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ms_media_selector_capture_item, parent, false);
            return new CaptureViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R
                        .layout.ms_media_selector_media_item, parent,
                false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (getItemViewType(position) == TYPE_CAPTURE) {
            // The grid decoration reads the column of a tile of view type 1 from its tag: the
            // camera tile is the first one.
            holder.itemView.setTag(0);
            bindViewCapture((CaptureViewHolder) holder);
            return;
        }
        // Converts the adapter position to an entity index, e.g. position 3 with the camera tile
        // on binds entity 2.
        MediaSelectorAdapter.this.bindViewImage((ViewHolder) (holder),
                mIsSupportCapture ? position - 1: position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 List payloads) {
        // An empty payload list means a full bind; any payload rebinds only media tiles, so the
        // camera tile is left as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (getItemViewType(position) == TYPE_MEDIA && holder instanceof ViewHolder) {
                MediaSelectorAdapter.this.bindViewImage((ViewHolder) (holder),
                        mIsSupportCapture ? position - 1: position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 如果支持拍照功能第一个是拍照按钮
        if (mIsSupportCapture && (position == 0)) {
            return TYPE_CAPTURE;
        }
        return TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        // Counts one extra slot for the camera tile, e.g. 20 entities with capture enabled gives
        // 21.
        int size = mIsSupportCapture ? 1 : 0;
        if (mMediaEntities != null) {
            size += mMediaEntities.size();
        }

        return size;
    }


    /**
     * Changes how positions map to entities, so the list must be notified afterwards for the
     * change to show.
     */
    public void supportCapture(boolean enable) {
        this.mIsSupportCapture = enable;
    }

    public void updateData(List<MediaEntity> mediaEntities) {
        LogUtils.info(TAG, "updateData: ");
        // A null list keeps the previous data and sends no notification.
        if (mediaEntities == null) {
            LogUtils.info(TAG, "updateData: nothing change");
            return;
        }

        this.mMediaEntities = mediaEntities;
        this.notifyDataSetChanged();
    }

    public void notifyChange() {
        // Media tiles go first so that selection numbers and enabled states are current, then the
        // camera tile is refreshed from the activity's state.
        notifyChangeExceptCapture();
        notifyChangeCapture();
    }

    public void notifyChangeExceptCapture() {
        // The range covers every position, but the payload path only rebinds media tiles, so the
        // camera tile is effectively skipped.
        notifyItemRangeChanged(0, getItemCount(), String.valueOf(TYPE_CAPTURE));
    }

    private void bindViewCapture(CaptureViewHolder holder) {
        LogUtils.info(TAG, "bindViewCapture: ");
        // Remembered so later selection changes can enable or disable this tile directly.
        mCaptureHolderRef = new WeakReference<>(holder);
        holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                MediaSelectorActivity viewActivity = mViewRef.get();
                // While a phone call is active or ringing, a toast is shown instead of starting
                // the camera.
                if (viewActivity != null && isTelephonyCallingNow(viewActivity)) {
                    HiToast.makeHiText(viewActivity, R.string.ms_media_effect_calling,
                            0).show();
                } else {
                    Optional.ofNullable(mViewRef.get())
                            .ifPresent(view1 -> view1.capture());
                }
            }
        });

        // Applies the current enabled state as soon as the tile is bound.
        notifyChangeCapture();
    }

    private void notifyChangeCapture() {
        Optional.ofNullable(mCaptureHolderRef)
                .ifPresent(viewRef -> Optional.ofNullable(viewRef.get())
                        .ifPresent(holder -> {
                            // When capture is not allowed, the tile stops taking clicks and the
                            // disabled colour is put on the mask.
                            boolean isEnableCapture = isEnableCapture();
                            holder.itemView.setEnabled(isEnableCapture);
                            // itemView or mask
                            holder.mask.setBackgroundColor(
                                    getImageMaskColor(false, isEnableCapture));
                            // Reorders the children so either the hint or the covering mask sits
                            // on top.
                            if (isEnableCapture) {
                                holder.hint.bringToFront();
                            } else {
                                holder.mask.bringToFront();
                            }
                        }));
    }

    private void bindViewImage(ViewHolder holder, int position) {
        MediaSelectorActivity mediaSelectorActivity = mViewRef.get();
        if (mediaSelectorActivity == null) {
            return;
        }
        // The entity index, not the adapter position, becomes the content description.
        holder.itemView.setContentDescription(String.valueOf(position));
        if (mMediaEntities != null) {
            // SelectUtils decides from the index and the current list size whether the activity
            // should load the next page, so scrolling near the end triggers queryMore.
            boolean isQueryNextPage = SelectUtils.isQueryNextPage(position,
                    mMediaEntities.size());
            // 是否需要查询下一页
            if (isQueryNextPage) {
                mediaSelectorActivity.queryMore();
            }
        }
        // Stops binding when no entity is found at the index.
        Optional<MediaEntity> optionalMedia = CollectionHelper.getValueFromList(mMediaEntities, position);
        if (!optionalMedia.isPresent()) {
            return;
        }
        MediaEntity media = optionalMedia.get();
        // load image
        String path = media.getPath();
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.ic_ms_temp_image_placeholder);
        // The signature is derived from the path so that Glide's cache entries are tied to this
        // path.
        options.signature(CommonUtils.getObjectKey(path));
        ActivityHelper.isP3Mode(mContext, options);
        // The image is loaded only while the context is still valid for Glide.
        if (ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext).asBitmap()
                    .load(path)
                    .apply(options)
                    .into(holder.imageView);
        }

        long mediaID = media.getId();
        // 根据当前状态更新
        boolean isSelected = mediaSelectorActivity.isSelect(mediaID);
        // An already selected item stays enabled so it can be unchecked even after the selection
        // limit is reached.
        boolean isEnable = isSelected || (mediaSelectorActivity.isAllowSelectMore(media));
        // In single-select mode without preview, a tap picks and commits at once and no checkbox
        // is shown.
        if (mediaSelectorActivity.isSingleSelectAndNoPreview()) {
            configSingleSelect(holder, media);
        } else {
            configCommonSelect(holder, position, media, isSelected, isEnable);
        }

        // Accessibility
        holder.checkBox.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                if (host == null || info == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                // Reads the selection live from the activity when accessibility asks, not the
                // value captured at bind time.
                info.setChecked(mediaSelectorActivity.isSelect(mediaID));
                info.setContentDescription(position + "");
            }
        });

        // hint
        updateHint(holder, media, isSelected, isEnable);
    }

    private void configCommonSelect(ViewHolder holder, int position, MediaEntity media,
                                    boolean isSelected, boolean isEnable) {
        // 选择后的图片需要灰度化
        if (isSelected) {
            // A selected tile is tinted with the selected colour and its mask is hidden.
            holder.imageView.setColorFilter(getImageMaskColor(true, true));
            holder.mask.setVisibility(View.GONE);
        } else {
            // 被禁用的图片需要灰度化
            holder.imageView.setColorFilter(getImageMaskColor(false, isEnable));
            // An unselected tile gets the same enabled or disabled colour as both tint and mask
            // background.
            holder.mask.setVisibility(View.VISIBLE);
            // 当颜色和底层一样的时候效果一样
            holder.mask.setBackgroundColor(getImageMaskColor(false, isEnable));
        }
        initCheckBox(holder, media, isEnable, isSelected);
        holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // Passes the entity index, so the activity receives the list index rather than the
                // adapter position.
                dealBrowseType(position);
            }
        });
    }

    private void configSingleSelect(ViewHolder holder, MediaEntity mediaEntity) {
        holder.checkBox.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                Optional.ofNullable(mViewRef.get()).ifPresent(mediaSelectorActivity -> {
                    // The earlier choice is cleared before the new one is validated, so an invalid
                    // tap leaves nothing selected and nothing is committed.
                    mediaSelectorActivity.clearSelectMedia();
                    if (!mediaSelectorActivity.isValidSelection(mediaEntity)) {
                        return;
                    }
                    mediaSelectorActivity.selectMedia(mediaEntity);
                    mediaSelectorActivity.commitMedia();
                });
            }
        });
    }

    /**
     * 获取遮罩图层颜色
     *
     * @param isSelected 是否选中
     * @param isEnable   是否可用
     * @return 颜色
     */
    private int getImageMaskColor(boolean isSelected, boolean isEnable) {
        // Selected wins over enabled: (true, false) still gives the selected colour, and only
        // (false, false) gives the disabled one.
        int colorId = R.color.ms_item_disabled;
        if (isSelected) {
            colorId = R.color.ms_item_selected;
        } else {
            if (isEnable) {
                colorId = R.color.ms_item_enabled;
            }
        }

        return ContextCompat.getColor(mContext, colorId);
    }

    private void updateHint(ViewHolder holder, MediaEntity media, boolean isChecked,
                            boolean isEnable) {
        // 图片上层右下角需要显示的信息
        String str = "";
        String realPath = media.getPath();
        if (media.isVideo()) {
            // 视频
            long time = media.getDuration();
            // A duration of zero or less is read again from the local file before it is formatted.
            if (time <= 0) {
                // 时长无效时从本地文件读取
                time = VideoUtils.getLocalVideoDuration(realPath);
            }

            str = VideoUtils.formatDuration(time);
        } else if (CommonUtils.isGifFile(media, true)) {
            // gif图
            str = mContext.getResources().getString(R.string.ms_text_gif);
        } else if (CommonUtils.isLongPhotoOnHeight(media)) {
            // 长图
            str = mContext.getResources().getString(R.string.ms_text_longPhoto);
        }

        // Video takes priority over GIF, and GIF over long photo; any other media shows no hint.
        if (TextUtils.isEmpty(str)) {
            holder.hint.setVisibility(View.GONE);
        } else {
            holder.hint.setVisibility(View.VISIBLE);
            holder.hint.setText(str);
            // The tag stores the position the hint was last sized for, so rebinding the same
            // position skips the resize.
            int position = holder.getAdapterPosition();
            if (Objects.equals(position, holder.hint.getTag())) {
                // 不需要重复设置
                return;
            }

            // 重新设置大小
            ViewGroup.LayoutParams lp = holder.hint.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relLp = (RelativeLayout.LayoutParams) lp;
                // 重新设置大小
                relLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                relLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.hint.setLayoutParams(relLp);
            }

            // Tagging before the post lets the posted task detect that the holder was rebound to
            // another position in the meantime.
            holder.hint.setTag(position);
            // Measurement is deferred because the widths are only known after layout.
            getMaxWidth(holder, position);
        }
    }
    /**
     * 初始化选择框状态及选择监听
     *
     * @param holder     holder
     * @param mediaEntity  图片媒体实体信息
     * @param isEnabled  是否可用
     * @param isChecked  是否已经被选择
     */
    private void initCheckBox(ViewHolder holder, MediaEntity mediaEntity, boolean isEnabled, boolean isChecked) {
        MediaSelectorActivity view = mViewRef.get();
        if (view == null) {
            return;
        }
        holder.checkBox.setChecked(isChecked);
        // 选中时显示序号, 未选中时不显示
        holder.checkBox.setText(getSequenceStr(isChecked, mediaEntity.getId()));
        // 禁用操作
        holder.checkBox.setEnabled(isEnabled);

        // Returning false rejects the check change; isEnabled is the value captured when this tile
        // was bound.
        holder.checkBox.setSelectListener(isChecked1 -> {
            if (!isEnabled) {
                return false;
            }

            if (isChecked1) {
                if (!view.isValidSelection(mediaEntity)) {
                    return false;
                }
                view.selectMedia(mediaEntity);
            } else {
                // 针对视频不走上报
                if (!mediaEntity.isVideo()) {
                    HaHelper.onEvent("1190");
                }

                view.unSelectMedia(mediaEntity);
            }

            // Rebinds all tiles so that every tile's order number and enabled state, and the
            // camera tile, reflect the new selection.
            notifyChange();
            return true;
        });
    }

    private String getSequenceStr(boolean isChecked, long mediaId) {
        MediaSelectorActivity view = mViewRef.get();
        if (view == null) {
            return "";
        }
        if (isChecked) {
            // The activity's order number is formatted for the current locale, e.g. the second
            // chosen item shows its localized "2".
            String sequenceStr = "" + ContentUtils.localizeNumber(view.getSequence(mediaId));
            return sequenceStr;
        } else {
            return "";
        }
    }

    /**
     * 布局完成后限制标注文本的最大宽度
     *
     * @param position 当前位置
     */
    private void getMaxWidth(ViewHolder holder, int position) {
        // Runs after the next layout pass, when the hint, checkbox and tile widths are known.
        holder.hint.post(() -> {
            if (holder == null) {
                return;
            }
            TextView hint = holder.hint;
            if (hint == null) {
                return;
            }
            // 需要判断当当前holder相同
            if (!Objects.equals(position, hint.getTag())) {
                return;
            }
            // 测量宽度
            int measuredWidth = hint.getWidth();
            // The limit is computed once and shared by all tiles; e.g. a 300 px tile, 60 px
            // checkbox, margin_s of 8 and text margin of 4 give 300 - 60 - 24 - 8 = 208.
            if (mTextViewLimitWidth == 0) {
                View itemView = holder.itemView;
                View checkBox = holder.checkBox;
                if (itemView == null || checkBox == null) {
                    return;
                }

                int marginS = mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.margin_s);
                int textMargin = mContext.getResources()
                        .getDimensionPixelOffset(
                                R.dimen.emui_dimens_text_margin_fourth);

                // 文本框最大宽度
                mTextViewLimitWidth = itemView.getWidth() - checkBox.getWidth()
                        - (MARGIN_S_COUNT * marginS) - (TEXT_MARGIN_COUNT * textMargin);
            }

            // 超过最大宽度时使用最大宽度
            if (measuredWidth > mTextViewLimitWidth) {
                // A wide hint is clamped to the limit, and auto-sizing then shrinks its text to
                // fit.
                measuredWidth = mTextViewLimitWidth;
            }
            ViewGroup.LayoutParams lp = hint.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relLp = (RelativeLayout.LayoutParams) lp;
                relLp.width = measuredWidth;
                relLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Text scales uniformly between 1 and 13 sp in steps of 1 sp within the fixed
                // width.
                hint.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                hint.setAutoSizeTextTypeUniformWithConfiguration(AUTO_SIZE_MIN_TEXT_SIZE,
                        AUTO_SIZE_MAX_TEXT_SIZE,
                        AUTO_SIZE_MIN_TEXT_SIZE, TypedValue.COMPLEX_UNIT_SP);
                hint.setLayoutParams(relLp);
            }
        });
    }

    private void dealBrowseType(int position) {
        Optional.ofNullable(mViewRef.get())
                .ifPresent(mediaSelectorActivity -> mediaSelectorActivity.browseMedia(position));
    }

    // 是否可以拍照
    private boolean isEnableCapture() {
        // With the activity gone, capture counts as disabled.
        MediaSelectorActivity view = mViewRef.get();
        if (view == null) {
            return false;
        }

        return view.isEnableCapture();
    }

    /**
     * 判断当前是否正在通话或来电响铃
     *
     * @param context 传入的上下文实例
     * @return true：电话中。 false：电话不在使用
     */
    public static boolean isTelephonyCallingNow(Context context) {
        // A null context or a missing telephony service counts as not in a call.
        if (context == null) {
            return false;
        }
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            return false;
        }
        LogUtils.info(TAG, "isTelephonyCalling, the call state is "
                + telephonyManager.getCallState());
        // Off-hook (in a call) and ringing both count as busy; idle does not.
        return (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING);
    }
}
