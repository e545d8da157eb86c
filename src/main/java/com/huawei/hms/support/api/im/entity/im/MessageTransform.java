/*
 * Converts messages in both directions between the MessageItem hierarchy and the imclient
 * MessageInfo entities, and builds upload requests for media items. Every path dispatches on the
 * msgContentType_ code. The codes handled are 1 text, 2 image, 3 card, 4 audio, 5 video, 6 file, 8
 * custom, 10 link and 16 location. Codes 9, 12, 13 and 17 are handled only when converting
 * inbound. EntityConverter.convert copies the shared fields into the target class, and the
 * type-specific fields that do not line up by name are then set by hand.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.impl.EntityConverter;
import com.huawei.hms.support.api.imclient.module.entity.FileMessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.LinkMessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.LocationMessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.VCardMessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.VideoMessage;
import com.huawei.hms.support.api.imclient.module.request.IMUploadFileReq;

public class MessageTransform {

    /**
     * The result starts as a FileMessageInfo. For an image it adds the origin flag as 1 or 0 and
     * the size attribute. For audio it copies the duration, and for video it swaps the result for
     * a VideoMessage carrying the duration. Code 6 gets only the shared fields. The URL, forward
     * URL and file name are set last on whichever object remains. For codes 4 and 5 the audio or
     * video param must be non-null, because its duration is read directly.
     */
    private static MessageInfo addMediaMessageParam(BaseFileMessageItem baseFileMessageItem) {
        FileMessageInfo fileMessageInfo = null;
        VideoMessage videoMessage = null;
        int contentType = baseFileMessageItem.msgContentType_;
        fileMessageInfo = EntityConverter.convert(baseFileMessageItem, FileMessageInfo.class);

        if (2 == contentType) {
            ImageMessageItem imageMessageItem = (ImageMessageItem) baseFileMessageItem;
            ImageParam imageParam = imageMessageItem.getImageParam();
            if (imageParam != null) {
                fileMessageInfo.setOriginExistStatus(imageParam.isOrigin() ? 1 : 0);
                if(!TextUtils.isEmpty(imageParam.getHeight())){
                    // The attribute is written as height first, then width, which is the order
                    // setImageParamWidthAndHeight reads back. Example: height "480" and width
                    // "640" give "480*640". When the height is empty, no attribute is written.
                    fileMessageInfo.setMediaAttribute(imageParam.getHeight() + "*" + imageParam.getWidth());
                }
            }
        } else if (4 == contentType) {
            AudioMessageItem audioMessageItem = (AudioMessageItem) baseFileMessageItem;
            AudioParam audioParam = audioMessageItem.getAudioParam();
            int duration = audioParam.getDuration();
            fileMessageInfo.setDuration(duration);
        } else if (5 == contentType) {
            videoMessage = EntityConverter.convert(baseFileMessageItem, VideoMessage.class);
            VideoMessageItem videoMessageItem = (VideoMessageItem) baseFileMessageItem;
            VideoParam videoParam = videoMessageItem.getVideoParam();
            int duration = videoParam.getDuration();
            videoMessage.setDuration(duration);
            // Because the object is swapped before the shared setters below run, the media URL and
            // name land on the VideoMessage.
            fileMessageInfo = videoMessage;
        }

        fileMessageInfo.setMediaUrl(baseFileMessageItem.getUrl());
        fileMessageInfo.setMediaForwardUrl(baseFileMessageItem.getForwardUrl());
        fileMessageInfo.setMediaName(baseFileMessageItem.getFileName());
        return fileMessageInfo;
    }

    /**
     * A branch is taken only when both the code and the runtime subclass agree. A mismatch, or a
     * code not listed here such as 9 or 17, returns null, and transformMessageItem passes that
     * null on to its caller.
     */
    private static MessageInfo addMessageParams(MessageItem messageItem) {
        int contentType = messageItem.msgContentType_;
        if (10 == contentType && messageItem instanceof LinkMessageItem) {
            return EntityConverter.convert(messageItem, LinkMessageInfo.class);
        } else if (1 == contentType && messageItem instanceof TextMessageItem) {
            TextMessageItem textMessageItem = (TextMessageItem) messageItem;
            MessageInfo messageInfo = EntityConverter.convert(messageItem, MessageInfo.class);
            messageInfo.setMessageContent(textMessageItem.getContent());
            return messageInfo;
        } else if (3 == contentType && messageItem instanceof ContactCardMessageItem) {
            ContactCardMessageItem contactCardMessageItem = (ContactCardMessageItem) messageItem;
            VCardMessageInfo vCardMessageInfo = EntityConverter.convert(messageItem, VCardMessageInfo.class);
            vCardMessageInfo.setVCardUserId(contactCardMessageItem.getUserId());
            vCardMessageInfo.setVCardNickName(contactCardMessageItem.getNickName());
            return vCardMessageInfo;
        } else if (8 == contentType && messageItem instanceof CustomMessageItem) {
            CustomMessageItem customMessageItem = (CustomMessageItem) messageItem;
            MessageInfo customMessageInfo = EntityConverter.convert(messageItem, MessageInfo.class);
            customMessageInfo.setMessageContent(customMessageItem.getContent());
            return customMessageInfo;
        } else if (isMediaMessage(contentType) && messageItem instanceof BaseFileMessageItem) {
            return addMediaMessageParam((BaseFileMessageItem) messageItem);
        }else if(16 == contentType && messageItem instanceof LocationMessageItem) {
            // No location-specific fields are set by hand, so location data reaches the result
            // only through the converter's field copy.
            LocationMessageInfo locationMessageInfo = EntityConverter.convert(messageItem, LocationMessageInfo.class);
            return locationMessageInfo;
        }

        return null;
    }

    /**
     * Fills the local source URI and per-type extras into the request. Images also get width,
     * height and the origin flag, and videos also get the cover URI. When the code and the
     * subclass do not match, the request is left with only what its constructor set.
     */
    private static void addUploadFileParams(BaseFileMessageItem fileMessageItem, IMUploadFileReq req) {
        int messageContentType = fileMessageItem.msgContentType_;
        if (2 == messageContentType && fileMessageItem instanceof ImageMessageItem) {
            ImageMessageItem imageMessageItem = (ImageMessageItem) fileMessageItem;
            ImageParam imageParam = imageMessageItem.getImageParam();
            req.setWidth(imageParam.getWidth());
            req.setHeight(imageParam.getHeight());
            req.setOriginPhoto(imageParam.isOrigin());
            req.setUri(imageParam.getUri());

        } else if (4 == messageContentType
                && fileMessageItem instanceof AudioMessageItem) {
            // audio
            AudioMessageItem audioMessageItem = (AudioMessageItem) fileMessageItem;
            AudioParam audioParam = audioMessageItem.getAudioParam();
            req.setUri(audioParam.getAudioUri());
        } else if (5 == messageContentType
                && fileMessageItem instanceof VideoMessageItem) {
            VideoMessageItem videoMessageItem = (VideoMessageItem) fileMessageItem;
            VideoParam videoParam = videoMessageItem.getVideoParam();
            req.setUri(videoParam.getVideoUri());
            req.setCoverUri(videoParam.getThumbLocalUri());

        } else if (6 == messageContentType
                && fileMessageItem instanceof FileMessageItem) {
            FileMessageItem fileItem = (FileMessageItem) fileMessageItem;
            FileParam fileParam = fileItem.getFileParam();
            req.setUri(fileParam.getFileUri());
        }

    }

    /**
     * Only codes 2, 4, 5 and 6 count as media. They are the types routed through
     * BaseFileMessageItem and FileMessageInfo.
     */
    private static boolean isMediaMessage(int messageContentType) {
        if (2 == messageContentType
                || 4 == messageContentType
                || 5 == messageContentType
                || 6 == messageContentType) {
            return true;
        }
        return false;
    }

    /**
     * Reverses the "height*width" format. For example, "480*640" splits on a literal asterisk
     * (escaped because split takes a regex) into ["480", "640"], giving height 480 and width 640.
     * An empty string, a string without '*', or anything that does not split into exactly two
     * parts leaves imageParam unchanged. For instance, "480*" splits to ["480"] because trailing
     * empty strings are dropped, and "1*2*3" gives three parts.
     */
    private static void setImageParamWidthAndHeight(String mediaAttribute, ImageParam imageParam) {
        if (TextUtils.isEmpty(mediaAttribute) || !mediaAttribute.contains("*"))
            return;
        String[] widthAndHeight = mediaAttribute.split("\\*");
        if (widthAndHeight.length != 2)
            return;
        imageParam.setHeight(widthAndHeight[0]);
        imageParam.setWidth(widthAndHeight[1]);
    }

    /**
     * The receiver id goes into the single-chat slot for chat type 1 or the group slot for chat
     * type 2. Any other chat type leaves both slots null. The remaining constructor arguments
     * start as null or 0, and addUploadFileParams then adds the type-specific fields.
     */
    public static IMUploadFileReq transUploadFileReq(BaseFileMessageItem baseFileMessageItem) {

        String singleReceiverId = null;
        String groupReceiverId = null;

        if (baseFileMessageItem.getChatType() == MessageItem.SINGLE_CHAT_TYPE) {
            singleReceiverId = baseFileMessageItem.receiverId_;
        }

        if (baseFileMessageItem.getChatType() == MessageItem.GROUP_CHAT_TYPE) {
            groupReceiverId = baseFileMessageItem.receiverId_;
        }

        IMUploadFileReq req = new IMUploadFileReq(baseFileMessageItem.getSenderId(),
                singleReceiverId,
                groupReceiverId, null, null, 0, null);

        addUploadFileParams(baseFileMessageItem, req);
        return req;
    }

    /**
     * Only the duration is restored into the new AudioParam, so the audio URI is not set on the
     * result.
     */
    private static MessageItem transformAudioMessageItem(FileMessageInfo imMessageInfo) {
        AudioParam audioParam = null;
        AudioMessageItem audioMessageItem = null;
        BaseFileMessageItem baseFileMessageItem = null;
        baseFileMessageItem = (BaseFileMessageItem) EntityConverter
                .convert(imMessageInfo, AudioMessageItem.class);
        audioMessageItem = (AudioMessageItem) baseFileMessageItem;
        audioParam = new AudioParam();
        audioParam.setDuration(imMessageInfo.getDuration());
        audioMessageItem.setAudioParam(audioParam);
        baseFileMessageItem.setUrl(imMessageInfo.getMediaUrl());
        baseFileMessageItem.setForwardUrl(imMessageInfo.getMediaForwardUrl());
        baseFileMessageItem.setFileName(imMessageInfo.getMediaName());
        return baseFileMessageItem;
    }

    /**
     * Only the shared media fields are copied. No FileParam is attached here.
     */
    private static MessageItem transformFileMessageItem(FileMessageInfo imMessageInfo) {
        FileMessageItem fileMessageItem = null;
        BaseFileMessageItem baseFileMessageItem = null;
        baseFileMessageItem = (BaseFileMessageItem) EntityConverter
                .convert(imMessageInfo, FileMessageItem.class);
        fileMessageItem = (FileMessageItem) baseFileMessageItem;
        baseFileMessageItem.setUrl(imMessageInfo.getMediaUrl());
        baseFileMessageItem.setForwardUrl(imMessageInfo.getMediaForwardUrl());
        baseFileMessageItem.setFileName(imMessageInfo.getMediaName());
        return fileMessageItem;
    }

    /**
     * The origin flag becomes true only when the status is exactly 1, and width and height are set
     * only if the media attribute parses.
     */
    private static MessageItem transformImageMessageItem(FileMessageInfo imMessageInfo) {
        ImageParam imageParam = null;
        ImageMessageItem imageMessageItem = null;
        BaseFileMessageItem baseFileMessageItem = null;
        baseFileMessageItem = (BaseFileMessageItem) EntityConverter
                .convert(imMessageInfo, ImageMessageItem.class);
        imageMessageItem = (ImageMessageItem) baseFileMessageItem;
        imageParam = new ImageParam();
        imageParam.setOrigin(imMessageInfo.getOriginExistStatus() == 1 ? true : false);
        setImageParamWidthAndHeight(imMessageInfo.getMediaAttribute(), imageParam);
        imageMessageItem.setImageParam(imageParam);
        baseFileMessageItem.setUrl(imMessageInfo.getMediaUrl());
        baseFileMessageItem.setForwardUrl(imMessageInfo.getMediaForwardUrl());
        baseFileMessageItem.setFileName(imMessageInfo.getMediaName());
        return baseFileMessageItem;
    }

    /**
     * Any code other than 4, 5 or 6 takes the image path. transformMessageInfo calls this only for
     * media codes, so in practice that code is 2.
     */
    private static MessageItem transformMediaMessageInfo(FileMessageInfo imMessageInfo) {
        int messageContentType = imMessageInfo.getMsgContentType();
        if (4 == messageContentType) {// audio
            return transformAudioMessageItem(imMessageInfo);
        } else if (messageContentType == 5) {// video
            return transformVideoMessageItem(imMessageInfo);
        } else if (6 == messageContentType) {
            return transformFileMessageItem(imMessageInfo);
        } else {// image
            return transformImageMessageItem(imMessageInfo);
        }
    }

    /**
     * imMessageInfo must be non-null. Each known code maps to its own item subclass, and unknown
     * codes become a plain MessageItem. Media codes take the media branch only when the object
     * really is a FileMessageInfo. Otherwise the later checks fail and the code falls to the plain
     * MessageItem branch. After dispatch, group chats record their group id and every result gets
     * the send status.
     */
    public static MessageItem transformMessageInfo(MessageInfo imMessageInfo) {
        MessageItem messageItem = null;
        int messageContentType = imMessageInfo.getMsgContentType();
        if (1 == messageContentType) {
            TextMessageItem textMessageItem = EntityConverter.convert(imMessageInfo,
                    TextMessageItem.class);
            textMessageItem.setContent(imMessageInfo.getMessageContent());
            textMessageItem.setReplyMsgSeq(imMessageInfo.getReplyMsgSeq());
            messageItem = textMessageItem;

        } else if (3 == messageContentType) {
            ContactCardMessageItem contactCardMessageItem = EntityConverter
                    .convert(imMessageInfo, ContactCardMessageItem.class);
            // The card nickname and user id are copied only from a VCardMessageInfo. With a plain
            // MessageInfo they stay unset.
            if (imMessageInfo instanceof VCardMessageInfo) {
                contactCardMessageItem.setNickName(((VCardMessageInfo) imMessageInfo).getVCardNickName());
                contactCardMessageItem.setUserId(((VCardMessageInfo) imMessageInfo).getVCardUserId());
            }
            messageItem = contactCardMessageItem;
        } else if (8 == messageContentType) {
            CustomMessageItem customMessageItem = EntityConverter
                    .convert(imMessageInfo, CustomMessageItem.class);
            customMessageItem.setContent(imMessageInfo.getMessageContent());
            messageItem = customMessageItem;
        } else if (10 == messageContentType) {
            messageItem = EntityConverter.convert(imMessageInfo, LinkMessageItem.class);
        } else if(16 == messageContentType){
            messageItem = EntityConverter.convert(imMessageInfo, LocationMessageItem.class);
        } else if (isMediaMessage(messageContentType) && imMessageInfo instanceof FileMessageInfo) {
            FileMessageInfo imMessageInfo2 = (FileMessageInfo) imMessageInfo;
            BaseFileMessageItem baseFileMessageItem = (BaseFileMessageItem) transformMediaMessageInfo(imMessageInfo2);
            messageItem = baseFileMessageItem;
        } else if (13 == messageContentType) {
            GroupInfoChangeMessage changeGroupNameMessage = EntityConverter
                    .convert(imMessageInfo, GroupInfoChangeMessage.class);
            messageItem = changeGroupNameMessage;
        } else if (12 == messageContentType){
            GroupMemberChangeMessage memberChangeMessage = EntityConverter
                    .convert(imMessageInfo, GroupMemberChangeMessage.class);
            messageItem = memberChangeMessage;
        } else if (9 == messageContentType) {
            RetractMessageItem retractMessageItem = EntityConverter
                    .convert(imMessageInfo, RetractMessageItem.class);
            messageItem = retractMessageItem;
        }  else if (17 == messageContentType) {
            messageItem = EntityConverter.convert(imMessageInfo, NotifyMessageItem.class);
            NotifyMessageItem notifyMessageItem = (NotifyMessageItem) messageItem;
            if(notifyMessageItem != null){
                notifyMessageItem.setContent(imMessageInfo.getMessageContent());
                notifyMessageItem.setNotifyType(imMessageInfo.getNotifyType());
            }
        } else {
            messageItem = EntityConverter.convert(imMessageInfo, MessageItem.class);
        }
        // For group chats the conversation id is stored as the group the message belongs to.
        // Single chats leave belongGroupId_ as the converter set it.
        if (imMessageInfo.getChatType() == MessageItem.GROUP_CHAT_TYPE) {
            messageItem.setBelongGroupId(imMessageInfo.getConversationId());
        }
        messageItem.setSendMsgStatus(imMessageInfo.getSendMessageStatus());
        return messageItem;
    }

    /**
     * A null input returns the empty MessageInfo created here. A non-null input with an
     * unsupported code or subclass returns null, because addMessageParams replaces that default.
     * The five shared fields are written after conversion, so they override whatever the converter
     * copied.
     */
    public static MessageInfo transformMessageItem(MessageItem messageItem) {
        MessageInfo messageInfo = new MessageInfo();
        if (messageItem != null) {
            messageInfo = addMessageParams(messageItem);
            if (messageInfo != null) {
                messageInfo.setMsgId(messageItem.msgId_);
                messageInfo.setChatType(messageItem.chatType_);
                messageInfo.setReceiverId(messageItem.receiverId_);
                messageInfo.setMsgContentType(messageItem.msgContentType_);
                messageInfo.setReferTo(messageItem.referTo_);
            }
        }
        return messageInfo;
    }

    /**
     * Only the duration is restored into the new VideoParam. The video and thumbnail URIs are not
     * set.
     */
    private static MessageItem transformVideoMessageItem(FileMessageInfo imMessageInfo) {
        VideoParam videoParam = null;
        VideoMessageItem videoMessageItem = null;
        BaseFileMessageItem baseFileMessageItem = null;
        baseFileMessageItem = (BaseFileMessageItem) EntityConverter
                .convert(imMessageInfo, VideoMessageItem.class);
        videoMessageItem = (VideoMessageItem) baseFileMessageItem;
        videoParam = new VideoParam();
        videoParam.setDuration(imMessageInfo.getDuration());
        videoMessageItem.setVideoParam(videoParam);
        baseFileMessageItem.setUrl(imMessageInfo.getMediaUrl());
        baseFileMessageItem.setForwardUrl(imMessageInfo.getMediaForwardUrl());
        baseFileMessageItem.setFileName(imMessageInfo.getMediaName());
        return baseFileMessageItem;
    }
}
