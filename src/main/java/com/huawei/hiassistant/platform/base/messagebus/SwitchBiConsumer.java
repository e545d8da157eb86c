package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Commend to replace switch. Pattern mode is not concluded.
 * Just convenient. Just to replace switch for best practice.
 *
 * @param <T> input
 * @param <U> second input
 */
public class SwitchBiConsumer<T, U> {
    /**
     * Integer and String keys share this map: a command added under 5 and one added under "5" are
     * the same entry, and the later one wins.
     */
    private Map<String, BiConsumer<T, U>> commands = new HashMap<>();

    /**
     * addCommand
     */
    public void addCommand(String key, BiConsumer<T, U> runnable) {
        // A repeated key replaces the earlier handler.
        commands.put(key, runnable);
    }

    /**
     * for skipping the string transform
     */
    public void addCommand(int key, BiConsumer<T, U> runnable) {
        commands.put(String.valueOf(key), runnable);
    }

    /**
     * process
     *
     * @param t t
     * @return boolean
     */
    public boolean process(String key, T t, U u) {
        // Also rejects a key mapped to null, so a null handler counts as not found instead of
        // throwing.
        if (!commands.containsKey(key) || commands.get(key) == null) {
            return false;
        }
        commands.get(key).accept(t, u);
        return true;
    }
}
