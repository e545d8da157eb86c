/*
 * Pairs a session identity with separate local and remote directive progress, each starting at
 * NONE; instances are matched to incoming sessions by interaction id, dialog id and session id.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

public class ExecutionState {

    /**
     * 请求的session
     */
    Session session = new Session();

    /**
     * 本地指令执行状态
     */
    LocalExecutionStatus localStatus = LocalExecutionStatus.NONE;

    /**
     * 远程指令执行状态
     */
    RemoteExecutionStatus remoteStatus = RemoteExecutionStatus.NONE;

    public LocalExecutionStatus getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(LocalExecutionStatus localStatus) {
        this.localStatus = localStatus;
    }

    public void setRemoteStatus(RemoteExecutionStatus remoteStatus) {
        this.remoteStatus = remoteStatus;
    }

    /**
     * 判断是否是同一个会话
     *
     * @param session 要判断的会话对象
     * @return 是否是同一个会话
     */
    public boolean isSameSession(Session session) {
        // All three identifiers must match and the argument must be non-null; a null session id on
        // both sides counts as equal under TextUtils.equals.
        return this.session.getInteractionId() == session.getInteractionId()
                && this.session.getDialogId() == session.getDialogId()
                && TextUtils.equals(this.session.getSessionId(), session.getSessionId());
    }

    public RemoteExecutionStatus getRemoteStatus() {
        return remoteStatus;
    }

    public enum LocalExecutionStatus {
        NONE,
        STARTED,
        FINISHED
    }

    public enum RemoteExecutionStatus {
        NONE,
        STARTED,
        FINISHED
    }
};
