/*
 * Describes one media item of a story, built through the nested Builder, and creates a video
 * MediaEntity for itself when first asked. The constructor copies every builder field, but
 * mediaEntity has no builder field, so it starts null. The first getVideoMediaEntity call builds
 * the entity from the path, thumbnail path, id and size, marks it as mp4 video, and caches it;
 * later calls reuse that same object. After building, only thumbPath and mediaPath can change.
 */
package com.huawei.himsg.model;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.StoryFileUtils;
import com.huawei.mediaselector.bean.MediaEntity;

/**
 * Media item of a story, created through {@link Builder}.
 */
public class StoryMedia {
    private static final String TAG = "StoryMedia";
    private String thumbId;
    private String thumbPath;
    private String mediaId;
    private String mediaPath;
    private int index;
    private String notes;
    /**
     * Filled in on the first getVideoMediaEntity call and cached from then on.
     */
    private MediaEntity mediaEntity;
    private int mediaWidth;
    private int mediaHeight;

    private StoryMedia(Builder builder) {
        thumbId = builder.thumbId;
        thumbPath = builder.thumbPath;
        mediaId = builder.mediaId;
        mediaPath = builder.mediaPath;
        index = builder.index;
        notes = builder.notes;
        mediaHeight = builder.mediaHeight;
        mediaWidth = builder.mediaWidth;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getThumbId() {
        return thumbId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * This setter does not touch a cached entity, so the entity's thumbnail path stays as it was
     * when it was built.
     */
    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * As with thumbPath, an entity that is already cached keeps the path it was built with.
     */
    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getIndex() {
        return index;
    }

    public String getNotes() {
        return notes;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public MediaEntity getVideoMediaEntity() {
        if (mediaEntity == null) {
            LogUtils.info(TAG, "Media entity is null.");
            // Width and height are passed on as given; if the builder never set them, they are 0.
            mediaEntity = new MediaEntity.Builder().path(mediaPath).thumbPath(thumbPath).isVideo(true)
                    .mediaId(mediaId).mimeType("video/mp4").height(mediaHeight).width(mediaWidth).build();
        }
        // This runs on every call, not only on creation, so the cached entity is passed to
        // updateMomentMediaEntity each time before it is returned.
        StoryFileUtils.updateMomentMediaEntity(mediaEntity);
        return mediaEntity;
    }

    /**
     * Builder.
     */
    public static final class Builder {
        private String thumbId;
        private String thumbPath;
        private String mediaId;
        private String mediaPath;
        private int index;
        private String notes;
        private int mediaWidth;
        private int mediaHeight;

        /**
         * The private constructor means builders are made only through StoryMedia.newBuilder().
         */
        private Builder() {
        }

        public Builder thumbId(String thumbId) {
            this.thumbId = thumbId;
            return this;
        }

        public Builder thumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder mediaPath(String mediaPath) {
            this.mediaPath = mediaPath;
            return this;
        }

        public Builder index(int index) {
            this.index = index;
            return this;
        }

        public Builder notes(String notes) {
            this.notes = notes;
            return this;
        }

        public Builder mediaWidth(int mediaWidth) {
            this.mediaWidth = mediaWidth;
            return this;
        }

        public Builder mediaHeight(int mediaHeight) {
            this.mediaHeight = mediaHeight;
            return this;
        }

        /**
         * Unset fields reach the media as null strings or 0 ints, and build does no checks. The
         * builder keeps its values, so it can build several items.
         */
        public StoryMedia build() {
            return new StoryMedia(this);
        }
    }
}
