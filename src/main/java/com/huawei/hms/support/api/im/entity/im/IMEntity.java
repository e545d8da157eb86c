/*
 * Builds JsonBean instances of one class from org.json data. For each object it creates a fresh
 * instance through the no-argument constructor and fills it with caseFromJson. Arrays are mapped
 * element by element. The isList flag is only stored and reported back.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应实体
 */
public class IMEntity<E extends JsonBean> {

    private final boolean isList;
    private final Class<E> clazzOfE;

    public IMEntity(Class<E> clazzOfE) {
        this(clazzOfE, false);
    }

    public IMEntity(Class<E> clazzOfE, boolean isList) {
        this.isList = isList;
        this.clazzOfE = clazzOfE;
    }

    /**
     * Any failure, including a class without an accessible no-argument constructor, is rethrown as
     * IMException with INVALID_PARAM and the original message.
     */
    public E fromJson(JSONObject jo) throws IMException {
        try {
            E e = clazzOfE.newInstance();
            e.caseFromJson(jo);
            return e;
        } catch (Exception e) {
            throw new IMException(IMResultCode.INVALID_PARAM.getCode(), e.getMessage());
        }
    }

    public List<E> fromJson(JSONArray ja) throws IMException {
        try {
            List<E> list = new ArrayList<>(ja.length());
            // An element that is not an object makes getJSONObject throw, so the whole array fails
            // instead of skipping that element. An empty array yields an empty list.
            for (int i = 0; i < ja.length(); i++) {
                E e = fromJson(ja.getJSONObject(i));
                list.add(e);
            }
            return list;
        } catch (Exception e) {
            throw new IMException(IMResultCode.INVALID_PARAM.getCode(), e.getMessage());
        }
    }

    /**
     * Returns null for malformed text and for any element that fails to convert. "[]" gives an
     * empty list, so null always means failure.
     */
    public List<E> fromJsonArray(String jaText) {
        try {
            return fromJson(new JSONArray(jaText));
        } catch (IMException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isList() {
        return isList;
    }
}
