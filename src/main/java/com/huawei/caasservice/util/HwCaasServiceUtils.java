/*
 * Helpers for binder-facing code: checkCallingUid rejects any caller whose uid does not map to the
 * phone shared-uid name, and the two newProxyInstance methods wrap an implementation in a
 * java.lang.reflect dynamic proxy. Every proxy call goes through invokeProxied, which forwards to
 * the wrapped object or, when there is none, returns a zero-like default. A failed class load or
 * construction therefore still yields a usable object whose methods do nothing.
 */
package com.huawei.caasservice.util;

import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HwCaasServiceUtils {
    public static final String CAAS_ABILITY = "caasAbility";
    private static final String PHONE_PACKAGE_NAME = "android.uid.phone:";
    private static final String TAG = "HwCaasServiceUtils";

    // Forwards a proxy call to the proxied object, or returns the default value of the return type if it is null
    private static Object invokeProxied(Object proxied, Method method, Object[] args) throws Throwable {
        Log.i(TAG, proxied == null ? "" : proxied.getClass().getSimpleName() + "#" + method.getName() + " invoked");
        if (proxied == null) {
            HwLog.e(TAG, "proxied object is null");
            // void methods get null; primitive return types get that type's zero value, read from
            // a one-element array (0 for int, false for boolean); reference types get null.
            Class<?> type = method.getReturnType();
            if (type == Void.TYPE) {
                return null;
            }
            if (type.isPrimitive()) {
                return Array.get(Array.newInstance(type, 1), 0);
            }
            return null;
        }
        try {
            return method.invoke(proxied, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the proxy's caller sees the exception the
            // implementation itself threw.
            throw e.getTargetException();
        }
    }

    private HwCaasServiceUtils() {
    }

    public static void checkCallingUid(int appUid, Context context) throws RemoteException {
        if (context == null) {
            HwLog.e(TAG, "context is null.");
            throw new RemoteException("context is null.");
        }
        // For calling uid 1001 the check passes only if getNameForUid returns exactly
        // 'android.uid.phone:1001', the name form of a member of that shared user id; a package
        // with its own uid, or a null name, fails.
        int uid = Binder.getCallingUid();
        String multipleName = context.getPackageManager().getNameForUid(uid);
        StringBuilder sb = new StringBuilder();
        sb.append(PHONE_PACKAGE_NAME);
        sb.append(uid);
        if (!sb.toString().equals(multipleName)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("checkUid failed, calling uid is ");
            sb2.append(uid);
            sb2.append(", getNameForUid is ");
            sb2.append(multipleName);
            sb2.append(", appUid is ");
            // appUid appears only in this message; the check itself uses the binder calling uid.
            sb2.append(appUid);
            sb2.append(", current package name is ");
            sb2.append(context.getPackageName());
            String info = sb2.toString();
            HwLog.e(TAG, info);
            throw new RemoteException(info);
        }
    }

    /**
     * The proxy implements cls alone and keeps the proxied reference captured here; a null cls
     * gives null, and a null proxied gives a proxy that returns defaults.
     */
    public static <T> T newProxyInstance(Class<T> cls, T proxied) {
        if (cls == null) {
            return null;
        }
        return cls.cast(Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls},
                (proxy, method, args) -> invokeProxied(proxied, method, args)));
    }

    public static <T> T newProxyInstance(Class<T> cls, String str, Object unProxied) {
        try {
            if (cls == null || str == null || unProxied == null) {
                throw new IllegalArgumentException("null param invalid");
            }
            Class<?> cla = Class.forName(str);
            if (cls.isAssignableFrom(cla)) {
                Object proxied = null;
                try {
                    // getConstructor matches parameter types exactly, so the class needs a public
                    // constructor declared with unProxied's runtime class, not a supertype; when
                    // none exists or it throws, proxied stays null.
                    proxied = cla.getConstructor(unProxied.getClass()).newInstance(unProxied);
                } catch (NoSuchMethodException | InvocationTargetException e) {
                    HwLog.e(TAG, "newProxyInstance construct impl exception: " + e.toString());
                }
                return newProxyInstance(cls, (T) proxied);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(cls);
            sb.append(" can't be assignable from ");
            sb.append(cla);
            throw new IllegalArgumentException(sb.toString());
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException | IllegalArgumentException e2) {
            HwLog.e(TAG, "newProxyInstance exception: " + e2.toString());
            return newProxyInstance(cls, null);
        }
    }
}
