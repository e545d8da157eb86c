/*
 * Binds one method of a ReflectClass, chosen by name and exact parameter types, so it can be
 * called repeatedly without searching again. The constructor resolves the method once through
 * ReflectClass.getMethod. invokeS then calls it with the class object as receiver and, after
 * logging, reports failures as an empty Optional.
 */
package com.huawei.hiuikit.utils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Optional;

/**
 * 反射调用方法
 *
 */
public class ReflectMethod {

    private static final String TAG = ReflectMethod.class.getSimpleName();

    private Class mClazz;
    private Method mMethod;

    /**
     * 方法构造函数
     *
     * @param obj        反射类
     * @param methodName 方法名称
     * @param params     方法参数
     */
    public ReflectMethod(@NonNull ReflectClass obj, @NonNull String methodName, Class<?>... params) {
        mClazz = obj.getClazz();
        // If the lookup fails, mMethod stays null and every invokeS call returns empty.
        Optional<Method> optMethod = obj.getMethod(methodName, params);
        if (optMethod.isPresent()) {
            mMethod = optMethod.get();
        }
    }

    /**
     * 执行对应反射方法
     *
     * @param context 调用参数
     * @return 执行结果
     */
    public <T> Optional<T> invokeS(T... context) {
        if (mClazz == null || mMethod == null) {
            return Optional.empty();
        }
        try {
            // The receiver is ignored for static methods; null results, including those from void
            // methods, come back as empty, the same as a failure.
            Object object = mMethod.invoke(mClazz, context);
            if (null != object) {
                return Optional.of((T) object);
            }
        } catch (IllegalAccessException ex) {
            LogUtils.error(TAG, String.format(Locale.ENGLISH, "reflectInvoke(%s) IllegalAccessException", mMethod.getName()));
        } catch (InvocationTargetException ex) {
            LogUtils.error(TAG, String.format(Locale.ENGLISH, "reflectInvoke(%s) InvocationTargetException", mMethod.getName()));
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, String.format(Locale.ENGLISH, "reflectInvoke(%s) IllegalArgumentException", mMethod.getName()));
        }
        return Optional.empty();
    }
}
