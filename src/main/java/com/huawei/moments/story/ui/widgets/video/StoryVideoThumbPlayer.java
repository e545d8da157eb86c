/*
 * Plays video thumbnails for story items, and its download step fetches only the first media of
 * the item through StoryDownload. When the callback delivers a non-empty offline path, it posts a
 * DownloadCompleteEvent with the updated path on the default EventBus. It then sets the path on
 * the media entity, saves it through StoryFileUtils and shows it through showDownLoad. The
 * constructors only pass through to VideoThumbPlayer.
 */
package com.huawei.moments.story.ui.widgets.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.utils.StoryDownload;
import com.huawei.himsg.utils.StoryFileUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.preview.video.VideoThumbPlayer;

import org.greenrobot.eventbus.EventBus;

/**
 * Video thumb player in moments
 */
public class StoryVideoThumbPlayer
        extends VideoThumbPlayer<StoryItem> {
    private static final String TAG = "StoryVideoThumbPlayer";

    public StoryVideoThumbPlayer(@NonNull Context context) {
        super(context);
    }

    public StoryVideoThumbPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void download(MediaEntity mediaEntity, final StoryItem storyItem) {
        // Logs and returns when the item, its media list, the list's first media or the entity is
        // null.
        if (storyItem == null
                || storyItem.getMediaList() == null
                || storyItem.getMediaList().get(0) == null
                || mediaEntity == null) {
            LogUtils.error(TAG, "download: storyItem or mediaEntity is null!");
            return;
        }
        final StoryMedia media = storyItem.getMediaList().get(0);
        // Kept so the callback shows the result on this same player.
        final StoryVideoThumbPlayer video = this;
        new StoryDownload(offlinePath -> {
            if (!TextUtils.isEmpty(offlinePath)) {
                String originPath = StoryFileUtils.updateMomentMediaPath(offlinePath);
                EventBus.getDefault()
                        .post(new DownloadCompleteEvent(media.getMediaId(), originPath, 200));
            }
            // These steps run even when the path is empty; only the event is skipped then.
            mediaEntity.setPath(offlinePath);
            StoryFileUtils.updateMomentMediaEntity(mediaEntity);
            LogUtils.info(TAG, "download: view: " + video + ", mediaId:" + media.getMediaId()
                    + ", mediaEntity: " + mediaEntity);
            video.showDownLoad(mediaEntity);
        }).download(media, storyItem.getTopicId(), storyItem.getPublishType(), storyItem.getUser().getId());
    }
}
