/*
 * Stands in for the app performance monitor's log (com.huawei.agconnect.apms.AgentLogImpl); with
 * no collector it keeps nothing.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.log.AgentLog;

public class AgentLogImpl implements AgentLog {
}
