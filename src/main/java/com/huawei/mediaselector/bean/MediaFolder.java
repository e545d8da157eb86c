package com.huawei.mediaselector.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 功能描述:媒体目录：名称、类型、媒体数量、封面路径、已加载的媒体和下次分页的偏移
 */
public final class MediaFolder {
    private String name;
    private MediaFolderType type = MediaFolderType.NORMAL;
    private int mediaCount;
    private String firstImagePath;
    private int offset;
    private final List<MediaEntity> mediaEntities = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MediaFolderType getType() {
        return type;
    }

    public void setType(MediaFolderType type) {
        this.type = type;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The loaded media, in load order; callers add to it.
     */
    public List<MediaEntity> getMediaEntities() {
        return mediaEntities;
    }

    /**
     * @return whether this is the folder of all pictures and videos
     */
    public boolean isAll() {
        return type == MediaFolderType.ALL_PHOTO;
    }

    public boolean isEmpty() {
        return mediaCount <= 0;
    }

    /**
     * Drops the loaded media whose paths are no longer valid, counts them off and, where the cover
     * was one of them, takes the next loaded media's path as the cover.
     */
    public void updateInvalidMedia(Set<String> invalidPaths) {
        int before = mediaEntities.size();
        mediaEntities.removeIf(entity -> invalidPaths.contains(entity.getPath()));
        mediaCount = Math.max(0, mediaCount - (before - mediaEntities.size()));
        if (invalidPaths.contains(firstImagePath)) {
            firstImagePath = mediaEntities.isEmpty() ? null : mediaEntities.get(0).getPath();
        }
        if (TextUtils.isEmpty(firstImagePath) && mediaCount == 0) {
            offset = 0;
        }
    }

    /**
     * 目录类型
     */
    public enum MediaFolderType {
        ALL_PHOTO,
        VIDEO,
        NORMAL
    }
}
