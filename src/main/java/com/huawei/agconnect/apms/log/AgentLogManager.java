/*
 * Keeps one shared AgentLogImpl in a public static field and returns it as the AgentLog.
 */
package com.huawei.agconnect.apms.log;

import com.huawei.agconnect.apms.AgentLogImpl;

public class AgentLogManager {
    public static AgentLogImpl instance = new AgentLogImpl();
    public static AgentLog getAgentLog() {
        return instance;
    }
}
