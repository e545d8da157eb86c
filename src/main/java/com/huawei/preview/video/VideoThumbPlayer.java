/*
 * Shows a video as a sized thumbnail with a play icon in an abstract FrameLayout, and on show
 * plays it muted inline in a TextureView. prepare stores the media, sizes the view and resets to
 * the thumbnail state. show then plays a valid local path through BaseMediaPlayer, or calls the
 * subclass's download hook and shows a progress bar; showDownLoad later resets and plays the
 * fetched media. All children live in one inner container: the texture view is inserted at index 0
 * beneath the others, while the thumbnail, border, progress bar and icons are appended on top when
 * first needed. VideoThumbPlayerHelper gets the player added on show and pause, and removed on
 * release or teardown.
 */
package com.huawei.preview.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.SignatureKeyUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.widget.TextureVideoViewOutlineProvider;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.utils.CommonUtils;

/**
 * Video thumbnail player
 */
public abstract class VideoThumbPlayer<T> extends FrameLayout {
    private static final String TAG = VideoThumbPlayer.class.getSimpleName();

    /**
     * Side length in dp of the square view used on the me page, converted to pixels in initSize.
     */
    private static final int PRIVIEW_VIDEO_SIZE = 64;

    /**
     * The start margin is subtracted once for each side of the screen.
     */
    private static final int PADDING_MULTIPLIER = 2;

    /**
     * Null whenever no video surface is set up; the public methods check it and fall back to
     * defaults such as position 0.
     */
    private BaseMediaPlayer mBaseMediaPlayer;

    private FrameLayout mContainer;

    private MediaEntity mMedia;

    private ImageView mThumbImg;

    /**
     * Size reported by the media, used in initSize to derive the view height.
     */
    private Size mOriginalSize;

    private T mOriginalMedia;

    private TextureView mTextureView;

    private ImageView mPlayImg;

    private ImageView mFilterImg;

    private HwProgressBar mProgressBar;

    /**
     * Pixel size set through setSize; the thumbnail, texture view, border view and stroke drawing
     * all lay out with this size and mVideoWidth.
     */
    private int mVideoHeight;

    private int mVideoWidth;

    private int mPlayImgIndex = 0;

    /**
     * A border is drawn only when both the width and mBorderColor are non-zero.
     */
    private int mBorderWidth = 0;

    private int mBorderColor = 0;

    private TextureStrokeView mTextureStrokeView;

    /**
     * Corner radius shared by the Glide corner transform, the texture view outline clip and the
     * stroke; 0 or less means square corners.
     */
    private int mRadius;

    private Context mContext;

    /**
     * When true, initSize uses the fixed square size, and the filter icon may be added.
     */
    private boolean isInMePage = false;

    private boolean isPrivateDynamic = false;

    /**
     * Together with HEIGHT_FOUR, sets a 3:4 width-to-height box for portrait videos.
     */
    private int WIDTH_THREE = 3;

    private int HEIGHT_FOUR = 4;

    /**
     * constructor
     *
     * @param context context
     */
    public VideoThumbPlayer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public VideoThumbPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Download callback, called when the media is not available locally
     *
     * @param media Original media
     * @param originalMedia Original media object
     */
    public abstract void download(MediaEntity media, T originalMedia);

    /**
     * Get Origin Media, which can be used when download successful
     *
     * @return original media object
     */
    public T getOriginalMedia() {
        return mOriginalMedia;
    }

    /**
     * get origin media size
     *
     * @return origin media size
     */
    public Size getOriginalSize() {
        return mOriginalSize;
    }

    /**
     * get Original ViewSize
     *
     * @return Original ViewSize
     */
    public Size getOriginalViewSize() {
        return new Size(mVideoWidth, mVideoHeight);
    }

    /**
     * get play position of video Thumb Player
     *
     * @return position
     */
    public int getPosition() {
        // Returns 0 when no player exists.
        return mBaseMediaPlayer != null ? mBaseMediaPlayer.getPosition() : 0;
    }

    /**
     * Returns the playing status of the video
     *
     * @return true if it is playing
     */
    public boolean isPlaying() {
        return mBaseMediaPlayer != null ? mBaseMediaPlayer.isPlaying() : false;
    }

    /**
     * Takes effect at the next showPlayImg(true), which creates the filter icon if it is missing
     * and both flags are set.
     */
    public void isPrivateDynamic(boolean isPrivateDynamic) {
        this.isPrivateDynamic = isPrivateDynamic;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.info(TAG, "onDetachedFromWindow: ");
    }

