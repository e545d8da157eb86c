/*
 * Shared constants for the reporting service: fixed app, business, scene and sub-scene ids, key
 * names for report parameters, the complaint file path and names, a date pattern, story category
 * codes and intent extra keys. Only COMPLAIN_PATH is built rather than written out; it joins its
 * two folder names with the platform file separator. MessageReportHelper uses SELECT_CHAT_EVIDENCE
 * as the extra key for the filled ReportEntry and CHAT_FRAGMENT_REPORT for the chat-fragment flag.
 * It also uses REPORT_REQUEST_CODE as the request code when it opens the report page for a chat
 * report.
 */
package com.huawei.himsg.report;

import java.io.File;

/**
 * 举报服务常量类
 *
 */
public class ReportConstants {

    /**
     * APP识别码
     */
    public static final String REPORT_APP_ID = "50041";

    /**
     * Business identifier value with no doc comment; like REPORT_APP_ID it holds a value, not a
     * parameter name.
     */
    public static final String BUSINESS_VALUE = "BEIDOU_MSG_REPORT";
    /**
     * 文件路径
     */
    public static final String COMPLAIN_PATH = "Meetime" + File.separator + "Complain";

    /**
     * 压缩包文件名后缀
     */
    public static final String ZIP_SUFFIX = "Complain.zip";

    /**
     * 举报文件名
     */
    public static final String COMPLAIN_FILE_NAME = "Complain.txt";

    /**
     * 文件类型
     */
    public static final String COMPLAIN_ENTRY_TYPE = "complain_entry_type";

    /**
     * 单聊场景id
     */
    public static final String CHAT_SCENE_ID = "4";

    /**
     * 单聊 子场景 id
     */
    public static final String SINGLE_CHAT_SUB_SCENE_ID = "15";

    /**
     * 群聊子场景ID
     */
    public static final String GROUP_CHAT_SUB_SCENE_ID = "13";

    /**
     * 举报帐号sceneId
     */
    public static final String ACCOUNT_SCENE_ID = "1";

    /**
     * 举报帐号 subScene id
     */
    public static final String ACCOUNT_SUB_SCENE_ID = "1";

    /**
     * 业务标识
     */
    public static final String BUSINESS_KEY = "businessKey";

    /**
     * appId
     */
    public static final String APP_ID_KEY = "appId";

    /**
     * sceneId
     */
    public static final String SCENE_ID_KEY = "sceneId";

    /**
     * 子场景ID
     */
    public static final String SUB_SCENE_ID_KEY = "subSceneId";

    /**
     * accountId
     */
    public static final String ACCOUNT_ID_KEY = "accountId";

    /**
     * complaintAccountId
     */
    public static final String COMPLAINT_ACCOUNT_ID = "complaintAccountId";

    /**
     * categoryType
     */
    public static final String CATEGORY_TYPE_KEY = "categoryType";

    /**
     * postId
     */
    public static final String POST_ID_KEY = "postId";

    /**
     * deviceId
     */
    public static final String DEVICE_ID_KEY = "deviceId";

    /**
     * 时间格式化
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 圈子类型
     */
    public static final int CIRCLE_STORY_CATEGORY = 1;

    /**
     * 当下类型
     */
    public static final int CURRENT_STORY_CATEGORY = 2;

    /**
     * KEY
     */
    public static final String RECORD_COUNT_KEY = "record";

    /**
     * KEY
     */
    public static final String STORY_MODEL_KEY = "storyModel";

    /**
     * KEY 跳转URL
     */
    public static final String STORY_POST_URL_KEY = "postURL";

    /**
     * 聊天记录KEY
     */
    public static final String CHAT_EVIDENCE_KEY = "chatEvidence";

    /**
     * 富媒体场景id
     */
    public static final String STORY_SCENE_ID = "3";

    /**
     * 富媒体子场景id
     */
    public static final String STORY_SUB_SCENE_ID = "9";

    /**
     * 附加内容KEY
     */
    public static final String ADDITIONAL_CONTEXT_KEY = "additionalContext";

    /**
     * 请求码
     */
    public static final int REPORT_REQUEST_CODE = 113;

    /**
     * 举报token key
     */
    public static final String ACCESS_TOKEN = "accessToken";

    /**
     * 举报entry
     */
    public static final String SELECT_CHAT_EVIDENCE = "select_chat_evidence";

    /**
     * 举报类型
     */
    public static final String COMPLAIN_REASON_TYPE = "complainReasonType";

    /**
     * 举报fragment
     */
    public static final String CHAT_FRAGMENT_REPORT = "chat_fragment_report";
}
