/*
 * Holds the integer and string codes that the story request entities compare against when they
 * validate themselves. The accepted ranges for privacy policy, story content type, thumbnail flag,
 * publish type, comment type and display duration all come from here, as does the publish-id
 * length cap. Most checks are inclusive range tests between two neighbouring constants, so the
 * numeric order inside each group is part of the contract. Nested holder classes group further
 * codes by topic. Like the outer class, each has a private constructor, so none can be
 * instantiated.
 */
package com.huawei.caas.messages.aidl.story.model;

/**
 * hi-story interface constants
 */
public class HiStoryConstants {
    public static final int JUSP_OK = 0;

    public static final int SUCCESS_STATUS_CODE = 200;

    public static final int ERROR_STATUS_CODE = -200;

    public static final int JUSP_ERR = 1;

    /**
     * 0 and 1 bound the thumbTag range that PublishStoryEntity accepts, so any other value fails
     * its check.
     */
    public static final int STORY_FILE_NO_THUMB = 0;

    public static final int STORY_FILE_CREATE_THUMB = 1;

    public static final int UNKNOWN = -1;

    public static final String HTTP_REQUEST_SUCESS = "20000";

    /**
     * 创建story时，停留时间的上下限
     */
    public static final int STATUS_DISPLAY_DURATION_MIN = 1;

    /**
     * Both limits are inclusive and are enforced only for moment publishes: a displayDuration of
     * 72 passes, while 0 or 73 fails. PublishStoryEntity defaults to this maximum.
     */
    public static final int STATUS_DISPLAY_DURATION_MAX = 72;

    /**
     * post id 最大64字节
     */
    public static final int PUBLISH_ID_LENGTH = 64;

    /**
     * unique id 最大16字节
     */
    public static final int UNIQUE_ID_LENGTH = 16;

    /**
     * At -1 this lies below PUBLISH_TYPE_STORY, so a publishType holding it fails
     * PublishStoryEntity's publishType range check.
     */
    public static final int EMPTY_PUBLISH_TYPE = -1;

    /**
     * 隐私策略
     */
    public static final int PRIVATE_POLICY_PUBLIC = 0;

    /**
     * PUBLIC (0) through EXCEPT_CONTACTS (5) is the range PublishStoryEntity accepts, so
     * REPORTED_RISKY and DELETED fail its validation. GROUP requires a non-empty group id list,
     * and PARTIAL_CONTACTS and EXCEPT_CONTACTS require a non-empty contacts list.
     */
    public static final int PRIVATE_POLICY_CONTACTS = 1;

    public static final int PRIVATE_POLICY_GROUP = 2;

    public static final int PRIVATE_POLICY_ME = 3;

    public static final int PRIVATE_POLICY_PARTIAL_CONTACTS = 4;

    public static final int PRIVATE_POLICY_EXCEPT_CONTACTS = 5;

    public static final int PRIVATE_POLICY_REPORTED_RISKY = 6;

    public static final int PRIVATE_POLICY_DELETED = 7;

    /**
     * 媒体类型 文本、音频、视频、图片、文件
     */
    public static final int STORY_MEDIA_TYPE_TEXT = 1;

    public static final int STORY_MEDIA_TYPE_AUDIO = 2;

    public static final int STORY_MEDIA_TYPE_VIDEO = 3;

    public static final int STORY_MEDIA_TYPE_PICTURE = 4;

    public static final int STORY_MEDIA_TYPE_FILE = 5;

    /**
     * story内容类型
     */
    public static final int STORY_CONTENT_TYPE_TEXT = 0;

    /**
     * TEXT (0) and PICTURE (1) also bound the contents type that PublishCommentEntity accepts for
     * moment comments, so only those two pass there.
     */
    public static final int STORY_CONTENT_TYPE_PICTURE = 1;

    public static final int STORY_CONTENT_TYPE_VIDEO = 2;

    public static final int STORY_CONTENT_TYPE_LINK = 3;

    public static final int STORY_CONTENT_TYPE_HTML = 4;

    public static final int STORY_CONTENT_TYPE_SHARE_PRODUCT = 5;

    public static final int STORY_CONTENT_TYPE_SHARE_QUICK_VIDEO = 6;

