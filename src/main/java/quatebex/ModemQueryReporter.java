/*
 * Reports the result of a modem query as one analytics event through HaUtils, using a lazily
 * created shared instance.
 */
package quatebex;

import com.huawei.hms5gkit.agentservice.utils.HaUtils;

import java.util.LinkedHashMap;

public class ModemQueryReporter {

    public static final Integer ZERO = 0;
    public static final Integer ONE = 1;

    public static volatile ModemQueryReporter instance;

    public static ModemQueryReporter getInstance() {
        // Double-checked locking: the volatile field lets the first check skip the lock once the
        // instance exists, and the second check inside the lock stops two threads from both
        // creating one.
        if (instance == null) {
            synchronized (ModemQueryReporter.class) {
                if (instance == null) {
                    instance = new ModemQueryReporter();
                }
            }
        }
        return instance;
    }

    /**
     *query modem信息数据获取执行结果观测面上报
     *
     * @param result     查询结果，成功为0,其他失败。
     */
    public synchronized  void reportQueryModemComplete(int result) {
        LinkedHashMap<String, Object> infos = new LinkedHashMap<>();
        infos.put("apiName", "queryModem_complete");
        // Any result other than 0, negative ones included, maps to status 1, while the raw code is
        // still sent as text under "result".
        infos.put("statusCode", (result == 0) ? ZERO : ONE);
        infos.put("result", String.valueOf(result));
        // The duration is always reported as 0; only the call time is measured.
        infos.put("costTime", 0);
        infos.put("callTime", System.currentTimeMillis());
        // The privacy authorization state is read when the event is built and sent as "T" or "F".
        infos.put("privacyAuthorization", (HaUtils.getInstance().isPrivacyAuthorization()) ? "T" : "F");
        HaUtils.getInstance().uploadInfos(infos);

    }
}
