/*
 * Fluent builder that collects every field a message may need and hands itself to the chosen
 * MessageItem subclass, whose constructor reads the protected fields directly and validates them.
 * Each setter stores its argument as given and returns this, so calls chain and a later call
 * overwrites an earlier one. For audio, file, image and video messages the create method checks
 * transferFileRsp: when it is null an upload starts through a ChatManager and null is returned,
 * leaving the result to uploadCallback; otherwise the item is returned. Text, reply, link,
 * location, contact card and custom messages are returned directly.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.ImageUtils;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.api.ChatManager;
import com.huawei.hms.support.api.im.api.IMClientApi;
import com.huawei.hms.support.api.im.exception.IMException;

/**
 * 构造Message公共方法
 */
public class MessageBuilder {

    protected double altitude;

    protected byte[] appIcon;

    protected String content;

    /**
     * Starts at -1 until chatType() is called; msgStatus starts at -1 the same way.
     */
    protected int chatType = -1;

    protected String countryCode;

    protected TransferFileResponse coverTransferFileRsp;

    protected String description;

    protected String extraInfo;

    protected String fileName;

    protected String fileType;

    protected String fromSnId;

    protected double latitude;

    protected String linkAppID;

    protected String linkAppName;

    protected String linkAppPackage;

    protected String linkBrief;

    protected byte[] linkImage;

    protected String linkReqVerCode;

    protected String linkTitle;

    protected String linkUrl;

    protected double longitude;

    protected String mediaSize;

    protected String moduleName;

    protected String msgId;

    protected String nickName;

    protected String receiverId;

    protected String referTo;

    protected String replyMsgSeq;

    protected String selfModuleName;

    protected String sensitiveInput;

    protected String toGroupId;

    protected String toSnId;

    protected TransferFileResponse transferFileRsp;

    protected UploadCallback uploadCallback;

    protected String userId;

    /**
     * The four parameter objects start as fresh instances, so they are non-null unless a setter is
     * given null.
     */
    protected AudioParam audioParam = new AudioParam();

    protected FileParam fileParam = new FileParam();

    protected ImageParam imageParam = new ImageParam();

    protected int msgStatus = -1;

    protected VideoParam videoParam = new VideoParam();

