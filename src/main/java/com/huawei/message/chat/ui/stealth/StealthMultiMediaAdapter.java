/*
 * Feeds a RecyclerView that shows every file of one message full width, choosing for each item
 * between a plain image, a GIF and a zoomable long-image view. Binding sizes the view from the
 * file's pixel dimensions, starts the load and records the view in mViewArr; the attach and detach
 * callbacks then keep that array holding only views that are on screen. A tap opens
 * MessageDragPreview over all items and passes each view's on-screen rectangle, keyed by the JSON
 * of its media key. Glide loads report back through ImageDrawableRequestListener, which hides the
 * loading view or swaps in a failure placeholder.
 */
package com.huawei.message.chat.ui.stealth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.message.R;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.preview.drag.entrance.MessageDragPreview;
import com.huawei.preview.zoomable.DoubleTapGestureListener;
import com.huawei.preview.zoomable.ZoomableDraweeView;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

class StealthMultiMediaAdapter extends RecyclerView.Adapter<StealthMultiMediaAdapter.ViewHolder> {
    private static final String TAG = StealthMultiMediaAdapter.class.getSimpleName();

    /**
     * Multiplier for the start margin, which is taken off both sides of the screen width in
     * setMediaLayoutSize.
     */
    private static final int NUMBER_TWO = 2;

    /**
     * Every listener built in this adapter passes this value, so onResourceReady always takes its
     * loading-done branch.
     */
    private static final int LOAD_TYPE_LOAD_INTO = 1;

    private List<MessageFileItem> mFileItemList;

    private Context mContext;

    /**
     * Slot i holds the view showing item i while attached, else null. Sized in the
     * constructor and resized when a list of another length is set.
     */
    private View[] mViewArr;

    /**
     * Set as the date on every MediaEntity handed to the preview; stays 0 until setMsgDate is
     * called.
     */
    private long msgDate;

    /**
     * Compared with 3, either directly or after MessageMediaHelper.getMediaTypeByContentType, to
     * choose video handling: thumbnail-first path, play icon, and the video flag on preview
     * entities.
     */
    private int mMessageType;

    /**
     * A null or empty list is ignored and the current items stay. Otherwise the view array is
     * truncated or padded with nulls to the new size, keeping the slots for positions that still
     * exist, and every item is rebound.
     */
    public void setFileItemList(List<MessageFileItem> list) {
        if (CollectionHelper.isEmpty(list)) {
            return;
        }
        mFileItemList = list;
        if (mViewArr.length != list.size()) {
            mViewArr = Arrays.copyOf(mViewArr, list.size());
        }
        notifyDataSetChanged();
    }

    public void setMsgDate(long date) {
        this.msgDate = date;
    }

    /**
     * Chosen per item by getImageType; decides which of the two views is shown and how the image
     * is loaded.
     */
    public enum ImageType {
        /**
         * 图片
         */
        IMAGE_ONLY,
        /**
         * gif图
         */
        GIF,
        /**
         * 长图
         */
        LONG_IMAGE
    }

    @Override
    public int getItemCount() {
        // Counts zero while the list is null.
        return Optional.ofNullable(mFileItemList).map(List::size).orElse(0);
    }

