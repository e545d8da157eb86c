/*
 * Resolves where user data should be stored or read from, shapes it through an adapter, and
 * forwards each request to the proxy chosen by IdsAbilityProxyFactory. Update, delete and query
 * each build an adapter from params and call assembleUploadBundle, which returns per-target
 * sub-bundles plus the resolved method; the request then uses the sub-bundle named by that method.
 * The method all fans out to both cloud and local for writes, but to local only for queries. Sync
 * calls skip the adapter and go straight to a proxy.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter.IdsUserDataAdapterInterface;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter.IdsUserDataAdapterFactory;

import java.util.Map;
import java.util.Optional;

/**
 * 数据处理能力包装类；负责对数据进行解析处理；根据uploadMethod将解析后的数据分发到抽象层调用；
 */
public class IdsAbilityProxyWrapper  implements IdsAbilityInterface {

    private static final String TAG = "IdsAbilityProxyWrapper";

    public IdsAbilityProxyWrapper() {
        super();
        KitLog.debug(TAG, "init");
    }

    /**
     * saveLocation takes precedence over uploadMethod; for example, saveLocation cloud with
     * uploadMethod local resolves to cloud. The resolved value is written back into the returned
     * bundle, so callers read it from there rather than from params.
     */
    private Bundle assembleUploadBundle(Bundle params, IdsUserDataAdapterInterface adapter) {
        String uploadMethod = BaseUtils.getStringFromBundle(params, "saveLocation");
        if (TextUtils.isEmpty(uploadMethod)) {
            uploadMethod = BaseUtils.getStringFromBundle(params, "uploadMethod");
        }
        KitLog.debug(TAG, "uploadMethod:{}", uploadMethod);
        // Callers fetch per-target sub-bundles from this result with getBundle, using the keys
        // local, cloud or the method name itself.
        Bundle uploadBundle = adapter.assembleIdsData(uploadMethod, adapter.handleUserData());
        uploadBundle.putString("uploadMethod", uploadMethod);
        return uploadBundle;
    }


    @Override
    public void deleteData(String key, Bundle params, BaseDataServiceListener listener) {
        KitLog.debug(TAG, "deleteData");
        IdsUserDataAdapterInterface adapter = IdsUserDataAdapterFactory.createAdapter(params);
        Bundle uploadBundle = assembleUploadBundle(params, adapter);
        String uploadMethod = BaseUtils.getStringFromBundle(uploadBundle, "uploadMethod");
        // 兼容删除全部类型：判断网络是否可达，可达则“先删除云端，后删除端侧”；不可达则“只删除端侧”
        if (TextUtils.equals("all", uploadMethod)) {
            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
            Bundle cloudBundle = uploadBundle.getBundle("cloud");
            // With the network up, the cloud proxy gets the caller's listener and the local delete
            // gets null, so the caller is notified only once. With the network down, the cloud
            // step is skipped and the local delete reports to the listener instead.
            if (isNetworkAvailable) {
                IdsAbilityProxyFactory.selectAbility("cloud").deleteData(key, cloudBundle, listener);
            } else {
                KitLog.warn(TAG, "network unAvaiable");
            }
            Bundle localBundle = uploadBundle.getBundle("local");
            if (isNetworkAvailable) {
                IdsAbilityProxyFactory.selectAbility("local").deleteData(key, localBundle, null);
            } else {
                IdsAbilityProxyFactory.selectAbility("local").deleteData(key, localBundle, listener);
            }
        } else {
            // Any other method goes to a single proxy with its own sub-bundle. An empty or unknown
            // method resolves to the pseudo proxy.
            IdsAbilityProxyFactory.selectAbility(uploadMethod).deleteData(key, uploadBundle.getBundle(uploadMethod), listener);
        }
    }


    @Override
    public void destroy() {
        KitLog.debug(TAG, "destroy");
    }

    @Override
    public void initDataServiceEngine() {
        KitLog.info(TAG, "initDataServiceEngine");
    }

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }

    @Override
    public Optional<Bundle> queryData(String key, Bundle params) {
        KitLog.debug(TAG, "queryData");
        IdsUserDataAdapterInterface adapter = IdsUserDataAdapterFactory.createAdapter(params);
        String uploadMethod = BaseUtils.getStringFromBundle(params, "uploadMethod");
        // An empty uploadMethod is defaulted to local and written into params, where
        // assembleUploadBundle will read it. A non-empty saveLocation still overrides this
        // default. The write changes the caller's Bundle.
        if (TextUtils.isEmpty(uploadMethod)) {
            KitLog.warn(TAG, "uploadMethod empty use local");
            params.putString("uploadMethod", "local");
            uploadMethod = "local";
        }
        Bundle uploadBundle = assembleUploadBundle(params, adapter);
        uploadMethod = BaseUtils.getStringFromBundle(uploadBundle, "uploadMethod");

        // A query for all reads only the local copy, with no network check.
        if (TextUtils.equals("all", uploadMethod)) {
            return IdsAbilityProxyFactory.selectAbility("local").queryData(key, uploadBundle.getBundle("local"));
        } else {
            return IdsAbilityProxyFactory.selectAbility(uploadMethod).queryData(key, uploadBundle.getBundle(uploadMethod));
        }
    }

    @Override
    public void setSyncProperty(Map<String, Object> property) {
        // Sync properties always go to the cloud proxy, whatever the data's upload method.
        IdsAbilityProxyFactory.selectAbility("cloud").setSyncProperty(property);
    }

    @Override
    public void syncData(Bundle params, BaseDataServiceListener listener) {
        // Routing here uses only the uploadMethod in params: saveLocation is ignored, and params
        // is passed through without adapter shaping.
        IdsAbilityProxyFactory.selectAbility(BaseUtils.getStringFromBundle(params, "uploadMethod")).syncData(params, listener);
    }

    @Override
    public void updateData(String key, Bundle params, BaseDataServiceListener listener) {
        KitLog.debug(TAG, "updateData");
        IdsUserDataAdapterInterface adapter = IdsUserDataAdapterFactory.createAdapter(params);
        // Invalid data stops the call before any routing, and the result -2 is reported when a
        // listener is given.
        if (!adapter.isDataValid(key)) {
            KitLog.warn(TAG, "data invalid");
            if (listener != null) {
                listener.onResult(-2, "the params is invalid");
            }
            return;
        }
        Bundle uploadBundle = assembleUploadBundle(params, adapter);
        String uploadMethod = BaseUtils.getStringFromBundle(uploadBundle, "uploadMethod");

        // 兼容更新全部类型：判断网络是否可达，可达则“先更新云端，后更新端侧”；不可达则“只更新端侧”
        if (TextUtils.equals("all", uploadMethod)) {
            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
            Bundle cloudBundle = uploadBundle.getBundle("cloud");
            if (isNetworkAvailable) {
                IdsAbilityProxyFactory.selectAbility("cloud").updateData(key, cloudBundle, listener);
            } else {
                KitLog.warn(TAG, "network unAvaiable");
            }
            Bundle localBundle = uploadBundle.getBundle("local");
            // As in deleteData, the local update gets a null listener when the cloud update
            // already holds the caller's listener, so the caller hears back once.
            if (isNetworkAvailable) {
                IdsAbilityProxyFactory.selectAbility("local").updateData(key, localBundle, null);
            } else {
                IdsAbilityProxyFactory.selectAbility("local").updateData(key, localBundle, listener);
            }
        } else {
            IdsAbilityProxyFactory.selectAbility(uploadMethod).updateData(key, uploadBundle.getBundle(uploadMethod), listener);
        }
    }
}
