/*
 * Contract for user-data adapters: validate data for an upload method, prepare the values string,
 * and wrap values into Bundles keyed by method.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

/**
 * 操作userData接口
 *
 */
public interface IdsUserDataAdapterInterface {
    Bundle assembleIdsData(String uploadMethod, String dataValues);

    String handleUserData();

    boolean isDataValid(String uploadMethod);
}
