/*
 * Validates outgoing message file attachments, checks ECDSA signatures on received messages and
 * their forwarded sub-messages, and classifies content, service and operation types to decide
 * whether the media path ("mts") handles a message. A signature check flows from
 * checkForwardMsgSignature or checkFragmentSignature into checkWhetherCanVerified, which parses
 * the underscore-separated signature strings into a Result. It then goes to checkSignature, which
 * verifies the sender key against the cloud key from CheckSignatureInterface and the message
 * against that sender key. A message with no usable signature is not rejected but marked by OR-ing
 * bit 1 into its msgConfig. The file checks change the given MessageFileContent by normalizing its
 * file and thumb names, and the class holds no mutable state.
 */
package com.huawei.caas.messages.engine.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * util class
 */

public class AdvancedCommonUtils {
    /**
     * default priority.
     */
    public static final int PRIORITY_DEFAULT = 3;

    /**
     * fourth priority.
     */
    public static final int PRIORITY_FOURTH = 4;

    /**
     * second priority.
     */
    public static final int PRIORITY_SECOND = 2;

    /**
     * first priority.
     */
    public static final int PRIORITY_FIRST = 1;

    /**
     * File size unit. 1 kb = 1024.
     */
    public static final long FILE_SIZE_UNIT = 1024;

    /**
     * log tag
     */
    private static final String TAG = AdvancedCommonUtils.class.getSimpleName();

    /**
     * Default big file threshold.
     */
    public static final long DEFAULT_BIG_FILE_THRESHOLD = 1024 * 1024 * 32;

    /**
     * MIN_SIGN_BE_SPLIT_SIZE
     */
    private static final int MIN_SIGN_BE_SPLIT_SIZE = 3;

    /**
     * ECdsa algorithm
     */
    private static final int ECDSA_ALGORITHM = 1;

    /**
     * Check whether the input fileContent and fileContentList params are invalid.
     *
     * @param fileContent file content information of the message.
     * @param fileContentList file content information of message list.
     * @param type message type.
     * @return 0 if file content is valid, otherwise an error code.
     */
    public static int checkFileContentInternal(MessageFileContent fileContent, List<MessageFileContent> fileContentList,
        int type) {
        // Share types 15 to 18 are judged by their in-memory share file bytes instead of by file
        // paths.
        boolean isShareContent = isShareMessage(type);
        // The single fileContent is checked first, and its error code is returned unchanged, so on
        // failure the list is never examined.
        if (fileContent != null) {
            int errorCode = updateFilePathAndName(fileContent, isShareContent);
            if (errorCode != 0) {
                Log.e(TAG, "Param in mFileContent is invalid.");
                return errorCode;
            }
        }

        if (fileContentList != null) {
            // Collects the display indexes seen so far. For example, two entries with display
            // index 0 make the second return 1 before its paths are checked. Earlier entries
            // already had their names normalized by then, so a failing call can still leave the
            // list partly changed.
            List<Integer> displayIndexList = new ArrayList<Integer>();
            for (MessageFileContent fileContentParam : fileContentList) {
                // Null entries are skipped and add no display index.
                if (fileContentParam == null) {
                    continue;
                }

                if (displayIndexList.contains(fileContentParam.getFileDisplayIndex())) {
                    Log.e(TAG, "Display index of fileContents cannot be duplicate.");
                    return 1;
                }

                displayIndexList.add(fileContentParam.getFileDisplayIndex());
                int errorCode = updateFilePathAndName(fileContentParam, isShareContent);
                if (errorCode != 0) {
                    Log.e(TAG, "Param in mFileContentList is invalid.");
                    return errorCode;
                }
            }
        }
        // Also returned when both the single content and the list are null.
        return 0;
    }

