package com.huawei.preview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.DataCache;
import com.huawei.preview.drag.bean.DownloadResult;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.preview.photo.config.PhotoDragPreviewConfig;
import com.huawei.preview.video.BaseMediaPlayer;
import com.huawei.preview.video.controller.MediaController;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.VideoState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The drag-to-close pager of the photo and video preview: one page per media, pictures zoomable,
 * videos played in place with the preview's media controller. It follows downloads of the
 * original files and swaps a page's file in when one is done.
 */
public class PhotoDragViewPager extends DragViewPager {
    private static final String UPDATE_MEDIA_KEY = "update media";
    private static final int DOWNLOAD_SUCCESS = 200;
    private static final int PROGRESS_DONE = 100;
    private static final long ENTER_DURATION = 200L;

    /**
     * Told which media the page shown holds, and the player of a video page (null for a picture).
     */
    public interface MediaTypeChangeListener {
        void onMediaTypeChange(MediaEntity media, MediaController.MediaPlayerListener listener);
    }

    private final List<MediaEntity> mMedias = new ArrayList<>();
    private final Set<String> mDownloadingIds = new HashSet<>();
    private final SparseArray<BaseMediaPlayer> mPlayers = new SparseArray<>();
    private final MediaAdapter mAdapter = new MediaAdapter();
    private Fragment mFragment;
    private BaseConfig mConfig;
    private MediaController mMediaController;
    private MediaTypeChangeListener mMediaTypeChangeListener;
    private OnLongClickListener mLongClickListener;
    private Map<String, ?> mVideoMessageInfo = Collections.emptyMap();
    private View mParentView;
    private Rect mExitRect;
    private int mCurrentPosition;
    private boolean mIsOrientationChanged;
    private int mPlayingPosition = -1;

    private final OnActionListener mPageActionListener = new OnActionListener() {
        @Override
        public void onAlphaChange(int alpha) {
        }

        @Override
        public void onExit() {
            onExitAnimate();
        }

        @Override
        public boolean onLongClick() {
            return mLongClickListener != null && mLongClickListener.onLongClick(PhotoDragViewPager.this);
        }

        @Override
        public void onTap(View view) {
            if (mActionListener != null) {
                mActionListener.onTap(view);
            } else {
                onTapView(view);
            }
        }
    };

    public PhotoDragViewPager(Context context) {
        this(context, null);
    }

