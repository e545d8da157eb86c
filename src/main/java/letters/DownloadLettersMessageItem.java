/*
 * Holds the decoded fields of a downloaded letter response, plus the status and stage that record
 * how decoding ended. parseResponse reads a 4-bit version and a 4-bit return code. It then either
 * lets parseBody fill the inherited fields from fixed bit positions or sets an error status.
 * markFailed records a generic failure. Every failure path sets the message id to 16383, the
 * largest value a 14-bit field holds.
 */
package letters;

import com.huawei.base.utils.LogUtils;

import app.smc2.LetterDecoder;

public class DownloadLettersMessageItem extends LettersMessageItem {

    public int templateId;
    public int letterId;
    public int returnCode;

    /**
     * 状态
     * 0：响应成功
     * 1：响应失败
     * 2：超阈
     * 3：响应异常
     */
    public int status;

    /**
     * Stage codes written here are 4 after parseBody, 5 on markFailed or an unexpected return
     * code, and 6 for return code 7.
     */
    public int stage;

    public void setStage (int stage) {
        this.stage = stage;
    }

    /**
     * 下载响应码，0 表示成功
     */
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only protocol version 0 is accepted; any other version, or an empty array, ends in
     * markFailed. Return code 7 maps to status 2 (over threshold) with stage 6, and every other
     * non-zero code maps to status 3 with stage 5.
     */
    public void parseResponse(byte[] originData) {
        int dataLen = originData.length;
        if (dataLen <= 0) {
            markFailed();
            return;
        }
        int version = LetterDecoder.readInt(originData, 0, 4);
        if (version == 0) {
            setProtocolVersion(version);
            int returnCode = LetterDecoder.readInt(originData, 4, 4);
            setReturnCode(returnCode);
            if (returnCode == 0) {
                //解析返回码为0的消息体
                parseBody(originData, 4);
            } else {
                LogUtils.error("DownloadLettersMessageItem", "return code is :" + returnCode);
                if (returnCode == 7) {
                    setStatus(2);
                    setStage(6);
                } else {
                    setStatus(3);
                    setStage(5);
                }
                setBeidouMsgId(16383);
            }
        } else {
            LogUtils.error("DownloadLettersMessageItem", "protocol version is not support:" + version);
            markFailed();
        }
    }

    public int getLetterId() {
        return letterId;
    }
    public int getTemplateId() {
        return templateId;
    }
    public int getStage() {
        return stage;
    }
    public int getReturnCode() {
        return returnCode;
    }
    public int getStatus() {
        return status;
    }

    /**
     * Positions are relative to offset. With offset 4 the message id starts at 8, right after the
     * version and return code, and the last field, the template code, ends at bit 96, so a
     * successful body spans 97 bits.
     */
    public final void parseBody(byte[] originData, int offset) {
        setBeidouMsgId(LetterDecoder.readInt(originData, 4 + offset, 14));
        setReplyMsgNo(LetterDecoder.readInt(originData, 18 + offset, 4));
        String phone = String.valueOf(LetterDecoder.readBits(originData, 22 + offset, 37));
        setPhoneNumber(phone);
        setReplySource(LetterDecoder.readInt(originData, 59 + offset, 2));
        setTemplateId(LetterDecoder.readInt(originData, 61 + offset, 6));
        setLetterId(LetterDecoder.readInt(originData, 67 + offset, 14));
        setTemplateVersion(LetterDecoder.readInt(originData, 81 + offset, 6));
        setTemplateCode(LetterDecoder.readInt(originData, 87 + offset, 6));
        setStatus(0);
        setStage(4);
    }

    /**
     * Status 1 with stage 5; the decoder uses it for every failure that happens before the body is
     * parsed.
     */
    public void markFailed() {
        setBeidouMsgId(16383);
        setStatus(1);
        setStage(5);
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
    public void setLetterId(int letterId) {
        this.letterId = letterId;
    }
}
