/*
 * An IMessageEntity with no fields or methods, usable where an entity is required but no data is.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;

public class IMVoidEntity implements IMessageEntity {
}