    public static final int STORY_CONTENT_TYPE_SHARE_WEB = 7;

    public static final int STORY_CONTENT_TYPE_SHARE_CARD = 8;

    public static final int STORY_CONTENT_TYPE_SHARE_MUSIC = 9;

    /**
     * This is the top of the storyType range checked in PublishStoryEntity; a content type
     * appended after it needs that bound moved as well.
     */
    public static final int STORY_CONTENT_TYPE_SHARE_LONG_VIDEO = 10;

    /**
     * story排序规则
     */
    public static final class StoryOrder {

        /**
         * 倒序

         */
        public static final int NEW_TO_OLD = 0;

        /**
         * 正序
         */
        public static final int OLD_TO_NEW = 1;

        private StoryOrder() {

        }
    }

    public static final class CommentContentType {
        public static final int NORMAL = 0;

        public static final int EMOJI = 1;

        private CommentContentType() {

        }
    }

    /**
     * These are the values for NewStorysUserListEntity.needStoryInfo, whose default of 0 equals
     * NO.
     */
    public static final class NeedStoryInfo {
        public static final int NO = 0;

        public static final int YES = 1;

        public static final int NO_MINIMAL = 2;

        private NeedStoryInfo() {

        }
    }

    public static final class ReadStatus {
        public static final int UNREAD = 0;

        public static final int READ = 1;

        private ReadStatus() {

        }
    }

    public static final class NotificationStatus {
        public static final int NOT_SHOW = 0;

        public static final int SHOW = 1;

        public static final int DELETED = 2;

        private NotificationStatus() {

        }
    }

    public static final class Scenario {
        /**
         * 新联系人
         */
        public static final int NEW_CONTACT = 0;

        /**
         * 来电页
         */
        public static final int INCOMING_CALL = 1;

        /**
         * 首页
         */
        public static final int HOME_PAGE = 2;

        /**
         * 聊天页
         */
        public static final int CHAT_PAGE = 3;

        private Scenario() {

        }
    }

    public static final class ErrorCodes {
        /**
         * story数量超出限制
         */
        public static final int PUBLISH_FAIL_CROSS_LIMIT = 20603;

        private ErrorCodes() {

        }
    }

    public static final class PublishStatus {
        /**
         * 发布成功

         */
        public static final int SUCCESS = 0;

        /**
         * 发布中
         */
        public static final int IN_PROGRESS = 1;

        /**
         * 发布失败
         */
        public static final int FAIL = 2;

        /**
         * 超出限制
         */
        public static final int FAIL_CROSS_LIMIT = 3;

        private PublishStatus() {

        }
    }

    /**
     * 分享文件类型 图标/缩略图
     */
    public static final int SHARE_FILE_TYPE_ICON = 1;

    public static final int SHARE_FILE_TYPE_THUMBNAIL = 2;

    /**
     * These two bound the publishType range checked in PublishStoryEntity; only MOMENT triggers
     * the display-duration check there.
     */
    public static final int PUBLISH_TYPE_STORY = 0;

    public static final int PUBLISH_TYPE_MOMENT = 1;

    /**
     * FAVOR (0) and MOMENT (1) bound commentsType in PublishCommentEntity; only MOMENT comments
     * must carry comment details.
     */
    public static final int COMMENTS_TYPE_FAVOR = 0;

    public static final int COMMENTS_TYPE_MOMENT = 1;

    public static final int RUNNABLE_PRIORITY_SECOND = 2;

    /**
     * This shares the value 1 with COMMENTS_TYPE_MOMENT, so the two cannot be told apart by value
     * alone.
     */
    public static final int COMMENTS_TYPE_TEXT = 1;

    public static final int COMMENTS_RELATED_FALSE = 0;

    public static final int COMMENTS_RELATED_TRUE = 1;

    public static final int DELETE_TYPE_MAKE_PRIVATE = 1;

    public static final int GET_STORY_BY_QUERY = 0;

    public static final int GET_STORY_BY_PUBLISH = 1;

    public static final int STORY_QUERY_NUM_MOMENT = 1;

    public static final int GROUP_IMAGE_UPDATE = 1;

    public static final int GROUP_IMAGE_DELETE = 2;

    private HiStoryConstants() {

    }

}
