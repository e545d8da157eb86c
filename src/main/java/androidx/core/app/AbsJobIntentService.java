/*
 * Runs as a JobIntentService whose dequeueWork logs any exception and returns null, and whose job
 * engine is swapped in onCreate.
 */
package androidx.core.app;

import com.huawei.base.utils.LogUtils;

/**
 * 包装一个 {@link JobIntentService}，捕获 {@link JobIntentService#dequeueWork} 中抛出的异常。
 *
 */
public abstract class AbsJobIntentService extends JobIntentService {
    @Override
    public GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException exception) {
            LogUtils.warn("AbsJobIntentService", "JobIntentService exception");
        } catch (Exception e) {
            LogUtils.error("AbsJobIntentService", "dequeueWork error");
        }

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must follow super.onCreate(), which assigns the default engine; this overwrites it with
        // one that logs SecurityException instead of throwing.
        mJobImpl = new SafetyJobServiceEngineImpl(this);
    }
}
