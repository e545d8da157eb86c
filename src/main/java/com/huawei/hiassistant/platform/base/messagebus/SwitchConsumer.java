package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Commend to replace switch. Pattern mode is not concluded.
 * Just convenient. Just to replace switch for best practice.
 */
public class SwitchConsumer<T> {
    /**
     * Integer keys are stored as their decimal strings, so an int key and the matching string key
     * refer to the same entry.
     */
    private Map<String, Consumer<T>> commands = new HashMap<>();

    /**
     * addCommand
     */
    public void addCommand(String key, Consumer<T> runnable) {
        commands.put(key, runnable);
    }

    /**
     * for skipping the string transform
     */
    public void addCommand(int key, Consumer<T> runnable) {
        commands.put(String.valueOf(key), runnable);
    }

    /**
     * This method will return notify status, if it is run.
     *
     * @param key key
     * @param t   t
     * @return boolean
     */
    public boolean process(String key, T t) {
        // Returns false both for an unknown key and for a key mapped to null, so the caller cannot
        // tell the two apart.
        if (!commands.containsKey(key) || commands.get(key) == null) {
            return false;
        }
        commands.get(key).accept(t);
        return true;
    }
}
