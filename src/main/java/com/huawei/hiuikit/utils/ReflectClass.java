/*
 * Wraps a class looked up by name and calls its methods by name through reflection. The
 * constructor loads the class with Class.forName and caches its public methods. invokeS finds a
 * method in that cache by name alone and calls it with the Class object as receiver. getMethod
 * looks up a declared method by name and exact parameter types for ReflectMethod. The lookup and
 * call failures it catches are logged and turned into an empty Optional or a null field instead of
 * being thrown.
 */
package com.huawei.hiuikit.utils;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Optional;

/**
 * 反射调用类
 *
 */
public class ReflectClass {

    private static final String TAG = ReflectClass.class.getSimpleName();

    /**
     * Stays null when the name is empty or the class cannot be loaded; getMethod and ReflectMethod
     * then yield empty results.
     */
    private Class mClazz;
    /**
     * Holds the public methods, inherited ones included, as returned by getMethods; it is null
     * when no class was loaded, which findMethod treats as not found.
     */
    private Method[] mMethods;

    /**
     * 反射类构造函数
     *
     * @param className 类名信息
     */
    public ReflectClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // getClass never returns null, so the presence check decides; getClass is called again for
        // each check, so the name is resolved up to three times.
        if (getClass(className) != null
            && getClass(className).isPresent()) {
            this.mClazz = getClass(className).get();
        }

        if (this.mClazz == null) {
            return;
        }

        this.mMethods = mClazz.getMethods(); // 所有公有方法

    }

    /**
     * Matches on the name only and returns the first hit; with overloads the pick depends on the
     * unsorted order of getMethods, and a wrong argument count ends in an IllegalArgumentException
     * at invoke.
     */
    private Optional<Method> findMethod(String methodName){
        if(this.mMethods == null){
            return Optional.empty();
        }
        for (Method method : mMethods){
            if(method != null && TextUtils.equals(method.getName(), methodName)){
                return Optional.of(method);
            }
        }
        LogUtils.info(TAG,"Can't findMethod method: "+(methodName));
        return Optional.empty();
    }

    private Optional<Class> getClass(String className) {
        if (TextUtils.isEmpty(className))
            Optional.empty();
        try {
            // Class.forName with one argument uses the loader of this class and runs the static
            // initializers of the loaded class.
            return Optional.of(Class.forName(className));
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG,"ClassNotFoundException.");
        }
        return Optional.empty();
    }

    /**
     * 返回类信息
     *
     * @return 类信息
     */
    public Class getClazz() {
        return this.mClazz;
    }

    /**
     * 获取方法
     *
     * @param methodName 方法名称
     * @param parameters 参数信息
     * @return 方法
     */
    public Optional<Method> getMethod(String methodName, Class<?>... parameters) {
        // Unlike findMethod, this sees only methods declared on the class itself, of any
        // visibility but not inherited, and matches the exact parameter types.
        if (TextUtils.isEmpty(methodName) || parameters == null || mClazz == null) {
            return Optional.empty();
        }
        try {
            Method method = this.mClazz.getDeclaredMethod(methodName, parameters);
            if (method != null)
                return Optional.of(method);
        }
        catch (NoSuchMethodException e) {
            LogUtils.error(TAG,"getDeclaredMethod Exception.");
        }
        return Optional.empty();
    }

    /**
     * 执行对应方法
     *
     * @param context    调用参数
     * @param methodName 方法名称
     * @return 执行结果
     */
    public <T> Optional<T> invokeS(String methodName, T... context) {
        Optional<Method> methodOptional = findMethod(methodName);
        if (!methodOptional.isPresent()) {
            return Optional.empty();
        }
        Method method = methodOptional.get();
        if (method != null) {
            try {
                // The Class object is passed as receiver, which invoke ignores for static methods;
                // the context array becomes the argument list element by element. A null return,
                // as from a void method, also gives an empty Optional.
                Object object = method.invoke(mClazz, context);
                if (null != object) {
                    // The cast is unchecked, so a wrong T fails only where the caller uses the
                    // value.
                    return Optional.of((T)object);
                }
            } catch (IllegalAccessException ex) {
                LogUtils.error(TAG, String.format(Locale.ENGLISH, "reflectInvoke(%s) IllegalAccessException", methodName));
            } catch (InvocationTargetException ex) {
                LogUtils.error(TAG, String.format(Locale.ENGLISH, "reflectInvoke(%s) InvocationTargetException", methodName));
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, String.format(Locale.ENGLISH, "reflectInvoke(%s) IllegalArgumentException: ", methodName));
            }
        }
        return Optional.empty();
    }
}
