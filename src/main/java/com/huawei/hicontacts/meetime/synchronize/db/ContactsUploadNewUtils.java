package com.huawei.hicontacts.meetime.synchronize.db;

/**
 * 联系人上传相关的数据库列名常量
 *
 */
public class ContactsUploadNewUtils {

    /**
     * Id
     */
    public static final String ID = "_id";

    /**
     * 联系人id
     */
    public static final String CONTACT_ID = "contact_id";

    /**
     * 联系人数据表的rawContactId
     */
    public static final String RAW_CONTACT_ID = "raw_contact_id";

    /**
     * 帐号id
     */
    public static final String ACCOUNT_ID = "hw_account_id";

    /**
     * 同步开关状态
     */
    public static final String SYNC_SWITCH_STATUS = "sync_switch_status";

    /**
     * 同步策略
     */
    public static final String SYNC_STRATEGY_STATUS = "sync_strategy_status";

    /**
     * 服务器全量同步状态
     */
    public static final String SERVER_FULL_SYNC_STATUS = "server_full_sync_status";

    /**
     * 手机号列集合
     */
    public static final String PHONE_NUMBER = "phone_number";

    /**
     * 联系人摘要
     */
    public static final String ABSTRACT = "abstract";

    /**
     * 分片编号
     */
    public static final String TRUNK_NUMBER = "trunk_number";

    /**
     * 昵称
     */
    public static final String NICK_NAME = "nick_name";

    /**
     * 最后一次修改时间
     */
    public static final String LAST_MODIFY_TIME = "last_modify_time";

    /**
     * 操作类型
     */
    public static final String OPERATION_TYPE = "operation_type";

    /**
     * 同步开关上次打开的时间
     */
    public static final String SYNC_SWITCH_LAST_OPEN_TIME = "sync_switch_last_open_time";

    /**
     * 校验和
     */
    public static final String CHECKSUN = "checksum";

    /**
     * 首次添加时间戳
     */
    public static final String FIRST_ADD_TIMESTAMP = "first_add_timestamp";

    /**
     * 设备id
     */
    public static final String DEVICE_ID = "device_id";

}
