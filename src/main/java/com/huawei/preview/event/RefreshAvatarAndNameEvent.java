package com.huawei.preview.event;

/**
 * 更新头像和名字event定义
 */
public class RefreshAvatarAndNameEvent {
}
