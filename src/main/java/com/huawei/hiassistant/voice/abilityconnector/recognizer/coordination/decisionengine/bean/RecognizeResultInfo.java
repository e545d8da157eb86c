/*
 * Packages one recognizer callback result (source type, callback name, session and message) into a
 * fact for the decision engine, and derives two keys at construction. conditionId comes from
 * OnResultConditions.getEventTag over the name, type and response. coordinationId groups the facts
 * that belong to the same decision. The two init-success flags default to false and are set
 * afterwards through chained setters that return this.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.condition.OnResultConditions;

public class RecognizeResultInfo {
    private String callbackName;

    // 当前决策的coordinationId
    private String coordinationId;

    private String conditionId;

    private VoiceKitMessage response;

    private Session session;

    private int recognizeType;

    private boolean isHiaiInitSuccess;

    private boolean isCloudInitSuccess;


    /**
     * 服务器识别结果体的构造函数
     * @param type 结果类型
     * @param name 回调名
     * @param sperateSession 会话信息
     * @param res 结果
     */
    public RecognizeResultInfo(int type, String name, Session sperateSession,
                               VoiceKitMessage res) {
        recognizeType = type;
        callbackName = name;
        session = sperateSession;
        response = res;

        // 根据部分条件构造唯一标识
        conditionId = OnResultConditions.getEventTag(callbackName, recognizeType, response);

        coordinationId = generateCoordinationId();
    }

    /**
     * For onResult the key is the session id and the interaction id cast to int, joined by an
     * underscore: session id "s1" and interaction id 3 give "s1_3". Every other callback uses the
     * message id. session must be non-null, since it is dereferenced either way.
     */
    private String generateCoordinationId() {
        if (TextUtils.equals(callbackName, "onResult")) {
            return session.getSessionId() + "_" + (int) session.getInteractionId();
        }

        return session.getMessageId();
    }

    public String getCallbackName() {
        return callbackName;
    }

    public String getConditionId() { return conditionId; }

    public String getCoordinationId() {
        return coordinationId;
    }

    public int getRecognizeType() { return recognizeType; }

    public VoiceKitMessage getResponse() { return response; }

    public Session getSession() { return session; }

    public boolean isCloudInitSuccess() { return isCloudInitSuccess; }

    public boolean isHiaiInitSuccess() { return isHiaiInitSuccess; }

    public RecognizeResultInfo setCloudInitSuccess(boolean cloudInitSuccess) {
        isCloudInitSuccess = cloudInitSuccess;

        return this;
    }
    public RecognizeResultInfo setHiaiInitSuccess(boolean hiaiInitSuccess) {
        isHiaiInitSuccess = hiaiInitSuccess;

        return this;
    }

    /**
     * Passes coordinationId and the session through their secure formatters so the raw ids stay
     * out of logs.
     */
    @Override
    public String toString() {
        return "fact: [type=" + recognizeType + ", currentConditionId=" + conditionId + "]" +
                ", coordinationId=" + KitLog.getSecurityString(coordinationId) + ", session={" + session.getSecureInfo()
                + ", isHiaiInitSuccess=" + isHiaiInitSuccess + ", isCloudInitSuccess=" + isCloudInitSuccess
                + "]";
    }

}
