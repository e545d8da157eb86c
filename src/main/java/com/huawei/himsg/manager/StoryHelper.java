/*
 * Converts the story file responses for a topic into StoryMedia objects, one per non-null
 * response, in input order.
 */
package com.huawei.himsg.manager;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.himsg.model.story.StoryMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Story功能助手类
 */
public class StoryHelper {
    private static final String TAG = "StoryHelper";

    private StoryHelper() {

    }

    /**
     * 媒体文件响应实体StoryFileRespEntity转换为媒体对象StoryMedia
     *
     * @param respEntities 媒体文件响应实体StoryFileRespEntity
     * @param topicId      主贴消息Id
     * @return 媒体文件响应实体StoryFileRespEntity转换为媒体对象StoryMedia
     */
    public static List<StoryMedia> covertStoryFileRespToStoryMedia(List<StoryFileRespEntity> respEntities,
        String topicId) {
        List<StoryMedia> list = new ArrayList<>();
        // Null or empty input yields a new empty list, never null.
        if (respEntities == null || respEntities.size() == 0) {
            return list;
        }
        for (StoryFileRespEntity respEntity : respEntities) {
            // Null entries are logged with the topic id and skipped, so the result can be shorter
            // than the input.
            if (respEntity == null) {
                LogUtils.error(TAG, "respEntity is null, topicId : " + topicId);
                continue;
            }
            // Thumbnail path and id default to empty strings when the response has no thumb file.
            String thumbPath = "";
            String thumbId = "";
            if (respEntity.getThumbFile() != null) {
                thumbPath = respEntity.getThumbFile().getFilePath();
                thumbId = respEntity.getThumbFile().getMediaId();
            } else {
                LogUtils.error(TAG, "respEntity getThumbFile is null, topicId : " + topicId);
            }
            // Height and width come from the response's thumb dimensions, and index from its
            // content index. topicId is used only in log lines.
            list.add(StoryMedia.newBuilder()
                .mediaId(respEntity.getMediaId())
                .mediaPath(respEntity.getFilePath())
                .thumbPath(thumbPath)
                .thumbId(thumbId)
                .index(respEntity.getContentIndex())
                .notes(respEntity.getNotes())
                .mediaHeight(respEntity.getThumbHeight())
                .mediaWidth(respEntity.getThumbWidth())
                .build());
        }
        return list;
    }
}
