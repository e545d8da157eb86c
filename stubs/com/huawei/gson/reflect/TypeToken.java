package com.huawei.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/*
 * Stand-in for com.huawei.gson.reflect.TypeToken, the maker's copy of Gson's TypeToken: captures
 * the type argument of an anonymous subclass.
 */
public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public final Type getType() {
        return type;
    }
}
