/*
 * Describes one media file of a story: thumbnail and media ids and paths, position, notes and
 * pixel size. Instances come only from newBuilder()...build(), and after that only the two paths
 * can change. getVideoMediaEntity builds a video MediaEntity from these fields on first use and
 * caches it for later calls.
 */
package com.huawei.himsg.model.story;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.StoryFileUtils;
import com.huawei.mediaselector.bean.MediaEntity;

/**
 * 故事媒体文件信息类
 */
public class StoryMedia {
    private static final String TAG = StoryMedia.class.getSimpleName();

    private String thumbId;
    private String thumbPath;
    private String mediaId;
    private String mediaPath;
    private int index;
    private String notes;

    private int mediaHeight;
    private int mediaWidth;
    /**
     * Not set by the constructor; it is created on the first getVideoMediaEntity call.
     */
    private MediaEntity mediaEntity;

    private StoryMedia(Builder builder) {
        this.thumbId = builder.thumbId;
        this.thumbPath = builder.thumbPath;
        this.mediaId = builder.mediaId;
        this.mediaPath = builder.mediaPath;
        this.index = builder.index;
        this.notes = builder.notes;
        this.mediaHeight = builder.mediaHeight;
        this.mediaWidth = builder.mediaWidth;
    }

    public int getIndex() {
        return index;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public String getNotes() {
        return notes;
    }

    public String getThumbId() {
        return thumbId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public MediaEntity getVideoMediaEntity() {
        // Built only once. Paths changed later through setMediaPath or setThumbPath do not reach
        // an entity that already exists.
        if (mediaEntity == null) {
            LogUtils.info(TAG, "Media entity is null.");
            MediaEntity.Builder builder = new MediaEntity.Builder();
            // Always marked as video with mime type video/mp4, whatever the stored media is.
            mediaEntity = builder.path(mediaPath)
                    .thumbPath(thumbPath)
                    .isVideo(true)
                    .mediaId(mediaId)
                    .mimeType("video/mp4")
                    .height(mediaHeight)
                    .width(mediaWidth)
                    .build();
        }
        // Runs on every call, whether the entity was just built or came from the cache.
        StoryFileUtils.updateMomentMediaEntity(mediaEntity);
        return mediaEntity;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Unset fields stay at their Java defaults: ints 0 and strings null. The private constructor
     * means instances come only from newBuilder.
     */
    public static final class Builder {
        private String thumbId;
        private String thumbPath;
        private String mediaId;
        private String mediaPath;
        private int index;
        private String notes;
        private int mediaHeight;
        private int mediaWidth;

        private Builder() {
        }

        public Builder index(int val) {
            index = val;
            return this;
        }

        public Builder mediaHeight(int val) {
            mediaHeight = val;
            return this;
        }

        public Builder mediaId(String val) {
            mediaId = val;
            return this;
        }

        public Builder mediaPath(String val) {
            mediaPath = val;
            return this;
        }

        public Builder mediaWidth(int val) {
            mediaWidth = val;
            return this;
        }

        public Builder notes(String val) {
            notes = val;
            return this;
        }

        public Builder thumbId(String val) {
            thumbId = val;
            return this;
        }

        public Builder thumbPath(String val) {
            thumbPath = val;
            return this;
        }

        public StoryMedia build() {
            return new StoryMedia(this);
        }
    }
}
