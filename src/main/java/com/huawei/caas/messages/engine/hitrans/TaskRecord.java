package com.huawei.caas.messages.engine.hitrans;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TaskRecord
 */
public class TaskRecord {
    /**
     * 消息ID
     */
    private long mMsgId;
    /**
     * 任务当前状态
     **/
    private int mStatus;

    /**
     * 任务当前传输状态
     **/
    private int mTransStatus;

    /**
     * 远端ComId
     **/
    private String mRemoteComId;

    /**
     * 远端PhoneNumber
     **/
    private String mRemotePhoneNumber;

    /**
     * 所属会话ID
     **/
    private long mThreadId;

    /**
     * 任务记录 是否准备完成等待响应
     */
    private boolean mIsWaitForConfirm;

    /**
     * 任务记录 是否应执行本端下层
     */
    private boolean mShouldExecuteLowLayer;

    /**
     * 任务记录 是否本地暂停
     */
    private boolean mIsLocalPausing;

    /**
     * 任务记录 对端是否有联通过
     */
    private boolean mHasConnected;

    /**
     * 任务记录 是否允许走Cellular链路
     */
    private boolean mAllowCellular;

    /**
     * fileId
     */
    private int mFileId;

    /**
     * 任务是否属于发送任务
     */
    private boolean mIsSendTask;

    /**
     * 任务记录 任务对应回调函数标记
     */
    private long mCallbackId;

    /**
     * 任务记录 任务开始建链时间
     */
    private long mStartConnectTime;

    /**
     * 任务记录 接收消息和UcSeq的map
     */
    private Map<Integer, Integer> mReceiveUcSeqMap = new ConcurrentHashMap<>();

    /**
     * 任务记录 发送消息和UcSeq的map
     */
    private Map<Integer, Integer> mSendUcSeqMap = new ConcurrentHashMap<>();

    /**
     * TaskRecord
     *
     * @param msgId  msgId
     * @param isSend isSendTask
     */
    public TaskRecord(long msgId, boolean isSend) {
        mMsgId = msgId;
        // Every other field starts at 0, false or null. Status 0 is not working.
        mIsSendTask = isSend;
    }

    /**
     * 获取任务回调ID
     *
     * @return 任务回调ID
     */
    public long getCallbackId() {
        return mCallbackId;
    }

    /**
     * 获取发送文件fileID
     *
     * @return 发送文件fileID
     */
    public int getFileId() {
        return mFileId;
    }

    /**
     * 获取任务的消息ID
     *
     * @return 任务的消息ID
     */
    public long getMsgId() {
        return mMsgId;
    }

    /**
     * 获取接收消息和UcSeq的map
     *
     * @return 接收消息和UcSeq的map
     */
    public Map<Integer, Integer> getReceiveUcSeqMap() {
        // Returns the live concurrent map, not a copy. Callers' changes apply to this record.
        return mReceiveUcSeqMap;
    }

    /**
     * 获取远端ComId
     *
     * @return 远端ComId
     */
    public String getRemoteComId() {
        return mRemoteComId;
    }

    /**
     * 获取远端phone
     *
     * @return 远端phone
     */
    public String getRemotePhoneNumber() {
        return mRemotePhoneNumber;
    }

    /**
     * 获取发送消息和UcSeq的map
     *
     * @return 发送消息和UcSeq的map
     */
    public Map<Integer, Integer> getSendUcSeqMap() {
        // Returns the live concurrent map, shared with callers like the receive map.
        return mSendUcSeqMap;
    }

    /**
     * 获取开始准备链接的时间
     *
     * @return 开始准备链接的时间
     */
    public long getStartConnectTime() {
        return mStartConnectTime;
    }

    /**
     * 获取任务状态
     *
     * @return 任务状态
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * 获取任务的消息线程ID
     *
     * @return 消息线程ID
     */
    public long getThreadId() {
        return mThreadId;
    }

    /**
     * 获取传输状态
     *
     * @return 传输状态
     */
    public int getTransStatus() {
        return mTransStatus;
    }

