/*
 * Routes data-service requests to DataServiceHelper, with a few requests handled locally.
 * updateData refuses the data name "ids_commnkv_update" with code -2. A bundle whose "dataType" is
 * "batch_uploadAppInfo" starts app-name work on the shared thread pool, for both update and
 * delete. Any other update, delete or query is forwarded unchanged. syncData always reports
 * failure, and the engine lifecycle methods only log, except isInitEngineFinished, which returns
 * false.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.common.AppNameManager;

import java.util.Map;
import java.util.Optional;

/**
 * Data services local capability proxy
 */
public class IdsLocalAbilityProxy implements IdsAbilityInterface {
    private static final String TAG = "IdsLocalAbilityProxy";

    /**
     * Init Data services local capability proxy
     */
    public IdsLocalAbilityProxy() {
        // no args constructor
        KitLog.info(TAG, "init");
    }

    /**
     * Update data
     *
     * @param dataName dataName
     * @param data data
     * @param dataServiceListener listener
     */
    @Override
    public void updateData(String dataName, Bundle data, BaseDataServiceListener dataServiceListener) {
        KitLog.info(TAG, "updateData");
        String dataType = BaseUtils.getStringFromBundle(data, "dataType");
        // This check runs before any dispatch, so such a name never reaches DataServiceHelper. The
        // listener is called without a null check, so a caller using this name must pass a
        // listener.
        if (TextUtils.equals("ids_commnkv_update", dataName)) {
            KitLog.warn(TAG, "commnkv not use local or cache");
            dataServiceListener.onResult(-2, "the params is invalid");
            return;
        }
        // This path returns at once and never calls the listener. Only "dataType" is read from the
        // bundle, and the collected app names come from AppNameManager rather than from the
        // caller's data.
        if (TextUtils.equals("batch_uploadAppInfo", dataType)) {
            ModuleInstanceFactory.Tools.THREAD_POOL.execute(IdsLocalAbilityProxy::uploadAllAppNames);
        } else {
            DataServiceHelper.updateData(dataName, data, dataServiceListener);
        }
    }

    /**
     * Runs on a pool thread, so the app-name list reflects the moment the task runs, not the
     * moment updateData was called.
     */
    private static void uploadAllAppNames() {
        DataServiceHelper.uploadApps(AppNameManager.getAllAppNames());
    }

    @Override
    public void setSyncProperty(Map<String, Object> syncMap) {
        KitLog.info(TAG, "setSyncProperty: unexpected method call");
    }

    /**
     * Sync data to cloud
     *
     * @param data Synchronization data
     * @param dataServiceListener Status callback
     */
    @Override
    public void syncData(Bundle data, BaseDataServiceListener dataServiceListener) {
        KitLog.info(TAG, "syncData: unexpected method call");
        if (dataServiceListener != null) {
            // A null listener is tolerated, and the call then has no visible effect beyond the log
            // line.
            dataServiceListener.onResult(1, "ids fail");
        }
    }

    /**
     * Query data
     *
     * @param dataName Search keywords
     * @param queryRuleData Query rules
     * @return Query result
     */
    @Override
    public Optional<Bundle> queryData(String dataName, Bundle queryRuleData) {
        KitLog.info(TAG, "queryData");
        // The helper's Optional is returned as is, so an empty result comes back to the caller
        // unchanged.
        return DataServiceHelper.queryData(dataName, queryRuleData);
    }

    /**
     * Delete data
     *
     * @param dataName dataName
     * @param data data
     * @param dataServiceListener listener
     */
    @Override
    public void deleteData(String dataName, Bundle data, BaseDataServiceListener dataServiceListener) {
        KitLog.info(TAG, "deleteData");
        String dataType = BaseUtils.getStringFromBundle(data, "dataType");
        // Unlike updateData, no data-name check comes first. The batch type calls
        // DataServiceHelper.deleteUploadApps on the pool instead of deleteData, and the listener
        // is not called on that path.
        if (TextUtils.equals("batch_uploadAppInfo", dataType)) {
            ModuleInstanceFactory.Tools.THREAD_POOL.execute(IdsLocalAbilityProxy::uploadAppInfo);
        } else {
            DataServiceHelper.deleteData(dataName, data, dataServiceListener);
        }
    }

    private static void uploadAppInfo() {
        DataServiceHelper.deleteUploadApps();
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
    }

    @Override
    public void initDataServiceEngine() {
        KitLog.info(TAG, "initDataServiceEngine");
    }

    @Override
    public boolean isInitEngineFinished() {
        // This method is hard-wired to false, so a caller polling it never sees this proxy report
        // a finished engine.
        return false;
    }
}
