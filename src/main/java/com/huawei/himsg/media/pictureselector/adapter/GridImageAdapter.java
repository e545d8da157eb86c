/*
 * Binds a list of media entities (images and videos) into a RecyclerView grid for story, topic,
 * message, reply and "me" screens. onBindViewHolder drives each cell: it first sizes the cell from
 * the visible item count and position, then picks a URL by grid type, classifies the item, loads
 * it through Glide with per-position rounded corners, and wires overlays, click, long-click,
 * drag-out and delete actions. imageType and mIsVideo are adapter-wide fields rewritten on every
 * bind, so later steps of one bind read what earlier steps of that same bind stored. imageType is
 * reset only at position 0 and otherwise carries over from the previous bind. setMaxShowNumber
 * must be given a positive value before any cell appears, since the item count is capped by it.
 */
package com.huawei.himsg.media.pictureselector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.R;
import com.huawei.himsg.coordination.DragDownloadManager;
import com.huawei.himsg.coordination.DragViewManager;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.coordination.utils.DragUtils;
import com.huawei.himsg.coordination.widget.DragAnimationHelper;
import com.huawei.himsg.media.pictureselector.SpanGridDecoration;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.utils.MediaCache;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.utils.HiLongClickListener;
import com.huawei.himsg.utils.StoryDownload;
import com.huawei.himsg.utils.StoryFileUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.SignatureKeyUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.FileUtils;
import com.huawei.utils.SpaceUtils;
import com.huawei.utils.VideoUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter whose cell geometry depends on both the capped item count and the position, so any
 * change to the list or to mMaxShowNumber needs a full rebind for sizes and corners to stay
 * consistent.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * Visible item counts matched against getItemCount() in the layout rules of
     * updateImageLayoutSize and isTwoColumns.
     */
    protected static final int SIX_MEDIA = 6;
    protected static final int SEVEN_MEDIA = 7;
    protected static final int EIGHT_MEDIA = 8;
    protected static final int FIVE_MEDIA = 5;

    protected static final int FOUR_MEDIA = 4;
    protected static final int THREE_MEDIA = 3;
    protected static final int ONE_MEDIA = 1;

    protected static final int TWO_MEDIA = 2;
    /**
     * Position limits used with "<": below 2 means the first two cells, and below 4 means the
     * first four cells.
     */
    protected static final int POSITION_SECOND = 2;
    protected static final int POSITION_FORTH = 4;

    protected static final int TWO_PADDING = 2;
    protected static final int THREE_PADDING = 3;

    protected static final String TAG = "GridImageAdapter";
    private static final float TIME_FONT_SIZE = 12f;
    /**
     * getPrivatePolicy() value that forces IMAGE_POLICY_MYSELF ahead of every other image
     * classification.
     */
    private static final int POLICY_MY_SELF = 3;

    protected static final int ONE_MULTIPLE = 1;
    protected static final int TWO_MULTIPLE = 2;
    protected static final int THREE_MULTIPLE = 3;
    protected static final int FOUR_MULTIPLE = 4;
    /**
     * Delay value handed to DragAnimationHelper. It decides when a held press falls back to the
     * ordinary long-click path.
     */
    private static final long LONG_CLICK_TIME = 500;
    protected final int mSpanCount;
    /**
     * Corner radius fed into every GlideCornerTransform built in initRequestOptions. It is set by
     * the constructor from the grid type and can be overridden with setRadius.
     */
    protected int mRadius;
    /**
     * Gap between cells in pixels. A value of 0 is treated as "not set", and updateImageLayoutSize
     * replaces it with the mt_story_pic_padding dimension on the next layout pass.
     */
    protected int mPadding;
    /**
     * Full grid width in pixels. Every cell width is derived from it, and it also sets the default
     * single-image height.
     */
    protected int mPreviewWidth;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;
    protected OnGetDragOutInfoListener mOnGetDragOutInfoListener;
    protected OnItemRemovedListener mOnItemRemovedListener;
    protected GridType gridType;
    /**
     * Upper bound on visible cells. It stays 0 until set, and getItemCount() returns 0 while it is
     * 0.
     */
    protected int mMaxShowNumber;
    /**
     * 宫格内图片资源集合
     */
    protected List<MediaEntity> mediaEntities = new ArrayList<>();
    /**
     * When true, showImage loads only the placeholder drawable, whatever the entity's URL is.
     */
    protected boolean mIsReceivedPrivacyMsg = false;
    /**
     * Reflects the entity most recently bound in onBindViewHolder, so isVideo() reports on the
     * last bound cell, not on the grid as a whole.
     */
    protected boolean mIsVideo = false;
    /**
     * Classification of the current cell. It is shared across binds so that note and GIF states
     * can carry forward from earlier positions.
     */
    private ImageType imageType;
    private StoryItem mStoryItem;
    private boolean mIsShowStaticGif = false;
    private boolean isShowProgress = false;
    private boolean isSupportDragOut = false;
    private boolean isEnableCheckBox = false;
    /**
     * Position-to-holder map filled on each bind. It exists so onDetachedFromWindow can cancel
     * Glide loads on every holder bound so far; a rebind at the same position replaces the entry.
     */
    private HashMap<Integer, ViewHolder> mDataViewHolderMap = new HashMap<>();
    private boolean isStoryPage;

    public GridImageAdapter(Context context, int nPreviewWidth, int nSpanCount, GridType gridType) {
        mContext = Objects.requireNonNull(context);
        isStoryPage = false;
        mInflater = LayoutInflater.from(context);
        mPreviewWidth = nPreviewWidth;
        mSpanCount = nSpanCount;
        this.gridType = gridType;
        // Story grids use the story corner radius by default; the ME grid switches to the smaller
        // system corner radius.
        this.mRadius = context.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_conner_radius);
        if (gridType == GridType.ME) {
            this.mRadius = context.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_small);
        }
    }

    /**
     * Same setup as the other constructor, but records whether the grid is on the story page,
     * which changes seven-item layouts and corners on unfolded foldables.
     */
    public GridImageAdapter(Context context, int nPreviewWidth, int nSpanCount,
                            GridType gridType, boolean isStoryPage) {
        mContext = Objects.requireNonNull(context);
        this.isStoryPage = isStoryPage;
        mInflater = LayoutInflater.from(context);
        mPreviewWidth = nPreviewWidth;
        mSpanCount = nSpanCount;
        this.gridType = gridType;
        this.mRadius = context.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_conner_radius);
        if (gridType == GridType.ME) {
            this.mRadius = context.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_small);
        }
    }

    public void setStoryItem(StoryItem storyItem) {
        mStoryItem = storyItem;
    }

    public void setSupportDragOut(boolean supportDragOut) {
        LogUtils.info(TAG, "setSupportDragOut: supportDragOut:" + supportDragOut);
        this.isSupportDragOut = supportDragOut;
    }

    public void setMaxShowNumber(int maxNumber) {
        this.mMaxShowNumber = maxNumber;
    }

    /**
     * A null list is ignored and the previous list is kept. The list is held by reference, so
     * deletions in a PUBLISH grid remove items from the caller's list. No notify call is made
     * here.
     */
    public void setList(List<MediaEntity> list) {
        if (list != null) {
            this.mediaEntities = list;
        }
    }

    public List<MediaEntity> getDatas() {
        return mediaEntities;
    }

    public void setGridType(GridType gridType) {
        this.gridType = gridType;
    }

    public void setItemRemoveListener(OnItemRemovedListener onItemRemovedListener) {
        mOnItemRemovedListener = onItemRemovedListener;
    }

    public void setShowStaticGif(boolean isShowStaticGif) {
        mIsShowStaticGif = isShowStaticGif;
    }

    @Override
    public int getItemCount() {
        // Caps the visible count at mMaxShowNumber. For example, 12 entities with a maximum of 9
        // give 9 cells, and the ninth cell shows the "+3" overlay.
        int storageImage =
                mediaEntities.size() > mMaxShowNumber ? mMaxShowNumber : mediaEntities.size();
        return storageImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.msg_grid_image_layout, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * 更新每张图片的布局宽高
     *
     * @param holder holder
     * @param position position
     */
    public void updateImageLayoutSize(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Cells laid out by any other layout manager keep their XML size, because only
        // SpannedGridLayoutManager params carry the span sizing written here.
        if (!(holder.getImageLayout().getLayoutParams() instanceof SpannedGridLayoutManager.LayoutParams)) {
            return;
        }
        // Uses the capped count, so a grid of 12 items capped at 9 is laid out as a nine-item
        // grid.
        int length = getItemCount();
        SpannedGridLayoutManager.LayoutParams layoutParams =
                (SpannedGridLayoutManager.LayoutParams) (holder.getImageLayout().getLayoutParams());

        // Loads the gap lazily from resources. As a result, setPadding(0) still ends up with the
        // resource default.
        if (mPadding == 0){
            mPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_padding);
        }
        if (length == 1) {
            setOneMediaLayoutSize(layoutParams);
        } else {
            // Default three-column width. With mPreviewWidth 900 and padding 12, this gives (900 -
            // 24) / 3 = 292.
            layoutParams.width = (mPreviewWidth - mPadding * 2) / 3;
            if (isTwoColumns(length, position)) {
                // Two-column width. With the same numbers this gives (900 - 12) / 2 = 444.
                layoutParams.width = (mPreviewWidth - mPadding) / 2;
            }
            if (length == SIX_MEDIA && position == 0) {
                // The first of six cells spans two columns plus the gap between them: 292 * 2 + 12
                // = 596.
                layoutParams.width = layoutParams.width * 2 + mPadding;
            }
            if (length == SEVEN_MEDIA && position > POSITION_SECOND
                    && isStoryUnfoldedScreen(isStoryPage)) {
                // On an unfolded story screen, the cells after the third of a seven-item grid use
                // four columns: (900 - 36) / 4 = 216.
                layoutParams.width = (mPreviewWidth - mPadding * 3) / 4;
            }
            layoutParams.height = layoutParams.width;
            if (length == THREE_MEDIA && position == 0) {
                // With three items, the first cell is as tall as two small cells plus one gap
                // (596) and is made square, so it sits beside the other two stacked cells.
                layoutParams.height = layoutParams.width * 2 + mPadding;
                layoutParams.width = layoutParams.height;
            }
        }

        // 宽高变了，imageView跟着变把才能实现等宽高拉伸图片
        holder.getImageView().getLayoutParams().height = layoutParams.height;
        holder.getImageView().getLayoutParams().width = layoutParams.width;

        int stringPadding = 0;
        // 这里不统一处理margin，单一目的是为了处理间隔宽高，所以最右面的就不需要了
        final int padding = SpanGridDecoration.isLastColumn(position, length, isStoryPage, mContext) ? 0 :
                this.mPadding;
        layoutParams.width = layoutParams.width + padding;
        // 第一行不需要加间隔
        stringPadding = SpanGridDecoration.isFirstRow(position, length, isStoryPage, mContext) ? 0 :
                this.mPadding;
        layoutParams.height = layoutParams.height + stringPadding;
    }

    /**
     * Reads fold state from the application context, not from mContext. It is true only on the
     * story page of a foldable that is unfolded and not in a magic window.
     */
    private static boolean isStoryUnfoldedScreen(boolean isStoryPage) {
        Context context = AppHolder.getInstance().getContext();
        if (isStoryPage && UiUtils.isFoldScreen(context) && UiUtils.isUnfoldedState(context)
                && !UiUtils.isInMagicWindow(context)) {
            return true;
        } else {
            return false;
        }
    }
    public boolean isVideo() {
        return mIsVideo;
    }

    /**
     * 设置单图信息
     */
    private void setOneMediaLayoutSize(SpannedGridLayoutManager.LayoutParams layoutParams) {
        // Falls back to a height of mPreviewWidth and leaves the width unchanged if there is no
        // entity at index 0. Otherwise it uses the aspect-limited size from getImageSize.
        layoutParams.height = mPreviewWidth;
        getImageSize(0).ifPresent(size -> {
            layoutParams.height = size.getHeight();
            layoutParams.width = size.getWidth();
        });
    }

    /**
     * 判断当前位置的图片是否按2列排列
     */
    private boolean isTwoColumns(int length, int position) {
        // Traced by count. Three items never use two columns; two and four items always do; five
        // and eight items use two columns only at positions 0 and 1; seven items use them at
        // positions 0 to 3 unless on an unfolded story screen; six and nine items, and seven items
        // unfolded, use none.
        if (length == THREE_MEDIA) {
            return false;
        }
        if (length <= FOUR_MEDIA) {
            return true;
        }
        if (length == FIVE_MEDIA || length == EIGHT_MEDIA) {
            return position < POSITION_SECOND;
        }
        if (!isStoryUnfoldedScreen(isStoryPage)) {
            return length == SEVEN_MEDIA && position < POSITION_FORTH;
        }
        return false;
    }

    /**
     * 设置图片大小，高度最大为宽度的4/3；太长的图片高度为宽度的1/4
     *
     * @param nPosition 当前position
     */
    private Optional<Size> getImageSize(int nPosition) {
        // Returns empty only if nPosition is outside the list. Its only caller passes index 0.
        Optional<MediaEntity> value = CollectionHelper.getValueFromList(mediaEntities, nPosition);
        if (!value.isPresent()) {
            return Optional.empty();
        }
        MediaEntity mediaEntity = value.get();
        Size originalSize = mediaEntity.getOriginalSize();
        int imageWidth = originalSize.getWidth();
        int imageHeight = originalSize.getHeight();
        // For a landscape video, the decoded thumbnail file's dimensions replace the recorded
        // size. A missing or undecodable thumbnail keeps the original values.
        if (mediaEntity.isVideo() && imageWidth > imageHeight) {
            // 横向视频以缩略图的宽高为准
            Bitmap bitmap = BitmapFactory.decodeFile(mediaEntity.getStoryOriginalThumbPath());
            if (bitmap != null) {
                int tempHeight = bitmap.getHeight();
                int tempWidth = bitmap.getWidth();
                if (imageWidth != tempWidth || imageHeight != tempHeight) {
                    imageWidth = tempWidth;
                    imageHeight = tempHeight;
                }
            }
        }
        // Only the publish grid writes the measured size back into the entity, so the entity's
        // width and height are changed as a side effect of layout.
        if (gridType == GridType.PUBLISH) {
            mediaEntity.setWidth(imageWidth);
            mediaEntity.setHeight(imageHeight);
        }
        int imgWidth = mPreviewWidth;
        int targetHeight;
        // Validity is checked on getOriginalSize(), not on the thumbnail-adjusted values. An
        // invalid size yields a square of mPreviewWidth.
        if (CommonUtils.isValidSize(originalSize)) {
            // On an unfolded foldable outside a magic window, portrait images use a fixed
            // dimension resource as the reference width, with a separate value for freedom-window
            // mode.
            if (UiUtils.isFoldScreen(mContext) && UiUtils.isUnfoldedState(mContext)
                    && !UiUtils.isInMagicWindow(mContext) && imageHeight > imageWidth) {
                // 折叠屏展开态非异形，图片宽度使用非异形的值
                if (UiUtils.isFreedomWindowMode(mContext)) {
                    imgWidth = mContext.getResources().
                            getDimensionPixelOffset(R.dimen.unfold_freedom_window_image_width);
                } else {
                    imgWidth = mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.unfold_image_width);
                }
            }
            // The thresholds use integer division. Worked examples with imgWidth 900: a 1000x2000
            // image exceeds 1333 and is capped to 1200; a 1000x800 image scales to 800 * 900 /
            // 1000 = 720; a 1000x100 image falls below 250 and is raised to 225.
            if (imageHeight >= (imageWidth * 4 / 3)) {
                targetHeight = imgWidth * 4 / 3;
            } else if (imageHeight < (imageWidth * 4 / 3) && imageHeight >= (imageWidth * 1 / 4)) {
                targetHeight = (int) (imageHeight * imgWidth / (imageWidth * 1.0));
            } else if (imageHeight < (imageWidth * 1 / 4)) {
                targetHeight = imgWidth * 1 / 4;
            } else {
                targetHeight = mPreviewWidth;
                imgWidth = (int) (imageWidth * mPreviewWidth / (imageHeight * 1.0));
            }
        } else {
            targetHeight = mPreviewWidth;
        }
        return Optional.of(new Size(imgWidth, targetHeight));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions outside the list leave the holder untouched and are not recorded in the holder
        // map.
        Optional<MediaEntity> value = CollectionHelper.getValueFromList(mediaEntities, position);
        if (!value.isPresent()) {
            return;
        }
        mDataViewHolderMap.put(position, holder);
        MediaEntity mediaEntity = value.get();
        // Lets StoryFileUtils refresh the entity's paths before the URL is chosen from them in
        // updateCommonConfig.
        StoryFileUtils.updateMomentMediaEntity(mediaEntity);
        // Must be set before layout and config, because setVideoHolderProperty, addCover and
        // updateImageMoreAndNumber all read mIsVideo for this cell.
        mIsVideo = mediaEntity.isVideo();
        updateImageLayoutSize(holder, position);
        updateCommonConfig(holder, position, mediaEntity);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.mImageView != null) {
            if (ActivityHelper.isValidContext(mContext)) {
                // Cancels the holder's Glide request, so a late load cannot draw an old image into
                // the reused view. It is skipped when the activity context is no longer valid.
                Glide.with(mContext).clear(holder.mImageView);
            }
        }
    }

    public void onDetachedFromWindow() {
        for (Map.Entry<Integer, ViewHolder> entry : mDataViewHolderMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            ViewHolder viewHolder = entry.getValue();
            if (viewHolder == null || viewHolder.mImageView == null) {
                continue;
            }
            if (ActivityHelper.isValidContext(mContext)) {
                Glide.with(mContext).clear(viewHolder.mImageView);
            }
        }
        mDataViewHolderMap.clear();
    }

    private void updateCommonConfig(ViewHolder holder, int position,
                                    MediaEntity mediaEntity) {
        String url;
        // Message-type grids prefer a valid local thumbnail and fall back to the full path.
        if (gridType == GridType.MESSAGE || gridType == GridType.REPLY_MESSAGE ||
                gridType == GridType.P2P_INBOX_MESSAGE) {
            // 消息场景优先使用缩略图
            if (CommonUtils.isValidLocalPath(mediaEntity.getThumbPath())) {
                url = mediaEntity.getThumbPath();
            } else {
                url = mediaEntity.getPath();
            }
        } else if (gridType == GridType.P2P_SENT_MESSAGE) {
            url = mediaEntity.getPath();
        } else if (NetworkStatusManager.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI
                && mIsVideo && (gridType == GridType.TOPIC)) {
            if ((CommonUtils.isValidLocalPath(mediaEntity.getThumbPath()))) {
                url = mediaEntity.getThumbPath();
            } else {
                url = mediaEntity.getPath();
            }
        } else if (CommonUtils.isValidLocalPath(mediaEntity.getPath())
                && mediaEntity.getMediaType() != 0) {
            LogUtils.info(TAG, "The image is origin image.");
            url = mediaEntity.getPath();
        } else {
            url = mediaEntity.getThumbPath();
            LogUtils.info(TAG, "The image is thumb image.");
        }
        // The lambda is given to CommonUtils together with the chosen URL; whenever CommonUtils
        // invokes it, a download starts for this entity and position.
        CommonUtils.callBackNotFindImageFile(url,
                str -> downloadImage(mediaEntity, position));
        // 第1张图重置图片类型
        if (position == 0) {
            imageType = ImageType.IMAGE_ONLY;
        }
        // Classification must come before showImage, which picks the GIF loading path, and before
        // updateImageMoreAndNumber, which picks the overlay text.
        setImageType(url, mediaEntity, position);
        setVideoHolderProperty(holder, mediaEntity);
        showProgress(holder);
        showImage(holder, position, url);
        setClickListener(holder, mediaEntity, position);
        setDeleteMediaListener(holder);
        updateImageMoreAndNumber(holder, position);
    }

    private void downloadImage(MediaEntity mediaEntity, int position) {
        String mediaId = mediaEntity.getMediaId();
        // Downloads are only possible in a story context. Without a StoryItem the missing file
        // simply stays missing.
        if (mStoryItem == null) {
            return;
        }
        // When the download finishes, the cell is rebound. If a path came back, a
        // DownloadCompleteEvent carrying the media id, the cached path and status 200 is posted on
        // the default EventBus.
        StoryDownload storyDownload = new StoryDownload((path) -> {
            notifyItemChanged(position);
            if (!TextUtils.isEmpty(path)) {
                final String cachedPath = StoryFileUtils.updateMomentMediaPath(path);
                final DownloadCompleteEvent event = new DownloadCompleteEvent(mediaId, cachedPath, 200);
                EventBus.getDefault().post(event);
            }
        });
        // Looks up the story's media at the same index as the adapter position, which relies on
        // the two lists being in the same order.
        CollectionHelper.getValueFromList(mStoryItem.getMediaList(), position).ifPresent(media -> {
            storyDownload.download(media, mStoryItem.getTopicId(),
                    mStoryItem.getPublishType(), mStoryItem.getUser().getId());
        });
    }

    protected void setImageType(String url, MediaEntity mediaEntity, int position) {
        if (mediaEntity == null) {
            LogUtils.info(TAG, "mediaEntity is null");
            return;
        }
        // 设置私密的隐私权限，需要明确展示
        if (mediaEntity.getPrivatePolicy() == POLICY_MY_SELF) {
            imageType = ImageType.IMAGE_POLICY_MYSELF;
            return;
        }
        // The note state is sticky. Once any earlier cell had a note, this and every later cell in
        // the same bind pass start as IMAGE_NOTE, even if their own notes are empty.
        if (imageType == ImageType.IMAGE_NOTE || imageType == ImageType.IMAGE_NOTE_AND_GIF
                || !TextUtils.isEmpty(mediaEntity.getNotes())) {
            imageType = ImageType.IMAGE_NOTE;
        }
        boolean type;

        // Remote items are checked as GIFs directly. Local GIFs count as GIF only when
        // mIsShowStaticGif is set.
        if (!CommonUtils.isValidLocalPath(mediaEntity.getPath())) {
            type = CommonUtils.isGifFile(mediaEntity, false);
        } else {
            // 属于本地路径动图，且设置展示静态图
            type = CommonUtils.isGifFile(mediaEntity, true) && mIsShowStaticGif;
        }

        // GIF combines with a note into IMAGE_NOTE_AND_GIF. A non-GIF keeps IMAGE_NOTE if set, and
        // otherwise becomes LONG_IMAGE or IMAGE_ONLY depending on its height.
        if (type) {
            if (imageType == ImageType.IMAGE_NOTE) {
                imageType = ImageType.IMAGE_NOTE_AND_GIF;
            } else {
                imageType = ImageType.GIF;
            }
        } else if (imageType != ImageType.IMAGE_NOTE) {
            if (CommonUtils.isLongPhotoOnHeight(mediaEntity)) {
                imageType = ImageType.LONG_IMAGE;
            } else {
                imageType = ImageType.IMAGE_ONLY;
            }
        }
    }

    private void setClickListener(ViewHolder holder, MediaEntity mediaEntity, int position) {
        // The click reports the position captured at bind time, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(position, v);
            }
        });

        // Drag-out handling replaces the plain long-click only when it is enabled on the adapter
        // and DragViewManager allows dragging right now.
        if (isSupportDragOut && DragViewManager.isNowCanDrag(mContext)) {
            DragViewManager listener = getDragOutClickListener(holder, mediaEntity, position);
            HiLongClickListener anim;
            // In multi-select mode the helper receives the delay directly. Otherwise it gets a
            // separate callback at that delay that falls back to the normal long-click handling.
            if (isEnableCheckBox) {
                anim = new DragAnimationHelper(mContext, 4,
                        () -> listener.onLongClick(holder.itemView),
                        LONG_CLICK_TIME);
            } else {
                anim = new DragAnimationHelper(mContext, 4,
                        () -> listener.onLongClick(holder.itemView));
                // 长按超时后回调普通长按事件
                anim.addOnLongClickCallBack(LONG_CLICK_TIME,
                        () -> onLongClick(holder.itemView, holder));
            }
            // This listener consumes the platform long-press, so only the touch-driven
            // DragAnimationHelper decides between dragging and long-clicking.
            holder.itemView.setOnLongClickListener(v -> {
                LogUtils.info(TAG, "on item long clicked");
                return true;
            });
            holder.itemView.setOnTouchListener(anim);
        } else {
            holder.itemView.setOnLongClickListener(view -> onLongClick(view, holder));
        }
    }

    private DragViewManager getDragOutClickListener(ViewHolder viewHolder,
                                                    MediaEntity mediaEntity, int pos) {
        DragViewManager listener = new DragViewManager(mContext);
        listener.setDragDataProvider(new DragViewManager.DragDataProvider() {
            @Override
            public ShareInfo getShareInfo() {
                return makeShareInfo(mediaEntity, pos);
            }

            @Override
            public void recoveryStatus() {
                // 暂时不实现
            }

            @Override
            public boolean onLongClick(View view) {
                if (DragViewManager.isNowCanDrag(mContext)) {
                    hideMenu();
                }
                return false;
            }

            @Override
            public void hideMenu() {
                Optional.ofNullable(mOnGetDragOutInfoListener)
                        .ifPresent(hideMenuListener -> hideMenuListener.hideMenu());
            }

            @Override
            public List<View> getChildViews() {
                if (mOnGetDragOutInfoListener != null) {
                    List<View> views =
                            mOnGetDragOutInfoListener.getChildViews(viewHolder.itemView);
                    if (!CollectionHelper.isEmpty(views)) {
                        views.add(0, viewHolder.mImageView);
                        return views;
                    }
                }
                return Collections.singletonList(viewHolder.mImageView);
            }
        });
        return listener;
    }

    public List<Uri> getSingleMediaUri(int position, MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            LogUtils.info(TAG, "mediaEntity is null");
            return Collections.emptyList();
        }
        // Resolution order: the entity's local path, then a finished drag download for the media
        // id.
        String path = mediaEntity.getPath();
        // 本地路径为空时取拖拽下载的结果
        if (TextUtils.isEmpty(path)) {
            path = DragDownloadManager.getInstance().getDownloadResult(mediaEntity.getMediaId());
        }
        // 仍无路径时触发下载，并返回空列表
        if (TextUtils.isEmpty(path)) {
            if (mOnGetDragOutInfoListener != null) {
                mOnGetDragOutInfoListener.download(mediaEntity.getMediaId());
            }
            return Collections.emptyList();
        }
        // Non-video WebP files are replaced by a converted copy from DragUtils before a URI is
        // built.
        if (!mediaEntity.isVideo() && FileUtils.isWebp(path)) {
            // webp时需要转换为普通图片
            path = DragUtils.saveCachedWbp(mContext, path);
        }
        File file = new File(path);
        // Wraps the file in a content URI from the app's FileProvider authority, so the receiving
        // app can read the file.
        return Collections.singletonList(FileProvider
                .getUriForFile(mContext, "com.huawei.meetime.fileprovider", file));
    }

    private ShareInfo makeShareInfo(MediaEntity mediaEntity, int position) {
        ShareInfo shareInfo = new ShareInfo();
        List<Uri> uriList = new ArrayList<>();
        List<String> textList = new ArrayList<>();
        // In multi-select mode the owner supplies every URI, and info type 11 is used when texts
        // come with them, 1 otherwise. A single drag always uses type 1 and this cell's URI.
        if (isEnableCheckBox && mOnGetDragOutInfoListener != null) {
            uriList = mOnGetDragOutInfoListener.getUriList();
            textList = mOnGetDragOutInfoListener.getTextList();
            shareInfo.setUriList(uriList);
            if(!CollectionHelper.isEmpty(textList)){
                shareInfo.setTextList(textList);
                shareInfo.setInfoType(11);
                return shareInfo;
            }else {
                shareInfo.setInfoType(1);
                return shareInfo;
            }
        } else {
            uriList = getSingleMediaUri(position, mediaEntity);
        }
        shareInfo.setUriList(uriList);
        shareInfo.setInfoType(1);
        return shareInfo;
    }

    private boolean onLongClick(View view, ViewHolder holder) {
        // 多选模式下长按等同于单击
        if (isEnableCheckBox) {
            return holder.mImageLayout.performClick();
        }
        if (mItemLongClickListener != null) {
            // Reads the holder's current position at press time, so it stays correct after
            // deletions shift the cells.
            int pos = holder.getAdapterPosition();
            return mItemLongClickListener.onItemLongClick(pos, view);
        }
        return false;
    }

    private void showImage(ViewHolder holder, int position, String url) {
        int len = getItemCount();
        // Options depend on position and visible count, so corner shape and cache signature follow
        // the current grid size.
        RequestOptions options = initRequestOptions(position, len);
        int defaultPic = R.drawable.ic_shape_image_bg;
        if (CommonUtils.isNightMode(mContext)) {
            defaultPic = R.drawable.ic_shape_image_night_bg;
        }
        // 加载空图片
        if (TextUtils.isEmpty(url)) {
            LogUtils.info(TAG, "image path is null or inValid.");
            // A protected no-op here, so this call does nothing unless a subclass overrides it. An
            // empty URL then shows the placeholder without applying the cover filter.
            refreshSignature(options, position, len);
            int id = defaultPic;
            if (ActivityHelper.isValidContext(mContext)) {
                Glide.with(mContext).load(id).apply(options)
                        .into(holder.mImageView);
            }
            return;
        }

        // A URL that failed before skips Glide's network or disk attempt and shows the placeholder
        // at once.
        if (MediaCache.getInstance().getGlideErrorInfo(url) &&
                ActivityHelper.isValidContext(mContext)) {
            LogUtils.info(TAG, "glide cache");
            Glide.with(mContext).load(defaultPic).apply(options).into(holder.mImageView);
            addCover(holder);
            return;
        }

        if (ActivityHelper.isValidContext(mContext)) {
            if (mIsReceivedPrivacyMsg) {
                Glide.with(mContext).load(defaultPic).apply(options).into(holder.mImageView);
            } else if (imageType == ImageType.GIF || imageType == ImageType.IMAGE_NOTE_AND_GIF) {
                Glide.with(mContext).asDrawable().load(url).apply(options)
                        .listener(new MediaDrawableRequestListener<Drawable>(defaultPic, options,
                                holder.mImageView)).into(holder.mImageView);
            } else {
                ActivityHelper.isP3Mode(mContext, options);
                Glide.with(mContext).load(url).apply(options)
                        .listener(new MediaDrawableRequestListener<Drawable>(defaultPic, options,
                                holder.mImageView)).into(holder.mImageView);
            }
        }
        addCover(holder);
    }

    private void addCover(ViewHolder holder) {
        boolean isNeedCover = false;
        // A tint is applied to videos, and to message grids while progress is showing. Every other
        // case clears the filter, which matters because holders are reused.
        if (mIsVideo) {
            isNeedCover = true;
        }

        if (isShowProgress && (gridType == GridType.MESSAGE || gridType == GridType.REPLY_MESSAGE)) {
            isNeedCover = true;
        }

        if (isNeedCover) {
            int color = mContext.getResources().getColor(R.color.emui_color_divider_horizontal,
                    null);
            holder.mImageView.setColorFilter(color);
        } else {
            holder.mImageView.setColorFilter(0);
        }
    }

    private void processImageInMePage(ViewHolder holder, int position) {
        // In the ME grid, private-to-self items get the video-cover tint, and all others are
        // cleared.
        if (imageType == ImageType.IMAGE_POLICY_MYSELF) {
            holder.mImageView.setColorFilter(
                    mContext.getColor(R.color.im_chat_message_video_cover));
        } else {
            holder.mImageView.setColorFilter(0);
        }
        // The private badge appears only on the last visible cell, meaning position max-1 when the
        // list overflows and size-1 otherwise, and only if that cell is private.
        if (mediaEntities.size() > mMaxShowNumber) {
            if (position == mMaxShowNumber - 1 && imageType == ImageType.IMAGE_POLICY_MYSELF) {
                holder.mPrivateImage.setVisibility(View.VISIBLE);
            } else {
                holder.mPrivateImage.setVisibility(View.GONE);
            }
        } else {
            if (position == mediaEntities.size() - 1 && imageType == ImageType.IMAGE_POLICY_MYSELF) {
                holder.mPrivateImage.setVisibility(View.VISIBLE);
            } else {
                holder.mPrivateImage.setVisibility(View.GONE);
            }
        }
        holder.mImageMore.setVisibility(View.GONE);
        holder.mImageNotShownView.setVisibility(View.GONE);
    }

    private void updateImageMoreAndNumber(ViewHolder holder, int position) {
        // Video cells keep the overlay state set by setVideoHolderProperty.
        if (mIsVideo) {
            return;
        }
        if (gridType == GridType.ME) {
            processImageInMePage(holder, position);
            return;
        }
        // Only the last visible cell of an overflowing list shows the overflow overlay. With 12
        // items and a maximum of 9, position 8 shows the count 12 - 9 = 3.
        if (position == (mMaxShowNumber - 1) && mediaEntities.size() > mMaxShowNumber) {
            // Under a note state, the note label replaces the hidden-count text, and the "more"
            // icon stays hidden.
            if ((imageType == ImageType.IMAGE_NOTE) || (imageType == ImageType.IMAGE_NOTE_AND_GIF)) {
                holder.mImageNotShownNumber
                        .setText(mContext.getResources()
                                .getString(R.string.ms_text_image_note));
                holder.mImageMore.setVisibility(View.GONE);
            } else {
                final String strNumbers = mContext.getString(R.string.picture_not_shown_numbers,
                        mediaEntities.size() - mMaxShowNumber);
                LogUtils.info(TAG, "onBindViewHolder gridType:" + gridType
                        + ", maxShowNumber:" + mMaxShowNumber
                        + ", strNumbers:" + strNumbers
                        + ", position:" + position);
                holder.mImageNotShownNumber.setText(strNumbers);
                holder.mImageMore.setVisibility(View.VISIBLE);
                setMarginStart(holder, false);
            }
            holder.mImageNotShownView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageMore.setVisibility(View.GONE);
            holder.mImageNotShownView.setVisibility(View.VISIBLE);
            setMarginStart(holder, true);
            setImageDescription(holder, position);
        }
    }

    private void setImageDescription(ViewHolder holder, int position) {
        switch (imageType) {
            case GIF:
                holder.mImageNotShownNumber.setText(mContext.getResources()
                        .getString(R.string.ms_text_gif));
                break;
            case LONG_IMAGE:
                // The bottom-reply grid hides the long-image label but keeps its space by using
                // INVISIBLE instead of GONE.
                if (gridType == GridType.BOTTOM_REPLY) {
                    holder.mImageNotShownView.setBackground(null);
                    holder.mImageNotShownNumber.setVisibility(View.INVISIBLE);
                } else {
                    holder.mImageNotShownView.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.mt_shape_story_more_image, null));
                    holder.mImageNotShownNumber.setVisibility(View.VISIBLE);
                    holder.mImageNotShownNumber.setText(mContext.getResources()
                            .getString(R.string.ms_text_longPhoto));
                }
                break;
            case IMAGE_NOTE:
                // With notes, only the last item in the whole list carries the note label; earlier
                // plain-note cells hide the overlay.
                if (position == mediaEntities.size() - 1) {
                    holder.mImageNotShownNumber.setText(mContext.getResources()
                            .getString(R.string.ms_text_image_note));
                } else {
                    holder.mImageNotShownView.setVisibility(View.GONE);
                }
                break;
            case IMAGE_NOTE_AND_GIF:
                // With notes and GIFs, the last item shows the note label and earlier ones show
                // the GIF label.
                if (position == mediaEntities.size() - 1) {
                    holder.mImageNotShownNumber
                            .setText(mContext.getResources().getString(R.string.ms_text_image_note));
                } else {
                    holder.mImageNotShownNumber.setText(mContext.getResources()
                            .getString(R.string.ms_text_gif));
                }
                break;
            default:
                holder.mImageNotShownView.setVisibility(View.GONE);
        }
    }

    private void setMarginStart(ViewHolder holder, boolean isNormalType) {
        ViewGroup.LayoutParams params = holder.mImageNotShownNumber.getLayoutParams();
        // The margin is only adjusted when the label sits inside a LinearLayout. The image-style
        // margin is used for type labels, and the text-style margin for the hidden count.
        if (!(params instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        int id = isNormalType ? R.dimen.mt_image_unshown_image_margin :
                R.dimen.mt_image_unshown_text_margin;
        layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(id));
        holder.mImageNotShownNumber.setLayoutParams(layoutParams);
    }

    protected RequestOptions initRequestOptions(int position, int len) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        final GlideTransformItem item = new GlideTransformItem();
        item.setContext(mContext);
        // The border width, border color and mRadius are applied through GlideCornerTransform, and
        // the transform type passed here is what selects that handling.
        item.setTransformType(1001);
        item.setBorderWidth(mContext.getResources()
                .getDimensionPixelSize(R.dimen.mt_story_image_border_width));
        item.setBorderColor(mContext.getResources()
                .getColor(R.color.mt_story_image_border_color, null));
        item.setRadius(mRadius);
        GlideCornerTransform corner = new GlideCornerTransform(item);
        // Chooses which corners are rounded from the capped visible count. Counts with no matching
        // constant fall to UNKNOWN, which sets no corners.
        ShowSpecificNumImages.valueOf(this.getItemCount())
                .setImageRoundCorner(position, corner, isStoryPage);
        // Glide includes the signature in its cache key, so the same URL at a different position
        // or grid size gets its own cached, differently cropped bitmap.
        options.signature(new ObjectKey(SignatureKeyUtils.getSignatureKey(position, len)));
        // Center-crop runs first so the corners are rounded on the final cell-shaped bitmap.
        options.transform(new CenterCrop(), corner);
        return options;
    }

    protected void refreshSignature(RequestOptions options, int position, int len) {
    }

    protected void setVideoHolderProperty(ViewHolder holder, MediaEntity mediaEntity) {
        if (holder == null) {
            return;
        }
        if (mediaEntity == null) {
            return;
        }

        // These two views are reset on every bind so a reused holder loses any video badges. Video
        // cells then show the formatted duration and the overlay but hide the "more" icon and the
        // count text.
        holder.mVideoPlay.setVisibility(mIsVideo ? View.VISIBLE : View.GONE);
        holder.mDurationView.setVisibility(mIsVideo ? View.VISIBLE : View.GONE);
        if (mIsVideo) {
            holder.mDurationView.setText(VideoUtils
                    .formatDuration(mediaEntity.getDuration()));
            holder.mDurationView.setVisibility(View.VISIBLE);
            holder.mImageNotShownView.setVisibility(View.VISIBLE);
            holder.mImageMore.setVisibility(View.GONE);
            holder.mImageNotShownNumber.setVisibility(View.GONE);
        }
    }

    private void setDeleteMediaListener(ViewHolder holder) {
        // The delete button exists only in the publish grid and is hidden everywhere else.
        if (gridType != GridType.PUBLISH) {
            holder.mDeleteAction.setVisibility(View.GONE);
            return;
        }
        holder.mDeleteAction.setVisibility(View.VISIBLE);
        holder.mDeleteAction.setOnClickListener(v -> {
            Map<String, String> map = new LinkedHashMap<>();
            // The position is read at click time, so earlier deletions do not cause the wrong item
            // to be removed.
            int position = holder.getAdapterPosition();
            CollectionHelper.getValueFromList(mediaEntities, position).ifPresent(mediaEntity -> {
                if (mediaEntity.isVideo()) {
                    // The analytics event records whether the deleted item was a video ("1") or an
                    // image ("0").
                    map.put("fileType", "1");
                } else {
                    map.put("fileType", "0");
                }
                HaHelper.onEvent("1234", map);
                if (position != RecyclerView.NO_POSITION) {
                    mediaEntities.remove(position);
                    notifyItemRemoved(position);
                    // All remaining cells are refreshed, because their sizes and corners depend on
                    // the new item count, not only on their own position.
                    notifyItemRangeChanged(0, mediaEntities.size());
                    if (mOnItemRemovedListener != null) {
                        mOnItemRemovedListener.onItemRemoveClick();
                    }
                }
            });
        });
    }

    private void showProgress(ViewHolder holder) {
        // 单图场景不展示进度条
        if (isShowProgress && getItemCount() > 1) {
            holder.getProgress().setVisibility(View.VISIBLE);
        } else {
            holder.getProgress().setVisibility(View.GONE);
        }
    }

    /**
     * Setters here do not trigger a rebind, so the caller must refresh the adapter to apply new
     * values.
     */
    public void setRadius(int nRadius) {
        this.mRadius = nRadius;
    }

    /**
     * Passing 0 lets updateImageLayoutSize load the resource default.
     */
    public void setPadding(int nPadding) {
        this.mPadding = nPadding;
    }

    public void setPreviewWidth(int nWidth) {
        this.mPreviewWidth = nWidth;
    }

    public void setShowProgress(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
    }

    public void setReceivedPrivacyMsg(boolean isReceivedPrivacyMsg) {
        this.mIsReceivedPrivacyMsg = isReceivedPrivacyMsg;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    public void setOnGetUriListListener(OnGetDragOutInfoListener onGetDragOutInfoListener) {
        this.mOnGetDragOutInfoListener = onGetDragOutInfoListener;
    }

    public void setEnableCheckBox(boolean enableCheckBox) {
        this.isEnableCheckBox = enableCheckBox;
    }

    /**
     * Grid contexts. They select the URL source, the corner radius, the delete button, the cover
     * tint and the overlay behavior.
     */
    public enum GridType {
        PUBLISH,
        TOPIC,
        MESSAGE,
        ME,
        BOTTOM_REPLY,
        REPLY_MESSAGE,
        P2P_SENT_MESSAGE,
        P2P_INBOX_MESSAGE
    }

    /**
     * Per-cell classification produced by setImageType. It decides the loading path and the
     * overlay label.
     */
    enum ImageType {
        IMAGE_ONLY,
        IMAGE_NOTE,
        GIF,
        LONG_IMAGE,
        IMAGE_POLICY_MYSELF,
        // 图片既带备注又是动图
        IMAGE_NOTE_AND_GIF
    }

    /**
     * Rounding rules keyed by visible item count. Each constant sets the four flags of
     * GlideCornerTransform.setRoundCorner for one position, so that only the grid's outer corners
     * are rounded.
     */
    enum ShowSpecificNumImages {
        ONE_IMAGE(1) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
                glideCornerTransform.setRoundCorner(true, true, true, true);
            }
        },
        TWO_IMAGES(2) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
                // With two items, the first cell gets the first and third flags and the second
                // cell gets the second and fourth.
                if (nPosition == FIRST_IMAGE) {
                    glideCornerTransform.setRoundCorner(true, false, true, false);
                } else {
                    glideCornerTransform.setRoundCorner(false, true, false, true);
                }
            }
        },
        THREE_IMAGES(3) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
                // With three items, the tall first cell gets the first and third flags, the second
                // cell the second flag, and the third cell the fourth flag.
                if (nPosition == FIRST_IMAGE) {
                    glideCornerTransform.setRoundCorner(true, false, true, false);
                } else if (nPosition == SECOND_IMAGE) {
                    glideCornerTransform.setRoundCorner(false, true, false, false);
                } else {
                    glideCornerTransform.setRoundCorner(false, false, false, true);
                }
            }
        },
        FOUR_IMAGES(4) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
                if (nPosition <= THIRD_IMAGE) {
                    initRoundCorner(nPosition, glideCornerTransform);
                } else {
                    glideCornerTransform.setRoundCorner(false, false, false, true);
                }
            }
        },
        FIVE_IMAGES(5) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
                // With five items, positions 0 to 2 get the first, second and third flags in turn,
                // position 3 gets none, and position 4 gets the fourth.
                if (nPosition <= THIRD_IMAGE) {
                    initRoundCorner(nPosition, glideCornerTransform);
                } else if (nPosition == FORTH_IMAGE) {
                    glideCornerTransform.setRoundCorner(false, false, false, false);
                } else {
                    glideCornerTransform.setRoundCorner(false, false, false, true);
                }
            }
        },
        SIX_IMAGES(6) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
                // With six items, position 0 gets the first flag, 1 the second, 2 none, 3 (six
                // minus three) the third, 4 none, and 5 the fourth.
                if (nPosition < THIRD_IMAGE) {
                    initRoundCorner(nPosition, glideCornerTransform);
                } else if (nPosition > THIRD_IMAGE) {
                    initRoundCorner(nPosition, glideCornerTransform);
                } else {
                    glideCornerTransform.setRoundCorner(false, false, false, false);
                }
            }
        },
        SEVEN_IMAGES(7) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
                // On an unfolded story screen with seven items, position 0 gets the first flag, 2
                // the second, 3 the third, 6 the fourth, and the rest none. Folded, positions 4
                // and 6 take the third and fourth flags through initRoundCorner.
                if (isStoryUnfoldedScreen(isStoryPage)) {
                    if (nPosition == FIRST_IMAGE || nPosition == SEVEN_IMAGE) {
                        initRoundCorner(nPosition, glideCornerTransform);
                    } else if (nPosition == THIRD_IMAGE) {
                        glideCornerTransform.setRoundCorner(false, true, false, false);
                    } else if (nPosition == FORTH_IMAGE) {
                        glideCornerTransform.setRoundCorner(false, false, true, false);
                    } else {
                        glideCornerTransform.setRoundCorner(false, false, false, false);
                    }
                } else {
                    if (nPosition < THIRD_IMAGE) {
                        initRoundCorner(nPosition, glideCornerTransform);
                    } else if (nPosition > THIRD_IMAGE) {
                        initRoundCorner(nPosition, glideCornerTransform);
                    } else {
                        glideCornerTransform.setRoundCorner(false, false, false, false);
                    }
                }
            }
        },
        EIGHT_IMAGES(8) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
                // With eight items, position 0 gets the first flag, 1 the second, 2 none, 5 (eight
                // minus three) the third, 7 the fourth, and the rest none.
                if (nPosition < THIRD_IMAGE) {
                    initRoundCorner(nPosition, glideCornerTransform);
                } else if (nPosition > THIRD_IMAGE) {
                    initRoundCorner(nPosition, glideCornerTransform);
                } else {
                    glideCornerTransform.setRoundCorner(false, false, false, false);
                }
            }
        },
        NINE_IMAGES(9) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
                // With nine items, position 0 gets the first flag, 2 the second, 6 the third, 8
                // the fourth, and the rest none.
                if (nPosition == FIRST_IMAGE || nPosition > THIRD_IMAGE) {
                    initRoundCorner(nPosition, glideCornerTransform);
                } else if (nPosition == THIRD_IMAGE) {
                    glideCornerTransform.setRoundCorner(false, true, false, false);
                } else {
                    glideCornerTransform.setRoundCorner(false, false, false, false);
                }
            }
        },
        UNKNOWN(0) {
            @Override
            void setImageRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform,
                                     boolean isStoryPage) {
            }
        };

        private static final int FIRST_IMAGE = 0;
        private static final int SECOND_IMAGE = 1;
        private static final int THIRD_IMAGE = 2;
        private static final int FORTH_IMAGE = 3;
        private static final int SEVEN_IMAGE = 6;

        /**
         * The item count this constant applies to. valueOf matches on it, and initRoundCorner uses
         * it to find the last and third-from-last positions.
         */
        private int mImageSize;

        ShowSpecificNumImages(int nNumberOfImages) {
            this.mImageSize = nNumberOfImages;
        }

        abstract void setImageRoundCorner(int nPosition,
                                          GlideCornerTransform glideCornerTransform, boolean isStoryPage);

        /**
         * Shared rule: positions 0, 1 and 2 take the first, second and third flags respectively,
         * and these checks run first. After that, size minus three takes the third flag and size
         * minus one takes the fourth.
         */
        void initRoundCorner(int nPosition, GlideCornerTransform glideCornerTransform) {
            // 0 为第一张
            if (nPosition == 0) {
                glideCornerTransform.setRoundCorner(true, false, false, false);
            } else if (nPosition == 1) {
                glideCornerTransform.setRoundCorner(false, true, false, false);
            } else if (nPosition == 2) {
                glideCornerTransform.setRoundCorner(false, false, true, false);
            } else if (nPosition == mImageSize - 3) {
                glideCornerTransform.setRoundCorner(false, false, true, false);
            } else if (nPosition == mImageSize - 1) {
                glideCornerTransform.setRoundCorner(false, false, false, true);
            } else {
                glideCornerTransform.setRoundCorner(false, false, false, false);
            }
        }

        /**
         * Overload of the enum's built-in valueOf(String) that takes an item count. Each count is
         * held by at most one constant, and any unmatched count, including 0 or more than nine,
         * returns UNKNOWN.
         */
        public static ShowSpecificNumImages valueOf(int numberOfImages) {
            return Stream.of(ShowSpecificNumImages.values())
                    .filter(num -> num.mImageSize == numberOfImages)
                    .findAny().orElse(UNKNOWN);
        }
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, View v);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnItemRemovedListener {
        void onItemRemoveClick();
    }

    /**
     * 拖拽时获取需要拖出的Uri列表、文本列表及子视图
     */
    public interface OnGetDragOutInfoListener {
        List<Uri> getUriList();

        List<String> getTextList();

        List<View> getChildViews(View parentView);

        void download(String mediaId);

        void hideMenu();
    }

    /**
     * Looks up every cell view once at creation. The adapter then reads and toggles these fields
     * directly on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View mImageLayout;
        protected ImageView mImageView;
        protected ImageView mDeleteAction;
        protected ImageView mVideoPlay;
        protected TextView mDurationView;

        protected TextView mImageNotShownNumber;
        protected ImageView mImageMore;
        protected View mImageNotShownView;
        protected TextView mMsgDurationView;

        protected ImageView mPrivateImage;
        private HwProgressBar mImageStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageLayout = itemView.findViewById(R.id.image_layout);
            mImageView = itemView.findViewById(R.id.image);
            mDeleteAction = itemView.findViewById(R.id.image_delete);
            mVideoPlay = itemView.findViewById(R.id.video_play);
            mDurationView = itemView.findViewById(R.id.tv_duration);
            mImageNotShownNumber = itemView.findViewById(R.id.image_unshown_numbers);
            mImageMore = itemView.findViewById(R.id.image_more);
            mImageNotShownView = itemView.findViewById(R.id.story_image_unshown);
            mMsgDurationView = itemView.findViewById(R.id.tv_duration_message);
            mPrivateImage = itemView.findViewById(R.id.private_image);
            mImageStatus = itemView.findViewById(R.id.chat_message_item_status);
            adapterOlderPersonFont();
        }

        private void adapterOlderPersonFont() {
            // Above a font scale of 1.45, the message duration is fixed at 12 * 1.45 = 17.4 dip,
            // so it no longer grows with the system scale. Below that, setTextSize(12) uses scaled
            // sp units.
            if (DensityUtils.getFontSizeScale() > 1.45f) {
                mMsgDurationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TIME_FONT_SIZE * 1.45f);
            } else {
                mMsgDurationView.setTextSize(TIME_FONT_SIZE);
            }
        }

        public ImageView getImageView() {
            return mImageView;
        }

        public View getImageLayout() {
            return mImageLayout;
        }

        public ImageView getVideoPlay() {
            return mVideoPlay;
        }

        public HwProgressBar getProgress() {
            return mImageStatus;
        }

        public View getImageNotShownView() {
            return mImageNotShownView;
        }

        public TextView getMsgDurationView() {
            return mMsgDurationView;
        }
    }

    /**
     * Glide listener for cell loads. On failure it records the URL so later binds skip it, and it
     * swaps in the placeholder; a weak reference keeps it from holding the image view alive.
     */
    private class MediaDrawableRequestListener<T> implements RequestListener<T> {
        private final int defaultImagePath;
        private final RequestOptions options;
        private WeakReference<ImageView> weakImageView;

        MediaDrawableRequestListener(int defaultImage, RequestOptions options,
                                     ImageView imageView) {
            this.defaultImagePath = defaultImage;
            this.options = options;
            this.weakImageView = new WeakReference<>(imageView);
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model,
                                    Target<T> target, boolean isFirstResource) {
            LogUtils.info(TAG, "showImage : onLoadFailed");
            if (model instanceof String) {
                String imageUrl = (String) model;
                // Marks the URL as failed in MediaCache, so the next bind of this URL goes
                // straight to the placeholder in showImage.
                MediaCache.getInstance().putGlideErrorInfo(imageUrl);
                // 故事目录下的本地图片加载失败时删除该文件
                if (SpaceUtils.checkIsStoryPath(imageUrl) &&
                        CommonUtils.isValidLocalPath(imageUrl)) {
                    ThreadExecutor.getInstance().execute(() -> {
                        LogUtils.info(TAG, "delete Story onLoadFailed image file.");
                        FileUtils.safeDeleteFile(new File(imageUrl));
                    });
                }
            }
            ImageView imageView = weakImageView.get();
            if (imageView != null) {
                // The placeholder load is posted to the view, so it runs after Glide finishes its
                // failure handling, and only if the view has not been collected.
                imageView.post(() -> {
                    if (ActivityHelper.isValidContext(mContext)) {
                        Glide.with(mContext).load(defaultImagePath).apply(options).into(imageView);
                    }
                });
            }
            // Returning false leaves Glide's own failure handling on the target in place.
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, Object model, Target<T> target,
                                       DataSource dataSource, boolean isFirstResource) {
            LogUtils.info(TAG, "showImage : onResourceReady");
            // Returning false lets Glide set the loaded resource on the target as usual.
            return false;
        }
    }
}
