/*
 * Reports contact-sync events to analytics through HaHelper.onReportException, with one public
 * method per event. Each method puts its arguments as strings into a LinkedHashMap, so fields keep
 * the order in which they are put, and sends the map with that method's event id constant.
 * reportDeviceUnBind sends its id with no map. Counts and flags are converted with String.valueOf,
 * so true becomes "true" and 12L becomes "12".
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import com.huawei.meetime.hianalytics.HaHelper;

import java.util.LinkedHashMap;

/**
 * ha事件上报的接口技术
 *
 */
public class ContactHaEventHelper {

    /**
     * Event ids. Each constant is passed by exactly one report method, the one whose event it
     * names.
     */
    private static final String CONTACT_SYNC_SWITCH_STATUS = "801011001";

    private static final String UNBIND_DEVICE = "801011002";

    private static final String DEVICE_STATUS_QUERY = "801011003";

    private static final String CONTACT_FULL_UPLOAD = "801011004";

    private static final String CONTACT_INCREASE_ADD = "801011005";

    private static final String CONTACT_INCREASE_MODIFY = "801011006";

    private static final String CONTACT_INCREASE_DELETE = "801011007";

    private static final String PERIODIC_CHECK_CODE_QUERY = "801011008";

    private static final String PERIODIC_CHECK_INDEX_CONTACT_QUERY = "801011009";

    private static final String PERIODIC_CHECK_INDEX_CONTACT_SYNC = "801011010";

    private static final String CAR_SYNC_UPLOAD_MEETIME_CONTACT = "801011011";

    private static final String CAR_SYNC_UPLOAD_NORMAL_CONTACT = "801011012";

    private static final String CONTACT_SNC_NEW_TASK = "801011013";

    /**
     * 车载上报meetime
     *
     * @param result 结果
     * @param meetimeContactsSize 需要同步的meetime联系人
     * @param successMeeTimeContactSize 同步成功的meetime联系人
     */
    public static void reportCarMeeTimeSync(String result, int meetimeContactsSize,
        long successMeeTimeContactSize) {
        // The long success count is formatted like the int total, so 40 of 50 contacts gives "50"
        // and "40".
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("allMeeTimeContactSize", String.valueOf(meetimeContactsSize));
        map.put("successMeeTimeContactSize", String.valueOf(successMeeTimeContactSize));
        HaHelper.onReportException(CAR_SYNC_UPLOAD_MEETIME_CONTACT, map);
    }

    /**
     * 车载同步未meetime联系人
     *
     * @param result 结果
     * @param normalContactSize 未meetime联系人数量
     * @param successNormalContactSize 同步成功的联系人数量
     */
    public static void reportCarNormalSync(String result, int normalContactSize,
        long successNormalContactSize) {
        // Same three-field layout as reportCarMeeTimeSync, but with normal-contact keys and event
        // id.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("normalContactSize", String.valueOf(normalContactSize));
        map.put("successNormalContactSize", String.valueOf(successNormalContactSize));
        HaHelper.onReportException(CAR_SYNC_UPLOAD_NORMAL_CONTACT, map);
    }

    /**
     * 设备查询上报
     *
     * @param result 结果
     */
    public static void reportDeviceStatus(String result) {
        // Only the result string is sent. It is put unchanged, so a null result is stored as a
        // null value.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        HaHelper.onReportException(DEVICE_STATUS_QUERY, map);
    }

    /**
     * 设备解绑上报
     */
    public static void reportDeviceUnBind() {
        // The unbind event carries no fields, so the call without a map is used.
        HaHelper.onReportException(UNBIND_DEVICE);
    }

