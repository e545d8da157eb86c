/*
 * Base record for letter messages, holding the fields shared by download and query items. Its Bits
 * getters encode a field into a fixed-width BitArray through LettersUtils.intToBits: 4 bits for
 * the version and the reply number, and 14 for the message id. Larger values keep only their low
 * bits.
 */
package letters;

import im.smc.BitArray;

public class LettersMessageItem {

    /**
     * Filled by DownloadLettersMessageItem.parseBody, and by QueryLettersMessageItem when a reply
     * is found.
     */
    public String phoneNumber;

    // 请求消息体数据版本号
    public int protocolVersion;

    // 回复选项对应内容模板号
    public int templateCode;

    // 回复短信序列号
    public int replyMsgNo;

    // 回复来源
    public int replySource;

    // 回复短信内容模板版本号
    public int templateVersion;

    // 北斗短消息id
    public int beidouMsgId;

    public String getPhoneNumber() {
        return phoneNumber;
    }
    public int getProtocolVersion() {
        return protocolVersion;
    }
    public BitArray getVersionBits() {
        return LettersUtils.intToBits(protocolVersion, 4);
    }
    public int getTemplateCode() {
        return templateCode;
    }
    public int getReplyMsgNo() {
        return replyMsgNo;
    }
    /**
     * Only 4 bits are kept, so a reply number of 18 (10010) encodes as 0010, which is 2. This
     * matches the modulo 16 that buildReplyMsg applies.
     */
    public BitArray getReplyMsgNoBits() {
        return LettersUtils.intToBits(replyMsgNo, 4);
    }
    public int getReplySource() {
        return replySource;
    }
    public int getTemplateVersion() {
        return templateVersion;
    }
    public int getBeidouMsgId() {
        return beidouMsgId;
    }

    /**
     * 14 bits hold 0 to 16383; 16383 is the value that markFailed assigns.
     */
    public BitArray getBeidouMsgIdBits() {
        return LettersUtils.intToBits(beidouMsgId, 14);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setTemplateCode(int templateCode) {
        this.templateCode = templateCode;
    }
    public void setReplyMsgNo(int replyMsgNo) {
        this.replyMsgNo = replyMsgNo;
    }
    public void setReplySource(int replySource) {
        this.replySource = replySource;
    }
    public void setTemplateVersion(int templateVersion) {
        this.templateVersion = templateVersion;
    }
    public void setBeidouMsgId(int beidouMsgId) {
        this.beidouMsgId = beidouMsgId;
    }

}
