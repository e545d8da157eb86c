/*
 * Holds the views for a video story row. The constructor registers the video type index with a
 * null context. initSubView inflates a video body layout and stores its text view and thumbnail
 * player. It then looks up the private marker inside the player's own view tree, and the getters
 * return these stored views.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.widgets.video.StoryVideoThumbPlayer;

/**
 * UserStoryVideoViewHolder
 *
 */
public class UserStoryVideoViewHolder extends BaseUserStoryViewHolder {

    private TextView dynamicText;
    private StoryVideoThumbPlayer videoView;
    private ImageView privateIcon;

    /**
     * getDynamicText
     *
     * @return TextView
     */
    public TextView getDynamicText() {
        return dynamicText;
    }

    /**
     * getPrivateIcon
     *
     * @return ImageView
     */
    public ImageView getPrivateIcon() {
        return privateIcon;
    }

    /**
     * getVideoView
     *
     * @return StoryVideoThumbPlayer
     */
    public StoryVideoThumbPlayer getVideoView() {
        return videoView;
    }

    @Override
    public void initSubView(int subViewId, @NonNull ViewStub stubView, Context context) {
        stubView.setLayoutResource(R.layout.mt_dynamic_viewstub_videobody);
        View inflateView = stubView.inflate();
        dynamicText = inflateView.findViewById(R.id.dynamic_text);
        StoryVideoThumbPlayer videoPlayer = inflateView.findViewById(R.id.dynamic_video);
        // If the layout has no player with this id, videoView keeps its earlier value instead of
        // being set to null.
        if (videoPlayer != null) {
            videoView = videoPlayer;
        }
        // The icon is searched for under the player view, not under the inflated root, so the
        // private marker must be a child of the player.
        privateIcon = videoView.findViewById(R.id.private_image);
    }

    /**
     * UserStoryVideoViewHolder
     *
     * @param itemView View
     */
    public UserStoryVideoViewHolder(@NonNull View itemView) {
        super(itemView, MtStoryType.VIDEO.getIndex(), null);
    }
}
