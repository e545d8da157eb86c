/*
 * Carries one media message through the transfer engine by extending MessageParams with download
 * and upload state. The HwMessageData constructor copies the message fields across and settles the
 * caller account and the compress and copy flags; transfer code later stores its
 * HttpDownloaderTask and HttpUploaderTask lists and status flags here through plain setters.
 * Progress is computed on demand from the byte counters of each MtsMessageFileContent, and only
 * getUploadPercentage keeps its result, in mLastPercentage. getReportList turns the same file
 * contents into media log entries, and resetAesKey clears file keys down through nested forwarded
 * messages.
 */
package com.huawei.caas.messages.engine.mts.common;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.mts.model.IMediaReportInterface;
import com.huawei.caas.messages.aidl.mts.model.MediaLogEntity;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;

import java.util.ArrayList;
import java.util.List;

public class MtsMessageParams extends MessageParams implements IMediaReportInterface {
    /**
     * Scale for both progress results, and also the total byte size above which the percentage
     * code divides by whole hundredths instead of multiplying by 100.
     */
    private static final int ONE_HUNDRED_PERCENT = 100;
    private String mDownloadedFilePath;
    private List<HttpDownloaderTask> mDownloaderTaskList;
    private FileStatus mFileDownloadStatus;
    private String mFwdOrMultiDownloadByUserId;
    private long mFileId = 0;
    private boolean mHasOneMoreFail;
    private boolean mInOfflineMode;
    private boolean mIsCompressMedia;
    private boolean mIsCopyMedia;
    private boolean mIsDownloadByUser;
    private boolean mIsDownloadThumb;
    private boolean mIsInterrupted;
    /**
     * Transient, so Java serialization skips it and a deserialized instance reads false.
     */
    private transient boolean mIsMtsRetrying;
    private boolean mIsTimeout;
    /**
     * Last value computed by getUploadPercentage; 0 until that method has reached its division
     * step.
     */
    private int mLastPercentage;
    private int mLastTotalDownloadPercent;
    /**
     * When false, getReportList returns null instead of building entries.
     */
    private boolean isLogNotify;
    private long mThreadId;
    private int mThreadPriority;

    /** 发送类型 */
    private int mSendType;
    private List<HttpUploaderTask> mUploaderTaskList;


    /**
     * Same defaults as the HwMessageData constructor: media is compressed and copied, send type 0,
     * thread priority 3.
     */
    public MtsMessageParams() {
        mLastPercentage = 0;
        mIsTimeout = false;
        mIsCompressMedia = true;
        mIsCopyMedia = true;
        mLastTotalDownloadPercent = 0;
        mIsDownloadByUser = false;
        mHasOneMoreFail = false;
        mInOfflineMode = false;
        isLogNotify = true;
        mSendType = 0;
        mIsMtsRetrying = false;
        mThreadPriority = 3;
    }

