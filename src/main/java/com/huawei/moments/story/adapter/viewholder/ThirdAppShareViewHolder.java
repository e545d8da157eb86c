/*
 * Plays and stops a shared third-party media item shown as a thumbnail with a play or pause badge.
 * initThirdAppShareMediaPlay must run first. It stores the item, quick-play URL, context and
 * thumbnail path, sets the thumbnail's click listener, and matches the badge to what
 * MediaPlayerManager is currently playing. Each click then either prepares the URL or stops the
 * player. The player callback keeps isPlaying and the badge in step with events from the shared
 * player. Callbacks that arrive after the root view is gone or detached are ignored.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.media.player.MediaPlayerManager;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.moments.R;
import com.huawei.moments.story.utils.StoryCommonUtils;

import java.lang.ref.WeakReference;

/**
 * 分享第三方视频或音频 布局
 *
 */
public class ThirdAppShareViewHolder extends BaseStoryViewHolder {
    private static final String TAG = "ThirdAppShareViewHolder";

    private ConstraintLayout thirdAppShareParent;

    private TextView title;

    private TextView description;

    private TextView mediaSource;

    private ImageView thirdAppAvatar;

    /**
     * Held weakly; isDettached treats a cleared reference the same as a view detached from its
     * window.
     */
    private WeakReference<View> mRootView;

    private String mThumbPath;

    /**
     * Local play state, changed by clicks and by player callbacks; it decides whether the next
     * click prepares playback or stops it.
     */
    private boolean isPlaying = false;

    private String mQuiclPlayUrl;

    private Context mContext;

    private StoryItem mStoryItem;

    /**
     * Callback passed to the shared player. Each handler returns early when the root view is
     * detached, so a removed item neither changes state nor redraws its thumbnail.
     */
    private MediaPlayerManager.IMediaPlayCallback mPlayCallBack = new MediaPlayerManager.IMediaPlayCallback() {
        @Override
        public void onInfo(int what) {
            // no ops
        }

        @Override
        public void onMediaPause() {
            if (isDettached(mRootView)) {
                return;
            }
            isPlaying = false;
            setThumbStatus(mContext, thirdAppAvatar, mThumbPath, isPlaying);
        }

        @Override
        public void onMediaPlay() {
            if (isDettached(mRootView)) {
                return;
            }
            isPlaying = true;
            setThumbStatus(mContext, thirdAppAvatar, mThumbPath, isPlaying);
        }

        // Starts playback once preparation finishes. The badge is not redrawn here because
        // handleAudio already showed the pause badge when it asked for preparation.
        @Override
        public void onMediaPrepared() {
            if (isDettached(mRootView)) {
                return;
            }
            MediaPlayerManager.getInstance().playMedia();
            isPlaying = true;
        }

        @Override
        public void onMediaStop() {
            if (isDettached(mRootView)) {
                return;
            }
            isPlaying = false;
            setThumbStatus(mContext, thirdAppAvatar, mThumbPath, isPlaying);
        }

        @Override
        public void onVideoSizeChanged() {
            // no ops
        }
    };

