/*
 * Returns the Type for Map<String, String>, read from an anonymous TypeToken subclass whose
 * generic superclass keeps the type argument despite erasure.
 */
package com.huawei.meetime.vendor.emui.gson.reflect;

import com.huawei.gson.reflect.TypeToken;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.gson.reflect.TypeTokenApi;

import java.lang.reflect.Type;
import java.util.Map;

@ApiDefine(uri = TypeTokenApi.class)
@Singleton
public class TypeTokenEmui implements TypeTokenApi {
    @Override
    public Type getType() {
        return new TypeToken<Map<String, String>>() {}.getType();
    }
}
