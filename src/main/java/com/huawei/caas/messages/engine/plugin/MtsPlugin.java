/*
 * Keeps one optional MtsInf with no fallback, so getPlugin returns null until setInterface
 * registers an instance, and setInterface(null) clears it again. Each access locks on the class
 * object, so a registration is visible to later reads on any thread. isPresent and getPlugin take
 * the lock separately, so a caller that needs the instance should null-check what getPlugin
 * returns.
 */
package com.huawei.caas.messages.engine.plugin;

import android.os.Bundle;

import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.im.HwMessageData;

public class MtsPlugin {
    public interface MtsInf {
        void forwardMtsMessage(HwMessageData messageData);

        void forwardMergedMtsMessage(HwMessageData messageData);

        void processReceiveMts(Bundle bundle);

        void resendMtsMessasge(HwMessageData messageData);

        void revokeMts(long messageId);

        MessageFileContent recreateFileContent(MessageFileContent fileContent);

        void msgHandleByMts(HwMessageData messageData);

        boolean revokeMessage(long msgId, int timeout, String tuukMsgId);
    }

    private static MtsInf sIntance;

    private MtsPlugin() {
    }

    public static MtsInf getPlugin() {
        synchronized (MtsPlugin.class) {
            return sIntance;
        }
    }

    /**
     * Sets the MTS plugin.
     * @param instance to register
     */
    public static void setInterface(MtsInf instance) {
        synchronized (MtsPlugin.class) {
            sIntance = instance;
        }
    }

    public static boolean isPresent() {
        synchronized (MtsPlugin.class) {
            return sIntance != null;
        }
    }
}