    /**
     * prepare video Thumb Player
     *
     * @param media media entity
     * @param originalMedia media object
     * @param isInMePage true when im me page or false
     */
    public void prepare(MediaEntity media, T originalMedia, boolean isInMePage) {
        // A null media is ignored and leaves the previous media and views unchanged.
        if (media == null) {
            LogUtils.info(TAG, "prepare media is null.");
            return;
        }
        LogUtils.info(TAG, "prepare media. mediaEntity id is " + media.getMediaId());
        this.mMedia = media;
        this.mOriginalMedia = originalMedia;
        this.isInMePage = isInMePage;
        // Size comes first because the thumbnail layout params read mVideoWidth and mVideoHeight;
        // destroyTextureView then drops any player left from earlier media.
        initSize();
        showThumbImg(true);
        showPlayImg(true);
        showDownloading(false);
        destroyTextureView();
    }

    /**
     * Release mediaPlayer
     */
    public void release() {
        // Unlike releaseSelf, this also removes the player from VideoThumbPlayerHelper.
        if (mBaseMediaPlayer != null) {
            VideoThumbPlayerHelper.removeMediaPlayer(this);
            mBaseMediaPlayer.stopAndRelease();
            mBaseMediaPlayer = null;
        }
        LogUtils.info(TAG, "Base media player release.");
    }

    /**
     * Release mediaPlayer self when running background
     */
    public void releaseSelf() {
        // Stops the player but leaves this view registered with VideoThumbPlayerHelper.
        if (mBaseMediaPlayer != null) {
            mBaseMediaPlayer.stopAndRelease();
            mBaseMediaPlayer = null;
        }
        LogUtils.info(TAG, "Base media player releaseSelf when running background.");
    }

    /**
     * seek To Play Confirm Time
     *
     * @param time the time that will be seek to
     */
    public void seekToPlayTime(long time) {
        if (mBaseMediaPlayer == null) {
            LogUtils.info(TAG, "mBaseMediaPlayer is null, no need to seek confirm play time");
            return;
        }
        this.mBaseMediaPlayer.seekTo(time);
    }

