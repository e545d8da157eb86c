/*
 * Process-wide entry point that stores the app context and IdsContext in EnvironmentUtil through
 * init and hands out the data and resource operators and the HTTP timeout list. The context
 * getters return whatever init last stored, and the timeout methods get HttpUtil with that stored
 * app context.
 */
package com.huawei.ids.pdk;

import android.content.Context;

import com.huawei.hiai.pdk.unifiedaccess.HttpUtil;
import com.huawei.ids.pdk.operator.DataOperator;
import com.huawei.ids.pdk.operator.ResourceOperator;
import com.huawei.ids.pdk.util.EnvironmentUtil;

import java.util.List;

/**
 * IDS入口类
 */
public class IdsManager {
    private IdsManager() {
    }

    public static IdsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context getAppContext() {
        return EnvironmentUtil.getAppContext();
    }

    public DataOperator getDataOperator() {
        return DataOperator.getInstance();
    }

    public IdsContext getIdsContext() {
        return EnvironmentUtil.getIdsContext();
    }

    public ResourceOperator getResourceOperator() {
        return ResourceOperator.getInstance();
    }

    public List<Integer> getTimeoutList() {
        return HttpUtil.getInstance(EnvironmentUtil.getAppContext()).getTimeoutList();
    }

    /**
     * The app context is stored before the IdsContext; calling init again replaces both.
     */
    public void init(IdsContext idsContext, Context appContext) {
        EnvironmentUtil.setAppContext(appContext);
        EnvironmentUtil.setIdsContext(idsContext);
    }

    public void setTimeoutList(List<Integer> timeoutList) {
        HttpUtil.getInstance(EnvironmentUtil.getAppContext()).setTimeoutList(EnvironmentUtil.getAppContext(), timeoutList);
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, so the single instance
     * is created lazily and only once.
     */
    public static class SingletonHolder {
        private static final IdsManager INSTANCE = new IdsManager();

        private SingletonHolder() {
        }
    }
}
