/*
 * Carries the parameters for one message fetch or database operation: the thread, the operation
 * kind, the query mode, paging bounds by message id and a count, plus optional content-type,
 * chat-type and operation filters. Callers fill it through setters and read it through getters,
 * and the class does no validation or defaulting beyond its field initial values.
 */
package com.huawei.himsg.model;

/**
 * Message Query Data.
 */
public class MessageQuery {
    /**
     * Operation kinds for mQueryType are numbered 1 through 5, so the default 0 matches none of
     * them until setQueryType is called.
     */
    public static final int DB_OPER_TYPE_INSERT = 1;

    public static final int DB_OPER_TYPE_UPDATE = 2;

    public static final int DB_OPER_TYPE_DELETE = 3;

    public static final int DB_OPER_TYPE_QUERY = 4;

    public static final int DB_OPER_TYPE_CACHE_QUERY = 5;

    /**
     * Mode codes for a first load and a follow-up page; QUERY_INIT equals the int default of 0.
     */
    public static final int QUERY_INIT = 0;

    public static final int QUERY_PAGE = 1;

    /**
     * Each size pair gives a first load followed by larger pages: 16 then 48 here, three times the
     * first load.
     */
    public static final int QUERY_INIT_SIZE = 16;

    public static final int QUERY_PAGE_SIZE = 48;

    /**
     * This pair and the next double from first load to page: 6 then 12 here, and 2 then 4 below.
     */
    public static final int QUERY_EXPRESS_ASSISTANT_INIT_SIZE = 6;

    public static final int QUERY_EXPRESS_ASSISTANT_PAGE_SIZE = 12;

    public static final int QUERY_SERVICE_ACCOUNT_INIT_SIZE = 2;

    public static final int QUERY_SERVICE_ACCOUNT_PAGE_SIZE = 4;

    private int mQueryType;

    private long mTargetMsgId;

    private long mQueryThreadId;

    /**
     * content type.
     */
    private int mContentType = -1;

    private int mQueryCount;

    private long mBeginQueryId;

    private long mEndQueryId;

    private boolean mIsNewestToTarget;

    private int mChatType;

    /**
     * Starts at -1, like mContentType, rather than 0, so an unset filter reads -1.
     */
    private int mMsgOprt = -1;

    public long getBeginQueryId() {
        return mBeginQueryId;
    }

    public int getChatType() {
        return mChatType;
    }

    public int getContentType() {
        return mContentType;
    }

    public long getEndQueryId() {
        return mEndQueryId;
    }

    public int getMsgOprt() {
        return mMsgOprt;
    }

    public int getQueryCount() {
        return mQueryCount;
    }

    public int getQueryType() {
        return mQueryType;
    }

    public long getTargetMsgId() {
        return mTargetMsgId;
    }

    /**
     * Returns mQueryThreadId; the pair is named getThreadId and setThreadId.
     */
    public long getThreadId() {
        return mQueryThreadId;
    }

    public boolean isNewestToTarget() {
        return mIsNewestToTarget;
    }

    public void setBeginQueryId(long beginQueryId) {
        this.mBeginQueryId = beginQueryId;
    }

    public void setChatType(int chatType) {
        this.mChatType = chatType;
    }

    public void setContentType(int contentType) {
        this.mContentType = contentType;
    }

    public void setEndQueryId(long endQueryId) {
        this.mEndQueryId = endQueryId;
    }

    public void setMsgOprt(int msgOprt) {
        this.mMsgOprt = msgOprt;
    }

    public void setNewestToTarget(boolean isNewestToTarget) {
        this.mIsNewestToTarget = isNewestToTarget;
    }

    public void setQueryCount(int queryCount) {
        this.mQueryCount = queryCount;
    }

    public void setQueryType(int queryType) {
        this.mQueryType = queryType;
    }

    public void setTargetMsgId(long targetMsgId) {
        this.mTargetMsgId = targetMsgId;
    }

    public void setThreadId(long queryThreadId) {
        this.mQueryThreadId = queryThreadId;
    }
}
