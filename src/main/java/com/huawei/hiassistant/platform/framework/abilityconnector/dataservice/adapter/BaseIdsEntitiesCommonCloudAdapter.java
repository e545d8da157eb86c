/*
 * Provides shared cloud upload and delete logic for adapters whose subclasses only build the
 * UserDataInfo request. uploadData and deleteData each assemble a new request and pass it, with
 * the caller's callback, to the IDS data operator. queryData is not supported and returns empty.
 * The Bundle is held by the parent class, so subclasses read it from there when assembling.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.UserDataInfo;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.util.Optional;

/**
 * BaseIdsEntitiesCommonCloudAdapter
 *
 */
public abstract class BaseIdsEntitiesCommonCloudAdapter extends IdsCloudAbstractAdapter {
    private static final String TAG = "BaseIdsEntitiesCommonCloudAdapter";

    public BaseIdsEntitiesCommonCloudAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.warn(TAG, "queryData unexpected method call");
        return Optional.empty();
    }

    @Override
    public void uploadData(ICloudDataCallback callBack) {
        KitLog.debug(TAG, "uploadData");
        IdsManager.getInstance().getDataOperator().uploadUserData(assembleUserDataInfo(), callBack);
    }

    @Override
    public void deleteData(ICloudDataCallback callBack) {
        KitLog.debug(TAG, "deleteData");
        IdsManager.getInstance().getDataOperator().deleteUserData(assembleUserDataInfo(), callBack);
    }

    /**
     * 组装参数
     *
     * @return UserDataInfo
     */
    public abstract UserDataInfo assembleUserDataInfo();
}