    /**
     * The initial list must be non-null, because its size fixes the length of mViewArr here.
     */
    public StealthMultiMediaAdapter(@NonNull Context context, int messageType, List<MessageFileItem> list) {
        mContext = context;
        mMessageType = messageType;
        mFileItemList = list;
        mViewArr = new View[mFileItemList.size()];
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_stealth_info_multi_media_layout,
            parent, false);
        return new ViewHolder(view);
    }

    /**
     * The size check and getValueFromList guard against a position past the list end. The local
     * path drives type detection and sizing, while the static-image branch loads path instead.
     * Long images get a single-tap listener on the zoomable view; the other types get a click
     * listener on the plain image.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 设置查看图片页面数据
        Optional.ofNullable(mFileItemList)
            .filter(list -> list.size() > position)
            .flatMap(list -> CollectionHelper.getValueFromList(list, position))
            .ifPresent(item -> {
                boolean isVideo = MessageMediaHelper.getMediaTypeByContentType(mMessageType) == 3;
                String uri = item.getFileLocalPath();
                // Video items prefer the thumbnail and fall back to the original; all other items
                // prefer the original file and fall back to the thumbnail.
                String path = isVideo ? item.getThumbOrOrigFilePath() : item.getOrigOrThumbFilePath();
                ImageType imageType = getImageType(uri);
                setImageViewVisibility(holder, imageType);
                showImageView(uri, path, holder, imageType);
                if (imageType == ImageType.LONG_IMAGE) {
                    setLongImageClick(holder, position);
                } else {
                    clickListener(holder, position);
                }
            });
    }

    private void clickListener(ViewHolder holder, int position) {
        // onDuplicateClick does nothing, so only clicks routed to onNormalClick open the preview.
        holder.getStealthImage().setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View view) {
                LogUtils.info(TAG, "clickListener position = " + position);
                normalClick(holder.getStealthImage(), position);
            }
        });
    }

    private void setLongImageClick(ViewHolder holder, int position) {
        ZoomableDraweeView longImageView = holder.getStealthLongImage();
        // The zoomable view takes a DoubleTapGestureListener instead of an OnClickListener, and
        // only its single-click callback opens the preview.
        DoubleTapGestureListener listener = new DoubleTapGestureListener(longImageView);
        listener.setOnSingleClick(() -> {
            LogUtils.info(TAG, "setLongImageClick position = " + position);
            normalClick(longImageView, position);
        });
        longImageView.setTapListener(listener);
    }

    /**
     * Does nothing unless the adapter's context is an Activity. It first lets MessageChatHelper
     * decide about the revoke dialog for the tapped item. It then opens the preview with every
     * item converted by buildMediaEntity, the on-screen rectangles and the tapped position as the
     * starting page.
     */
    private void normalClick(View view, int position) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // 显示撤回菜单信息初始化
            Optional.ofNullable(mFileItemList)
                .filter(list -> list.size() > position)
                .flatMap(list -> CollectionHelper.getValueFromList(list, position))
                .ifPresent(item -> MessageChatHelper.needShowRevokeDialog(item.getMessageId(), activity));
            // 传入数据加载大图
            MessageDragPreview.create(activity).setIsNeedReplyAction(true).setIsStealthMode(true).setPhotos(
                mFileItemList.stream()
                    .map(this::buildMediaEntity).collect(Collectors.toList()))
                .setInitialRects(getVisibleViewLocation()).setInitialPosition(position).setFlagChatMedia(1)
                .setExitRadius(mContext.getResources().getDimensionPixelSize(
                    R.dimen.msg_message_chat_image_radius)).setControlled(true).setSupportScreenshot(false)
                .startForResult(1000);

            // Passing 0 for both resources turns off the default activity transition animation.
            activity.overridePendingTransition(0, 0);
            // 清除无障碍焦点
            CommonUtils.clearViewAccessibilityFocus(view);
        }
    }

    /**
     * Walks every slot of mViewArr together with the item at the same index. An off-screen item
     * still gets an entry, an empty Rect, as long as its thumbnail size is valid.
     */
    private Map<String, Rect> getVisibleViewLocation() {
        Map<String, Rect> location = new HashMap<>();
        for (int i = 0; i < mViewArr.length; i++) {
            calViewLocation(location,
                CollectionHelper.getValueFromList(mFileItemList, i).orElse(null), mViewArr[i]);
        }
        return location;
    }

    /**
     * Returns the same map it was given, after adding at most one entry. An item without a valid
     * thumbnail size gets no entry at all. The key is the JSON of the media key, the same string
     * buildMediaEntity sets as the media id.
     */
    private Map<String, Rect> calViewLocation(Map<String, Rect> location, MessageFileItem item, View imageView) {
        if (item == null) {
            return location;
        }
        String thumbPath = item.getThumbOrOrigFilePath();
        Size thumbSize = CaptureUtils.getImageSize(thumbPath);
        if (CommonUtils.isValidSize(thumbSize)) {
            String mediaKey = JsonUtils.toJson(item.getMediaKey());
            if (imageView == null) {
                Rect rect = new Rect(0, 0, 0, 0);
                location.put(mediaKey, rect);
                LogUtils.info(TAG, "unVisible photo");
                return location;
            }
            Rect rect = new Rect();
            imageView.getGlobalVisibleRect(rect);
            int[] viewLocation = new int[2];
            // In a magic window the horizontal edges come from getLocationOnScreen and the
            // measured width, while top and bottom keep the global visible rect's values. For
            // example, a view at screen x 540 with measured width 480 gets left 540 and right
            // 1020.
            if (UiUtils.isInMagicWindow(mContext)) {
                imageView.getLocationOnScreen(viewLocation);
                rect.left = viewLocation[0];
                rect.right = rect.left + imageView.getMeasuredWidth();
            }
            location.put(mediaKey, rect);
            LogUtils.info(TAG, "img rect : " + rect.toString());
        }
        return location;
    }

    /**
     * Shows the loading view first. The long-image branch hides it right away; the other two
     * branches leave that to the request listener. With an invalid context nothing loads and the
     * loading view stays visible.
     */
    private void showImageView(String uri, String path, ViewHolder holder, ImageType imageType) {
        holder.mLoadingView.setVisibility(View.VISIBLE);
        if (ActivityHelper.isValidContext(mContext)) {
            // Cancels any load still bound to this recycled holder and drops its target, so an
            // earlier item's image cannot arrive after rebinding. Only the static-image branch
            // stores a new target.
            Glide.with(mContext).clear(holder.mImageTarget);
            holder.mImageTarget = null;
            Size imageSize = CaptureUtils.getImageSize(uri);
            if (imageType == ImageType.GIF) {
                setMediaLayoutSize(holder.getStealthImage(), imageSize);
                Glide.with(mContext)
                    .load(uri)
                    .listener(new ImageDrawableRequestListener<>(holder, LOAD_TYPE_LOAD_INTO))
                    .into(holder.getStealthImage());
                // Registers the view under its layout position so getVisibleViewLocation can
                // report where it is.
                insertImageViewArray(holder.getLayoutPosition(), holder.getStealthImage());
            } else if (imageType == ImageType.LONG_IMAGE) {
                setMediaLayoutSize(holder.getStealthLongImage(), imageSize);
                MediaEntity photo = new MediaEntity.Builder().build();
                photo.setPath(uri);
                photo.setThumbPath(path);
                // The long-image view loads both paths through CommonUtils with no Glide listener,
                // so the loading view is hidden here rather than when the load completes.
                CommonUtils.loadImageWhenReadyForFull(mContext, photo,
                    holder.getStealthLongImage());
                holder.mLoadingView.setVisibility(View.GONE);
                insertImageViewArray(holder.getLayoutPosition(), holder.getStealthLongImage());
            } else {
                setMediaLayoutSize(holder.getStealthImage(), imageSize);
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(path);
                RequestOptions options = new RequestOptions();
                // ActivityHelper.isP3Mode fills in the options before they are applied to the
                // request.
                ActivityHelper.isP3Mode(mContext, options);
                requestBuilder.apply(options);
                holder.mImageTarget = requestBuilder
                    .listener(new ImageDrawableRequestListener<>(holder, LOAD_TYPE_LOAD_INTO))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                            @Nullable Transition<? super Drawable> transition) {
                            setStealthImage(holder.getStealthImage(), resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                insertImageViewArray(holder.getLayoutPosition(), holder.getStealthImage());
            }
        }
    }

    /**
     * Sets the drawable on the UI thread, either through the view's FragmentActivity, through one
     * wrapped in a ContextThemeWrapper, or else by posting to the view. A null view or an invalid
     * context skips the update.
     */
    private void setStealthImage(ImageView imageView, Drawable drawable) {
        Optional.ofNullable(imageView).ifPresent(view -> {
            Context context = view.getContext();
            if (!ActivityHelper.isValidContext(context)) {
                LogUtils.error(TAG, "Context is invalid");
                return;
            }
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).runOnUiThread(() -> imageView.setImageDrawable(drawable));
                return;
            }
            if (context instanceof ContextThemeWrapper) {
                Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
                if (baseContext instanceof FragmentActivity) {
                    ((FragmentActivity) baseContext).runOnUiThread(() -> imageView.setImageDrawable(drawable));
                    return;
                }
            }
            view.post(() -> imageView.setImageDrawable(drawable));
        });
    }

    /**
     * Fits the view to the usable width and keeps the file's aspect ratio; an invalid size leaves
     * the layout params untouched. The usable width is the screen width, or the magic-window width
     * in magic or multi-window mode, minus the start margin on both sides. For example, width 1080
     * and margin 24 give 1032, and a 500x1000 image then gets height 1032 / 500 * 1000 = 2064,
     * using float division.
     */
    private void setMediaLayoutSize(View imageView, Size size) {
        if (!CommonUtils.isValidSize(size)) {
            return;
        }
        LogUtils.info(TAG, "setMediaLayoutSize");
        int maxWidth = UiUtils.getScreenWidth(mContext);
        if (UiUtils.isInMagicWindow(mContext) || UiUtils.isInMultiWindowMode(mContext)) {
            maxWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext);
        }
        int startDimen = mContext.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
        maxWidth -= startDimen * NUMBER_TWO;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        float width = size.getWidth();
        params.height = (int) (maxWidth / width * size.getHeight());
        params.width = maxWidth;
        imageView.setLayoutParams(params);
    }

    /**
     * Exactly one of the two image views is visible per item, and onViewAttachedToWindow relies on
     * this to pick which view to register.
     */
    private void setImageViewVisibility(ViewHolder holder, ImageType imageType) {
        if (imageType == ImageType.LONG_IMAGE) {
            holder.getStealthImage().setVisibility(View.GONE);
            holder.getStealthLongImage().setVisibility(View.VISIBLE);
        } else {
            holder.getStealthImage().setVisibility(View.VISIBLE);
            holder.getStealthLongImage().setVisibility(View.GONE);
        }
    }

    /**
     * A null item yields an empty entity. Negative file dimensions are clamped to 0, and the media
     * id uses the same JSON key that calViewLocation writes into the rectangle map.
     */
    private MediaEntity buildMediaEntity(MessageFileItem item) {
        MediaEntity photo = new MediaEntity.Builder().build();
        if (item == null) {
            return photo;
        }
        photo.setPath(item.getFileLocalPath());
        photo.setWidth(MathUtils.max(item.getFileWidth(), 0));
        photo.setHeight(MathUtils.max(item.getFileHeight(), 0));
        photo.setThumbPath(item.getThumbLocalPath());
        photo.setMediaType(mMessageType == 3 ? 3 : 1);
        photo.setVideo(mMessageType == 3);
        photo.setMediaId(JsonUtils.toJson(item.getMediaKey()));
        photo.setDate(msgDate);
        photo.setIsFullImg(item.getShareFileType() == 3);
        return photo;
    }

    /**
     * The long-photo test runs first, so a long GIF is treated as LONG_IMAGE; only files that are
     * not long are checked for GIF.
     */
    private ImageType getImageType(String path) {
        Size size = CaptureUtils.getImageSize(path);
        return CommonUtils.isLongPhoto(size)
            ? ImageType.LONG_IMAGE
            : CommonUtils.isGifFile(path)
                ? ImageType.GIF
                : ImageType.IMAGE_ONLY;
    }

    /**
     * Positions outside the array are ignored, such as RecyclerView's -1 for a holder without a
     * layout position.
     */
    private void insertImageViewArray(int pos, View view) {
        if (pos >= 0 && pos < mViewArr.length) {
            mViewArr[pos] = view;
        }
    }

    /**
     * Registers whichever image view is visible for this holder, so a reattached view is available
     * to getVisibleViewLocation without rebinding.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ImageView imageView = holder.getStealthImage().getVisibility() == View.VISIBLE
            ? holder.getStealthImage()
            : holder.getStealthLongImage();
        insertImageViewArray(holder.getLayoutPosition(), imageView);
        LogUtils.info(TAG, "on view attached : " + holder.getLayoutPosition());
    }

    /**
     * Clears the slot, so the preview gets an empty Rect for an item that has scrolled away.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        insertImageViewArray(holder.getLayoutPosition(), null);
        LogUtils.info(TAG, "ont view detached : " + holder.getLayoutPosition());
    }

    /**
     * Holds one item's views plus the Glide target of its current static-image load, which
     * showImageView cancels on rebind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mStealthImage;

        ZoomableDraweeView mStealthLongImage;

        FrameLayout mLoadingView;

        /**
         * Made visible by the request listener for video items once a load succeeds or fails.
         */
        ImageView mVideoPlayView;

        CustomTarget<Drawable> mImageTarget;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mStealthImage = itemView.findViewById(R.id.stealth_image_view);
            mStealthLongImage = itemView.findViewById(R.id.stealth_long_image_view);
            mLoadingView = itemView.findViewById(R.id.stealth_loading_image_view);
            mVideoPlayView = itemView.findViewById(R.id.stealth_video_play_image_view);
        }

        public ImageView getStealthImage() {
            return mStealthImage;
        }

        public ZoomableDraweeView getStealthLongImage() {
            return mStealthLongImage;
        }
    }

    /**
     * Holds the holder weakly, so a pending request does not keep it reachable; once the holder is
     * gone, the callbacks only log. Both callbacks return false, which lets Glide go on to deliver
     * the result or the error to the target. As an inner class, it reads the adapter's mContext
     * and mMessageType.
     */
    public class ImageDrawableRequestListener<T> implements RequestListener<T> {
        private final WeakReference<ViewHolder> viewHolderWeakReference;

        private final int loadType;

        public ImageDrawableRequestListener(@NonNull ViewHolder viewHolder, int type) {
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.loadType = type;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target,
            boolean isFirstResource) {
            LogUtils.info(TAG, "showLoadImage onLoadFailed");
            Optional.ofNullable(viewHolderWeakReference.get()).ifPresent(viewHolder -> {
                if (!ActivityHelper.isValidContext(mContext)) {
                    return;
                }
                // On failure the image view becomes a full-width box of fixed height showing a day
                // or night background, and the loading view is hidden.
                int imageBg = CommonUtils.isNightMode(mContext) ? R.drawable.ic_shape_image_night_bg
                    : R.drawable.ic_shape_image_bg;

                int height = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_stealth_info_media_failed_height);
                int maxWidth = UiUtils.getScreenWidth(mContext);
                if (UiUtils.isInMagicWindow(mContext)) {
                    maxWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, height);
                viewHolder.mStealthImage.setLayoutParams(params);
                viewHolder.mStealthImage.setImageResource(imageBg);
                viewHolder.mLoadingView.setVisibility(View.GONE);
                // Video items also get the play icon and a divider-colored tint; all other items
                // have their color filter reset to 0.
                if (mMessageType == 3) {
                    viewHolder.mVideoPlayView.setVisibility(View.VISIBLE);
                    viewHolder.mStealthImage.setColorFilter(mContext.getResources()
                        .getColor(R.color.emui_color_divider_horizontal, null));
                } else {
                    viewHolder.mStealthImage.setColorFilter(0);
                }
            });
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource,
            boolean isFirstResource) {
            LogUtils.info(TAG, "showLoadImage onResourceReady");
            // Always true here, so a successful load hides the loading view and, for video, shows
            // the play icon.
            if (loadType == LOAD_TYPE_LOAD_INTO) {
                Optional.ofNullable(viewHolderWeakReference.get()).ifPresent(viewHolder -> {
                    viewHolder.mLoadingView.setVisibility(View.GONE);
                    if (mMessageType == 3) {
                        viewHolder.mVideoPlayView.setVisibility(View.VISIBLE);
                    }
                });
            }
            return false;
        }
    }
}
