package com.huawei.hicontacts.meetime.synchronize.event;

/**
 * 更新镜像表事件
 */
public class UpdateMirrorTableEvent {
}
