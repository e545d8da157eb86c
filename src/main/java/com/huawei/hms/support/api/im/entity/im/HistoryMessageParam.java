package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

/**
 * 历史消息请求参数对象。
 *
 */
public class HistoryMessageParam extends Request {

    /**
     * 查询类型.
     */
    private String queryType_;

    /**
     * 查询序列最小边界值.
     */
    private String beginSeq_;

    /**
     * 查询序列最大边界值.
     */
    private String endSeq_;

    /**
     * 会话ID(群ID或Peer号码).
     */
    private String conversationId_;

    /**
     * 排序顺序.
     */
    private int order_;

    /**
     * 包名.
     */
    private String packageName_;

    /**
     * 调用模块名称.
     */
    private String moduleName_;

    /**
     * 调用方模块名.
     */
    private String selfModuleName_;

    /**
     * 请求分页策略设置.
     */
    private int maxPageSize_;

    /**
     * All fields start empty. The ints order_ and maxPageSize_ start at 0 until they are set.
     */
    public HistoryMessageParam() {
    }


    /**
     * 获取查询序列最小边界值。
     *
     * @return beginSeq 查询序列最小边界值
     */
    public String getBeginSeq() {
        // The bounds are strings, so this class neither parses them nor checks that begin is not
        // greater than end.
        return beginSeq_;
    }

    /**
     * 获取会话ID(群ID或Peer号码)。
     *
     * @return conversationId 会话ID(群ID或Peer号码)
     */
    public String getConversationId() {
        // This holds either a group ID or a peer number. The class does not distinguish between
        // the two.
        return conversationId_;
    }

    /**
     * 获取查询序列最大边界值。
     *
     * @return endSeq 查询序列最大边界值
     */
    public String getEndSeq() {
        return endSeq_;
    }

    /**
     * 获取请求分页策略设置。
     *
     * @return maxPageSize 请求分页策略设置
     */
    public int getMaxPageSize() {
        // This is 0 if never set. This class gives no special meaning to zero.
        return maxPageSize_;
    }

    /**
     * 获取调用模块名称。
     *
     * @return moduleName 调用模块名称
     */
    public String getModuleName() {
        return moduleName_;
    }

    /**
     * 获取排序顺序。
     *
     * @return order 排序顺序
     */
    public int getOrder() {
        // This is 0 if never set. The meaning of each order value is not defined here.
        return order_;
    }

    /**
     * 获取包名。
     *
     * @return packageName 包名
     */
    public String getPackageName() {
        return packageName_;
    }

    /**
     * 获取查询类型。
     *
     * @return queryType 查询类型
     */
    public String getQueryType() {
        return queryType_;
    }

    /**
     * 获取调用方模块名。
     *
     * @return selfModuleName 调用方模块名
     */
    public String getSelfModuleName() {
        return selfModuleName_;
    }

    /**
     * 设置查询序列最小边界值。
     *
     * @param seq 查询序列最小边界值
     */
    public void setBeginSeq(String seq) {
        this.beginSeq_ = seq;
    }

    /**
     * 设置会话ID(群ID或Peer号码)。
     *
     * @param conversationId 会话ID(群ID或Peer号码)
     */
    public void setConversationId(String conversationId) {
        this.conversationId_ = conversationId;
    }

    /**
     * 设置查询序列最大边界值。
     *
     * @param seq 查询序列最大边界值
     */
    public void setEndSeq(String seq) {
        this.endSeq_ = seq;
    }

    /**
     * 设置请求分页策略设置。
     *
     * @param maxPageSize 请求分页策略设置
     */
    public void setMaxPageSize(int maxPageSize) {
        // Zero and negative values are accepted without a check.
        this.maxPageSize_ = maxPageSize;
    }

    /**
     * 设置调用模块名称。
     *
     * @param moduleName 调用模块名称
     */
    public void setModuleName(String moduleName) {
        this.moduleName_ = moduleName;
    }

    /**
     * 设置排序顺序。
     *
     * @param order 排序顺序
     */
    public void setOrder(int order) {
        // Any int is accepted without a range check.
        this.order_ = order;
    }

    /**
     * 设置包名。
     *
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.packageName_ = packageName;
    }

    /**
     * 设置查询类型。
     *
     * @param queryType 查询类型
     */
    public void setQueryType(String queryType) {
        this.queryType_ = queryType;
    }

    /**
     * 设置调用方模块名。
     *
     * @param selfModuleName 调用方模块名
     */
    public void setSelfModuleName(String selfModuleName) {
        this.selfModuleName_ = selfModuleName;
    }
}