    /**
     * Check the forwardMessageInfoList and its sub information's signature
     *
     * @param messageParams info
     * @param cloudPubKeyConfig algorithm version
     * @param checkSignatureInterface verify interface
     * @return true the forwardMessageInfoList and its sub information's signature verified
     */
    public static boolean checkForwardMsgSignature(MessageParams messageParams,
        int cloudPubKeyConfig, CheckSignatureInterface checkSignatureInterface) {
        // Missing inputs count as a failed check, not as an unsigned message.
        if (messageParams == null || checkSignatureInterface == null) {
            Log.e(TAG, "check forward msg signature input params err");
            return false;
        }

        // Starts at depth 0 so that the forwarded list and each entry's own nested list are both
        // walked.
        return checkForwardSignature(messageParams.getForwardMessageInfoList(), 0,
            cloudPubKeyConfig, messageParams, checkSignatureInterface);
    }

    /**
     * Returns true for a null or empty list and false at the first entry that fails. Unverifiable
     * entries only mark messageParams and let the walk continue.
     */
    private static boolean checkForwardSignature(List<ForwardMessageInfo> forwardMessageInfoList, int depth,
        int cloudPubKeyConfig, MessageParams messageParams, CheckSignatureInterface checkSignatureInterface) {
        if (forwardMessageInfoList == null || forwardMessageInfoList.isEmpty()) {
            return true;
        }

        // Recursion passes depth + 1, so at depth 1 the nested lists are not walked and deeper
        // forwards never affect the result.
        for (ForwardMessageInfo info : forwardMessageInfoList) {
            if (info == null) {
                continue;
            }

            // Entries of type 12 and types above 32 skip their own signature check, but their
            // nested list is still walked at depth 0.
            if (!shouldIgnoreSafeCheck(info)) {
                Result result = checkWhetherCanVerified(info.getBase64MsgSignature(), info.getBase64PubKeySignature(),
                    cloudPubKeyConfig);
                // -1 means a malformed or unsupported signature string, which fails the whole
                // message.
                if (result.result == -1) {
                    return false;
                }

                // A missing signature, an algorithm newer than ECDSA, or an absent cloud key marks
                // the outer messageParams instead of failing it. One such entry flags the whole
                // message, and repeating the OR does no harm.
                if (result.result == 1 || !hasCloudPublicKey(result, checkSignatureInterface)) {
                    messageParams.setMsgConfig(messageParams.getMsgConfig() | 1);
                } else {
                    // The account id is needed because the signed content built by getOriginal
                    // begins with it.
                    AccountInfo accountInfo = info.getCallerAccountInfo();
                    if (accountInfo == null) {
                        Log.i(TAG, "forward message info do not have accountInfo");
                        return false;
                    }
                    if (!checkSignature(getOriginal(accountInfo.getAccountId(), info.getTextContent(),
                        info.getFileContentList()), result, accountInfo.getAccountId(), checkSignatureInterface)) {
                        return false;
                    }
                }
            }
            /** only one nested level of forwarded messages is checked */
            if (depth == 0
                && !checkForwardSignature(info.getForwardMessageInfoList(), depth + 1,
                cloudPubKeyConfig, messageParams, checkSignatureInterface)) {
                Log.w(TAG, "check sub forward signature fail");
                return false;
            }
        }
        return true;
    }

