/*
 * Shared constants: initial collection capacities, request types, JSON field names, service
 * binding names, error codes and limits on user dictionary words.
 */
package com.huawei.hiai.nlu.sdk;

public abstract class NLUConstants{
    /**
     * Initial capacities only; the collections still grow past them.
     */
    public static final int DEFUTE_MAP_SIZE = 16;
    public static final int DEFUTE_LIST_SIZE = 10;
    public static final int DEFUTE_BUFFER_SIZE = 16;
    public static final long TYPE_WORDS_HIGHT = Long.MAX_VALUE;
    public static final int TYPE_WORDS_MIXED = 1;
    public static final int TYPE_WORDS_LOW = 0;
    public static final int WAIT_TIME = 10000;

    /**
     * NLUAPIService accepts only REQUEST_TYPE_LOCAL; this type and REQUEST_TYPE_CLOUD get code 2.
     */
    public static final int REQUEST_TYPE_CLOUD_LOCAL = 2;
    /**
     * 本地NLP服务类型(只支持本地)
     */
    public static final int REQUEST_TYPE_LOCAL = 0;

    public static final int REQUEST_TYPE_CLOUD = 1;

    public static final String NLP_REQ_TYPE = "type";

    /**
     * 待识别字段 : 通用
     */
    public static final String NLP_REQ_TEXT = "text";

    /**
     * 文本分类接口 :
     */
    public static final String NLP_REQ_CATEGORY = "category";           // 自定义文本分类类型

    public static final String NLP_REQ_ISSENDER = "isSender";           // 语句是否由用户发出

    /**
     * 模块化接口字段 :
     */
    public static final String NLP_REQ_MODULE = "module";               // 模型列表
    public static final String NLP_REQ_MODULETYPE = "type";
    public static final String NLP_REQ_TIMESTAMP = "timestamp";
    public static final String NLP_REQ_MODULEPOLICY = "modulePolicy";   // 模块策略
    public static final String NLP_REQ_NUMBER = "number";

    /**
     * 绑定服务的action
     */
    public static final String BIND_NLP_SERVICE_ACTION = "com.huawei.hiai.nlu.service.INLUService";       // start nlu service
    public static final String BIND_NLP_SERVICE_PACKAGE = "com.huawei.hiai";

    public static final String FEATURE_SEGMENT_VAD = "FEATURE_SEGMENT_VAD";
    public static final String FEATURE_TRIGGER_ALARM = "TRIGGER_ALARM";
    public static final String FEATURE_NAMES_KEY = "featureNames";

    /**
     * INVALID_PARAM is the code NLUAPIService returns for a null request or a non-local type.
     * Results are merged with user words only when their code is SUCCESS_RESULT.
     */
    public static class ErrorCode {
        public static final int SUCCESS_RESULT = 0;
        public static final int SYSTEM_BUSY = 1;
        public static final int INVALID_PARAM = 2;
        public static final int SYSTEM_ERROR = 4;

        public static final String CODE = "code";                           // 错误码
        public static final String MESSAGE = "message";                     // 错误消息
    }

    /**
     * A "words" response holds an array of strings; a "pos" response holds objects with "word" and
     * "tag" keys.
     */
    public static final String JSON_WORDS_LABEL = "words";
    public static final String JSON_POS_LABEL = "pos";
    public static final String JSON_WORD_LABEL = "word";
    public static final String JSON_TAG_LABEL = "tag";

    /**
     * Cap on stored user words; an append checks new plus stored words against it.
     */
    public static final int HOT_WORDS_MAX_COUNT = 10000;
    /**
     * Maximum user word length in Java chars (String.length), enforced both when loading and on
     * each insert.
     */
    public static final int HOT_WORDS_MAX_LENGTH = 20;
}
