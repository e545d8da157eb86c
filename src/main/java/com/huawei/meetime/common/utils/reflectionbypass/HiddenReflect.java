package com.huawei.meetime.common.utils.reflectionbypass;

import java.lang.reflect.Method;

/**
 * Looks up methods that the platform hides from apps (bluetooth hearing aid and headset calls).
 */
public final class HiddenReflect {
    private HiddenReflect() {
    }

    /**
     * The declared method of the class, made accessible.
     *
     * @param clazz          class that declares it
     * @param name           method name
     * @param parameterTypes parameter types
     * @return the method
     * @throws NoSuchMethodException when the class has no such method
     */
    public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }
}
