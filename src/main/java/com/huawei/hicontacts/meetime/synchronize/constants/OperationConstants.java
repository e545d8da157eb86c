/*
 * Holds the codes for scheduled contact sync operations: result codes, switch states, and
 * operation types in both int and string form. It also holds three lists that group switch states
 * for lookups, plus the three TRS switch states 0, 1 and 2. Each list wraps Arrays.asList in
 * Collections.unmodifiableList, so add, remove or set on it throws UnsupportedOperationException.
 * FIND_ALL_SWITCH_STATUS holds 1 and 2, FIND_NICK_NAME_SWITCH_STATUS holds only 1, and
 * FIND_FULL_UPLOAD_SWITCH_STATUS holds only 2.
 */
package com.huawei.hicontacts.meetime.synchronize.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 定时任务常量
 */
public class OperationConstants {
    /**
     * Failure is -1 and success is 0, so a check against zero alone identifies success.
     */
    public static final int FAIL_RESULT_CODE = -1;
    public static final int SUCCESS_RESULT_CODE = 0;
    /**
     * 目标查询状态为云端回包的接通评分开关返回值为1的状态(开启状态)
     */
    public static final int NICK_NAME_SWITCH = 1;
    /**
     * 目标查询状态为云端回包的全量上传开关返回值为2的状态(开启状态)
     */
    public static final int FULL_UPLOAD_STATUS_SWITCH = 2;
    /**
     * Int operation types run from 0 to 3, with 0 as the default. The string types below are
     * separate values and include both update and modify.
     */
    public static final int OPERATION_TYPE_DEFAULT = 0;
    public static final int OPERATION_TYPE_ADD = 1;
    public static final int OPERATION_TYPE_DELETE = 2;
    public static final int OPERATION_TYPE_UPDATE = 3;
    public static final String INDEX_SYNC_TYPE_ADD = "add";
    public static final String INDEX_SYNC_TYPE_UPDATE = "update";
    public static final String INDEX_SYNC_TYPE_DELETE = "delete";
    public static final String INDEX_SYNC_TYPE_MODIFY = "modify";
    /**
     * SWITCH_STATUS_OPEN, SWITCH_ON and NICK_NAME_SWITCH all equal 1.
     */
    public static final int SWITCH_STATUS_OPEN = 1;
    public static final int SWITCH_OFF = 0;
    public static final int SWITCH_ON = 1;
    /**
     * query the alluploadswitch int open or new on
     */
    public static final List<Integer> FIND_ALL_SWITCH_STATUS =
        Collections.unmodifiableList(Arrays.asList(SWITCH_STATUS_OPEN, FULL_UPLOAD_STATUS_SWITCH));
    /**
     * query the switch usage which is for find nickname {@code findNickNameUploadSwitchStatus}
     */
    public static final List<Integer> FIND_NICK_NAME_SWITCH_STATUS =
        Collections.unmodifiableList(Arrays.asList(SWITCH_STATUS_OPEN));
    /**
     * query the switch usage which is for find full upload {@code findFullUploadSwitchStatus}
     */
    public static final List<Integer> FIND_FULL_UPLOAD_SWITCH_STATUS =
        Collections.unmodifiableList(Arrays.asList(FULL_UPLOAD_STATUS_SWITCH));
    /**
     * TRS开关状态，关闭状态
     */
    public static final int TRS_SWITCH_CLOSE = 0;
    /**
     * TRS开关状态，存量（是全量上传，但没有新开关）
     */
    public static final int TRS_SWITCH_STAY = 1;
    /**
     * TRS开关状态，新开关（是增量上传）
     */
    public static final int TRS_SWITCH_NEW_ON = 2;
}
