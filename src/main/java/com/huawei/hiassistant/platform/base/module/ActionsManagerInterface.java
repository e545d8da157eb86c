/*
 * Action manager contract whose default helper maps "nameSpace.name" keys to the Action-annotated
 * methods of an action group class.
 */
package com.huawei.hiassistant.platform.base.module;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.action.Action;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * ActionsManagerInterface
 */
public interface ActionsManagerInterface {
    Map<String, Method> getActionMethods();

    void init();

    /**
     * @param clazz class whose annotated methods are collected
     * @return annotated methods keyed by "nameSpace.name"
     */
    default Map<String, Method> collectActions(@NonNull Class<? extends ActionGroupInterface> clazz) {
        // Only methods declared on clazz itself are scanned, so inherited ones are skipped;
        // Collectors.toMap throws IllegalStateException on a duplicate key, e.g. two methods both
        // with nameSpace "a" and name "b".
        return Arrays.stream(clazz.getDeclaredMethods())
                .filter(method -> method.isAnnotationPresent(Action.class))
                .collect(Collectors.toMap(method -> method.getAnnotation(Action.class).nameSpace() +
                        "." +
                        method.getAnnotation(Action.class).name(), method -> method));
    }
}