    public void setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
    }

    public void setBorderWith(int borderWith) {
        this.mBorderWidth = borderWith;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    /**
     * set Size
     *
     * @param width width
     * @param height height
     */
    public void setSize(int width, int height) {
        // getLayoutParams() must already be non-null, so the view needs layout params from its
        // parent before prepare or setSize.
        this.getLayoutParams().width = width;
        this.getLayoutParams().height = height;
        this.mVideoHeight = height;
        this.mVideoWidth = width;
    }

    /**
     * Attaches the video playback to the thumbnail
     *
     * @param media media entity to play
     */
    public void showDownLoad(MediaEntity media) {
        // Runs the same reset as prepare but keeps the stored isInMePage flag, then plays the
        // given media, typically once the download has finished.
        initSize();
        showThumbImg(true);
        showPlayImg(true);
        showDownloading(false);
        destroyTextureView();
        show(media);
    }

    /**
     * show downloading progress bar
     *
     * @param show boolean show or not
     */
    public void showDownloading(boolean show) {
        // The bar is created once and appended on top of the existing children; later calls only
        // change its visibility.
        if (show) {
            if (mProgressBar == null) {
                mProgressBar = new HwProgressBar(mContext);
                mProgressBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

                mContainer.addView(mProgressBar, mContainer.getChildCount(), params);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * pause play
     */
    public void pause() {
        pause(true);
    }

    /**
     * Pause the playback and the "Play" button is displayed
     *
     * @param showPlayImg boolean show or not
     */
    public void pause(boolean showPlayImg) {
        // A paused player stays registered with the helper so that it can be tracked for resuming.
        if (mBaseMediaPlayer != null) {
            VideoThumbPlayerHelper.addMediaPlayer(this);
            mBaseMediaPlayer.pause();
        }
        showPlayImg(showPlayImg);
        showDownloading(false);
    }

    /**
     * play video
     */
    public void show() {
        show(null);
    }

    /**
     * play video
     *
     * @param position position to show
     */
    public void show(int position) {
        // Only moves the playback position of an existing player; it does not start playback.
        if (mBaseMediaPlayer != null) {
            mBaseMediaPlayer.setPosition(position);
        }
    }

    /**
     * play video with mediaEntity
     *
     * @param mediaEntity media entity
     */
    public void show(MediaEntity mediaEntity) {
        // A null argument replays the stored media.
        if (mediaEntity != null) {
            mMedia = mediaEntity;
        }
        if (mMedia == null) {
            LogUtils.info(TAG, "show: mMedia is null.");
            return;
        }
        LogUtils.info(TAG, "show: media is " + mMedia.getMediaId());
        showPlayImg(false);
        String path = mMedia.getPath();
        // Without a valid local path, the subclass downloads the media while the thumbnail and
        // spinner are shown, and any existing player is torn down.
        if (!CommonUtils.isValidLocalPath(path)) {
            download(mMedia, mOriginalMedia);
            showThumbImg(true);
            showDownloading(true);
            destroyTextureView();
        } else {
            VideoThumbPlayerHelper.addMediaPlayer(this);
            // Gives CommonUtils the path together with a callback that calls download for the same
            // media.
            CommonUtils.callBackNotFindVideoFile(path, result -> download(mMedia, mOriginalMedia));

            // An existing player just replays; otherwise a new texture view and player are built
            // for the path.
            if (mBaseMediaPlayer != null) {
                mBaseMediaPlayer.replay();
            } else {
                showDownloading(false);
                initTextureViewAndShow(path);
            }
        }
    }

    /**
     * Removes the player and the texture view; any border stroke view is left in place.
     */
    private void destroyTextureView() {
        if (mBaseMediaPlayer != null) {
            VideoThumbPlayerHelper.removeMediaPlayer(this);
            mBaseMediaPlayer.stopAndRelease();
            mBaseMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
    }

    /**
     * Every child view goes into this inner container, so the child indexes used elsewhere count
     * within it.
     */
    private void init() {
        mContainer = new FrameLayout(mContext);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mContainer, params);
    }

    /**
     * A positive radius is set on the item, and the image is center-cropped before all four
     * corners are rounded.
     */
    private void initRequestOptions(RequestOptions options) {
        GlideTransformItem item = new GlideTransformItem();
        item.setContext(mContext);
        item.setTransformType(1001);
        LogUtils.info(TAG, "mBorderWidth = " + mBorderWidth + ", mBorderColor = " + mBorderColor);
        if (mRadius > 0) {
            item.setRadius(mRadius);
        }
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(item);
        glideCornerTransform.setRoundCorner(true, true, true, true);
        options.transform(new CenterCrop(), glideCornerTransform);
    }

    /**
     * Example with a 1080 px usable width on a flat screen and a 48 px margin: the width is 1080 -
     * 96 = 984. A 1920x1080 video gives a height of 984*1080/1920 = 553; a 1080x1920 video gives
     * 984*4/3 = 1312; an invalid size gives a 984 square.
     */
    private void initSize() {
        int viewWidth;
        // On the me page the view is always a 64dp square, and this is applied even before the
        // media is checked.
        if (isInMePage) {
            viewWidth = DensityUtils.dp2px(mContext, PRIVIEW_VIDEO_SIZE);
            setSize(viewWidth, DensityUtils.dp2px(mContext, PRIVIEW_VIDEO_SIZE));
            return;
        }
        if (mMedia == null) {
            LogUtils.error(TAG, "initSize: invalid media");
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        mOriginalSize = mMedia.getOriginalSize();
        int marginSpace = context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
        viewWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext);
        // On curved screens the safe padding is removed from both sides before the margins.
        if (UiUtils.isCurvedSide()) {
            int horizontalDisplayMagin = BaseWindow.Companion.getHorizontalSafePadding(mContext);
            viewWidth = viewWidth - horizontalDisplayMagin - horizontalDisplayMagin;
        }
        viewWidth = viewWidth - PADDING_MULTIPLIER * marginSpace;
        int viewHeight = viewWidth;
        if (CommonUtils.isValidSize(mOriginalSize)) {
            viewHeight = mOriginalSize.getWidth() >= mOriginalSize.getHeight()
                    ? (int) (viewWidth * mOriginalSize.getHeight() / (mOriginalSize.getWidth() * 1.0))
                    : viewWidth * HEIGHT_FOUR / WIDTH_THREE;
        }
        setSize(viewWidth, viewHeight);
    }

    private void initTextureViewAndShow(String filePath) {
        // The old texture view and stroke view are removed first so that repeated plays do not
        // stack surfaces.
        if (mTextureView != null) {
            LogUtils.info(TAG,
                    "initTextureViewAndShow: old width:" + mTextureView.getWidth() + ",height:"
                            + mTextureView.getHeight() + ",mTextureView:" + mTextureView);
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
        if (mTextureStrokeView != null) {
            mContainer.removeView(mTextureStrokeView);
            mTextureStrokeView = null;
        }
        mTextureView = new TextureView(mContext);
        LayoutParams params = new LayoutParams(mVideoWidth, mVideoHeight, Gravity.LEFT);
        LogUtils.info(TAG,
                "initTextureViewAndShow: new width:" + mVideoWidth + ",height:" + mVideoHeight + ",mTextureView:"
                        + mTextureView);
        // Index 0 places the video beneath the thumbnail and icons; the stroke view below is
        // appended on top.
        mContainer.addView(mTextureView, 0, params);

        if (mBorderColor != 0 && mBorderWidth != 0) {
            mTextureStrokeView = new TextureStrokeView(mContext);
            LayoutParams borderParams = new LayoutParams(mVideoWidth, mVideoHeight, Gravity.LEFT);
            mContainer.addView(mTextureStrokeView, mContainer.getChildCount(), borderParams);
        }

        if (mRadius > 0) {
            mTextureView.setOutlineProvider(new TextureVideoViewOutlineProvider(mRadius));
            mTextureView.setClipToOutline(true);
        }
        // The player is given the thumbnail view, has errors hidden and starts muted through
        // closeVolume(true).
        mBaseMediaPlayer = new BaseMediaPlayer(mContext, mTextureView, true);
        mBaseMediaPlayer.setThumbImg(mThumbImg);
        mBaseMediaPlayer.setShowError(false);
        mBaseMediaPlayer.show(filePath);
        mBaseMediaPlayer.closeVolume(true);
    }

    private void showPlayImg(boolean show) {
        if (show) {
            // The filter icon is created only once, when both flags are set, and is appended above
            // the existing children.
            if (isInMePage && isPrivateDynamic && mFilterImg == null) {
                mFilterImg = new ImageView(mContext);
                mContainer.addView(mFilterImg, mContainer.getChildCount());
                mFilterImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_ms_video_filter));
                mFilterImg.setVisibility(View.VISIBLE);
            }
            if (mPlayImg == null) {
                mPlayImg = new ImageView(mContext);
                mPlayImgIndex = mContainer.getChildCount();
                mContainer.addView(mPlayImg, mPlayImgIndex);
                mPlayImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_ms_media_video_play));
            }
            // Layout params are reset on every show, so the icon is always centered.
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mPlayImg.setLayoutParams(params);
            mPlayImg.setVisibility(View.VISIBLE);
        } else {
            if (mPlayImg != null) {
                mPlayImg.setVisibility(View.GONE);
            }
            if (mFilterImg != null) {
                mFilterImg.setVisibility(View.GONE);
            }
        }
    }

    private void showThumbImg(boolean show) {
        // With no media this returns before changing anything, even when asked to hide.
        if (mMedia == null) {
            LogUtils.error(TAG, "showThumbImg: invalid media");
            return;
        }
        if (show) {
            if (mThumbImg == null) {
                mThumbImg = new ImageView(mContext);
                mContainer.addView(mThumbImg, mContainer.getChildCount());

                // On first creation the border view is appended directly above the thumbnail.
                if (mBorderColor != 0 && mBorderWidth != 0) {
                    mTextureStrokeView = new TextureStrokeView(mContext);
                    LayoutParams params = new LayoutParams(mVideoWidth, mVideoHeight, Gravity.LEFT);
                    mContainer.addView(mTextureStrokeView, mContainer.getChildCount(), params);
                }
            }
            LayoutParams params = new LayoutParams(mVideoWidth, mVideoHeight, Gravity.LEFT);
            mThumbImg.setLayoutParams(params);
            RequestOptions options = new RequestOptions();
            initRequestOptions(options);
            String thumbPath = mMedia.getThumbPath();
            // An unusable thumbnail path loads a default drawable. Its Glide signature is based on
            // the view size, so cache entries stay separate for each size.
            if (!CommonUtils.isValidImg(thumbPath) && ActivityHelper.isValidContext(mContext)) {
                LogUtils.info(TAG, "The thumb image is invalid in video story.");
                options.signature(new ObjectKey(SignatureKeyUtils.getSignatureKey(mVideoWidth, mVideoHeight)));
                Glide.with(mContext)
                        .load(R.drawable.ic_shape_story_default_image)
                        .apply(options)
                        .into(mThumbImg);

                CommonUtils.callBackNotFindVideoFile(mMedia.getThumbPath(), result -> download(mMedia, mOriginalMedia));
            } else {
                // The signature is built from the thumbnail path, so a different path does not
                // reuse a cached image.
                options.signature(CommonUtils.getObjectKey(mMedia.getThumbPath()));
                if (ActivityHelper.isValidContext(mContext)) {
                    Glide.with(mContext)
                            .load(mMedia.getThumbPath())
                            .apply(options)
                            .into(mThumbImg);
                }
            }
            mThumbImg.setVisibility(VISIBLE);
        } else {
            if (mThumbImg != null) {
                mThumbImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws a rounded border over the video area
     *
     */
    public class TextureStrokeView extends View {
        /**
         * The stroke is centered on its path, so insetting by half its width keeps it inside the
         * view; for example, a width of 4 gives an inset of 2.
         */
        private static final int DIVIDE = 2;

        public TextureStrokeView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (canvas == null) {
                return;
            }
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Reads the outer fields at draw time, so changes to the border color, width or radius
            // show on the next redraw.
            paint.setColor(mBorderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mBorderWidth);
            float bias = mBorderWidth / (float) DIVIDE;
            canvas.drawRoundRect(new RectF(bias, bias, mVideoWidth - bias, mVideoHeight - bias), mRadius, mRadius,
                    paint);
        }
    }
}
