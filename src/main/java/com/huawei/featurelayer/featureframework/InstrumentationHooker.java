package com.huawei.featurelayer.featureframework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method that is not public API by reflection, for the feature framework's hooks into the
 * system (its Instrumentation wrapper and the vendor application info).
 */
public final class InstrumentationHooker {
    private InstrumentationHooker() {
    }

    /**
     * Calls the declared method of the class on the receiver (null for a static method).
     *
     * @return the method's result
     * @throws NoSuchMethodException     when the class has no such method
     * @throws IllegalAccessException    when the method cannot be made accessible
     * @throws InvocationTargetException when the method threw; its cause is the exception
     */
    public static Object invoke(Class<?> clazz, Object receiver, String methodName, Class<?>[] types,
            Object[] params) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = clazz.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(receiver, params);
    }
}
