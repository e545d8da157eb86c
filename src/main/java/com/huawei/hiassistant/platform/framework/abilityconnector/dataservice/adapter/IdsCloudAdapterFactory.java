/*
 * Chooses the cloud adapter for a request from the dataType string in its Bundle, returning null
 * when the Bundle is null or nothing matches.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * IdsCloudAdapterFactory
 *
 */
public class IdsCloudAdapterFactory {

    /**
     * createAdapter
     *
     * @param methodName String
     * @param bundle Bundle
     * @return IdsCloudAdapterInterface
     */
    public static IdsCloudAdapterInterface createAdapter(String methodName, Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        IdsCloudAbstractAdapter adapter = null;
        // The dataType checks come first, so methodName matters only when no known type matches.
        // For example, dataType t_ids_kv_voice_user_data with method commonKv still gets
        // IdsKvVoiceUserDataAdapter.
        String dataType = BaseUtils.getStringFromBundle(bundle, "dataType");
        if ("entities_contacts".equals(dataType)) {
            adapter = new IdsContactCloudAdapter(bundle);
        } else if ("t_entities_common".equals(dataType)) {
            adapter =  new IdsEntitiesCommonCloudAdapter(bundle);
        } else if ("ideaHub_staticInfo".equals(dataType)
                || "ideaHub_liveInfo".equals(dataType)
                || "entities_featuresCardSkillWhiteList".equals(dataType)) {
            adapter = new IdsCommonCloudAdapter(bundle);
        } else if ("t_entities_common_v2".equals(dataType)) {
            adapter = new IdsEntitiesCommonV2CloudAdapter(bundle);
        } else if ("entities_featuresAppList".equals(dataType)
            || "entities_featureConfig".equals(dataType)) {
            adapter = new IdsEntitiesFeaturesAppListAdapter(bundle);
        } else if ("t_ids_kv_voice_user_data".equals(dataType)) {
            adapter = new IdsKvVoiceUserDataAdapter(bundle);
        } else if (TextUtils.equals("commonKv", methodName)) {
            adapter = new IdsCommonKvDataAdapter(bundle);
        } else {
            // Callers get null here and must check for it.
            KitLog.warn("IdsCloudAdapterFactory", "other method"
                + methodName + " dataType:" + dataType);
        }
        return adapter;
    }
}
