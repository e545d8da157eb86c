/*
 * Shared constants for contact synchronization: request and sub-task names, operation, switch and
 * status codes, batch sizes, time spans and the local device identity. The class holds only static
 * final values and no methods. Other sync classes read them directly. For example, the bind-upload
 * helper uses LOG_TAG, DEFAULT_ARRAY_SIZE and the INDEX_SYNC_TYPE keys, and StringUtils returns
 * EMPTY_STRING on empty input.
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContactsConstants {

    /**
     * Also used as the prefix of per-class tags: the bind-upload helper appends "_" and its simple
     * class name.
     */
    public static final String LOG_TAG = "ContactsSyncNew";

    public static final String UPLOAD_SWITCH_STATUS = "contactsSwitchUpdate";

    public static final String CONTACT_DEVICE_STATUS = "contactsSwitchQuery";

    public static final String CONTACT_UPLOAD_REPORT = "contactsUploadReport";

    public static final String ALL_CONTACT_REPORT_UPLOAD = "ALL_CONTACT_UPLOAD";

    public static final String NICK_NAME_REPORT_UPDATE = "NICK_NAME_UPDATE";

    public static final String CONTACT_SYNC = "privateAllContactsSynchronize";

    public static final String CONTACT_CODE_QUERY = "privateAllContactsCodeQuery";

    public static final String CONTACT_QUERY = "privateAllContactsQuery";

    public static final String FULL_UPLOAD_ADD = "privateAllContactsUpload";

    public static final String INCREASE_UPLOAD_ADD = "privateAllContactsAdd";

    /**
     * This and the delete and update keys below are used as map keys by the bind-upload helper. A
     * group keyed "add" is sent with a null type rather than this string.
     */
    public static final String INDEX_SYNC_TYPE_ADD = "add";

    public static final String INDEX_SYNC_TYPE_MODIFY = "modify";

    public static final String INDEX_SYNC_TYPE_DELETE = "delete";

    public static final String INDEX_SYNC_TYPE_UPDATE = "update";

    public static final String UPLOAD_MODIFY = "privateAllContactsModify";

    public static final String UPLOAD_DELETE = "privateAllContactsDelete";

    public static final int OPERATION_TYPE_DEFAULT = 0;

    public static final String RESPONSE_KEY = "result";

    public static final String EMPTY_STRING = "";

    /**
     * Padded with a space on each side, so it can be concatenated between two operands without
     * adding spacing.
     */
    public static final String EQ = " = ";

    public static final String NOT_EQ = " != ";

    public static final int DEFAULT_INT = 0;

    public static final int OPERATION_TYPE_ADD = 1;

    public static final int OPERATION_TYPE_DELETE = 2;

    public static final int OPERATION_TYPE_UPDATE = 3;

    /**
     * Slice size for bind-upload requests: a list of 250 entries becomes requests of 100, 100 and
     * 50.
     */
    public static final int DEFAULT_ARRAY_SIZE = 100;

    // 默认的task缓存队列的size
    public static final int DEFAULT_TASK_QUEUE_SIZE = 10;

    /**
     * Wrapped as unmodifiable, so add, remove or set on these shared lists throws
     * UnsupportedOperationException instead of changing the value for every reader.
     */
    public static final List<Integer> FIND_ALL_SWITCH_STATUS = Collections.unmodifiableList(
            Arrays.asList(1, 2));

    public static final List<Integer> FIND_NICK_NAME_SWITCH_STATUS = Collections.unmodifiableList(
            Arrays.asList(1));

    public static final List<Integer> FIND_FULL_UPLOAD_SWITCH_STATUS = Collections
            .unmodifiableList(Arrays.asList(2));

    // 联系人同步开关状态0：关闭
    public static final int SWITCH_STATUS_OFF = 0;

    // 联系人同步开关状态1：打开
    public static final int SWITCH_STATUS_OPEN = SWITCH_STATUS_OFF + 1;

    public static final int SWITCH_ON = 1;

    public static final int SWITCH_OFF = 0;

    public static final String CAR_SYNC_UPLOAD_ALL_CONTACT = "uploadAllContactSubTask";

    public static final String CAR_SYNC_UPLOAD_MEETIME_CONTACT = "uploadMeeTimeContactSubTask";

    public static final String UPLOAD_ALL_CONTACT_REPORT = "uploadALLReportSubTask";

    public static final String UPLOAD_MEETIME_CONTACT_REPORT = "uploadMeeTimeReportSubTask";

    public static final String INCREASE_DELETE= "increaseDeleteSubTask";

    public static final String INCREASE_MODIFY = "increaseModifySubTask";

    public static final String INCREASE_ADD = "increaseAddSubTask";

    public static final String CONTACT_PERIODIC_CODE_QUERY = "codeQuerySubTask";

    public static final String CONTACT_PERIODIC_CONTACT_QUERY = "contactQuerySubTask";

    public static final String CONTACT_PERIODIC_SYNC_CONTACT = "syncContactSubTask";

    public static final String CONTACT_DEFAULT_ACCOUNT = "contactsIdBindAccountUpdate";

    public static final String CONTACT_DEFAULT_ACCOUTN_QUERY = "contactsIdBindAccountQuery";

    public static final String CONTACT_UPLOAD_SYNC_SWITCH_STATUS = "uploadSyncSwitchStatus";

    public static final int STATUS_NOT_SYNCED = 0;

    public static final int STATUS_SYNCED = 1;

    public static final int SUCCESS_RESULT_CODE = 0;

    public static final int FAIL_RESULT_CODE = -1;

    public static final int SWITCH_TYPE_CONTACT = 1;

    public static final int SWITCH_TYPE_ALL = 2;

    public static final int TRUNK_SIZE = 100;

    /**
     * Evaluated once, when this class is first initialized, so every reader sees the value read at
     * that moment.
     */
    public static final String DEVICE_ID = TelephonyUtil.getDeviceId();

    public static final int DEVICE_TYPE = VendorUtils.LOCAL_DEVICE_TYPE;

    public static final int SYNC_TYPE_INVALID = -1;
    public static final int SYNC_TYPE_CAR = 1;
    public static final int SYNC_TYPE_FULL = 2;
    public static final int NEW_SYNC_SCHEME = 1;
    /**
     * 60 * 60 * 24 * 1000 = 86,400,000 ms, one day, which fits in an int.
     */
    public static final int MS_OF_DAYS = 60 * 60 * 24 * 1000;
    /**
     * 86,400,000 * 7 = 604,800,000 ms. This is still below Integer.MAX_VALUE (2,147,483,647), so
     * the int product does not overflow.
     */
    public static final int SEVEN_DAYS = MS_OF_DAYS * 7;
    public static final int TRS_SWITCH_CLOSE = 0;
    public static final int TRS_SWITCH_STAY = 1;
    public static final int TRS_SWITCH_NEW_ON = 2;

    public static final int FULL_UPLOAD_STATUS_SWITCH = 2;
    public static final int NICK_NAME_SWITCH = 1;
}
