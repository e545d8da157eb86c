/*
 * Holds a story video player for a row built on BaseStoryViewHolder rather than the user-story
 * base. The two-argument initSubView inflates a player layout into the stub, logs before and after
 * inflation, and keeps the player it finds. The four-argument overload inflates nothing.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.widgets.video.StoryVideoThumbPlayer;

/**
 * VideoViewHolder
 *
 */
public class VideoViewHolder extends BaseStoryViewHolder {
    private static final String TAG = "VideoViewHolder";
    /**
     * Set only by the two-argument initSubView. It is null until then, or if the layout has no
     * player with this id.
     */
    private StoryVideoThumbPlayer videoView;


    @Override
    public void initSubView(int subViewId, @NonNull ViewStub stubView) {
        LogUtils.info(TAG, " VideoViewHolder start");
        stubView.setLayoutResource(R.layout.mt_story_viewstub_video_player);
        View inflateView = stubView.inflate();
        LogUtils.info(TAG, "initSubView: viewStub inflate end");
        StoryVideoThumbPlayer videoPlayer = inflateView.findViewById(R.id.story_video_view);
        if (videoPlayer != null) {
            videoView = videoPlayer;
        }
    }


    /**
     * No layout is set and nothing is inflated in this overload, so videoView is left unchanged.
     */
    @Override
    public void initSubView(int subViewId, @NonNull ViewStub stubView, boolean forHorTB, Context context) {
    }


    /**
     * VideoViewHolder
     *
     * @param itemView View
     */
    public VideoViewHolder(View itemView) {
        // This base constructor takes no context, unlike the user-story holders.
        super(itemView, MtStoryType.VIDEO.getIndex());
    }

    /**
     * getVideoView
     *
     * @return StoryVideoThumbPlayer
     */
    public StoryVideoThumbPlayer getVideoView() {
        return videoView;
    }
}
