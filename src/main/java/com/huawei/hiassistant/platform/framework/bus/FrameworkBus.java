/*
 * Static accessors store and return three shared components in a single FrameworkBus instance.
 * Each setter replaces the stored reference, and each getter returns it unchanged, or null until
 * the matching setter has run.
 */
package com.huawei.hiassistant.platform.framework.bus;

import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface;

/*
 FrameworkBus holds the message sender and the business flow managers shared between modules.
*/
public class FrameworkBus {

    /**
     * Delegates to the holder, so the instance is created when InstanceHolder is first loaded.
     */
    private static FrameworkBus getInstance() {
        return InstanceHolder.getInstance();
    }

    public static void registerMsgSender(MessageSenderInterface sender) {
        getInstance().msgSender = sender;
    }

    public static MessageSenderInterface msg() {
        return getInstance().msgSender;
    }

    public static void setFlowFlag(BusinessFlowFlagManagerInterface flowFlag) {
        getInstance().businessFlowFlagManager = flowFlag;
    }

    public static BusinessFlowFlagManagerInterface flowFlag() {
        return getInstance().businessFlowFlagManager;
    }

    public static void setFlowState(BusinessFlowStateManagerInterface flowState) {
        getInstance().businessFlowStateManager = flowState;
    }

    public static BusinessFlowStateManagerInterface flowState() {
        return getInstance().businessFlowStateManager;
    }

    private FrameworkBus() {
    }

    private MessageSenderInterface msgSender;
    private BusinessFlowFlagManagerInterface businessFlowFlagManager;
    private BusinessFlowStateManagerInterface businessFlowStateManager;

    /**
     * Holder idiom: JVM class initialisation builds the instance once, on first access, with no
     * explicit locking.
     */
    public static class InstanceHolder {

        public static FrameworkBus getInstance() {
            return instance;
        }

        private static final FrameworkBus instance = new FrameworkBus();
    }
}
