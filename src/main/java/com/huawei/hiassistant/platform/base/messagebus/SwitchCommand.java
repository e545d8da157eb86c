package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;

/**
 * Commend to replace switch. Pattern mode is not concluded.
 * Just convenient. Just to replace switch for best practice.
 */
public class SwitchCommand {
    private Map<String, Runnable> commands = new HashMap<>();

    /**
     * addCommand
     */
    public void addCommand(String key, Runnable runnable) {
        commands.put(key, runnable);
    }

    /**
     * for skipping the string transform
     */
    public void addCommand(int key, Runnable runnable) {
        commands.put(String.valueOf(key), runnable);
    }

    /**
     * process
     *
     * @return boolean
     */
    public boolean process(String key) {
        // Only the presence of the key is checked; a key registered with a null Runnable passes
        // this check.
        if (!commands.containsKey(key)) {
            return false;
        }
        commands.get(key).run();
        return true;
    }
}
