package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Commend to replace switch. Pattern mode is not concluded.
 * Just convenient. Just to replace switch for best practice.
 *
 * @param <T> input
 * @param <P> output
 */
public class SwitchFunction<T, P> {
    /**
     * Integer keys are stored as their decimal strings, so they clash with the same text used as a
     * string key.
     */
    private Map<String, Function<T, P>> commands = new HashMap<>();

    /**
     * addCommand
     */
    public void addCommand(String key, Function<T, P> function) {
        commands.put(key, function);
    }

    /**
     * process
     */
    public P process(String key, T t, P nullReplace) {
        // nullReplace is returned when there is no handler for the key, and also when the handler
        // itself returns null.
        return Optional.ofNullable(commands.get(key)).map(function -> function.apply(t)).orElse(nullReplace);
    }

    /**
     * Reduce the code duplicate.
     */
    public void addCommand(int key, Function<T, P> function) {
        commands.put(String.valueOf(key), function);
    }

    /**
     * process
     */
    public Optional<P> process(String key, T t) {
        // Empty when there is no handler or the handler returns null.
        return Optional.ofNullable(commands.get(key)).map(function -> function.apply(t));
    }

    /**
     * contain
     *
     * @return boolean
     */
    public boolean contain(String key) {
        // True for a key registered with a null function, even though process treats that key as
        // absent.
        return commands.containsKey(key);
    }
}