    /**
     * Clicks that NoDuplicateClickListener classes as duplicates go to onDuplicateClick, which
     * ignores them.
     */
    private NoDuplicateClickListener mPlayBtnClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
            // no ops
        }

        @Override
        public void onNormalClick(View view) {
            // Guards against clicks that arrive before initThirdAppShareMediaPlay has stored the
            // item and context.
            if (mStoryItem == null || mContext == null) {
                LogUtils.error(TAG, "storyItem or context is null");
                return;
            }
            handleAudio();
        }
    };

    public ThirdAppShareViewHolder(@NonNull View itemView) {
        super(itemView, MtStoryType.SHARE_PRODUCT.getIndex());
        // Views come straight from the item view rather than from a stub, and both initSubView
        // overloads do nothing for this holder.
        initThirdAppView(itemView);
    }

    private void initThirdAppView(@NonNull View itemView) {
        mRootView = new WeakReference<>(itemView);
        thirdAppShareParent = itemView.findViewById(R.id.third_share_layout);
        thirdAppAvatar = itemView.findViewById(R.id.third_app_img_avatar);
        title = itemView.findViewById(R.id.third_app_title_text);
        description = itemView.findViewById(R.id.third_app_description_text);
        mediaSource = itemView.findViewById(R.id.publish_story_third_app_source);
    }

    @Override
    public void initSubView(int index, @NonNull ViewStub stub, boolean isEdit, Context context) {

    }

    @Override
    public void initSubView(int index, @NonNull ViewStub stub) {

    }

    /**
     * 判断当前view是否已经detached
     *
     * @param rootView 对应的rootview
     * @return 当前view是否已经从父布局上detached
     */
    private boolean isDettached(WeakReference<View> rootView) {
        // A null referent means the view has been garbage-collected, and that counts as detached.
        View realRootView = rootView.get();
        if (realRootView == null) {
            return true;
        }
        return !realRootView.isAttachedToWindow();
    }

    public WeakReference<View> getRootView() {
        return mRootView;
    }

    public ImageView getThirdAppShareAvatar() {
        return thirdAppAvatar;
    }

    public TextView getThirdAppShareDescription() {
        return description;
    }

    public ConstraintLayout getThirdAppShareParent() {
        return thirdAppShareParent;
    }

    public TextView getThirdAppShareSource() {
        return mediaSource;
    }

    public TextView getThirdAppShareTitle() {
        return title;
    }

    private void handleAudio() {
        // When not playing, the player prepares the quick-play URL keyed by the topic id, and the
        // pause badge shows at once, before onMediaPrepared starts playback. When playing, the
        // player stops and the play badge shows.
        if (!isPlaying) {
            MediaPlayerManager.getInstance()
                    .prepareMusic(mContext, mQuiclPlayUrl, mStoryItem.getTopicId(), mPlayCallBack);
            setThumbStatus(mContext, thirdAppAvatar, mThumbPath, true);
            isPlaying = true;
        } else {
            MediaPlayerManager.getInstance().stopMedia();
            setThumbStatus(mContext, thirdAppAvatar, mThumbPath, false);
            isPlaying = false;
        }
    }

    /**
     * Returns without drawing on an invalid context. The parameter isPlaying shadows the field, so
     * the badge depends only on the value passed in: the pause icon when true, the play icon when
     * false. The badge is composed onto the thumbnail at path and set with rounded corners.
     */
    private void setThumbStatus(Context context, ImageView imageView, String path, boolean isPlaying) {
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        Drawable finalDrawable;
        if (isPlaying) {
            finalDrawable = StoryCommonUtils
                    .composeImageAndIcon(context, path,
                            context.getResources().getDrawable(R.drawable.mt_third_app_media_pause, null));
        } else {
            finalDrawable = StoryCommonUtils
                    .composeImageAndIcon(context, path,
                            context.getResources().getDrawable(R.drawable.mt_third_app_media_play, null));
        }
        StoryCommonUtils.setCornerRadiusDrawable(context, imageView, finalDrawable);
    }

    /**
     * 外部集成，初始入口
     *
     * @param context    上下文
     * @param storyItem  短封实体
     * @param thumbPath  缩略图地址
     */
    public void initThirdAppShareMediaPlay(Context context, StoryItem storyItem, String thumbPath) {
        if (!ActivityHelper.isValidContext(context) || storyItem == null) {
            LogUtils.error(TAG, "initThirdAppShareMediaPlay: context or storyItem is null.");
            return;
        }
        mStoryItem = storyItem;
        mQuiclPlayUrl = storyItem.getQuickPlayUrl();
        mContext = context;
        mThumbPath = thumbPath;
        // The same listener instance is set on every bind and reads the fields just stored above.
        thirdAppAvatar.setOnClickListener(mPlayBtnClickListener);
        // The player reports the id of the message it is playing. If that id equals this item's
        // topic id, the item is shown as already playing when bound.
        String msgId = MediaPlayerManager.getInstance().getPlayingMsgId();
        if (TextUtils.equals(storyItem.getTopicId(), msgId)) {
            setThumbStatus(context, thirdAppAvatar, thumbPath, true);
            isPlaying = true;
        } else {
            // This branch resets the flag, so a recycled holder starts from the idle state.
            setThumbStatus(context, thirdAppAvatar, thumbPath, false);
            isPlaying = false;
        }
    }
}
