/*
 * Specializes BaseIdsIdeaHubAdapter only by returning the data type "ideaHub_staticInfo";
 * IdsUserDataAdapterFactory selects it when userDataType is "addr".
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 智慧屏静态信息用户数据适配器
 */
public class IdsIdeaHubStaticInfoUserDataAdapter extends BaseIdsIdeaHubAdapter {

    public IdsIdeaHubStaticInfoUserDataAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String getDataType() {
        KitLog.debug("IdsIdeaHubStaticInfoUserDataAdapter", "getDataType");
        return "ideaHub_staticInfo";
    }
}
