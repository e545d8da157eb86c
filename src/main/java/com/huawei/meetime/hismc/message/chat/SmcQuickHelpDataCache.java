package com.huawei.meetime.hismc.message.chat;

import com.huawei.base.utils.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * smc quick help data cache tool class
 */
public class SmcQuickHelpDataCache {
    private static final String TAG = SmcQuickHelpDataCache.class.getSimpleName();

    /**
     * Strong reference held only across a configuration change, so the builder survives while the
     * weak reference alone might not.
     */
    private SmcQuickHelpDataBuilder tmpBuilder;
    /**
     * The cache does not keep the builder alive. Once nothing else references it, getData returns
     * null.
     */
    private WeakReference<SmcQuickHelpDataBuilder> smcQuickHelpDataBuilderRef;

    private SmcQuickHelpDataCache() {}

    public static SmcQuickHelpDataCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * save input quick help data builder in weak reference
     *
     * @param quickHelpDataBuilder quick help data builder
     */
    public void saveData(SmcQuickHelpDataBuilder quickHelpDataBuilder) {
        if (quickHelpDataBuilder == null) {
            LogUtils.warn(TAG, "smc quick sos data invalid");
            return;
        }
        this.smcQuickHelpDataBuilderRef = new WeakReference<>(quickHelpDataBuilder);
    }

    /**
     * get saved quick help data builder
     *
     * @return smc quick help data builder
     */
    public SmcQuickHelpDataBuilder getData() {
        if (smcQuickHelpDataBuilderRef == null) {
            return null;
        }
        return smcQuickHelpDataBuilderRef.get();
    }

    /**
     * clear cache data
     */
    public void clear() {
        // Empties the current reference but keeps the reference object, so getData then returns
        // null.
        Optional.ofNullable(smcQuickHelpDataBuilderRef).ifPresent(Reference::clear);
    }

    /**
     * temporarily keep a strong reference to the quick help data builder on configuration change
     */
    public void saveDataOnConfigureChange() {
        // Stores null if nothing was saved or if the builder was already collected.
        tmpBuilder = Optional.ofNullable(smcQuickHelpDataBuilderRef).map(Reference::get).orElse(null);
    }

    /**
     * restore the temporarily kept data builder after configuration change
     *
     * @return saved quick help data builder
     */
    public SmcQuickHelpDataBuilder restoreDataOnConfigureChanged() {
        // Without a preceding saveDataOnConfigureChange this returns null and the weak reference
        // points to null. The strong hold is dropped afterwards.
        final SmcQuickHelpDataBuilder recoverData = tmpBuilder;
        smcQuickHelpDataBuilderRef = new WeakReference<>(tmpBuilder);
        tmpBuilder = null;
        return recoverData;
    }

    private static class InstanceHolder {
        private static final SmcQuickHelpDataCache INSTANCE = new SmcQuickHelpDataCache();
    }
}
