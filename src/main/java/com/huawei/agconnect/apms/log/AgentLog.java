package com.huawei.agconnect.apms.log;

/**
 * The performance monitor's log, as AgentLogManager hands it out.
 */
public interface AgentLog {
}
