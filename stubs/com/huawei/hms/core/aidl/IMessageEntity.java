package com.huawei.hms.core.aidl;

/**
 * Stand-in for the HMS SDK's marker of an entity sent to or from the HMS Core service; its
 * {@link com.huawei.hms.core.aidl.annotation.Packed} fields are the ones sent.
 */
public interface IMessageEntity {
}