    /**
     * 全量上传结果上报
     *
     * @param result 上传结果
     * @param uploadNumber 需要上传的数量
     * @param successNum 成功上传的数量
     */
    public static void reportFullUpload(String result, int uploadNumber, int successNum) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        // uploadNumber is sent under allUploadNum, so the key names differ from the parameter
        // names.
        map.put("allUploadNum", String.valueOf(uploadNumber));
        map.put("successNum", String.valueOf(successNum));
        HaHelper.onReportException(CONTACT_FULL_UPLOAD, map);
    }

    /**
     * 增量新增上报
     *
     * @param result 结果
     * @param successNum 成功的数量
     */
    public static void reportIncreaseAdd(String result, int successNum) {
        // The add, delete and modify reports share the result and successNum layout and differ
        // only in event id.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("successNum", String.valueOf(successNum));
        HaHelper.onReportException(CONTACT_INCREASE_ADD, map);
    }

    /**
     * 增量删除上报
     *
     * @param result 结果
     * @param successNum 成功的数量
     */
    public static void reportIncreaseDel(String result, int successNum) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("successNum", String.valueOf(successNum));
        HaHelper.onReportException(CONTACT_INCREASE_DELETE, map);
    }

    /**
     * 增量修改上报
     *
     * @param result 结果
     * @param successNum 成功的数量
     */
    public static void reportIncreaseModify(String result, int successNum) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("successNum", String.valueOf(successNum));
        HaHelper.onReportException(CONTACT_INCREASE_MODIFY, map);
    }

    /**
     * 定期score比对
     *
     * @param result 结果
     * @param diffIndexSize 差异index数量
     * @param isOpenSyncSwitch 查询时是否开启同步开关
     */
    public static void reportSyncCodeQuery(String result, int diffIndexSize,
        boolean isOpenSyncSwitch) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("diffIndexSize", String.valueOf(diffIndexSize));
        // isOpenSwitch records whether the sync switch was on at query time, as "true" or "false".
        map.put("isOpenSwitch", String.valueOf(isOpenSyncSwitch));
        HaHelper.onReportException(PERIODIC_CHECK_CODE_QUERY, map);
    }

    /**
     * 同步联系人上报
     *
     * @param result 结果
     * @param diffIndexSize index差异
     * @param allDiffSize 全部差异数量
     * @param isOpenSyncSwitch 查询时是否开启同步开关
     */
    public static void reportSyncContact(String result, int diffIndexSize, int allDiffSize,
        boolean isOpenSyncSwitch) {
        // Adds allDiffContactSize to the fields of the code-query report and uses the
        // index-contact sync event id.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("diffIndexSize", String.valueOf(diffIndexSize));
        map.put("allDiffContactSize", String.valueOf(allDiffSize));
        map.put("isOpenSwitch", String.valueOf(isOpenSyncSwitch));
        HaHelper.onReportException(PERIODIC_CHECK_INDEX_CONTACT_SYNC, map);
    }

    /**
     * 查询index下的号码及昵称
     *
     * @param result 返回结果
     * @param index index值
     * @param indexDiffSize 差异号码的数量
     * @param isOpenSyncSwitch 查询时是否开启同步开关
     */
    public static void reportSyncContactQuery(String result, int index, int indexDiffSize,
        boolean isOpenSyncSwitch) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        // The index value is sent next to the count of differing numbers under that index.
        map.put("index", String.valueOf(index));
        map.put("indexDiffContactSize", String.valueOf(indexDiffSize));
        map.put("isOpenSwitch", String.valueOf(isOpenSyncSwitch));
        HaHelper.onReportException(PERIODIC_CHECK_INDEX_CONTACT_QUERY, map);
    }

    /**
     * 同步开关打开关闭操作上报
     *
     * @param previous 打开还是关闭
     * @param isFullLoad 是全量上传还是增量上传
     */
    public static void reportSyncSwitchStatus(boolean previous, boolean isFullLoad) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The previous parameter is reported under the key isTurnOn.
        map.put("isTurnOn", String.valueOf(previous));
        map.put("isFullLoad", String.valueOf(isFullLoad));
        HaHelper.onReportException(CONTACT_SYNC_SWITCH_STATUS, map);
    }

    /**
     * 任务执行结果上报
     * @param taskTag 任务标签
     * @param result 执行结果
     */
    public static void reportTask(String taskTag, String result) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // String.valueOf turns a null taskTag into the text "null", while result is put unchanged.
        map.put("taskTag", String.valueOf(taskTag));
        map.put("result", result);
        HaHelper.onReportException(CONTACT_SNC_NEW_TASK, map);
    }
}
