/*
 * Supplies the reflective Type for Map<String, String> through Gson's TypeToken, building a new
 * token on each getType call.
 */
package com.huawei.meetime.vendor.hihonor.gson.reflect;

import com.google.gson.reflect.TypeToken;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.gson.reflect.TypeTokenApi;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * TypeTokenHonor
 *
 */
@ApiDefine(uri = TypeTokenApi.class)
@Singleton
public class TypeTokenHonor implements TypeTokenApi {
    @Override
    public Type getType() {
        return new MapTypeToken().getType();
    }

    /**
     * The subclass is needed because TypeToken reads its type argument from the subclass's generic
     * superclass.
     */
    static class MapTypeToken extends TypeToken<Map<String, String>> {
    }
}