    /**
     * Check this message and its sub information's signature
     *
     * @param messageParams info
     * @param cloudPubKeyConfig algorithm version
     * @param checkSignatureInterface verify interface
     * @return true the forwardMessageInfoList and its sub information's signature verified
     */
    public static boolean checkFragmentSignature(MessageParams messageParams,
        int cloudPubKeyConfig, CheckSignatureInterface checkSignatureInterface) {
        if (messageParams == null || checkSignatureInterface == null) {
            Log.e(TAG, "check forward msg signature input params err");
            return false;
        }

        // For a top-level message, the cloud-signed key comes from base64SignatureByCloud rather
        // than from a per-entry pub key signature.
        Result result = checkWhetherCanVerified(messageParams.getBase64MsgSignature(),
            messageParams.getBase64SignatureByCloud(), cloudPubKeyConfig);

        if (result.result == -1) {
            return false;
        }

        // Unlike the forward walk, this returns right away after marking the message as
        // unverified.
        if (result.result == 1 || !hasCloudPublicKey(result, checkSignatureInterface)) {
            messageParams.setMsgConfig(messageParams.getMsgConfig() | 1);
            return true;
        }

        // The account id comes from the caller account info. If that is absent and the object is
        // an HwMessageData, it falls back to the sender account id.
        AccountInfo accountInfo = messageParams.getCallerAccountInfo();
        String accountId = null;
        if (accountInfo == null) {
            if (messageParams instanceof HwMessageData) {
                accountId = ((HwMessageData) messageParams).getSenderAccountId();
            }
        } else {
            accountId = accountInfo.getAccountId();
        }
        // With no account id the signed content cannot be rebuilt, so verification fails.
        if (accountId == null) {
            Log.i(TAG, "message do not have accountId");
            return false;
        }

        return checkSignature(getOriginal(accountId, messageParams.getTextContent(),
            messageParams.getFileContentList()), result, accountId, checkSignatureInterface);
    }

    /**
     * Looks up the cloud key for the version parsed from the key signature. An empty or null key
     * means the message is unverifiable, not invalid. checkSignature later looks the key up again.
     */
    private static boolean hasCloudPublicKey(Result result, CheckSignatureInterface checkSignatureInterface) {
        if (TextUtils.isEmpty(checkSignatureInterface.getCloudPublicKey(result.cloudPubKeyVer))) {
            Log.w(TAG, "Not found cloud pub key, message is unverified");
            return false;
        }
        return true;
    }

    /**
     * True when the bundle carries a non-empty "public_key_signature". fillFwdMsg uses this to
     * decide whether to keep the received text content as is.
     */
    private static boolean checkIsSafeMsg(Bundle bundle) {
        return bundle != null && !TextUtils.isEmpty(bundle.getString("public_key_signature"));
    }

    /**
     * checkIsUnVerified
     *
     * @param base64MsgSignature base64MsgSignature
     * @param base64PubKeySignature base64PubKeySignature
     * @param cloudPublicKeyConfig cloudPublicKeyConfig
     * @return check the signature is verified
     */
    public static boolean checkIsUnVerified(String base64MsgSignature, String base64PubKeySignature,
        int cloudPublicKeyConfig) {
        // True only for result 1, meaning a missing signature or an algorithm above ECDSA.
        // Malformed input gives -1 and so also returns false, so false does not mean verified.
        return checkWhetherCanVerified(base64MsgSignature, base64PubKeySignature, cloudPublicKeyConfig).result == 1;
    }

