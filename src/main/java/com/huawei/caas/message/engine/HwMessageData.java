/*
 * Carries one message's fields (ids, parties, status, time, text or voice-file content) and turns
 * them into a MessageParams for sending. Content type and recipient device type are kept to the
 * HwMessageEngine constants: the typed constructor picks a device type per content type, while the
 * setters fall back to text or TV for unknown values. Voice data lives in an aidl
 * MessageFileContent that the file getters read null-safely. getTextMessageParams and
 * getVoiceMessageParams each return null unless the content type matches, so the type must be set
 * before either is called.
 */
package com.huawei.caas.message.engine;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

import java.io.File;

/**
 * Holds Message data.
 *
 */
public class HwMessageData {

    private static final String TAG = "MessageData";

    private long mThreadId = 0;

    private long mMsgId = 0;

    private String mSender = null;

    private String mRecipient = null;

    private String mSenderPhoneNumber = null;

    private String mRecipientPhoneNumber = null;

    /**
     * Defaults to TV, which matches the default text content type and the fallback the constructor
     * and setter use for unknown values.
     */
    private int mRecipientDevType = HwMessageEngine.DEVICE_TYPE_TV;

    private int mMsgType = 0;

    private int mMsgStatus = 0;

    private int mContentType = HwMessageEngine.MESSAGE_CONTENT_TYPE_TEXT;

    private String mTextContent = null;

    private MessageFileContent mFileContent = null;

    /**
     * Zero means unknown; getFileLength then measures the file at the stored path instead.
     */
    private long mFileLength = 0;

    private long mMsgTime = 0;

    private String mGlobalMsgId = null;

    /**
     * Starts at -1, the same value as HwMessageEngine.MSGSEQ_DEFAULT_VALUE.
     */
    private long mMsgSeq = -1;

    private int mMsgSkippedReason = 0;

    public HwMessageData() {
    }

    /**
     * Only the content is set; the recipient device type keeps its TV default.
     */
    public HwMessageData(String textContent) {
        this.mContentType = HwMessageEngine.MESSAGE_CONTENT_TYPE_TEXT;
        this.mTextContent = textContent;
    }

    /**
     * Stores the caller's object itself, so later changes the caller makes to it show through the
     * getters and the built params.
     */
    public final void setVoiceContent(MessageFileContent fileContent) {
        this.mFileContent = fileContent;
    }

    /**
     * Copies the voice file data, or clears it when null.
     *
     * @param content The voice file content.
     */
    public final void setVoiceContent(HwMessageEngine.MessageFileContent content) {
        // Neither this method nor the reference overload touches the content type. An instance
        // made with the no-argument constructor stays text, so getVoiceMessageParams returns null
        // until setContentType(MESSAGE_CONTENT_TYPE_AUDIO) is called.
        if (content != null) {
            // An existing inner object is reused and only these four fields are overwritten. A
            // file name set on it earlier survives, and anyone holding that object sees the new
            // values.
            if (null == mFileContent) {
                mFileContent = new MessageFileContent();
            }
            mFileContent.setFilePath(content.getFilePath());
            mFileContent.setFileDuration(content.getFileDuration());
            mFileContent.setFileSoundWave(content.getFileSoundWave());
            mFileContent.setFileNote(content.getFileNote());
        } else {
            // Clearing makes getFilePath, getFileName, getFileSoundWave and getFileNote return
            // null and getFileDuration return 0.
            mFileContent = null;
        }
    }

    public HwMessageData(int contentType) {
        // The content type chooses the default device. For example, 2 (audio) gives speaker, 9
        // (display report) gives normal, and 4 (picture) is not accepted, so it becomes text with
        // TV.
        switch (contentType) {
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_TEXT:
                this.mRecipientDevType = HwMessageEngine.DEVICE_TYPE_TV;
                this.mContentType = contentType;
                break;
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_AUDIO:
                this.mRecipientDevType = HwMessageEngine.DEVICE_TYPE_SPEAKER;
                this.mContentType = contentType;
                break;
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_DELIVERY_MSG:
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_DISPLAY_MSG:
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_REVOKE_MSG:
                this.mRecipientDevType = HwMessageEngine.DEVICE_TYPE_NORMAL;
                this.mContentType = contentType;
                break;
            default:
                this.mRecipientDevType = HwMessageEngine.DEVICE_TYPE_TV;
                this.mContentType = HwMessageEngine.MESSAGE_CONTENT_TYPE_TEXT;
                break;
        }
    }

    /**
     * Set the content type of the message, like text, audio and so on.
     *
     * @param contentType The message content type.
     */
    public final void setContentType(int contentType) {
        // Only text, audio and the three report types (8, 9, 10) are kept. Any other value, such
        // as 4 for picture, logs a warning and stores text (1) instead of being rejected.
        switch (contentType) {
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_TEXT:
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_AUDIO:
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_DELIVERY_MSG:
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_DISPLAY_MSG:
            case HwMessageEngine.MESSAGE_CONTENT_TYPE_REVOKE_MSG:
                break;
            default:
                Log.w(TAG,
                        "setContentType, invalid content type: " + contentType + ", reset as text");
                this.mContentType = HwMessageEngine.MESSAGE_CONTENT_TYPE_TEXT;
                return;
        }
        this.mContentType = contentType;
    }

