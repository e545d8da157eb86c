package com.huawei.caas.messages.aidl.im.model;

/**
 * INewContentType
 *
 */
public interface INewContentType {
    /**
     * 内容是否有效
     *
     * @return 有效返回true
     */
    boolean isValid();
}