    /**
     * 是否允许走蜂窝链路
     *
     * @return true:允许走蜂窝传输,false:不允许走蜂窝传输
     */
    public boolean isAllowCellular() {
        return mAllowCellular;
    }

    /**
     * 是否已经链接上
     *
     * @return true:已链接上, false:未链接
     */
    public boolean isHasConnected() {
        return mHasConnected;
    }

    /**
     * 是否是本地主动方式暂停
     *
     * @return true:是本地暂停 ,false:不是本地暂停
     */
    public boolean isLocalPausing() {
        return mIsLocalPausing;
    }

    /**
     * 是否是发送任务
     *
     * @return true:发送任务，false:接收任务
     */
    public boolean isSendTask() {
        return mIsSendTask;
    }

    /**
     * 是否应执行本端下层
     *
     * @return true: 需要执行本端下层 false:不需要执行本端下层
     */
    public boolean isShouldExecuteLowLayer() {
        return mShouldExecuteLowLayer;
    }

    /**
     * 是否等待确认
     *
     * @return true/false
     */
    public boolean isWaitForConfirm() {
        return mIsWaitForConfirm;
    }

    /**
     * 是否正在运行
     *
     * @return true:任务正在运行 false: 任务未在运行
     */
    public boolean isWorking() {
        // Status 1 is the only working state. The same literal is used in
        // HwFtsTaskRecords.hasWorkingTask.
        return mStatus == 1;
    }

    /**
     * setAllowCellular
     */
    public void setAllowCellular() {
        // There is no way to clear this flag once set.
        mAllowCellular = true;
    }

    /**
     * 设置任务回调ID
     *
     * @param id 任务回调ID
     */
    public void setCallbackId(long id) {
        mCallbackId = id;
    }

    /**
     * 设置发送文件fileID
     *
     * @param id fileID
     */
    public void setFileId(int id) {
        mFileId = id;
    }

    /**
     * setHasConnected
     *
     * @param has t/f
     */
    public void setHasConnected(boolean has) {
        mHasConnected = has;
    }

    /**
     * 设置是否本地暂停
     *
     * @param isLocal 是否本地暂停
     */
    public void setIsLocalPausing(boolean isLocal) {
        mIsLocalPausing = isLocal;
    }

    /**
     * 设置是否等待确认
     *
     * @param isWait isWaitForConfirm
     */
    public void setIsWaitForConfirm(boolean isWait) {
        mIsWaitForConfirm = isWait;
    }

    /**
     * 设置任务的消息ID
     *
     * @param msgId msgId
     */
    public void setMsgId(long msgId) {
        // This does not re-key the record in HwFtsTaskRecords. Lookups by key still use the old
        // msgId, while scans use the new one.
        mMsgId = msgId;
    }

    /**
     * 设置远端ComId
     *
     * @param remoteComId 远端ComId
     */
    public void setRemoteComId(String remoteComId) {
        mRemoteComId = remoteComId;
    }

    /**
     * remotePhoneNumber
     *
     * @param remotePhoneNumber 远端phone
     */
    public void setRemotePhoneNumber(String remotePhoneNumber) {
        mRemotePhoneNumber = remotePhoneNumber;
    }

    /**
     * 设置是否应执行本端下层
     *
     * @param shouldExecute shouldExecuteLowLayer
     */
    public void setShouldExecuteLowLayer(boolean shouldExecute) {
        mShouldExecuteLowLayer = shouldExecute;
    }

    /**
     * 设置开始准备链接的时间
     *
     * @param startTime 开始准备链接的时间
     */
    public void setStartConnectTime(long startTime) {
        mStartConnectTime = startTime;
    }

    /**
     * 设置任务状态
     *
     * @param status 任务状态
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * 设置任务的消息线程ID
     *
     * @param threadId  threadId
     */
    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    /**
     * 设置传输状态
     *
     * @param transStatus 传输状态
     */
    public void setTransStatus(int transStatus) {
        mTransStatus = transStatus;
    }
}