    /**
     * 上传文件
     *
     * @param messageParam : 立即执行上传文件的消息体
     * @throws IMException ；异常
     */
    private void uploadFile(MessageItem messageParam) throws IMException {
        // The callback is checked before any ChatManager lookup, so a missing callback fails with
        // INVALID_PARAM and nothing is uploaded.
        if (uploadCallback == null) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + " uploadCallback is null.");
            throw imException;
        }

        ChatManager chatManager;
        // Manager choice: with both module names set the two-argument lookup is used, with only
        // moduleName the one-argument lookup, otherwise the default; selfModuleName alone is
        // ignored. For example moduleName "a" with an empty selfModuleName takes the second
        // branch.
        if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(selfModuleName)) {
            chatManager = IMClientApi.getChatManager(selfModuleName, moduleName);
        } else if (!TextUtils.isEmpty(moduleName)) {
            chatManager = IMClientApi.getChatManager(moduleName);
        } else {
            chatManager = IMClientApi.getChatManager();
        }

        // A null manager is reported as INTERNAL_ERROR rather than INVALID_PARAM.
        if (chatManager == null) {
            throw new IMException(IMResultCode.INTERNAL_ERROR);
        }

        // 先上传文件，回调接口返回交给宿主App
        chatManager.uploadFile(messageParam, uploadCallback);
    }

    public MessageBuilder altitude(double altitude) {
        this.altitude = altitude;
        return this;
    }

    public MessageBuilder appIcon(byte[] appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    /**
     * 设置音频文件相关信息
     *
     * @param audioParam 音频文件相关信息
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder audioParam(AudioParam audioParam) {
        // Passing null replaces the default AudioParam with null; nothing here checks it.
        this.audioParam = audioParam;
        return this;
    }

    public MessageBuilder chatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public MessageBuilder content(String content) {
        this.content = content;
        return this;
    }

    /**
     * 设置国家或地区码
     *
     * @param countryCode 国家或地区码，如+86
     * @return <br>返回MessageBuilder对象
     */
    public MessageBuilder countryCode(String countryCode) {
        // Stored without any check; the +86 form in the doc comment is not enforced here.
        this.countryCode = countryCode;
        return this;
    }

    /**
     * 设置封面文件传输响应消息实例
     *
     * @param coverTransferFileRsp 封面文件传输响应消息实例
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder coverTransferFileRsp(
            TransferFileResponse coverTransferFileRsp) {
        this.coverTransferFileRsp = coverTransferFileRsp;
        return this;
    }

    /**
     * 创建音频类型消息
     *
     * @return return AudioMessageItem，UploadCallback方式时候返回null
     * @throws IMException 异常
     */
    public MessageItem createAudioMessage() throws IMException {
        // The item constructor runs first, so invalid input throws before any upload starts; a
        // null return means the upload was handed to uploadCallback, not that creation failed.
        AudioMessageItem audioMessageItem = new AudioMessageItem(this);
        if (transferFileRsp == null) {
            uploadFile(audioMessageItem);
            return null;
        } else {
            return audioMessageItem;
        }
    }

    /**
     * No upload branch: the item is returned as soon as its constructor accepts the builder
     * fields.
     */
    public ContactCardMessageItem createContactCardMessage() throws IMException {
        return new ContactCardMessageItem(this);
    }

    public CustomMessageItem createCustomMessage() throws IMException {
        return new CustomMessageItem(this);
    }

    /**
     * 创建文件类型消息
     *
     * @return 文件类型消息，UploadCallback方式时候返回null
     * @throws IMException 异常
     */
    public MessageItem createFileMessage() throws IMException {
        // Same upload-or-return rule as createAudioMessage, decided by transferFileRsp.
        FileMessageItem fileMessageItem = new FileMessageItem(this);
        if (transferFileRsp == null) {
            uploadFile(fileMessageItem);
            return null;
        } else {
            return fileMessageItem;
        }
    }

    /**
     * 创建图片类型消息
     *
     * @return 图片类型消息，UploadCallback方式时候返回null
     * @throws IMException exp
     */
    public MessageItem createImageMessage() throws IMException {
        ImageMessageItem imageMessageItem = new ImageMessageItem(this);

        // 压缩原图
        ImageUtils.compressImageParam(imageMessageItem);

        // Compression runs before this branch, so the uploaded item and the returned item have
        // both been through ImageUtils.compressImageParam.
        if (transferFileRsp == null) {
            uploadFile(imageMessageItem);
            return null;
        } else {
            return imageMessageItem;
        }
    }

    /**
     * 创建Link类型消息
     *
     * @return Link类型消息
     * @throws IMException 异常
     */
    public LinkMessageItem createLinkMessage() throws IMException {
        // Link images travel inline as Base64 blobs built by the item itself, so this method does
        // not branch on transferFileRsp and never uploads.
        return new LinkMessageItem(this);
    }

    public LocationMessageItem createLocationMessage() throws IMException {
        return new LocationMessageItem(this);
    }

    /**
     * 创建回复消息
     *
     * @return 回复消息
     * @throws IMException IMException
     */
    public TextMessageItem createReplyMessage() throws IMException {
        // Builds a TextMessageItem through the same constructor as createTextMessage; the two
        // differ only in which builder fields the caller has set.
        return new TextMessageItem(this);
    }

    /**
     * 创建文字类型消息
     *
     * @return 文字类型消息
     * @throws IMException 异常
     */
    public TextMessageItem createTextMessage() throws IMException {
        return new TextMessageItem(this);
    }

    /**
     * 创建视频类型消息
     *
     * @return 视频类型消息，UploadCallback方式时候返回null
     * @throws IMException 异常
     */
    public MessageItem createVideoMessage() throws IMException {
        VideoMessageItem videoMessageItem = new VideoMessageItem(this);
        // Same rule as createAudioMessage: with no transferFileRsp the video item is uploaded and
        // null is returned.
        if (transferFileRsp == null) {
            uploadFile(videoMessageItem);
            return null;
        } else {
            return videoMessageItem;
        }
    }

    /**
     * 设置描述
     *
     * @param description 描述
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder description(String description) {
        this.description = description;
        return this;
    }

    public MessageBuilder extraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /**
     * 设置文件名称
     *
     * @param fileName 文件名称
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * 文件相关信息
     *
     * @param fileParam 文件相关信息
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder fileParam(FileParam fileParam) {
        this.fileParam = fileParam;
        return this;
    }

    /**
     * 设置文件发送类型
     *
     * @param fileType 文件发送类型
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder fileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public MessageBuilder fromSnId(String fromSnId) {
        this.fromSnId = fromSnId;
        return this;
    }

    /**
     * 设置图片文件相关信息
     *
     * @param imageParam 图片文件相关信息
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder imageParam(ImageParam imageParam) {
        this.imageParam = imageParam;
        return this;
    }

    public MessageBuilder latitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public MessageBuilder linkAppID(String linkAppID) {
        this.linkAppID = linkAppID;
        return this;
    }

    public MessageBuilder linkAppName(String linkAppName) {
        this.linkAppName = linkAppName;
        return this;
    }

    public MessageBuilder linkAppPackage(String linkAppPackage) {
        this.linkAppPackage = linkAppPackage;
        return this;
    }

    public MessageBuilder linkBrief(String linkBrief) {
        this.linkBrief = linkBrief;
        return this;
    }

    public MessageBuilder linkImage(byte[] linkImage) {
        this.linkImage = linkImage;
        return this;
    }

    public MessageBuilder linkReqVerCode(String linkReqVerCode) {
        this.linkReqVerCode = linkReqVerCode;
        return this;
    }

    public MessageBuilder linkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
        return this;
    }

    public MessageBuilder linkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public MessageBuilder longitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    /**
     * 设置媒体文件大小
     *
     * @param mediaSize 媒体文件大小
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder mediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
        return this;
    }

    /**
     * In this class it is read only by uploadFile, where it and selfModuleName select the
     * ChatManager.
     */
    public MessageBuilder moduleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public MessageBuilder msgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
        return this;
    }

    public MessageBuilder nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public MessageBuilder receiverId(String receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public MessageBuilder referTo(String referTo) {
        this.referTo = referTo;
        return this;
    }

    public MessageBuilder replyMsgSeq(String replyMsgSeq) {
        this.replyMsgSeq = replyMsgSeq;
        return this;
    }

    public MessageBuilder selfModuleName(String selfModuleName) {
        this.selfModuleName = selfModuleName;
        return this;
    }

    public MessageBuilder sensitiveInput(String sensitiveInput) {
        this.sensitiveInput = sensitiveInput;
        return this;
    }

    public MessageBuilder toGroupId(String toGroupId) {
        this.toGroupId = toGroupId;
        return this;
    }

    public MessageBuilder toSnId(String toSnId) {
        this.toSnId = toSnId;
        return this;
    }

    /**
     * 设置文件传输响应消息实例
     *
     * @param transferFileRsp 文件传输响应消息实例
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder transferFileRsp(TransferFileResponse transferFileRsp) {
        // Setting this switches audio, file, image and video creation from uploading to returning
        // the item; passing null switches back to uploading.
        this.transferFileRsp = transferFileRsp;
        return this;
    }

    /**
     * 设置回调接口
     *
     * @param uploadCallback 回调接口
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder uploadCallback(UploadCallback uploadCallback) {
        // This class reads it only when transferFileRsp is null and an audio, file, image or video
        // message is created.
        this.uploadCallback = uploadCallback;
        return this;
    }

    public MessageBuilder userId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * 设置视频文件相关信息
     *
     * @param videoParam 视频文件相关信息
     * @return 返回MessageBuilder对象
     */
    public MessageBuilder videoParam(VideoParam videoParam) {
        // Null is accepted and replaces the default VideoParam instance.
        this.videoParam = videoParam;
        return this;
    }
}