    public MtsMessageParams(HwMessageData hwMessageData) {
        mLastPercentage = 0;
        mIsTimeout = false;
        mIsCompressMedia = true;
        mIsCopyMedia = true;
        mInOfflineMode = false;
        isLogNotify = true;
        mSendType = 0;
        mIsMtsRetrying = false;
        mThreadPriority = 3;
        // With null input only the defaults above are set and every inherited message field stays
        // unset; the error is logged, not thrown.
        if (hwMessageData == null) {
            Log.e(LOG_TAG, "MtsMessageParams create error messageData is null.");
            return;
        }

        setSender(hwMessageData.getSender());
        setMsgId(hwMessageData.getMsgId());
        setRecipient(hwMessageData.getRecipient());
        setMsgContentType(hwMessageData.getMsgContentType());
        setMsgServiceType(hwMessageData.getMsgServiceType());
        setMsgOptionType(hwMessageData.getMsgOptionType());
        setChatType(hwMessageData.getChatType());
        setNotifyControl(hwMessageData.getNotifyControl());
        setSenderPhoneNumber(hwMessageData.getSenderPhoneNumber());
        setRecipientPhoneNumber(hwMessageData.getRecipientPhoneNumber());
        setRecipientDevType(hwMessageData.getRecipientDevType());
        setSenderDevType(hwMessageData.getSenderDevType());
        setTextContent(hwMessageData.getTextContent());
        setExtraMsg(hwMessageData.getExtraMsg());
        setGroupAtPartList(hwMessageData.getGroupAtPartList());
        setFileRetryCount(hwMessageData.getSendFileRetryCount());

        // With no caller info, one is built from the sender account id and phone number even if
        // either is empty, which is only logged.
        if (hwMessageData.getCallerAccountInfo() == null) {
            String accountId = hwMessageData.getSenderAccountId();
            String senderPhoneNumber = hwMessageData.getSenderPhoneNumber();
            setCallerAccountInfo(new AccountInfo(accountId, senderPhoneNumber));
            if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(senderPhoneNumber)) {
                Log.e(LOG_TAG, "MtsMessageParams getCallerAccountInfo null accountId or senderPhoneNum is null");
            }
        } else {
            // Empty account id or phone number on the given AccountInfo are filled in place from
            // the sender fields; the check after that logs which of the two is still empty.
            AccountInfo accountInfo = hwMessageData.getCallerAccountInfo();
            setCallerAccountInfo(accountInfo);
            if (TextUtils.isEmpty(accountInfo.getAccountId())) {
                accountInfo.setAccountId(hwMessageData.getSenderAccountId());
            }
            if (TextUtils.isEmpty(accountInfo.getPhoneNumber())) {
                accountInfo.setPhoneNumber(hwMessageData.getSenderPhoneNumber());
            }
            if (TextUtils.isEmpty(accountInfo.getPhoneNumber()) || TextUtils.isEmpty(accountInfo.getAccountId())) {
                Log.e(LOG_TAG, "accountId is null "
                        + TextUtils.isEmpty(accountInfo.getAccountId()) + " or senderPhoneNum is null "
                        + TextUtils.isEmpty(accountInfo.getPhoneNumber()));
            }
        }

        // The callee gets no such backfill: a given AccountInfo is used as is, otherwise one is
        // built from the recipient fields.
        if (hwMessageData.getCalleeAccountInfo() == null) {
            setCalleeAccountInfo(new AccountInfo(hwMessageData.getRecipientAccountId(),
                    hwMessageData.getRecipientPhoneNumber()));
        } else {
            setCalleeAccountInfo(hwMessageData.getCalleeAccountInfo());
        }

        setBatchCalleeList(hwMessageData.getBatchCalleeList());
        setGlobalMsgId(hwMessageData.getGlobalMsgId());
        setRefGlobalMsgId(hwMessageData.getRefGlobalMsgId());
        setForwardMessageInfoList(hwMessageData.getForwardMessageInfoList());
        setDisplayEnable(hwMessageData.getDisplayEnable());
        setDeliveryEnable(hwMessageData.getDeliveryEnable());
        setMsgGroupId(hwMessageData.getMsgGroupId());
        setMsgTime(hwMessageData.getMsgTime());
        setMsgSeq(hwMessageData.getMsgSeq());
        setFileId(hwMessageData.getFileId());
        // Share info is taken over only for content types that AdvancedCommonUtils treats as share
        // messages.
        if (AdvancedCommonUtils.isShareMessage(hwMessageData.getMsgContentType())) {
            setShareInfo(hwMessageData.getShareInfo());
        }
        setFileContent(hwMessageData.getFileContent());
        setFileContentList(hwMessageData.getFileContentList());
        setSendType(hwMessageData.getSendType());
        // Order matters: the message's own flag is applied first and the media-flag check may then
        // force it off, so a true flag never wins over canIgnoreCompressOrGetThumbnail.
        setIsCompressMedia(hwMessageData.isCompressMedia());
        if (HwMtsUtils.canIgnoreCompressOrGetThumbnail(hwMessageData.getMediaFlag())) {
            setIsCompressMedia(false);
        }
        // Same pattern for copying: canIgnoreCopy on the media flag overrides the message's own
        // copy flag.
        setIsCopyMedia(hwMessageData.isCopyMedia());
        if (HwMtsUtils.canIgnoreCopy(hwMessageData.getMediaFlag())) {
            setIsCopyMedia(false);
        }
        setMediaFlag(hwMessageData.getMediaFlag());
        setThreadId(hwMessageData.getThreadId());
        setShouldHandleByIm(false);
        // 增加转发信息
        setHasForwardMtsInfo(hwMessageData.getHasForwardMtsInfo());
        setInternalMsgType(hwMessageData.getInternalMsgType());

