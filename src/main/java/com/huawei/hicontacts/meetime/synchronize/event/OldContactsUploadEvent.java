package com.huawei.hicontacts.meetime.synchronize.event;

/**
 * 旧方案联系人上传事件
 */
public class OldContactsUploadEvent {
}