    /**
     * Set the message recipient device type.
     *
     * @param recipientDevType The message receiver device type.
     */
    public final void setRecipientDevType(int recipientDevType) {
        // Values other than 1, 2 and 3 log a warning and store TV (3). For example, 0 ends up as
        // 3.
        switch (recipientDevType) {
            case HwMessageEngine.DEVICE_TYPE_NORMAL:
            case HwMessageEngine.DEVICE_TYPE_SPEAKER:
            case HwMessageEngine.DEVICE_TYPE_TV:
                break;
            default:
                Log.w(TAG, "setRecipientDevType, invalid device type: "
                        + recipientDevType  + ", reset as TV");
                this.mRecipientDevType = HwMessageEngine.DEVICE_TYPE_TV;
                return;
        }
        this.mRecipientDevType = recipientDevType;
    }

    /**
     * Gets the message content type, like text, audio and so on.
     *
     * @return The message content type.
     */
    public final int getContentType() {
        return mContentType;
    }

    /**
     * Sets the file length; values not above zero are stored as zero.
     *
     * @param fileLength Indicates the file length.
     */
    public final void setFileLength(long fileLength) {
        // Negative and zero inputs both store 0, which getFileLength treats as not set.
        if(fileLength > 0){
            this.mFileLength = fileLength;
        }else{
            this.mFileLength = 0;
        }
    }

