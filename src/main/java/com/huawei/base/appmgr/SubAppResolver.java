/*
 * Loads a class by name through the stored Context's class loader, builds an instance by
 * reflection and returns it only if it is of the requested type. Otherwise it returns an empty
 * Optional. SubAppManager uses it for sub-applications, broadcast receivers and tab fragments.
 * When any parameter types are given, the constructor receives the Context as its only argument.
 */
package com.huawei.base.appmgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

class SubAppResolver {
    private static final String TAG = "SubAppResolver";
    private Context mContext;

    public SubAppResolver(Context context) {
        this.mContext = context;
    }

    public <T> Optional<T> resolveClassInstance(String className, Class<T> type, Class<?>... parameterTypes) {
        if (!TextUtils.isEmpty(className) && type != null) {
            ClassLoader classLoader = this.mContext.getClassLoader();
            if (classLoader == null) {
                return Optional.empty();
            }
            try {
                Class<?> loadedClass = classLoader.loadClass(className);
                Object instance;
                // Null or empty parameter types pick the no-argument constructor. Otherwise the
                // constructor found for those types is called with mContext alone.
                if (parameterTypes == null || parameterTypes.length == 0) {
                    instance = loadedClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                } else {
                    instance = loadedClass.getDeclaredConstructor(parameterTypes).newInstance(this.mContext);
                }
                // An instance of the wrong type is dropped and the result is empty.
                if (type.isInstance(instance)) {
                    return Optional.of(type.cast(instance));
                }
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | ClassNotFoundException e) {
                // Reflection failures are logged and end in an empty Optional rather than an
                // exception.
                Log.e(TAG, "loadFeatureEntry Exception " + e.getMessage());
            }
            return Optional.empty();
        }
        return Optional.empty();
    }

    public Optional<Fragment> resolveFragment(String className) {
        // Fragments are built through their no-argument constructor, giving a new object on each
        // call.
        return resolveClassInstance(className, Fragment.class, new Class[0]);
    }
}
