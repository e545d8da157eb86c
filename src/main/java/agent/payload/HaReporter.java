/*
 * Reports API call outcomes to HaUtils as ordered key-value maps, from a lazily created shared
 * instance. Both report methods fill the same six keys in the same order and add the current
 * privacy-authorization flag as "T" or "F". They then pass the map to uploadInfos, and they are
 * synchronized on the instance so reports run one at a time.
 */
package agent.payload;

import com.huawei.hms5gkit.agentservice.utils.HaUtils;

import java.util.LinkedHashMap;

/**
 * 接口调用结果打点上报
 */
public class HaReporter {
    public static volatile HaReporter instance = null;

    public static final Integer CODE_SUCCESS = 0;

    public static final Integer CODE_FAILURE = 1;

    public static HaReporter getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check under the class lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (HaReporter.class) {
                if (instance == null) {
                    instance = new HaReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报 queryModem 完成事件
     *
     * @param errorCode 结果码，0 表示成功
     */
    public synchronized void reportQueryModemComplete(int errorCode) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("apiName", "queryModem_complete");
        // Any nonzero code counts as failure while result keeps the raw code, so errorCode 5 gives
        // statusCode 1 and result "5".
        map.put("statusCode", errorCode == 0 ? CODE_SUCCESS : CODE_FAILURE);
        map.put("result", String.valueOf(errorCode));
        map.put("costTime", 0);
        map.put("callTime", System.currentTimeMillis());
        map.put("privacyAuthorization", HaUtils.getInstance().isPrivacyAuthorization() ? "T" : "F");
        HaUtils.getInstance().uploadInfos(map);
    }

    /**
     * 上报接口调用结果及耗时
     *
     * @param taskName      任务名称
     * @param taskExOpRtn   任务是否执行成功
     * @param taskEndTime   任务完成时间
     * @param taskStartTime 任务开始时间
     */
    public synchronized void reportApiComplete(String taskName, boolean taskExOpRtn, long taskEndTime,
                                               long taskStartTime) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("apiName", taskName);
        map.put("statusCode", taskExOpRtn ? CODE_SUCCESS : CODE_FAILURE);
        map.put("result", taskExOpRtn ? "0" : "-1");
        // Elapsed milliseconds are narrowed to int, so start 1000 and end 1250 give 250; callTime
        // records the start, not the end.
        map.put("costTime", (int) (taskEndTime - taskStartTime));
        map.put("callTime", taskStartTime);
        map.put("privacyAuthorization", HaUtils.getInstance().isPrivacyAuthorization() ? "T" : "F");
        HaUtils.getInstance().uploadInfos(map);
    }
}
