/*
 * Converts between IMessageEntity and JsonBean objects by way of JSON text. Entities are
 * serialised with JsonConverter and read into beans by parseBean, while beans are serialised and
 * read into a fresh entity with JsonUtil.jsonToEntity. Each conversion catches its own failures,
 * logs them and returns null instead of throwing. The list helpers run the single-item conversions
 * in order.
 */
package com.huawei.hms.support.api.im.impl;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.im.JsonConverter;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * transfer AIDL entity and json obj
 *
 */
public class EntityConverter {
    private static final String logTag = "com.huawei.hms.support.api.im.impl.c";

    /**
     * Serialises the bean, then fills a new instance made by entityType's no-argument constructor.
     * If that constructor cannot be used or the JSON does not fit, the error is logged and null is
     * returned.
     */
    @SuppressWarnings("unchecked")
    public static <R extends JsonBean, T extends IMessageEntity> T convertBeanToEntity(R jsonBean,
                                                                                             Class<T> entityType) {
        T entityResult = null;
        String jsonResult = JsonConverter.beanToJson(jsonBean);
        try {
            entityResult = (T) JsonUtil.jsonToEntity(jsonResult, entityType.newInstance());
        } catch (Exception e) {
            HMSLog.e(logTag, "json convert error convertJsonBeanToMessageEntity " + e.getMessage());
        }
        return entityResult;
    }

    /**
     * Works like convertBeanToEntity but starts from JSON text; malformed text or any other
     * failure gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IMessageEntity> T convertStringToEntity(String jsonResult, Class<T> entityType) {
        T entityResult = null;
        try {
            entityResult = (T) JsonUtil.jsonToEntity(jsonResult, entityType.newInstance());
        } catch (Exception e) {
            HMSLog.e(logTag, "json convert error convertStrToMessageEntity " + e.getMessage());
        }
        return entityResult;
    }


    /**
     * A message bean (such as an IM message item) as the message entity of the given type.
     */
    public static <R extends JsonBean, T extends IMessageEntity> T convert(R jsonBean, Class<T> entityType) {
        return convertBeanToEntity(jsonBean, entityType);
    }

    /**
     * A message entity (such as an IM client message) as the message bean of the given type.
     */
    public static <T extends IMessageEntity, R extends JsonBean> R convert(T messageEntity, Class<R> beanType) {
        return convertEntityToBean(messageEntity, beanType);
    }

    /**
     * If serialising the entity fails, the text stays empty. parseBean cannot read that as a JSON
     * object, so the result is null rather than an exception.
     */
    public static <R extends JsonBean, T extends IMessageEntity> R convertEntityToBean(T messageEntity,
                                                                                              Class<R> entityType) {
        String jsonResult = "";
        try {
            jsonResult = JsonConverter.entityToJson(messageEntity);
        } catch (Exception e) {
            HMSLog.e(logTag, "json convert error convertMessageEntityToJsonBean " + e.getMessage());
        }
        return parseBean(jsonResult, entityType);
    }

    /**
     * A null entity gives an empty string without calling JsonConverter. Only
     * IllegalAccessException is caught, and it is logged with the entity's class name.
     */
    public static <T extends IMessageEntity> String entityToJson(T messageEntity) {
        String jsonResult = "";
        if (messageEntity == null) {
            return jsonResult;
        }
        try {
            jsonResult = JsonConverter.entityToJson(messageEntity);
        } catch (IllegalAccessException e) {
            HMSLog.e(logTag, messageEntity.getClass().getName() + e.getMessage());
        }
        return jsonResult;
    }

    /**
     * Parses resultStr as a JSON object and lets the new bean fill itself through caseFromJson.
     * Any exception, from bad JSON to a missing constructor, is logged and gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JsonBean> T parseBean(String resultStr, Class<T> tClass) {
        JsonBean jsonBean = null;
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            // setAccessible lets a private or package-private no-argument constructor be used too.
            Constructor<T> constructor = tClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            jsonBean = constructor.newInstance();
            jsonBean.caseFromJson(jsonObject);
        } catch (Exception e) {
            HMSLog.e(logTag, tClass.getName() + e.getMessage());
            jsonBean = null;
        }
        return (T) jsonBean;
    }

    /**
     * A null list gives an empty list. Otherwise the output has one entry per input, in order,
     * with null where a conversion failed.
     */
    public static <E extends JsonBean, T extends IMessageEntity> ArrayList<E> convertEntityListToBeans(
            List<T> messageEntityList, Class<E> entityType) {
        ArrayList<E> beans = new ArrayList<>();
        if (messageEntityList == null) {
            return beans;
        }
        for (T entity : messageEntityList) {
            E bean = convertEntityToBean(entity, entityType);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Mirrors convertEntityListToBeans: null input gives an empty list, and a failed bean becomes
     * a null entry at its own position.
     */
    public static <E extends JsonBean, T extends IMessageEntity> ArrayList<T> convertBeanListToEntities(
            List<E> jsonBeans, Class<T> entityType) {
        ArrayList<T> entities = new ArrayList<>();
        if (jsonBeans == null) {
            return entities;
        }
        for (E bean : jsonBeans) {
            T entity = convertBeanToEntity(bean, entityType);
            entities.add(entity);
        }
        return entities;
    }
}
