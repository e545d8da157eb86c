/*
 * Holds shared constants for contact synchronization and nothing else: string identifiers, default
 * sizes, millisecond durations, and two device values taken from helper classes. Every field is
 * public static final, so callers read them directly and none can be reassigned.
 */
package com.huawei.hicontacts.meetime.synchronize.constants;

import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.TelephonyUtil;

/**
 * contact sync constant
 */
public class ContactsConstants {
    public static final String LOG_TAG = "ContactsSyncNew";
    /**
     * DEFAULT_INT and SWITCH_STATUS_OFF are both 0, the same value as
     * OperationConstants.SWITCH_OFF.
     */
    public static final int DEFAULT_INT = 0;
    public static final int DEFAULT_ARRAY_SIZE = 100;
    public static final String CONTACT_QUERY = "privateAllContactsQuery";
    public static final String CONTACT_SYNC = "privateAllContactsSynchronize";
    public static final String UPLOAD_SWITCH_STATUS = "contactsSwitchUpdate";
    public static final String CONTACT_DEVICE_STATUS = "contactsSwitchQuery";
    public static final String CONTACT_UPLOAD_SYNC_SWITCH_STATUS = "uploadSyncSwitchStatus";
    public static final String INCREASE_UPLOAD_ADD = "privateAllContactsAdd";
    public static final String FULL_UPLOAD_ADD = "privateAllContactsUpload";
    public static final String INCREASE_ADD = "increaseAddSubTask";
    public static final String INCREASE_DELETE = "increaseDeleteSubTask";
    public static final String INCREASE_MODIFY = "increaseModifySubTask";
    /**
     * Not a compile-time constant: TelephonyUtil.getDeviceId() runs once during class
     * initialization, and every reader afterwards sees that single stored result.
     */
    public static final String DEVICE_ID = TelephonyUtil.getDeviceId();
    /**
     * Computed in int arithmetic: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which is below the int
     * limit of 2,147,483,647.
     */
    public static final int SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000;
    /**
     * 86,400,000 ms per day. Multiplying this int by 25 or more in int arithmetic passes
     * 2,147,483,647 and wraps, so longer spans need a long operand.
     */
    public static final int MS_OF_DAYS = 24 * 60 * 60 * 1000;
    /**
     * TRUNK_SIZE and DEFAULT_ARRAY_SIZE are both 100.
     */
    public static final int TRUNK_SIZE = 100;
    public static final String UPLOAD_DELETE = "privateAllContactsDelete";
    public static final String UPLOAD_MODIFY = "privateAllContactsModify";
    public static final int DEFAULT_TASK_QUEUE_SIZE = 10;
    public static final int DEVICE_TYPE = VendorUtils.LOCAL_DEVICE_TYPE;
    public static final String RESPONSE_KEY = "result";
    public static final String CONTACT_UPLOAD_REPORT = "contactsUploadReport";
    public static final String NICK_NAME_REPORT_UPDATE = "NICK_NAME_UPDATE";
    public static final String ALL_CONTACT_REPORT_UPLOAD = "ALL_CONTACT_UPLOAD";
    public static final int SWITCH_STATUS_OFF = 0;
    public static final String EMPTY_STRING = "";
    public static final String CONTACT_CODE_QUERY = "privateAllContactsCodeQuery";

    /**
     * 增量同步任务中上传联系人，全量上传任务中第二条任务的名字
     */
    public static final String CAR_SYNC_UPLOAD_ALL_CONTACT = "uploadAllContactSubTask";
    public static final String UPLOAD_ALL_CONTACT_REPORT = "uploadALLReportSubTask";
    /**
     * 增量同步任务中上传聊天联系人，全量上传任务中第一条任务的名字
     */
    public static final String CAR_SYNC_UPLOAD_MEETIME_CONTACT = "uploadMeeTimeContactSubTask";
    public static final String UPLOAD_MEETIME_CONTACT_REPORT = "uploadMeeTimeReportSubTask";
    public static final String CONTACT_DEFAULT_ACCOUNT = "contactsIdBindAccountUpdate";
    public static final String CONTACT_DEFAULT_ACCOUTN_QUERY = "contactsIdBindAccountQuery";
    public static final String CONTACT_PERIODIC_CONTACT_QUERY = "contactQuerySubTask";
    public static final String CONTACT_PERIODIC_CODE_QUERY = "codeQuerySubTask";
    public static final String CONTACT_PERIODIC_SYNC_CONTACT = "syncContactSubTask";
}
