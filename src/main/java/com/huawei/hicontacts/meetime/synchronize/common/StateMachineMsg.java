package com.huawei.hicontacts.meetime.synchronize.common;

/**
 * 联系人同步状态机消息常量
 *
 */
public class StateMachineMsg {

    /**
     * 基础消息代码
     */
    public static final int MSG_BASE = 0X100;

    /**
     * 初始化消息代码
     */
    public static final int MSG_INIT = MSG_BASE + 1;

    /**
     * 本地无记录消息代码
     */
    public static final int MSG_LOCAL_NOT_RECORD = MSG_BASE + 2;

    /**
     * 本地有记录消息代码
     */
    public static final int MSG_LOCAL_RECORD = MSG_BASE + 3;

    /**
     * 默认的初始化值
     */
    public static final int INIT_VALUE = -2;

    /**
     * 联系人拉取变更通知开关父动作开启的消息代码
     */
    public static final int MSG_TRS_OPEN = MSG_BASE + 5;

    /**
     * 联系人拉取变更通知开关父动作关闭的消息代码
     */
    public static final int MSG_TRS_CLOSE = MSG_BASE + 4;

    /**
     * 开关从开启变为关闭的消息代码
     */
    public static final int MSG_TRS_OPEN_TO_CLOSE = MSG_BASE + 6;

    /**
     * 服务器数据有遗文的消息代码
     */
    public static final int MSG_SERVER_UNFINISHED = MSG_BASE + 9;

    /**
     * 同步开始的消息代码
     */
    public static final int MSG_SYNCHRONIZING = MSG_BASE + 10;

    /**
     * 联系人变更的消息代码
     */
    public static final int MSG_CONTACTS_CHANGED = MSG_BASE + 11;

    /**
     * 车机同步开始的消息代码
     */
    public static final int MSG_CAR_SYNC = MSG_BASE + 8;

    /**
     * 本地缓存，服务器遗文，联系人不一致
     */
    public static final int MSG_INCONSISTENT = MSG_BASE + 7;

    /**
     * 全量同步中的消息代码
     */
    public static final int MSG_FULL_SYNCING = MSG_BASE + 12;

    /**
     * 联系人默认账号变更的消息代码
     */
    public static final int MSG_DEFAULT_ACCOUNT_CHANGED = MSG_BASE + 13;

    /**
     * 联系人数达到阈值
     */
    public static final int MSG_CONTACTS_OVERFLOW = MSG_BASE + 14;

    /**
     * 周期性检查改版后后台状态机进行变更同步上传
     */
    public static final int MSG_PERIOD_CHECK = MSG_BASE + 16;

    /**
     * 云侧生成失败后自动重试
     */
    public static final int MSG_FULL_UPLOAD_RETRY = MSG_BASE + 18;

    /**
     * 传输开关保持当前状态的消息代码
     */
    public static final int MSG_TRS_STAY = MSG_BASE + 19;

    /**
     * 工作中的消息代码
     */
    public static final int MSG_WORKING = MSG_BASE + 17;
    /**
     * 车机同步失败消息代码
     */
    public static final int MSG_CAR_SYNC_FAIL = MSG_BASE + 20;
    /**
     * 新一代人脉流程回滚成功消息代码
     */
    public static final int MSG_NEW_FLOW_ROLLBACK_SUCCESS = MSG_BASE + 21;
}
