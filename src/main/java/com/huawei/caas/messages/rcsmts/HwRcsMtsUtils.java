/*
 * Static helpers for the message transfer layer, with no instances and no mutable state. Their
 * core is a packed content index: getContentIndex puts an outer forward position, an inner
 * position and a file position into 10-bit fields of one int. getOuterIndex, getInnerIndex and
 * getFileContentIndex take those fields back out, and the lookup methods use them to walk nested
 * ForwardMessageInfo lists down to a MessageFileContent. getContentIndexByMediaNum works the other
 * way, searching those lists for a file URL and returning the packed index. Other helpers classify
 * content and service type codes, build file keys and media id entries, pick the segment size that
 * decides whether a file is big, and report fault events.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tool class.
 */
public class HwRcsMtsUtils {
    public static final long EMPTY_MESSAGE_ID = -1;

    public static final int SUCCESS_STATUS_CODE = 200;

    public static final int EMPTY_STATUS_CODE = -1;

    public static final int KEY_BUNDLE_LIST_FIRST = 0;
    public static final int KEY_BUNDLE_LIST_SECOND = 1;
    public static final int KEY_BUNDLE_LIST_THIRD = 2;

    public static final int TRANSFER_STATUS_NONE = -1;

    public static final int TRANSFER_STATUS_COMPLETE = 0;

    public static final int TRANSFER_STATUS_ONGOING = 32;

    public static final int TRANSFER_STATUS_FAILED = 64;

    public static final String KEY_MEDIA_ID = "mediaId";

    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_MESSAGE_TIME = "messageTime";
    public static final String KEY_GLOBAL_MESSAGE_ID = "globalMessageId";
    public static final String KEY_MESSAGE_STATUS = "messageStatus";
    public static final String KEY_MESSAGE_TYPE = "messageType";
    public static final String KEY_TRANSFER_STATUS = "transferStatus";

    public static final int NOTIFY_MEDIA_TYPE_SUCCESS = 1;
    public static final int NOTIFY_MEDIA_TYPE_FAIL = 2;

    /**
     * Alias of SUCCESS_STATUS_CODE, so both compare equal to 200.
     */
    public static final int RESPONSE_STATUS_SUCCESS = SUCCESS_STATUS_CODE;

    public static final int END_OF_FILE = -1;

    public static final int MESSAGE_TYPE_NORMAL = 1;
    public static final int MESSAGE_TYPE_DELIVERY = 2;
    public static final int MESSAGE_TYPE_DISPLAY = 3;
    public static final int MESSAGE_TYPE_REVOKE = 4;
    public static final int MESSAGE_TYPE_BURN = 5;
    public static final int MESSAGE_TYPE_ANONYMOUS = 6;
    public static final int MESSAGE_TYPE_STEALTH = 7;
    public static final int MESSAGE_TYPE_INPUTOPEN = 8;
    public static final int MESSAGE_TYPE_INPUTCLOSE = 9;

    public static final int THUMB_PICTURE_MIN_SIZE = 396; // 33*12

    public static final int FILE_LENGTH_INCREASE_AFTER_ENCRYPT = 28;
    public static final int AES_ENCRYPT_LENGTH_OF_1061 = 1061;
    /**
     * Equals 32 MiB (1024 * 1024 * 32 = 33554432 bytes); getFileSegmentSize falls back to it when
     * the stored segment length is not positive.
     */
    private static final long DEFAULT_BIG_FILE_THRESHOLD = (1024 * 1024 * 32);

    public static final int MESSAGE_SERVICE_TYPE_MEETIME = 0;
    public static final int MESSAGE_SERVICE_TYPE_RCS = 1;

    public static final int DEFAULT_STATUS_CODE = -1;

    public static final int FILE_READ_BUFFER_SIZE = 1024;

    public static final int SERVICE_TYPE_SINGLE_CHAT = 5;
    public static final int SERVICE_TYPE_GROUP_CHAT = 7;

    /**
     * Bit offsets of the packed content index: bits 20 to 29 hold the outer position, bits 10 to
     * 19 the inner position and bits 0 to 9 the file position.
     */
    public static final int FORWARD_OUTER_LAYER_STEP = 20;
    public static final int FORWARD_INNER_LAYER_STEP = 10;
    /**
     * Mask for one 10-bit field, so each position ranges from 0 to 1023; an outer value equal to
     * this mask means the item sits in the top-level list rather than inside a nested forward.
     */
    public static final int MAX_LAYER_INDEX = 0x3FF;
    // Returned when no content index matches
    public static final int ERROR_CONTENT_INDEX = -999;