        setBase64SignatureByCloud(hwMessageData.getBase64SignatureByCloud());
        setBase64MsgSignature(hwMessageData.getBase64MsgSignature());

        // 配置MsgConfig
        setMsgConfig(hwMessageData.getMsgConfig());

        // 增加扩展字段
        setExtParams(hwMessageData.getExtParams());

        // 增加场景字段
        setScenario(hwMessageData.getScenario());
    }

    /**
     * Static, so it is set before any constructor runs even though it is declared after them.
     */
    private static final String LOG_TAG = MtsMessageParams.class.getSimpleName();

    /**
     * Sums each file's declared size plus a fixed 28, and its downloaded bytes, then turns them
     * into a percentage without storing it. For forward content with more than one entry, entry 0
     * is left out. A null list or zero total gives 100; any counted entry that is not
     * MtsMessageFileContent gives 0 at once. Example: size 1000 and 500 downloaded make a total of
     * 1028; 1028 / 100 = 10, so the result is 500 / 10 = 50.
     */
    public int getDownloadPercentage(List<MessageFileContent> fileContentsList) {
        if (fileContentsList == null) {
            Log.e(LOG_TAG, "getDownloadPercentage--->fileContentsList is null ");
            return ONE_HUNDRED_PERCENT;
        }
        int totalSize = 0;
        int totalDownloadSize = 0;
        int len = fileContentsList.size();
        for (int i = 0; i < len; i++) {
            MessageFileContent fileContent = fileContentsList.get(i);
            if (HwMtsUtils.isForwardContent(this.mContentType) && i == 0 && len > 1) {
                continue;
            }
            if (fileContent instanceof MtsMessageFileContent) {
                MtsMessageFileContent mtsFileContent = (MtsMessageFileContent) fileContent;
                totalSize += mtsFileContent.getFileSize();
                totalDownloadSize += mtsFileContent.getFileDownloadSize();
                totalSize += 28;
            } else {
                Log.e(LOG_TAG, "Error happends, ClassCastException return percentage 0");
                return 0;
            }
        }
        // Equal totals return exactly 100 without going through the truncating division below.
        if (totalSize == 0 || totalDownloadSize == totalSize) {
            return ONE_HUNDRED_PERCENT;
        }
        if (totalSize > ONE_HUNDRED_PERCENT) {
            return totalDownloadSize / (totalSize / ONE_HUNDRED_PERCENT);
        }
        return ((totalDownloadSize * ONE_HUNDRED_PERCENT) / totalSize);
    }

    public String getDownloadedFilePath() {
        return mDownloadedFilePath;
    }

    public List<HttpDownloaderTask> getDownloaderTaskList() {
        return mDownloaderTaskList;
    }

    public FileStatus getFileDownloadStatus() {
        return this.mFileDownloadStatus;
    }

    public long getFileId() {
        return this.mFileId;
    }

    public boolean getIsDownloadByUser() {
        return mIsDownloadByUser;
    }

    /**
     * Synchronized read of the value getUploadPercentage last stored.
     */
    public synchronized int getLastPercentage() {
        return mLastPercentage;
    }

    public int getLastTotalDownloadPercent() {
        return mLastTotalDownloadPercent;
    }

    @Override
    public List<MediaLogEntity> getReportList() {
        List<MediaLogEntity> ret = null;
        if (mFileContentList == null || mFileContentList.isEmpty()) {
            return ret;
        }
        if (!isLogNotify) {
            return ret;
        }
        ret = new ArrayList<>(mFileContentList.size());
        for (MessageFileContent content : mFileContentList) {
            if (content instanceof MtsMessageFileContent) {
                MtsMessageFileContent fileContent = (MtsMessageFileContent) content;
                ret.add(fileContent.getMediaLog(true));
                ret.add(fileContent.getMediaLog(false));
            }
        }
        return ret;
    }

    public int getSendType() {
        return mSendType;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public int getThreadPriority() {
        return mThreadPriority;
    }

    /**
     * Weighs the on-disk size of each encrypted file, plus its encrypted thumbnail when a thumb
     * URL is set, against the uploaded byte counters. Example: a 2000-byte file and a 500-byte
     * thumbnail with 1000 and 500 bytes uploaded give a total of 2500; 2500 / 100 = 25, so 1500 /
     * 25 = 60. A null list or zero total returns 100 and a non-MtsMessageFileContent entry returns
     * 0; these early returns leave mLastPercentage unchanged.
     */
    public int getUploadPercentage() {
        if (mFileContentList == null) {
            return ONE_HUNDRED_PERCENT;
        }
        Log.d(LOG_TAG, "getUploadPercentage, lastPercentage is " + mLastPercentage);
        int totalSize = 0;
        int totalUploadSize = 0;
        for (MessageFileContent fileContent : mFileContentList) {
            if (fileContent instanceof MtsMessageFileContent) {
                MtsMessageFileContent mtsFileContent = (MtsMessageFileContent) fileContent;
                totalSize += FileUtils.getFileSize(mtsFileContent.getEncryptFilePath());
                totalUploadSize += mtsFileContent.mFileUploadSize;
                if (mtsFileContent.getThumbUrl() != null) {
                    totalSize += FileUtils.getFileSize(mtsFileContent.getEncryptThumbPath());
                    totalUploadSize += mtsFileContent.mThumbFileUploadSize;
                }
            } else {
                Log.e(LOG_TAG, "Error happends ClassCastException");
                return 0;
            }
        }
        if (totalSize == 0) {
            return ONE_HUNDRED_PERCENT;
        }
        // Same hundredths split as getDownloadPercentage; only this path updates the cached value.
        if (totalSize > ONE_HUNDRED_PERCENT) {
            mLastPercentage = (totalUploadSize / (totalSize / ONE_HUNDRED_PERCENT));
        } else {
            mLastPercentage = ((totalUploadSize * ONE_HUNDRED_PERCENT) / totalSize);
        }

        return mLastPercentage;
    }

    public List<HttpUploaderTask> getUploaderTaskList() {
        return mUploaderTaskList;
    }

    public boolean hasOneMoreFail() {
        return mHasOneMoreFail;
    }

    public boolean isCompressMedia() {
        return mIsCompressMedia;
    }

    public boolean isCopyMedia() {
        return mIsCopyMedia;
    }

    /**
     * isForward 当且仅当转发时为true.
     *
     * @return boolean
     */
    public boolean isForwardSendType() {
        // Send type 1 is the only value treated as forward; 0 is the constructor default.
        return mSendType == 1;
    }

    public boolean isInOfflineMode() {
        return mInOfflineMode;
    }

    public boolean isInterrupted() {
        return mIsInterrupted;
    }

    public boolean isMsgTimeout() {
        return mIsTimeout;
    }

    public boolean isMtsRetrying() {
        return mIsMtsRetrying;
    }

    public boolean isRetryDownloadThumb() {
        return mIsDownloadThumb;
    }

    /**
     * Clears the AES key on the single file content, on each non-null entry of the file content
     * list and, through resetForwardMessageInfoAesKey, on each forwarded message; null forward
     * entries are logged and skipped.
     */
    public void resetAesKey() {
        if (mFileContent != null) {
            mFileContent.setFileAesKey(null);
        }
        if (mFileContentList != null && mFileContentList.size() != 0) {
            for (MessageFileContent fileContent : mFileContentList) {
                if (fileContent != null) {
                    fileContent.setFileAesKey(null);
                }
            }
        }
        if (mForwardMessageInfoList == null || mForwardMessageInfoList.size() == 0) {
            return;
        }
        for (ForwardMessageInfo forwardMessageInfo : mForwardMessageInfoList) {
            if (forwardMessageInfo == null) {
                Log.e(LOG_TAG, "resetAesKey forwardMessageInfo null");
                continue;
            }
            resetForwardMessageInfoAesKey(forwardMessageInfo);
        }
    }

    /**
     * Recurses into both the single nested forward info and each entry of the nested list, so keys
     * are cleared at every depth; a branch stops where the nested info is null and the nested list
     * is null or empty.
     */
    private void resetForwardMessageInfoAesKey(ForwardMessageInfo forwardMessageInfo) {
        MessageFileContent tmpFileContent = forwardMessageInfo.getFileContent();
        if (tmpFileContent != null) {
            tmpFileContent.setFileAesKey(null);
        }
        List<MessageFileContent> tmpFileContentList = forwardMessageInfo.getFileContentList();
        if (tmpFileContentList != null && tmpFileContentList.size() != 0) {
            for (MessageFileContent fileContent : tmpFileContentList) {
                if (fileContent != null) {
                    fileContent.setFileAesKey(null);
                }
            }
        }
        ForwardMessageInfo tmpForwardMessageInfo = forwardMessageInfo.getForwardMessageInfo();
        if (tmpForwardMessageInfo != null) {
            resetForwardMessageInfoAesKey(tmpForwardMessageInfo);
        }
        List<ForwardMessageInfo> tmpForwardMessageInfoList = forwardMessageInfo.getForwardMessageInfoList();
        if (tmpForwardMessageInfoList == null || tmpForwardMessageInfoList.size() == 0) {
            return;
        }
        for (ForwardMessageInfo fwdInfo : tmpForwardMessageInfoList) {
            if (fwdInfo == null) {
                Log.e(LOG_TAG, "resetForwardMessageInfoAesKey messageInfo null");
            } else {
                resetForwardMessageInfoAesKey(fwdInfo);
            }
        }
    }

    public void setDownloadedFilePath(String downloadedFilePath) {
        mDownloadedFilePath = downloadedFilePath;
    }

    public void setDownloaderTaskList(List<HttpDownloaderTask> downloaderTaskList) {
        this.mDownloaderTaskList = downloaderTaskList;
    }

    public void setFileDownloadStatus(FileStatus fileDownloadStatus) {
        this.mFileDownloadStatus = fileDownloadStatus;
    }

    /**
     * 初始化 mFileId 值
     */
    public final void setFileId(long fileId) {
        this.mFileId = fileId;
    }

    public void setHasOneMoreFail(boolean hasOneMoreFail) {
        mHasOneMoreFail = hasOneMoreFail;
    }

    public String getFwdOrMultiDownloadByUserId() {
        return mFwdOrMultiDownloadByUserId;
    }

    public void setFwdOrMultiDownloadByUserId(String downloadByUserId) {
        mFwdOrMultiDownloadByUserId = downloadByUserId;
    }

    public void setInOfflineMode(boolean isInOfflineMode) {
        mInOfflineMode = isInOfflineMode;
    }

    public void setInterrupted(boolean isInterrupted) {
        mIsInterrupted = isInterrupted;
    }

    /**
     * Final, like the other setters the constructor calls, so a subclass cannot change what runs
     * during construction.
     */
    public final void setIsCompressMedia(boolean isCompressMedia) {
        mIsCompressMedia = isCompressMedia;
    }

    public final void setIsCopyMedia(boolean isCopyMedia) {
        mIsCopyMedia = isCopyMedia;
    }

    public void setIsDownloadByUser(boolean isDownloadByUser) {
        mIsDownloadByUser = isDownloadByUser;
    }

    public void setIsMtsRetrying(boolean isMtsRetrying) {
        mIsMtsRetrying = isMtsRetrying;
    }

    public void setLastTotalDownloadPercent(int lastTotalDownloadPercent) {
        mLastTotalDownloadPercent = lastTotalDownloadPercent;
    }

    public void setMsgTimeout(boolean isTimeout) {
        mIsTimeout = isTimeout;
    }

    public void setRetryDownloadThumb(boolean isDownloadThumb) {
        mIsDownloadThumb = isDownloadThumb;
    }

    public final void setSendType(int sendType) {
        mSendType = sendType;
    }

    public final void setThreadId(long threadId) {
        this.mThreadId = threadId;
    }

    public void setThreadPriority(int threadPriority) {
        this.mThreadPriority = threadPriority;
    }

    public void setUploaderTaskList(List<HttpUploaderTask> uploaderTaskList) {
        this.mUploaderTaskList = uploaderTaskList;
    }

    @Override
    public String toString() {
        // Prints only some of this class's fields after the base toString; the file id goes
        // through MoreStrings.toSafeString rather than being printed raw.
        return "MessageParams{" + super.toString()
                + ", mFileId = " + MoreStrings.toSafeString(String.valueOf(mFileId))
                + ", mLastTotalDownloadPercent = " + mLastTotalDownloadPercent
                + ", mIsDownloadByUser = " + mIsDownloadByUser
                + ", mLastPercentage = " + mLastPercentage
                + ", mIsInterrupted = " + mIsInterrupted
                + ", mUploaderTaskList = " + mUploaderTaskList
                + '}';
    }
}
