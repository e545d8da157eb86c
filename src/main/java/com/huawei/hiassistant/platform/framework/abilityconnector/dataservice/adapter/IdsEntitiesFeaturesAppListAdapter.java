/*
 * Serves only queries. queryData builds one NameSpace from the bundle's "dataType" and "dataMap",
 * sends it with this app's package name through the IdsManager data operator's queryPublicData,
 * and converts the response into a Bundle. The result always carries "retCode" and "description",
 * plus a nested "nameSpace" bundle built from the first response namespace when one exists.
 * deleteData and uploadData only log a warning and never invoke their callback.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.cloud.common.ResponseNameSpace;
import com.huawei.ids.pdk.databean.outer.NameSpace;
import com.huawei.ids.pdk.databean.outer.PublicDataInfo;
import com.huawei.ids.pdk.operator.ICloudDataCallback;
import com.huawei.ids.pdk.operator.QueryCloudPublicDataResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 查询云端公共数据的适配类
 */
public class IdsEntitiesFeaturesAppListAdapter extends IdsCloudAbstractAdapter {

    public IdsEntitiesFeaturesAppListAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void deleteData(ICloudDataCallback iCloudDataCallback) {
        KitLog.warn("IdsEntitiesFeaturesAppListAdapter", "deleteData unexpected method call");
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.debug("IdsEntitiesFeaturesAppListAdapter", "queryData");
        String mainKey = BaseUtils.getStringFromBundle(mBundle, "dataType");

        Serializable dataMapSerializable = mBundle.getSerializable("dataMap");
        NameSpace.Builder nameSpaceBuilder = new NameSpace.Builder();
        // Without a Map under "dataMap", neither data type nor keys are set, and an otherwise
        // empty NameSpace is still sent. The cast is unchecked and assumes String keys and values.
        if (dataMapSerializable instanceof Map) {
            Map<String, String> dataMap = (Map<String, String>) dataMapSerializable;
            nameSpaceBuilder
                    .setDataType(mainKey)
                    .setKeys(dataMap);
        }
        // Exactly one namespace is sent per query.
        List<NameSpace> nameSpaceList = new ArrayList<>();
        nameSpaceList.add(nameSpaceBuilder.build());
        PublicDataInfo publicDataInfo = new PublicDataInfo.Builder()
                .setCallingUid(IAssistantConfig.getInstance().getAppContext().getPackageName()) //应用包名
                .setNameSpaces(nameSpaceList) // List<NameSpace>目前只取第一个NameSpace值
                .build();
        // The query returns its response directly rather than through a callback; a null response
        // becomes Optional.empty().
        QueryCloudPublicDataResponse queryCloudPublicDataResponse =
                IdsManager.getInstance().getDataOperator().queryPublicData(publicDataInfo);
        if (queryCloudPublicDataResponse != null) {
            return Optional.of(convertResponse(queryCloudPublicDataResponse));
        }
        KitLog.warn("IdsEntitiesFeaturesAppListAdapter", "ids result empty");
        return Optional.empty();
    }

    @Override
    public void uploadData(ICloudDataCallback iCloudDataCallback) {
        KitLog.warn("IdsEntitiesFeaturesAppListAdapter", "uploadData unexpected method call");
    }

    /**
     * Example: a response with namespaces [A, B] gives retCode, description and a "nameSpace"
     * bundle built from A only. A null or empty list leaves "nameSpace" out.
     */
    private Bundle convertResponse(QueryCloudPublicDataResponse response) {
        Bundle bundle = new Bundle();
        bundle.putInt("retCode", response.getRetCode());
        bundle.putString("description", response.getDescription());
        Optional.ofNullable(response.getNameSpaces()).filter(IdsEntitiesFeaturesAppListAdapter::hasNameSpaces)
                .map(IdsEntitiesFeaturesAppListAdapter::firstNameSpace).ifPresent(nameSpace -> putNameSpace(bundle, nameSpace));
        KitLog.debug("IdsEntitiesFeaturesAppListAdapter", "idsResultCode:{} description:{}", response.getRetCode(), response.getDescription());
        return bundle;
    }

    /**
     * Only reached with a non-null list, since Optional.ofNullable drops null first.
     */
    private static boolean hasNameSpaces(List<ResponseNameSpace> nameSpaces) {
        return !nameSpaces.isEmpty();
    }

    private static ResponseNameSpace firstNameSpace(List<ResponseNameSpace> nameSpaces) {
        return nameSpaces.get(0);
    }

    /**
     * Copies the namespace's data type, code and description, and its values and updateTimes
     * string arrays, into the nested bundle stored under "nameSpace".
     */
    private static void putNameSpace(Bundle bundle, ResponseNameSpace nameSpace) {
        Bundle nameSpaceBundle = new Bundle();
        nameSpaceBundle.putString("dataType", nameSpace.getDataType());
        nameSpaceBundle.putInt("retCode", nameSpace.getRetCode());
        nameSpaceBundle.putString("description", nameSpace.getDescription());
        nameSpaceBundle.putStringArray("values", nameSpace.getValues());
        nameSpaceBundle.putStringArray("updateTimes", nameSpace.getUpdateTimes());
        bundle.putBundle("nameSpace", nameSpaceBundle);
        KitLog.debug("IdsEntitiesFeaturesAppListAdapter", "nameSpaceList: {}", nameSpace);
    }
}
