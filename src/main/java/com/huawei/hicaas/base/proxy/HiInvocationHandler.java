/*
 * Forwards every call on a dynamic proxy to a wrapped target object and logs each call. When the
 * target is null, the call is not forwarded and the proxy returns a default for the method's
 * return type instead.
 */
package com.huawei.hicaas.base.proxy;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HiInvocationHandler<T> implements InvocationHandler {
    private static final String TAG = "HiInvocationHandler";
    private T obj;

    public HiInvocationHandler(T t) {
        this.obj = t;
    }

    /**
     * Creates a one-element array of the primitive type and reads its element, which Java
     * initialises to zero. So int gives 0, boolean gives false, and void or any reference type
     * gives null.
     */
    private Object defaultValue(Class<?> cls) {
        if (cls == Void.TYPE) {
            return null;
        }
        if (!cls.isPrimitive()) {
            return null;
        }
        return Array.get(Array.newInstance(cls, 1), 0);
    }

    @Override // java.lang.reflect.InvocationHandler
    public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
        Log.i(TAG, this.obj == null ? "" : this.obj.getClass().getSimpleName() + "#" + method.getName() + " invoked");
        T t = this.obj;
        if (t != null) {
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException and are rethrown unwrapped.
            try {
                return method.invoke(t, objArr);
            } catch (InvocationTargetException e) {
                // If the wrapper has no cause, the wrapper itself is thrown.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
        Log.e(TAG, "proxied object is null");
        return defaultValue(method.getReturnType());
    }
}
