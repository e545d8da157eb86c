/*
 * Contract for objects that produce one MediaLogEntity, with the isReport flag chosen by the
 * caller.
 */
package com.huawei.caas.messages.aidl.mts.model;

public interface IMediaLogInterface {
    /**
     * 统一MediaLog接口
     *
     * @return MediaLogEntity
     */
    MediaLogEntity getMediaLog(boolean isReport);
}