    /**
     *  Gets the file length, read from the file when it was not set.
     *
     * @return The file length.
     */
    public final long getFileLength() {
        long fileLength = mFileLength;
        // With a stored length of 0, the length comes from the file on disk. File.length() returns
        // 0 for a missing file, so the result is 0 when nothing exists at the path.
        if(mFileLength <= 0) {
            try {
                String filePath = getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    // An empty or null path returns the stored value, which is 0 here.
                    return fileLength;
                }
                File fileObj = new File(filePath);
                fileLength = fileObj.length();
            } catch (SecurityException e) {
                // A denied read falls through and returns the stored 0.
                Log.w(TAG, "getFileLength, SecurityException");
            }
        }
        return fileLength;
    }

    /**
     *  Gets the file note.
     *
     * @return The file note.
     */
    public final String getFileNote() {
        return (mFileContent != null ? mFileContent.getFileNote() : null);
    }

    /**
     *  Gets the encrypted file note.
     *
     * @return The encrypted file note.
     */
    public final String getEncryptedFileNote() {
        String fileNote = getFileNote();
        return fileNote;
    }

    /**
     *  Gets the file name.
     *
     * @return The file name.
     */
    public final String getFileName() {
        String fileName = null;
        if (null != mFileContent) {
            fileName = mFileContent.getFileName();
            // With no stored name, the last path segment is used: a path of /data/rec/v1.amr gives
            // v1.amr. A null path leaves the name null.
            if (TextUtils.isEmpty(fileName) && mFileContent.getFilePath() != null) {
                File fileObj = new File(mFileContent.getFilePath());
                fileName = fileObj.getName();
            }
        }
        return fileName;
    }

    /**
     * Sets the recipient.
     *
     * @param recipient Indicates the recipient.
     */
    public final void setRecipient(String recipient) {
        this.mRecipient = recipient;
    }

    /**
     * Sets the sender name.
     *
     * @param sender Indicates the sender.
     */
    public final void setSender(String sender) {
        this.mSender = sender;
    }

    /**
     * Sets the sender phone number.
     *
     * @param senderPhoneNumber Indicates the sender phone number.
     */
    public final void setSenderPhoneNumber(String senderPhoneNumber) {
        this.mSenderPhoneNumber = senderPhoneNumber;
    }

    /**
     * Sets the message send time.
     *
     * @param msgTime Indicates the message send time.
     */
    public final void setMsgTime(long msgTime) {
        this.mMsgTime = msgTime;
    }

    /**
     * Sets the message status.
     *
     * @param msgStatus Indicates the message status.
     */
    public final void setMsgStatus(int msgStatus) {
        this.mMsgStatus = msgStatus;
    }

    /**
     * Sets the message type.
     *
     * @param msgType Indicates the message type.
     */
    public final void setMsgType(int msgType) {
        this.mMsgType = msgType;
    }

    public HwMessageData(String filePath, int duration, String soundWave, String fileNote) {
        // Voice messages default to the speaker device.
        this.mRecipientDevType = HwMessageEngine.DEVICE_TYPE_SPEAKER;
        this.mContentType = HwMessageEngine.MESSAGE_CONTENT_TYPE_AUDIO;
        // No file name is set here, so getFileName derives it from the path.
        this.mFileContent = new MessageFileContent();
        mFileContent.setFilePath(filePath);
        mFileContent.setFileDuration(duration);
        mFileContent.setFileSoundWave(soundWave);
        mFileContent.setFileNote(fileNote);
    }

    public HwMessageData(HwMessageEngine.MessageFileContent fileContent) {
        this.mRecipientDevType = HwMessageEngine.DEVICE_TYPE_SPEAKER;
        this.mContentType = HwMessageEngine.MESSAGE_CONTENT_TYPE_AUDIO;
        // A null argument still yields an audio message, but with no file content.
        // getVoiceMessageParams then passes a null path, null name and duration 0.
        if (null != fileContent) {
            this.mFileContent = new MessageFileContent();
            mFileContent.setFilePath(fileContent.getFilePath());
            mFileContent.setFileDuration(fileContent.getFileDuration());
            mFileContent.setFileSoundWave(fileContent.getFileSoundWave());
            mFileContent.setFileNote(fileContent.getFileNote());
        }
    }

    public final void setMsgId(long msgId) {
        this.mMsgId = msgId;
    }

    public final void setRecipientPhoneNumber(String recipientPhoneNumber) {
        this.mRecipientPhoneNumber = recipientPhoneNumber;
    }

    public final void setThreadId(long threadId) {
        this.mThreadId = threadId;
    }

    public final long getMsgId() {
        return mMsgId;
    }

    public final String getRecipient() {
        return mRecipient;
    }

    public final String getSender() {
        return mSender;
    }

    public final String getSenderPhoneNumber() {
        return mSenderPhoneNumber;
    }

    public final long getMsgTime() {
        return mMsgTime;
    }

    public final int getMsgStatus() {
        return mMsgStatus;
    }

    public final int getMsgType() {
        return mMsgType;
    }

    public final String getRecipientPhoneNumber() {
        return mRecipientPhoneNumber;
    }

    public final long getThreadId() {
        return mThreadId;
    }

    public final int getRecipientDevType() {
        return mRecipientDevType;
    }

    public final String getTextContent() {
        return mTextContent;
    }

    public final String getEncryptedTextContent() {
        String textContent = mTextContent;
        return textContent;
    }

    public final String getFilePath() {
        return (mFileContent != null) ? mFileContent.getFilePath() : null;
    }

    public final int getFileDuration() {
        return (mFileContent != null) ? mFileContent.getFileDuration() : 0;
    }

    public final String getFileSoundWave() {
        return (mFileContent != null) ? mFileContent.getFileSoundWave() : null;
    }

    public final void setTextContent(String textContent) {
        this.mTextContent = textContent;
    }

    public final void setMsgSeq(long msgSeq) {
        this.mMsgSeq = msgSeq;
    }

    public final void setGlobalMsgId(String globalMsgId) {
        this.mGlobalMsgId = globalMsgId;
    }

    public final String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    public final long getMsgSeq() {
        return mMsgSeq;
    }

    public final void setMsgSkippedReason(int msgSkippedReason) {
        this.mMsgSkippedReason = msgSkippedReason;
    }

    public final int getMsgSkippedReason() {
        return mMsgSkippedReason;
    }

    public MessageParams getTextMessageParams() {
        // Only text-type messages produce params; audio and report types return null here.
        if (getContentType() != HwMessageEngine.MESSAGE_CONTENT_TYPE_TEXT) {
            return null;
        }
        MessageParams messageParams = new MessageParams();
        // Thread id, message id, sender and recipient names, time and sequence are not copied;
        // only phone numbers, device type, text and service type are.
        messageParams.setSenderPhoneNumber(getSenderPhoneNumber());
        messageParams.setRecipientPhoneNumber(getRecipientPhoneNumber());
        messageParams.setRecipientDevType(getRecipientDevType());
        messageParams.setTextContent(getTextContent());
        // The service type is fixed at board (4) for every text message.
        messageParams.setMsgServiceType(HwMessageEngine.MESSAGE_SERVICE_TYPE_BOARD);
        String globalMsgId = getGlobalMsgId();
        // The global id is copied only when it is non-empty, leaving the params' own default
        // otherwise.
        if (!TextUtils.isEmpty(globalMsgId)) {
            messageParams.setGlobalMsgId(globalMsgId);
        }
        return  messageParams;
    }

    public MessageParams getVoiceMessageParams() {
        if (getContentType() != HwMessageEngine.MESSAGE_CONTENT_TYPE_AUDIO) {
            return null;
        }
        MessageParams messageParams = new MessageParams();
        messageParams.setSenderPhoneNumber(getSenderPhoneNumber());
        messageParams.setRecipientPhoneNumber(getRecipientPhoneNumber());
        messageParams.setRecipientDevType(getRecipientDevType());
        // The file name goes through getFileName, so it falls back to the path's last segment.
        // Unlike the text variant, no service type is set here.
        messageParams.setFileContent(getFilePath(), getFileName(), getFileDuration(),
                getFileSoundWave(), getFileNote());
        String globalMsgId = getGlobalMsgId();

        // The same rule as the text variant applies: an empty or null global id is left out.
        if (!TextUtils.isEmpty(globalMsgId)) {
            messageParams.setGlobalMsgId(globalMsgId);
        }
        return messageParams;
    }
}