    public static final int PROCESS_ERROR_STATUS_CODE = -200;

    public static final long INVALID_ID = -1;

    private static final long FILE_SIZE_UNIT = 1024;
    private static final String TAG = "HwRcsMtsUtils";

    /**
     * Private constructor: every member is static, so no instance can be created from outside.
     */
    private HwRcsMtsUtils() {
    }

    /**
     * Reads the stored account id from shared preferences and returns it after decryption by the
     * security manager.
     */
    public static String getAccountId(Context context) {
        return CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(context));
    }

    /**
     * Shifts right by 20 and keeps 10 bits; for contentIndex 2100225 (2 << 20 | 3 << 10 | 1) this
     * gives 2. Unlike the two sibling getters, it logs the input rather than the result.
     */
    public static int getOuterIndex(int contentIndex) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getOuterIndex: %d", contentIndex));
        int index = contentIndex >> FORWARD_OUTER_LAYER_STEP & MAX_LAYER_INDEX;
        return index;
    }

    /**
     * Shifts right by 10 and keeps 10 bits: 2100225 >> 10 is 2051, and 2051 & 0x3FF is 3.
     */
    public static int getInnerIndex(int contentIndex) {
        int index = contentIndex >> FORWARD_INNER_LAYER_STEP & MAX_LAYER_INDEX;
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getInnerIndex: %d", index));
        return index;
    }

    /**
     * Keeps only the low 10 bits, so 2100225 & 0x3FF is 1.
     */
    public static int getFileContentIndex(int contentIndex) {
        int index = contentIndex & MAX_LAYER_INDEX;
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getFileContentIndex: %d", index));
        return index;
    }

    /**
     * Maps the six codes 181 to 186 to MESSAGE_SERVICE_TYPE_RCS (1), and every other value to
     * MESSAGE_SERVICE_TYPE_MEETIME (0); isValidServiceType accepts the same six codes.
     */
    public static int getMessageServiceType(int serviceType) {
        int result;
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getMessageServiceType serviceType: %d", serviceType));
        switch (serviceType) {
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186: {
                result = MESSAGE_SERVICE_TYPE_RCS;
                break;
            }
            default: {
                result = MESSAGE_SERVICE_TYPE_MEETIME;
                break;
            }
        }
        return result;
    }

    /**
     * Returns an empty list for null params, and the plain file content list when there are no
     * forwarded messages. Otherwise it resolves the forward item named by contentIndex and returns
     * that item's file list, which is null when the lookup fails.
     */
    public static List<MessageFileContent> getFileContentListByContentIndex(MessageParams msgParams, int contentIndex) {
        if (msgParams == null) {
            HwLogUtil.e(TAG, "getFileContentListByContentIndex msgParams == null!");
            return new ArrayList<>();
        }
        List<ForwardMessageInfo> forWardMessageInfoList = msgParams.getForwardMessageInfoList();
        if (forWardMessageInfoList == null) {
            return msgParams.getFileContentList();
        }
        return getForwardFileContentInfoList(contentIndex, forWardMessageInfoList);
    }

    /**
     * Decodes contentIndex into its three parts, then picks the forward item. An outer value other
     * than 0x3FF leads into the nested list of that outer item, while 0x3FF applies the inner
     * value directly to the top-level list. The file part is only logged; the chosen item's whole
     * file list is returned.
     */
    private static List<MessageFileContent> getForwardFileContentInfoList(int contentIndex,
            List<ForwardMessageInfo> forWardMessageInfoList) {
        int outerIndex = getOuterIndex(contentIndex);
        int innerIndex = getInnerIndex(contentIndex);
        int fileContentIndex = getFileContentIndex(contentIndex);

        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "getForwardFileContentInfoList, STRING_CONTENT_INDEX: %d, STRING_OUTER_INDEX: %d",
                        contentIndex, outerIndex));
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "STRING_INNER_INDEX: %d, STRING_FILE_INDEX: %d, STRING_ARRAY_SIZE: %d", innerIndex,
                        fileContentIndex, forWardMessageInfoList.size()));
        List<MessageFileContent> messageFileContentList = null;
        try {
            ForwardMessageInfo forwardMessageInfo;
            // An outer position past the end of the top-level list makes get throw here; the catch
            // below turns that into a null result.
            if (outerIndex != MAX_LAYER_INDEX) {
                List<ForwardMessageInfo> subForwardMessageInfoList =
                        forWardMessageInfoList.get(outerIndex).getForwardMessageInfoList();
                forwardMessageInfo = null;
                int contentType = forWardMessageInfoList.get(outerIndex).getMsgContentType();
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "ForwardMessageInfo contentTypeis: %d", contentType));
                // If the nested list is null, forwardMessageInfo stays null.
                if (subForwardMessageInfoList != null && innerIndex >= 0
                        && innerIndex < subForwardMessageInfoList.size()) {
                    forwardMessageInfo = subForwardMessageInfoList.get(innerIndex);
                }
            } else {
                forwardMessageInfo = null;
                // With the 0x3FF outer marker, the inner value addresses the top-level list
                // directly and is bounds-checked, so a miss gives null instead of an exception.
                if (innerIndex >= 0 && innerIndex < forWardMessageInfoList.size()) {
                    forwardMessageInfo = forWardMessageInfoList.get(innerIndex);
                }
            }
            // A missing item and an item with no file list both end in a null result.
            if (forwardMessageInfo == null || forwardMessageInfo.getFileContentList() == null) {
                HwLogUtil.e(TAG, "forwardMessageInfo is null");
            } else {
                messageFileContentList = forwardMessageInfo.getFileContentList();
            }
        } catch (IndexOutOfBoundsException e) {
            HwLogUtil.e(TAG,
                    "index if out of bounds.  contentIndex is: " + contentIndex + " outerIndex is: " + outerIndex
                            + " innerIndex is: " + innerIndex + " fileContentIndex is: " + fileContentIndex
                            + " ArraySize is: " + forWardMessageInfoList.size());
        }
        return messageFileContentList;
    }

    /**
     * Forwarded messages take precedence: with a forward list present, the index is decoded as a
     * packed content index. Otherwise it is used as a plain position in the file content list, and
     * a position at or past that list's size gives null.
     */
    public static MessageFileContent getFileContentByContentIndex(HwRcsMtsApi.MtsMessageParams mtsMessageParams,
            int contentIndex) {
        if (mtsMessageParams == null) {
            HwLogUtil.e(TAG, "getFileContentByContentIndex messageParams == null");
            return null;
        }
        if (mtsMessageParams.getForwardMessageInfoList() != null) {
            return getForwardFileContentInfo(contentIndex, mtsMessageParams.getForwardMessageInfoList());
        }
        if (mtsMessageParams.getFileContentList() == null) {
            HwLogUtil.e(TAG, "getFileContentByContentIndex msgFileContent is null");
            return null;
        }
        if (mtsMessageParams.getFileContentList().size() <= contentIndex) {
            HwLogUtil.e(TAG, "getFileContentByContentIndex contentIndex out of bounds array");
            return null;
        }
        return (MessageFileContent) mtsMessageParams.getFileContentList().get(contentIndex);
    }

    /**
     * Resolves the forward item through getForwardMessageInfo, then takes the file at the decoded
     * file position. A null item, a null file list, a file position at or past the list size, or
     * an out-of-range access caught below all give null. The result is the stored object when it
     * already is an MtsMessageFileContent, and otherwise a new MtsMessageFileContent built from
     * it.
     */
    private static HwRcsMtsApi.MtsMessageFileContent getForwardFileContentInfo(int contentIndex,
        List<ForwardMessageInfo> forwardMessageInfoList) {
        int outerIndex = getOuterIndex(contentIndex);
        int innerIndex = getInnerIndex(contentIndex);
        int fileContentIndex = getFileContentIndex(contentIndex);

        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "getForwardFileContentInfo, STRING_CONTENT_INDEX: %d, STRING_OUTER_INDEX: %d",
                        contentIndex, outerIndex));
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "STRING_INNER_INDEX: %d, STRING_FILE_INDEX: %d, STRING_ARRAY_SIZE: %d", innerIndex,
                        fileContentIndex, forwardMessageInfoList.size()));
        HwRcsMtsApi.MtsMessageFileContent fileContent = null;
        try {
            ForwardMessageInfo forwardMessageInfo = getForwardMessageInfo(forwardMessageInfoList, outerIndex, innerIndex);
            if (forwardMessageInfo == null || forwardMessageInfo.getFileContentList() == null
                    || fileContentIndex >= forwardMessageInfo.getFileContentList().size()) {
                HwLogUtil.d(TAG, "getForwardFileContentInfo forwardMessageInfo or getFileContentList is null");
            } else {
                MessageFileContent mfc = (MessageFileContent) forwardMessageInfo.getFileContentList().get(fileContentIndex);
                boolean isInstance = mfc instanceof HwRcsMtsApi.MtsMessageFileContent;
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardFileContentInfo isInstance: %b", isInstance));
                fileContent = isInstance ? (HwRcsMtsApi.MtsMessageFileContent) mfc : new HwRcsMtsApi.MtsMessageFileContent(mfc);
            }
        } catch (IndexOutOfBoundsException e) {
            HwLogUtil.e(TAG,
                    "getForwardFileContentInfo "
                            + " contentIndex is: " + contentIndex + " outerIndex is: " + outerIndex
                            + " innerIndex is: " + innerIndex + " fileContentIndex is: " + fileContentIndex
                            + " ArraySize is: " + forwardMessageInfoList.size());
        }
        return fileContent;
    }

    /**
     * Checks the inner bound and the upper outer bound before reading, so most misses give null
     * without relying on a caught exception. A null or empty list gives null. When outer is not
     * 0x3FF and lies below the list size, inner indexes that outer item's nested list; otherwise,
     * including an outer value past the list end, inner indexes the top-level list. Example: outer
     * 0x3FF and inner 2 on a list of 5 return its third entry.
     */
    public static ForwardMessageInfo getForwardMessageInfo(List<ForwardMessageInfo> forwardMessageInfoList,
        int outerIndex, int innerIndex) {
        if (forwardMessageInfoList == null) {
            HwLogUtil.e(TAG, "getForwardMessageInfo forwardMessageInfoList is null.");
            return null;
        }
        if (forwardMessageInfoList.size() == 0) {
            HwLogUtil.e(TAG, "getForwardMessageInfo forwardMessageInfoList's size is 0.");
            return null;
        }
        ForwardMessageInfo forwardMessageInfo = null;
        if (outerIndex != MAX_LAYER_INDEX && outerIndex < forwardMessageInfoList.size()) {
            List<ForwardMessageInfo> subForwardMessageList =
                forwardMessageInfoList.get(outerIndex).getForwardMessageInfoList();
            int contentType = forwardMessageInfoList.get(outerIndex).getMsgContentType();
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardMessageInfo ForwardMessageInfo contentType is: %d",
                contentType));
            if (subForwardMessageList != null && innerIndex >= 0 && innerIndex < subForwardMessageList.size()) {
                forwardMessageInfo = subForwardMessageList.get(innerIndex);
            } else {
                HwLogUtil.e(TAG, "getForwardMessageInfo innerIndex out of bounds of subForwardMessageList.");
            }
        } else if (innerIndex >= 0 && innerIndex < forwardMessageInfoList.size()) {
            forwardMessageInfo = forwardMessageInfoList.get(innerIndex);
        } else {
            HwLogUtil.e(TAG, "getForwardFileContentInfo innerIndex out of bounds of forwardMessageInfoList.");
        }
        return forwardMessageInfo;
    }

    /**
     * Builds the key from the global message id, adding an underscore and the forward download URL
     * when that URL is set. For id g1 and URL u the key is g1_u, and null params give null.
     */
    public static String getFileKeyByMsgParams(HwRcsMtsApi.MtsMessageParams msgParams) {
        String fileKey = null;
        if (msgParams != null) {
            boolean isFwdDownloadByUserUrlExist = msgParams.getFwdDownloadByUserUrl() != null;
            if (isFwdDownloadByUserUrlExist) {
                fileKey = msgParams.getGlobalMsgId() + '_' + msgParams.getFwdDownloadByUserUrl();
            } else {
                fileKey = msgParams.getGlobalMsgId();
            }
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getFileKeyByMsgParams filekey: %s", fileKey));
        return fileKey;
    }

    /**
     * Appends at most one entry to the caller's list, and only when the file URL is non-null. The
     * thumbnail URL goes into the entry only for sub-index 0, so entries for other sub-indexes
     * carry the origin id alone. Null arguments add nothing.
     */
    public static void constructMediaIdEntity(MessageFileContent messageFileContent, List<MediaIdEntity> mediaIdEntityList) {
        if (messageFileContent == null || mediaIdEntityList == null) {
            HwLogUtil.e(TAG, "constructMediaIdEntity param invalid");
            return;
        }
        HwLogUtil.d(TAG, "constructMediaIdEntity begin");
        String thumbMediaUrl = messageFileContent.getThumbUrl();
        if (thumbMediaUrl == null) {
            HwLogUtil.d(TAG, "constructMediaIdEntity thumbMediaUrl is null");
        }
        String originMediaId = messageFileContent.getFileUrl();
        if (originMediaId != null) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "constructMediaIdEntity originMediaId: %s", originMediaId));
            MediaIdEntity mediaIdEntity = new MediaIdEntity();
            if (messageFileContent.getFileSubIndex() == 0) {
                mediaIdEntity.setThumbId(thumbMediaUrl);
            }
            mediaIdEntity.setOriginId(originMediaId);
            mediaIdEntityList.add(mediaIdEntity);
        }
    }

    /**
     * Returns true when the item's content type counts as media or as forward content; a null item
     * or any other type gives false.
     */
    public static boolean checkFwdInfoConvert(ForwardMessageInfo forwardMessageInfo) {
        boolean result = false;
        if (forwardMessageInfo == null) {
            HwLogUtil.e(TAG, " here is continue.. forwardMessageInfo is null");
            return result;
        }
        int contentType = forwardMessageInfo.getMsgContentType();
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "convertForwardMessageInfoToInputFileInfo contentType: %d", contentType));
        if (isMediaContent(contentType) || isForwardContent(contentType)) {
            return true;
        } else {
            HwLogUtil.e(TAG, " here is continue.. contentType=" + contentType);
        }
        return result;
    }

    /**
     * Depth-first search for the first media file whose URL equals mediaNum. It returns that
     * file's packed content index, or ERROR_CONTENT_INDEX when nothing matches or an argument is
     * null. The caller's outerIndex is packed with the position found in this list. For forward
     * items the method calls itself on the nested list, using the current position as the new
     * outer index, and returns any hit there at once.
     */
    public static int getContentIndexByMediaNum(List<ForwardMessageInfo> forwardMessageDataList, int outerIndex, String mediaNum) {
        int contentIndex = ERROR_CONTENT_INDEX;
        if (forwardMessageDataList == null || mediaNum == null) {
            HwLogUtil.e(TAG, "getContentIndexByMediaNum forwardMessageDataList is null");
            return contentIndex;
        }
        int dataSize = forwardMessageDataList.size();
        for (int index = 0; index < dataSize; index++) {
            ForwardMessageInfo messageInfo = forwardMessageDataList.get(index);
            int contentType = messageInfo.getMsgContentType();
            if (isMediaContent(contentType)) {
                int contentFileCount = messageInfo.getFileContentList().size();
                // An item holding more than one file can match only on its first file; an item
                // with a single file has that file checked.
                boolean isBigFile = (contentFileCount > 1);
                for (int fileIndex = 0; fileIndex < contentFileCount; fileIndex++) {
                    if (isBigFile) {
                        String originMediaId =
                                ((MessageFileContent) messageInfo.getFileContentList().get(fileIndex)).getFileUrl();
                        if (fileIndex == 0 && originMediaId != null && originMediaId.equals(mediaNum)) {
                            HwLogUtil.d(TAG, String.format(Locale.ROOT, "getContentIndexByMediaNum mediaNum: %s", mediaNum));
                            try {
                                return getContentIndex(outerIndex, index, fileIndex);
                            } catch (NumberFormatException e) {
                                HwLogUtil.e(TAG, "NumberFormatException");
                            }
                        }
                    } else {
                        String originMediaId =
                                ((MessageFileContent) messageInfo.getFileContentList().get(fileIndex)).getFileUrl();
                        if (originMediaId != null && originMediaId.equals(mediaNum)) {
                            return getContentIndex(outerIndex, index, fileIndex);
                        }
                    }
                }
            }
            if (isForwardContent(contentType)) {
                List<ForwardMessageInfo> subForwardMessageInfoList = messageInfo.getForwardMessageInfoList();
                int outer = index;
                // A null nested list makes the recursive call return ERROR_CONTENT_INDEX, so the
                // loop moves on to the next item.
                contentIndex = getContentIndexByMediaNum(subForwardMessageInfoList, outer, mediaNum);
                if (contentIndex != ERROR_CONTENT_INDEX) {
                    return contentIndex;
                }
            }
        }
        HwLogUtil.e(TAG, "getContentIndexByMediaNum forwardMessageDataList is null");
        return ERROR_CONTENT_INDEX;
    }

    /**
     * Packs the three positions into one int, 10 bits each: outer 2, inner 3 and file 1 give
     * 2097152 + 3072 + 1 = 2100225. Any part above 0x3FF throws IndexOutOfBoundsException, since
     * it would not fit its 10-bit field.
     */
    public static int getContentIndex(int outerIndex, int innerIndex, int contentFileIndex) throws IndexOutOfBoundsException {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "GetContentIndex outerIndex: %d, innerIndex: %d, contentFileIndex: %d", outerIndex,
                        innerIndex, contentFileIndex));
        if (outerIndex > 0x3FF || innerIndex > 0x3FF || contentFileIndex > 0x3FF) {
            throw new IndexOutOfBoundsException();
        }
        int contentIndex =
                (outerIndex << FORWARD_OUTER_LAYER_STEP)
                        | (innerIndex << FORWARD_INNER_LAYER_STEP)
                        | contentFileIndex;
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getContentIndex: %d", contentIndex));
        return contentIndex;
    }

    /**
     * Media type 1 reads the segment length from the RCS preference key, and every other type
     * reads it from the general key. A stored value of zero or below is logged and replaced by the
     * 32 MiB default.
     */
    public static long getFileSegmentSize(Context context, int mediaType) {
        long segmentFileSize;
        if (mediaType == 1) {
            segmentFileSize = SharedPreferencesUtils.getRcsInt(context, "rcsSegmentFileLength");
        } else {
            segmentFileSize = SharedPreferencesUtils.getInt(context, "segmentFileLength");
        }
        if (segmentFileSize <= 0) {
            HwLogUtil.e(TAG, "Segment file length of SP is error. The value is " + segmentFileSize);
            segmentFileSize = DEFAULT_BIG_FILE_THRESHOLD;
        }
        return segmentFileSize;
    }

    /**
     * A file counts as big only when its size is strictly greater than the segment size; with the
     * 32 MiB default, a file of exactly 33554432 bytes is not big.
     */
    public static boolean isBigFile(Context context, String filePath, int mediaType) {
        long fileSize = FileUtils.getFileSize(filePath);
        long segmentFileSize = getFileSegmentSize(context, mediaType);
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "isBigFile fileSize: %d, segmentFileSize is: %d", fileSize, segmentFileSize));
        return fileSize > segmentFileSize;
    }

    /**
     * Wraps the four values in an EventEntity and passes it to the shared EventReporter instance
     * with the fixed first argument 5.
     */
    public static void reportFaultEvent(int module, int event, int level, String reason) {
        EventEntity entity = new EventEntity(module, event, level, reason);
        EventReporter.getInstance().report(5, entity);
    }

    /**
     * Only content types 11 and 12 count as forward content, and getContentIndexByMediaNum
     * recurses only into items of these types.
     */
    public static boolean isForwardContent(int msgContentType) {
        return msgContentType == 11
                || msgContentType == 12;
    }

    /**
     * Content types 2 to 7 and 13 count as media, and getContentIndexByMediaNum compares file URLs
     * only for items of these types.
     */
    public static boolean isMediaContent(int msgContentType) {
        boolean isMultiImg = msgContentType == 13;
        boolean isMediaContent = msgContentType == 2
                || msgContentType == 3
                || msgContentType == 4
                || msgContentType == 5
                || msgContentType == 6
                || msgContentType == 7;
        return isMediaContent || isMultiImg;
    }

    /**
     * Accepts operation type 1 and rejects every other value.
     */
    public static boolean isValidOptType(int optType) {
        return optType == 1;
    }

    public static boolean isValidServiceType(int serviceType) {
        return serviceType == 181
                || serviceType == 182
                || serviceType == 183
                || serviceType == 184
                || serviceType == 185
                || serviceType == 186;
    }
}