    /**
     * Returns 3 for null content or for a non-empty path that fails the canonical check. Empty
     * paths pass here.
     */
    private static int checkIsValidFilePath(MessageFileContent fileContent) {
        if (fileContent == null) {
            return 3;
        }

        String filePath = fileContent.getFilePath();
        if (!TextUtils.isEmpty(filePath) && !isValidCanonicalPath(filePath)) {
            Log.e(TAG, "Param filePath is necessary.");
            return 3;
        }
        String thumbPath = fileContent.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath) && !isValidCanonicalPath(thumbPath)) {
            Log.e(TAG, "Param thumbPath is necessary.");
            return 3;
        }
        return 0;
    }

    /**
     * The content signed by the cloud key is the first argument, an underscore, then the account
     * id, in UTF-8. For example, first field "K" and account "u1" give "K_u1". checkSignature
     * passes the second field of the pub key signature string as that first argument.
     */
    private static boolean checkPublicKeyIsValid(String pubKeyVer, String accountId, String signature,
        String cloudPublicKey) {
        String keySignOriginContent = pubKeyVer + "_" + accountId;
        byte[] keySignOriginByte = keySignOriginContent.getBytes(StandardCharsets.UTF_8);
        return EncryptUtil.ecdsaVerify(keySignOriginByte, signature, cloudPublicKey);
    }

    /**
     * Needs a Result with code 0, the only case where keyParam and msgSignParam are set. It is a
     * two-step chain: the key field is verified against the cloud key, then the message is
     * verified with that key field as the public key.
     */
    private static boolean checkSignature(String original, Result result, String accountId,
        CheckSignatureInterface checkSignatureInterface) {
        String[] keySignParam = result.keyParam;
        String[] msgSignParam = result.msgSignParam;

        String cloudPublicKey = checkSignatureInterface.getCloudPublicKey(result.cloudPubKeyVer);
        if (TextUtils.isEmpty(cloudPublicKey)) {
            Log.w(TAG, "Not found cloud pub key");
            return false;
        }

        if (!checkPublicKeyIsValid(keySignParam[1], accountId, keySignParam[0], cloudPublicKey)) {
            return false;
        }

        // The message signature is its first field, checked over the text rebuilt by getOriginal.
        if (!EncryptUtil.ecdsaVerify(original.getBytes(StandardCharsets.UTF_8), msgSignParam[0], keySignParam[1])) {
            return false;
        }

        return true;
    }

    /**
     * Result codes are 0 when the signature can be verified and its fields are filled, 1 when it
     * is unverifiable (absent or too new an algorithm), and -1 when it is malformed or
     * unsupported.
     */
    private static Result checkWhetherCanVerified(String base64MsgSignature, String base64PubKeySignature,
        int cloudPublicKeyConfig) {
        Result result = new Result();
        // Either string empty or null means there is no signature, which is code 1, not an error.
        if (TextUtils.isEmpty(base64MsgSignature) || TextUtils.isEmpty(base64PubKeySignature)) {
            return result.setResult(1);
        }

        /** base64PubKeySignature format signature_publicKey_config */
        String[] keySignParam = base64PubKeySignature.split("_");
        // At least three fields are needed, and any extra fields are ignored.
        if (keySignParam.length < MIN_SIGN_BE_SPLIT_SIZE) {
            Log.e(TAG, "Key params fail in check signature");
            return result.setResult(-1);
        }

        int keySignParamBitData;
        try {
            // The third field packs the algorithm in its high 16 bits and the cloud key version in
            // its low 16 bits.
            keySignParamBitData = Integer.parseInt(keySignParam[2]);
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "NumberFormatException in checking pub key signature");
            return result.setResult(-1);
        }

        // Zero or negative values are rejected. For example, a value with the top bit set parses
        // as negative.
        if (keySignParamBitData <= 0) {
            return result.setResult(-1);
        }

        /** base64MsgSignature format signature_algorithm */
        String[] msgSignParam = base64MsgSignature.split("_");
        // The message signature needs a signature field and an algorithm field.
        if (msgSignParam.length < 2) {
            Log.e(TAG, "msg sign params fail in checking signature");
            return result.setResult(-1);
        }

        int msgSignParamBitData;
        try {
            msgSignParamBitData = Integer.parseInt(msgSignParam[1]);
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "NumberFormatException in checking msg signature");
            return result.setResult(-1);
        }

        // Worked example: a key config of 0x00010002 gives algorithm 1 and version 2. A
        // cloudPublicKeyConfig of 0x00010003 gives supported algorithm bits 1 and a maximum
        // version of 3.
        int cloudPubKeyAlgo = (keySignParamBitData >> 16) & 0xffff;
        int mainPubKeyAlgo = (cloudPublicKeyConfig >> 16) & 0xffff;

        int cloudPubKeyVer = keySignParamBitData & 0xffff;
        // The key algorithm bits must be a subset of the supported bits. Algorithm 1 with support
        // 1 passes, but algorithm 2 with support 1 gives 0, not 2, and is rejected.
        if ((cloudPubKeyAlgo & mainPubKeyAlgo) != cloudPubKeyAlgo) {
            Log.e(TAG, "not support algorithm");
            return result.setResult(-1);
        }

        // The message algorithm is used unshifted. Masked with the supported bits, it must equal
        // the key algorithm; for example, 1 & 1 = 1 passes.
        if ((msgSignParamBitData & mainPubKeyAlgo) != cloudPubKeyAlgo) {
            Log.e(TAG, "not support algorithm");
            return result.setResult(-1);
        }

        // In the example, version 2 is at most 3 and passes, while a key version of 4 would be
        // rejected.
        int cloudPubKeyConfig = cloudPublicKeyConfig & 0xffff;
        if (cloudPubKeyVer > cloudPubKeyConfig) {
            Log.e(TAG, "not support algorithm");
            return result.setResult(-1);
        }

        // This can still be reached. For example, message algorithm 3 with support 1 passes the
        // mask check (3 & 1 = 1), then counts as too new and yields 1 instead of -1.
        if (cloudPubKeyAlgo > ECDSA_ALGORITHM || msgSignParamBitData > ECDSA_ALGORITHM) {
            Log.w(TAG, "cloud algorithm " + cloudPubKeyAlgo + " or msgSignAlgo " + msgSignParamBitData + " is too high");
            return result.setResult(1);
        }

        // The parsed fields are stored only on this path, so every other result leaves them null.
        result.keyParam = keySignParam;
        result.msgSignParam = msgSignParam;
        result.cloudPubKeyVer = cloudPubKeyVer;
        return result.setResult(0);
    }

    /**
     * fill data in forward message content.
     *
     * @param msgData content of msg data
     * @return true if finished.
     */
    public static boolean fillFwdMsg(MessageParams messageParams, Bundle msgData,
        OldFwdFillFunc oldFwdFillFunc)
        throws IllegalArgumentException {
        // Any missing input returns false, and messageParams stays unchanged.
        if (messageParams == null || msgData == null || oldFwdFillFunc == null) {
            return false;
        }

        String textContent;
        List<ForwardMessageInfo> forwardMessageInfoList;

        // For a fragment, the content is a JSON array of ForwardMessageInfo that is parsed and
        // then amended by FragmentReceiver starting at index 0.
        if (CommonUtils.isFragment(msgData)) {
            textContent = msgData.getString("message_content");
            if (TextUtils.isEmpty(textContent)) {
                return false;
            }

            forwardMessageInfoList = FragmentReceiver.amendForwardMsgInfoList(
                GsonUtils.parseArray(textContent, ForwardMessageInfo.class), 0);

            // Without a public key signature, the text is re-serialized from the amended list.
            // With one, the received string stays as the text that signature checks later read.
            if (!checkIsSafeMsg(msgData)) {
                textContent = GsonUtils.parseJsonString(forwardMessageInfoList);
            }
        } else {
            // Otherwise the callback builds the list from the bundle, and a null list aborts with
            // messageParams untouched.
            forwardMessageInfoList = oldFwdFillFunc.getForwardMessage(msgData, 0);
            if (forwardMessageInfoList == null) {
                return false;
            }

            Log.d(TAG, "onMessageReceived fwd message. fwdMsgContent:" + forwardMessageInfoList.toString());

            textContent = GsonUtils.parseJsonString(forwardMessageInfoList);
        }
        // The text and the list are set together, and only on success.
        messageParams.setTextContent(textContent);
        messageParams.setForwardMessageInfoList(forwardMessageInfoList);
        return true;
    }

    /**
     * Builds the signed content as the account id, then the text if non-empty, then each file's
     * real sent hash in list order, skipping null entries and empty hashes. For example, "u1" +
     * "hi" + "h1" + "h2" gives "u1hih1h2", so list order matters.
     */
    private static String getOriginal(String accountId, String textContent,
        List<MessageFileContent> fileContentList) {
        StringBuilder builder = new StringBuilder(accountId);
        if (!TextUtils.isEmpty(textContent)) {
            builder.append(textContent);
        }

        if (fileContentList == null || fileContentList.isEmpty()) {
            return builder.toString();
        }

        for (MessageFileContent file : fileContentList) {
            if (file == null) {
                continue;
            }
            if (!TextUtils.isEmpty(file.getRealSentHash())) {
                builder.append(file.getRealSentHash());
            }
        }
        return builder.toString();
    }

    /**
     * isAdvancedMediaContentByType by message type.
     * @param messageType message type.
     * @return boolean.
     */
    public static boolean isAdvancedMediaContentByType(int messageType) {
        // The fixed set of content types counted as media, including share types 15 to 18.
        switch (messageType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 23:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                return true;
            default:
                return false;
        }
    }

    /**
     *
     * @param forwardMessageInfoList message info
     * @return true if ITS_MEDIA or sub list have media
     */
    public static boolean isFwdListContainMts(List<ForwardMessageInfo> forwardMessageInfoList) {
        // Recursive with no depth limit, unlike the signature walk. It stops at the first entry
        // found to contain media and returns false for a null or empty list.
        boolean subHasMts = false;
        if (forwardMessageInfoList == null || forwardMessageInfoList.isEmpty()) {
            return subHasMts;
        }

        for (ForwardMessageInfo fwdMsg : forwardMessageInfoList) {
            if (fwdMsg == null) {
                Log.e(TAG, "isFwdListContainMts fwdMsg is null");
                continue;
            }

            int contentType = fwdMsg.getMsgContentType();
            Log.i(TAG, "isFwdListContainMts, contentType: " + contentType);

            // Type 12 is a nested forward, so the answer comes from its own list.
            if (contentType == 12) {
                subHasMts = isFwdListContainMts(fwdMsg.getForwardMessageInfoList());
            } else {
                subHasMts = isMediaContent(fwdMsg.getMsgContentType(), fwdMsg.getTextContent());
            }
            if (subHasMts) {
                break;
            }
        }

        return subHasMts;
    }

    /**
     * 下面方法适用于从会话中读取的消息类型
     * 处理会话消息时，mts可以处理的消息范围里，不包含ITS_FWD，但是当该消息类型代表消息是新管道消息并且没有mts时，
     * 按照处理的语意，是符合mts可以处理的消息情况，因此针对该条件下，进行特殊处理
     */
    public static boolean isImNewPipelineMsgContentType(int messageType, String textContent) {
        // Type 32 is always true and types below 32 are false. Types 33 and up are true only when
        // the parsed content does not report mts, including when parsing yields null.
        if (messageType == 32) {
            return true;
        } else if (messageType < 33) {
            return false;
        }

        return !isNewMtsPipeHasMts(textContent);
    }

    /**
     *
     * @param contentType message type
     * @param textContent text content
     * @return message type is mts which mts can handle
     */
    public static boolean isMediaContent(int contentType, String textContent) {
        // Media means either a listed type or a type of 33 or more whose JSON content reports mts.
        if (isAdvancedMediaContentByType(contentType)) {
            return true;
        }

        return isNewMtsPipelineMsgContentType(contentType, textContent);
    }

    /**
     * 接收时需要过滤掉不需关注的事件
     */
    public static boolean isMtsCanHandleMsg(int contentType, boolean isFwdListHasMts, Bundle msgData) {
        // A null bundle can never be handled.
        if (msgData == null) {
            return false;
        }

        Log.i(TAG, "isMtsIgnoreMsg, content type is : " + contentType
            + " isForwardHasMts: " + isFwdListHasMts);

        // A missing key makes getInt return 0, which neither accept list contains, so such bundles
        // give false.
        int serviceType = msgData.getInt("message_service_type");
        int messageOperationType = msgData.getInt("message_operation_ype");
        /**
         * 1.判断 ContentType 是否需要处理
         */
        int mainContentType = contentType;
        // The service and operation types must both be accepted, and content type 1 is always
        // refused.
        if (!isServiceTypeMtsCanReceive(serviceType) || !isOptTypeMtsCanReceive(messageOperationType)
            || mainContentType == 1) {
            return false;
        }

        // For type 12, the answer is the media flag the caller computed for the forwarded list.
        if (mainContentType == 12) {
            return isFwdListHasMts;
        }

        /**
         * content types 19 and 32 are not handled by mts
         */
        if (mainContentType == 32
            || mainContentType == 19) {
            return false;
        }

        // Any other type is decided from its type and the bundle's "message_content".
        return isMediaContent(mainContentType, msgData.getString("message_content"));
    }

    /**
     * Returns false when the content does not parse into a NewPipelineMsgContent. Otherwise it
     * returns that object's mts flag.
     */
    private static boolean isNewMtsPipeHasMts(String textContent) {
        NewPipelineMsgContent newPipObj = GsonUtils.parseObject(textContent, NewPipelineMsgContent.class);
        if (newPipObj == null) {
            Log.e(TAG, "isNewMtsPipeHasMts newPipObj == null");
            return false;
        }

        boolean newPipHasMts = newPipObj.isMts();
        Log.i(TAG, "isNewMtsPipeHasMts newPipHasMts " + newPipHasMts);

        return newPipHasMts;
    }

    /**
     *
     * 下面方法适用于从新增的管道消息类型进行判断，
     * 当该条件下的消息中有mts时，才认为是mts可以处理的消息
     */
    public static boolean isNewMtsPipelineMsgContentType(int messageType, String textContent) {
        // Type 32 is excluded here, unlike in isImNewPipelineMsgContentType, and types below 33
        // return false without parsing.
        if (messageType >= 33) {
            return isNewMtsPipeHasMts(textContent);
        }

        return false;
    }

    /**
     * Counts 32 and every higher type as a new pipeline type.
     */
    public static boolean isNewPipeLineMsgContentType(int messageType) {
        return messageType >= 32;
    }

    /**
     * The operation types accepted on receive; any other value returns false.
     */
    private static boolean isOptTypeMtsCanReceive(int optType) {
        return optType == 1
            || optType == 5
            || optType == 6
            || optType == 14
            || optType == 15
            || optType == 19
            || optType == 20;
    }

    /**
     * The service types accepted on receive; others are logged and refused.
     */
    private static boolean isServiceTypeMtsCanReceive(int serviceType) {
        if (serviceType == 5
            || serviceType == 11
            || serviceType == 7
            || serviceType == 8) {
            return true;
        }
        Log.e(TAG, "onMessageReceived, mts can not handle the service " + serviceType);
        return false;
    }

    /**
     * Determine whether is share message by message type.
     *
     * @param messageType type of message
     * @return true if message type is in share vcard, share audio, share image, share video.
     */
    public static boolean isShareMessage(int messageType) {
        // Share types 15 to 18, which checkFileContentInternal validates by file bytes.
        switch (messageType) {
            case 15:
            case 16:
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * isSupportedByMergeForward
     *
     * @param messageType message type
     * @return true if the message type can be merge forwarded
     */
    public static boolean isSupportedByMergeForward(int messageType) {
        // Includes the new pipeline types 33, 36, 38 and 41, but not 32 or the other types of 32
        // and up.
        switch (messageType) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
            case 21:
            case 33:
            case 36:
            case 38:
            case 41:
            case 29:
            case 30:
            case 15:
            case 16:
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * Canonical path check
     *
     * @param filePath canonical path
     * @return true with canonical path.
     */
    private static boolean isValidCanonicalPath(String filePath) {
        // Valid when the canonical path starts with the given path. For example, "/data/a/../b"
        // resolves to "/data/b" and fails. A relative path such as "a.txt" resolves to an absolute
        // path that does not start with "a.txt", so it also fails.
        File file = new File(filePath);
        try {
            String canoicalPath = file.getCanonicalPath();
            if (TextUtils.isEmpty(canoicalPath) || !canoicalPath.startsWith(filePath)) {
                Log.e(TAG, "checkCanonicalPath file should valid.");
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "Param fileName should valid.");
            return false;
        }
        return true;
    }

    /**
     * Check whether the input shareFile is valid.
     *
     * @param shareFile is to be check.
     * @return true if shareFile is valid.
     */
    public static boolean isValidShareFile(byte[] shareFile) {
        // The size must be at least 1 byte and strictly below 32 MiB, so exactly 33554432 bytes is
        // rejected.
        if (shareFile == null) {
            return false;
        }

        // 32M
        return shareFile.length > 0 && shareFile.length < DEFAULT_BIG_FILE_THRESHOLD;
    }

    /**
     * Matches the types whose own signature checkForwardSignature does not verify.
     */
    private static boolean shouldIgnoreSafeCheck(ForwardMessageInfo info) {
        return info.getMsgContentType() == 12
            || info.getMsgContentType() > 32;
    }

    /**
     * Share content passes on its bytes alone, and any paths it holds are ignored. An invalid
     * share file gives 3.
     */
    private static int updateFilePathAndName(MessageFileContent fileContent, boolean isShareContent) {
        if (isShareContent) {
            if (isValidShareFile(fileContent.getShareFile())) {
                return 0;
            }
            Log.e(TAG, "Share content param share file is invalid.");
            return 3;
        }
        return updateNormalFilePathAndName(fileContent);
    }

    /**
     * Paths are checked for canonical form before existence. Names are then normalized only for
     * the file or thumb whose path is non-empty.
     */
    private static int updateNormalFilePathAndName(MessageFileContent fileContent) {
        int errorCode = checkIsValidFilePath(fileContent);
        if (errorCode != 0) {
            Log.e(TAG, "Param filePath in mFileContent is invalid.");
            return errorCode;
        }

        String filePath = fileContent.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // A path that passes the canonical check but does not exist also gives 3.
            if (!file.exists()) {
                Log.e(TAG, "Param file is not existed.");
                return 3;
            }
            String fileOldName = fileContent.getFileName();
            // 转换 . 的文件名称
            fileOldName = FileUtils.getRightFileName(fileOldName);
            // Writes the normalized name back, so a successful check changes the caller's object.
            fileContent.setFileName(fileOldName);
        }

        // thumbPath同样校验
        String thumbPath = fileContent.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            File file = new File(thumbPath);
            if (!file.exists()) {
                Log.e(TAG, "Param thumbFile is not existed.");
                return 3;
            }
            String oldName = fileContent.getThumbName();
            // 转换 . 的文件名称
            oldName = FileUtils.getRightFileName(oldName);
            fileContent.setThumbName(oldName);
        }
        return 0;
    }

    /**
     * old callback message information-receiving function interface class
     */
    public interface OldFwdFillFunc {
        /**
         * used for receiving forwarding messages
         * @param msgData message data
         * @param fwdIndex fwdIndex
         * @return List of ForwardMessageInfo
         */
        List<ForwardMessageInfo> getForwardMessage(Bundle msgData, int fwdIndex);
    }

    /**
     * CheckSignatureInterface
     */
    public interface CheckSignatureInterface {
        /**
         * getCloudPublicKey
         *
         * @param cloudKeyVer key version
         * @return key data
         */
        String getCloudPublicKey(int cloudKeyVer);
    }

    /**
     * Result
     */
    public static class Result {
        /**
         * Holds -1, 0 or 1 as produced by checkWhetherCanVerified.
         */
        private int result;
        /**
         * The underscore-split fields of the key signature and the message signature, plus the key
         * version. They are set only when the result is 0.
         */
        private String[] keyParam;
        private String[] msgSignParam;
        private int cloudPubKeyVer;

        /**
         * Private, so instances come only from checkWhetherCanVerified.
         */
        private Result() {
        }

        /**
         * Returns this so that each exit can set the code and return in one statement.
         */
        private Result setResult(int result) {
            this.result = result;
            return this;
        }
    }
}
