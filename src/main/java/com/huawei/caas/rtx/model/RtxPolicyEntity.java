package com.huawei.caas.rtx.model;

/**
 * Policy entity class
 */
public class RtxPolicyEntity {
    /**
     * Constant indicates that the priority is not supported.
     */
    public static final int PRIORITY_VALUE_NOT_SURPPORT = 0;
    /**
     * Two priorities are kept apart; getPriority picks one by whether the MP type is asked for.
     */
    private int rtxType;
    private int priority;
    private int mpPriority;

    /**
     * Obtains the RTX type.
     *
     * @return RTX 类型
     */
    public int getRtxType() {
        return rtxType;
    }

    /**
     * Obtain default priority.
     *
     * @param isMpType Whether the priority is set to MP.
     * @return Priority
     */
    public int getPriority(boolean isMpType) {
        // A field never set reads as 0, which equals PRIORITY_VALUE_NOT_SURPPORT.
        return isMpType ? mpPriority : priority;
    }

    /**
     * Set the RTX type.
     *
     * @param rtxType RTX类型
     */
    public void setRtxType(int rtxType) {
        this.rtxType = rtxType;
    }

    /**
     * 设置当前服务的默认优先级
     *
     * @param priority 优先级
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 当服务类型为MP时，设置当前服务的默认优先级。
     *
     * @param priority 当服务类型为MP时的优先级。
     */
    public void setMpPriority(int priority) {
        mpPriority = priority;
    }

    /**
     * 以字符串形式返回策略信息。
     *
     * @return 策略的类型与优先级
     */
    @Override
    public String toString() {
        // StringBuffer is synchronized, but the buffer lives only in this call, so it gains
        // nothing here.
        StringBuffer buffer = new StringBuffer("RtxPolicyEntity: ")
                .append("rtxType = " + rtxType)
                .append(", priority = " + priority)
                .append(", mpPriority = " + mpPriority);
        return buffer.toString();
    }
}
