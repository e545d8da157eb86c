/*
 * Collects scope strings and packs them, together with a client version and an optional callback
 * binder from VelriTraServiceManager, into a Bundle of request parameters.
 */
package com.huawei.velritra.service.kit.model;

import weldefen.ipc.service.VelriTraServiceManager;
import app.remote.dispatch.JsonUtil2;

import android.os.Bundle;
import android.os.IInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ai Life 服务参数
 */
public class VelriTraServiceParamBuilder {
    public List<String> mScope;

    /**
     * Creates the list on the first call even when the scope is empty, then skips null or empty
     * scopes and duplicates, so each scope appears once in first-added order; adding a, b, a gives
     * [a, b].
     */
    public VelriTraServiceParamBuilder addScope(String scope) {
        if (mScope == null) {
            mScope = new ArrayList<>();
        }

        if (TextUtils.isEmpty(scope)) {
            return this;
        }

        if (!mScope.contains(scope)) {
            mScope.add(scope);
        }
        return this;
    }

    /**
     * 创建服务请求参数
     *
     * @return 包含scope、客户端版本和客户端Binder的参数
     */
    public Bundle createParameters() {
        Bundle bundle = new Bundle();
        // If addScope was never called, getScope returns null and that null is what goes to the
        // serializer.
        bundle.putString("scope", JsonUtil2.toJsonString(getScope()));
        bundle.putInt("clientVersion", 10);
        IInterface aidlClientBinder = VelriTraServiceManager.getInstance().getPrivacyCallback();
        // clientBinder is added only when the manager has a callback, so readers must treat that
        // key as optional.
        if (null != aidlClientBinder) {
            bundle.putBinder("clientBinder", aidlClientBinder.asBinder());
        }
        return bundle;
    }

    public List<String> getScope() {
        return mScope;
    }
}