    public PhotoDragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMediaSelected(position);
            }
        });
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setMedias(List<MediaEntity> medias) {
        mMedias.clear();
        if (medias != null) {
            mMedias.addAll(medias);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the preview's configuration: where each media sat on the screen before, for the exit.
     */
    public void initConfig(BaseConfig config) {
        mConfig = config;
    }

    public void setMediaController(MediaController mediaController) {
        mMediaController = mediaController;
    }

    public void setOrientationChanged(boolean isOrientationChanged) {
        mIsOrientationChanged = isOrientationChanged;
    }

    /**
     * Keeps who sent each video message, by media id.
     */
    public void initVideoMessageInfo(Map<String, ?> videoMessageInfo) {
        mVideoMessageInfo = videoMessageInfo == null ? Collections.emptyMap() : videoMessageInfo;
    }

    /**
     * The view over the pages (tool bars) that a tap shows or hides when no one else handles taps.
     */
    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    public void setMediaTypeChangeListener(MediaTypeChangeListener listener) {
        mMediaTypeChangeListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        mLongClickListener = listener;
        super.setOnLongClickListener(listener);
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    /**
     * Sets the page to open on.
     *
     * @param itemView the drag item layout of the screen (its pages are built here)
     * @param position the page to open on
     * @param isInitialPage whether it is the page the preview was asked to open first
     */
    public void initView(View itemView, int position, boolean isInitialPage) {
        initView(itemView, position, isInitialPage, false);
    }

    /**
     * Like initView(View, int, boolean); the last flag says whether the page belongs to a fragment.
     */
    public void initView(View itemView, int position, boolean isInitialPage, boolean isInFragment) {
        mCurrentPosition = position;
        mExitRect = isInitialPage ? findInitialRect(position) : null;
    }

    /**
     * Shows the pages, opening on the page set before; with animation the page fades in.
     */
    public void init(boolean isAnimate) {
        setAdapter(mAdapter);
        setCurrentItem(mCurrentPosition, false);
        onMediaSelected(mCurrentPosition);
        if (isAnimate && !mIsOrientationChanged) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(ENTER_DURATION).start();
        }
    }

    public int getCurrentPos() {
        return getCurrentItem();
    }

    private Optional<MediaEntity> getMedia(int position) {
        return position >= 0 && position < mMedias.size() ? Optional.ofNullable(mMedias.get(position))
                : Optional.empty();
    }

    public String getCurrentMediaId() {
        return getMedia(getCurrentItem()).map(MediaEntity::getMediaId).orElse(null);
    }

    public String getFirstMediaId() {
        return getMedia(0).map(MediaEntity::getMediaId).orElse(null);
    }

    public String getLastMediaId() {
        return getMedia(mMedias.size() - 1).map(MediaEntity::getMediaId).orElse(null);
    }

    public boolean isSticker(int position) {
        return getMedia(position).map(MediaEntity::isSticker).orElse(false);
    }

    public boolean isCurrentVideo() {
        return getMedia(getCurrentItem()).map(MediaEntity::isVideo).orElse(false);
    }

    /**
     * @return the playing position in the current video, in milliseconds
     */
    public int getVideoCurrentPos() {
        BaseMediaPlayer player = mPlayers.get(getCurrentItem());
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    /**
     * @return whether the original of this media is being downloaded
     */
    public boolean isId2Downloading(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return false;
        }
        for (String id : mDownloadingIds) {
            if (mediaId.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notes the progress of an original's download; at 100 it no longer counts as downloading.
     */
    public void updateMediaDownloadProgress(String originalId, int progress, int loadType) {
        if (TextUtils.isEmpty(originalId)) {
            return;
        }
        if (progress < PROGRESS_DONE) {
            mDownloadingIds.add(originalId);
        } else {
            mDownloadingIds.remove(originalId);
        }
    }

    /**
     * A download ended: on success the media takes the downloaded file and its page shows it.
     *
     * @return the media and whether the download succeeded, empty when no page holds it
     */
    public Optional<DownloadResult> updateMedia(String originalId, String path, int stateCode) {
        mDownloadingIds.remove(originalId);
        Optional<MediaEntity> media = findMedia(originalId);
        if (!media.isPresent()) {
            return Optional.empty();
        }
        boolean isSuccess = stateCode == DOWNLOAD_SUCCESS && !TextUtils.isEmpty(path);
        if (isSuccess) {
            media.get().setPath(path);
            mAdapter.notifyDataSetChanged();
        }
        return Optional.of(new DownloadResult(media.get(), isSuccess));
    }

    /**
     * A media was decoded to a file that can be shown: its page shows that file.
     */
    public void updateDecodeMedia(String originalId, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        findMedia(originalId).ifPresent(media -> {
            media.setPath(path);
            mAdapter.notifyDataSetChanged();
        });
    }

    private Optional<MediaEntity> findMedia(String originalId) {
        if (TextUtils.isEmpty(originalId)) {
            return Optional.empty();
        }
        for (MediaEntity media : mMedias) {
            if (media != null && media.getMediaId() != null && media.getMediaId().contains(originalId)) {
                return Optional.of(media);
            }
        }
        return Optional.empty();
    }

    /**
     * Removes the media with these ids.
     *
     * @return how many media are left
     */
    public int deleteMedia(Collection<String> mediaIds) {
        if (mediaIds != null && !mediaIds.isEmpty()) {
            releasePlayers();
            mMedias.removeIf(media -> media == null || mediaIds.contains(media.getMediaId()));
            mAdapter.notifyDataSetChanged();
        }
        return mMedias.size();
    }

    /**
     * Takes the media list that a query for more media left in the data cache, staying on the
     * media shown.
     */
    public void addData(boolean isScrollToRight) {
        List<MediaEntity> updated = DataCache.getInstance().getData(UPDATE_MEDIA_KEY);
        if (updated == null || updated.isEmpty()) {
            return;
        }
        String currentId = getCurrentMediaId();
        releasePlayers();
        mMedias.clear();
        mMedias.addAll(updated);
        mAdapter.notifyDataSetChanged();
        int index = 0;
        for (int i = 0; i < mMedias.size(); i++) {
            if (TextUtils.equals(mMedias.get(i).getMediaId(), currentId)) {
                index = i;
                break;
            }
        }
        setCurrentItem(index, false);
    }

    /**
     * A tap on a page shows or hides the tool bars.
     */
    public void onTapView(View view) {
        if (mToolViewChangeListener != null) {
            mToolViewChangeListener.onToolViewChange();
        } else if (mParentView != null) {
            mParentView.setVisibility(mParentView.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    /**
     * Finds where the media shown sat on the screen before the preview opened.
     */
    public void updateViewRect() {
        mExitRect = findInitialRect(getCurrentItem());
    }

    private Rect findInitialRect(int position) {
        Map<String, Rect> rects = null;
        if (mConfig instanceof DragPreviewConfig) {
            rects = ((DragPreviewConfig) mConfig).getInitialRects();
        } else if (mConfig instanceof PhotoDragPreviewConfig) {
            rects = ((PhotoDragPreviewConfig) mConfig).getInitialRects();
        }
        String mediaId = getMedia(position).map(MediaEntity::getMediaId).orElse(null);
        return rects == null || mediaId == null ? null : rects.get(mediaId);
    }

    /**
     * Closes the preview: a zoomed picture is fitted first; the page shrinks back to where the
     * media sat before when that is known, else it fades out.
     */
    public void performExitAnimation(boolean isAnimate) {
        View page = getCurrentPageView();
        if (page != null) {
            PhotoView photoView = page.findViewWithTag(PhotoView.class);
            if (photoView != null) {
                photoView.resetZoom();
            }
        }
        pause();
        if (page == null || mExitRect == null || mExitRect.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            onExitAnimate();
            return;
        }
        float scaleX = (float) mExitRect.width() / getWidth();
        float scaleY = (float) mExitRect.height() / getHeight();
        int[] location = new int[2];
        getLocationOnScreen(location);
        page.setPivotX(0f);
        page.setPivotY(0f);
        notifyAlpha(0);
        page.animate().scaleX(scaleX).scaleY(scaleY).translationX(mExitRect.left - location[0])
                .translationY(mExitRect.top - location[1]).setDuration(isAnimate ? ENTER_DURATION : 0L)
                .withEndAction(() -> {
                    if (mDragListener != null) {
                        mDragListener.onExitListener();
                    }
                }).start();
    }

    @Override
    protected boolean canDragCurrentPage() {
        View page = getCurrentPageView();
        if (page == null) {
            return false;
        }
        PhotoView photoView = page.findViewWithTag(PhotoView.class);
        DragVideoView videoView = page.findViewWithTag(DragVideoView.class);
        return (photoView == null || !photoView.isZoomed()) && (videoView == null || videoView.isSupportDrag());
    }

    private void onMediaSelected(int position) {
        if (mPlayingPosition != position) {
            pause();
        }
        getMedia(position).ifPresent(media -> {
            MediaController.MediaPlayerListener playerListener = media.isVideo() ? getPlayer(position) : null;
            if (mMediaTypeChangeListener != null) {
                mMediaTypeChangeListener.onMediaTypeChange(media, playerListener);
            }
        });
    }

    private BaseMediaPlayer getPlayer(int position) {
        BaseMediaPlayer player = mPlayers.get(position);
        if (player != null) {
            return player;
        }
        View page = findPage(position);
        if (page == null) {
            return null;
        }
        DragVideoView videoView = page.findViewWithTag(DragVideoView.class);
        if (videoView == null) {
            return null;
        }
        player = new BaseMediaPlayer(getContext(), videoView);
        player.setThumbImg(page.findViewWithTag(PhotoView.class));
        ImageView playIcon = page.findViewWithTag(ImageView.class);
        if (playIcon != null) {
            player.setPlayImg(playIcon, true);
        }
        if (mMediaController != null) {
            player.setMediaController(mMediaController);
        }
        mPlayers.put(position, player);
        return player;
    }

    private View findPage(int position) {
        Integer tag = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (tag.equals(getChildAt(i).getTag())) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Plays the video of this page.
     */
    public void play(int position) {
        MediaEntity media = getMedia(position).orElse(null);
        BaseMediaPlayer player = media != null && media.isVideo() ? getPlayer(position) : null;
        if (player == null) {
            return;
        }
        mPlayingPosition = position;
        player.show(media.getPath());
    }

    public void pause() {
        BaseMediaPlayer player = mPlayingPosition < 0 ? null : mPlayers.get(mPlayingPosition);
        if (player != null && player.isPlaying()) {
            player.pause();
            if (mDragListener != null) {
                mDragListener.onVideoPlayedPosition((int) player.getCurrentPosition(), VideoState.PAUSE);
            }
        }
    }

    /**
     * Plays the current video again from where it was paused.
     */
    public void restart() {
        BaseMediaPlayer player = mPlayers.get(getCurrentItem());
        if (player != null) {
            mPlayingPosition = getCurrentItem();
            player.restart();
        }
    }

    /**
     * Stops every video and lets go of the players.
     */
    public void onDestroy() {
        releasePlayers();
        mFragment = null;
    }

    private void releasePlayers() {
        for (int i = 0; i < mPlayers.size(); i++) {
            mPlayers.valueAt(i).disableShow();
        }
        mPlayers.clear();
        mPlayingPosition = -1;
    }

    private RequestManager glide() {
        return mFragment != null && mFragment.getContext() != null ? Glide.with(mFragment) : Glide.with(getContext());
    }

    private final class MediaAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mMedias.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt after a change, since a media may have taken a new file.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            FrameLayout page = new FrameLayout(context);
            page.setTag(position);
            MediaEntity media = mMedias.get(position);
            if (media != null && media.isVideo()) {
                DragVideoView videoView = new DragVideoView(context);
                videoView.setTag(DragVideoView.class);
                page.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
            PhotoView photoView = new PhotoView(context);
            photoView.setTag(PhotoView.class);
            photoView.setActionListener(mPageActionListener);
            page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (media != null) {
                String thumb = media.isVideo() && !TextUtils.isEmpty(media.getThumbPath()) ? media.getThumbPath()
                        : media.getPath();
                if (!TextUtils.isEmpty(thumb)) {
                    glide().load(thumb).into(photoView);
                }
                if (media.isVideo()) {
                    ImageView playIcon = new ImageView(context);
                    playIcon.setTag(ImageView.class);
                    playIcon.setImageResource(android.R.drawable.ic_media_play);
                    playIcon.setOnClickListener(view -> play(position));
                    page.addView(playIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            BaseMediaPlayer player = mPlayers.get(position);
            if (player != null) {
                player.disableShow();
                mPlayers.remove(position);
                if (mPlayingPosition == position) {
                    mPlayingPosition = -1;
                }
            }
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }
}
