/*
 * Specializes BaseIdsIdeaHubAdapter only by returning the data type "ideaHub_liveInfo";
 * IdsUserDataAdapterFactory selects it for userDataType "scheConf" or "site".
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 智慧屏实况类用户数据适配器
 */
public class IdsIdeaHubLiveInfoUserDataAdapter extends BaseIdsIdeaHubAdapter {

    public IdsIdeaHubLiveInfoUserDataAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String getDataType() {
        KitLog.debug("IdsIdeaHubLiveInfoUserDataAdapter", "getDataType");
        return "ideaHub_liveInfo";
    }
}
