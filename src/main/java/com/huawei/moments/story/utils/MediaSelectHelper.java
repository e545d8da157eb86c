/*
 * Static helpers for choosing and presenting moment media: applying the shared selection limits to
 * a MediaSelector, computing a view's rectangle in window coordinates, and wrapping a StoryMedia
 * as a video MediaEntity. The methods share no state, and each one returns early or gives an empty
 * Optional on null input.
 */
package com.huawei.moments.story.utils;

import android.graphics.Rect;
import android.util.Size;
import android.view.View;

import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.utils.StoryFileUtils;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.utils.CommonUtils;

import java.util.Optional;

/**
 * 多媒体帮助类
 */
public final class MediaSelectHelper {
    /**
     * 限制选择数
     */
    public static final int IMAGE_MAX_NUM = 27;

    /**
     * Size of the array filled by getLocationInWindow: index 0 is x and index 1 is y.
     */
    private static final int ARRAY_NUMBER = 2;

    private MediaSelectHelper() {
    }

    /**
     * 发朋友圈通用的媒体选择限制，最多选27个，图片和视频一起
     *
     * @param selector 媒体对象
     */
    public static void addCommonLimit(MediaSelector selector) {
        if (selector == null) {
            return;
        }
        // Configures the given selector in place through its chained setters: 27 items, the MIOV
        // limit type, and the GIF, size and duration limits as passed here.
        selector.setLimitNumber(IMAGE_MAX_NUM)
            .setLimitType(SelectionConfig.LimitType.MIOV)
            .setGifLimitSize(10L)
            .setLimitSize(100L)
            .setLimitDuration(30000L);
    }

    /**
     * 获取目标View的区域
     *
     * @param originView 目标View
     * @param size       宽高对象
     * @return Rect区域Optional对象
     */
    public static Optional<Rect> getLocation(View originView, Size size) {
        if (originView == null || size == null) {
            return Optional.empty();
        }
        int[] location = new int[ARRAY_NUMBER];
        originView.getLocationInWindow(location);
        // By default the rectangle spans the view's own laid-out width and height from its window
        // position.
        Rect rect = new Rect(location[0], location[1], location[0] + originView.getWidth(),
            location[1] + originView.getHeight());
        // A valid size replaces only the extent, and the top-left corner stays at the view's
        // position. For example, position (40, 200) and size 300x400 give Rect(40, 200, 340, 600).
        if (CommonUtils.isValidSize(size)) {
            int width = size.getWidth();
            int height = size.getHeight();
            rect = new Rect(location[0], location[1], location[0] + width, location[1] + height);
        }
        return Optional.of(rect);
    }

    /**
     * 获取MediaEntity视频对象Optional
     *
     * @param momentsMedia 朋友圈媒体资源
     * @return MediaEntity视频对象Optional
     */
    public static Optional<MediaEntity> getVideoMediaEntity(StoryMedia momentsMedia) {
        if (momentsMedia == null) {
            return Optional.empty();
        }
        // The entity is always marked as video with a fixed video/mp4 MIME type, whatever file the
        // path points to.
        MediaEntity mediaEntity = new MediaEntity.Builder().path(momentsMedia.getMediaPath())
            .thumbPath(momentsMedia.getThumbPath())
            .isVideo(true)
            .mediaId(momentsMedia.getMediaId())
            .mimeType("video/mp4")
            .build();
        // The entity is passed to StoryFileUtils after it is built and before it is returned, so
        // callers receive it in its updated state.
        StoryFileUtils.updateMomentMediaEntity(mediaEntity);
        return Optional.of(mediaEntity);
    }
}
