/*
 * Gathers what one message may carry into a single mutable bean: audio and picture fields,
 * position in several parallel forms, sender and recipient details, template codes, timing, status
 * and a send mode from SmcContentType. Values go in through setters or, for the protected fields,
 * by direct assignment, and come out through getters. No method validates, converts or copies, so
 * every field is independent and arrays and lists are shared by reference with the caller.
 */
package com.huawei.himsg.smcmodel;

import com.huawei.himsg.members.Member;

import java.util.List;

/**
 * @project: HiMsg
 * Description: Smc模式消息位置数据
 */
public class SmcMapLocationData {
    //语音帧数
    private int audioDuration;
    //语音波
    private String audioWave;
    /**
     * beidouMsgId and every other protected field can also be read or written directly by
     * same-package classes and subclasses, which bypasses the accessors, so a change made in a
     * getter or setter does not cover those direct uses.
     */
    protected String beidouMsgId;
    private String billId;

    //语音二进制文件
    private byte[] compressBitBytes;
    //语音二进制路径
    private String compressBitPath;
    //图片压缩文件路径
    private String compressFigurePath;
    //语音包的帧长
    private int compressLen;
    //压缩的语音pcm地址
    private String compressPcmPath;
    //音频压缩结果
    private int compressResult;
    //模型文件版本
    private int compressVersion;
    //语音模型文件版本
    private int compressVoiVersion;

    /**
     * coordinates, the latitude and longitude strings, intLatitude and intLongitude, and
     * doubleLatitude and doubleLongitude are separate fields; setting one form never updates
     * another, so code that changes a position must set every form it later reads.
     */
    protected String coordinates;

    protected String extContent;

    /**
     * Read by isCarryLocation() and written by setCarryLocation(), so under JavaBeans naming the
     * property is carryLocation; false until set.
     */
    protected boolean isCarryLocation;

    /**
     * 发送消息的用户属性
     */
    protected String fromNickName;
    protected String fromPhone;
    protected String fromActId;
    protected int fromTempVersion;
    /**
     * 用户获得的msgId
     */
    protected String globalMsgId;

    /**
     * 给服务器发送的消息
     **/
    protected String inputContent;
    protected int intLatitude;
    protected int intLongitude;
    protected String latitude;
    /**
     * latitudeFlag and longitudeFlag are plain ints set apart from the coordinate strings; nothing
     * here ties a flag to its value or limits its range.
     */
    protected int latitudeFlag;
    /**
     * selectedItemNum has a getter but no setter, so any value other than 0 comes from writing the
     * field directly; it is not derived from selectedItems.size().
     */
    protected int selectedItemNum;
    protected String longitude;
    protected int longitudeFlag;
    protected String[] quickHelp;
    /**
     * Read through getQuickHelpLanguage(), whose name differs from the field's; with no setter, it
     * stays 0 unless the field is written directly.
     */
    protected int languageMark;
    protected int replyFlag;
    protected int smcMessageNumber;
    /**
     * toSize is stored as given and is not computed from members or toPhoneNumber; each of these
     * is set on its own.
     */
    protected int toSize;
    protected int versionNumber;
    /**
     * No setter exists for selectedItems; getSelectedItems returns null until the field is
     * assigned directly, and after that returns that same list.
     */
    protected List<Integer> selectedItems;
    protected List<Member> members;
    /**
     * Null until setSendMode is called; no field is checked against the mode, so for example
     * PICTURE_AND_USER_INPUT is accepted even while compressFigurePath is null.
     */
    protected SmcContentType sendMode;
    protected String msgContent;
    protected String subTitle;
    protected String title;
    protected String marketingName;
    protected double doubleLongitude;
    protected double doubleLatitude;
    /**
     * Accessed as getCause and setCause rather than under the field's own name.
     */
    protected int mCause;
    protected int deviceNo;
    /**
     * 收消息的用户属性
     */
    protected String toPhoneNumber;
    /**
     * sendTime and utcTime are two independent longs, both 0 until set; neither is converted from
     * or checked against the other.
     */
    protected long sendTime;
    protected long utcTime;
    /**
     * sendTemplateVersion and sendTemplateCode are stored apart from fromTempVersion; setting the
     * sender's template version does not change the send template fields.
     */
    protected int sendTemplateVersion;
    protected int sendTemplateCode;
    protected boolean isSend;
    protected int status;
    /**
     * peopleNumNeedHelp has only a getter, so it reads 0 unless the field is written directly.
     */
    protected int peopleNumNeedHelp;

    private int picSecResult;
    private String superResolutionPath;

    //文本
    private int textSecResult;
    private int voiSecResult;

    public int getAudioDuration() {
        return audioDuration;
    }

    public String getAudioWave() {
        return audioWave;
    }

    public String getBeidouMsgId() {
        return beidouMsgId;
    }

    public String getBillId() {
        return billId;
    }

    /**
     * Returns mCause, which is 0 until setCause is called.
     */
    public int getCause() {
        return mCause;
    }

    public byte[] getCompressBitBytes() {
        return compressBitBytes;
    }

    public String getCompressBitPath() {
        return compressBitPath;
    }

    public String getCompressFigurePath() {
        return compressFigurePath;
    }

    public int getCompressLen() {
        return compressLen;
    }

    public String getCompressPcmPath() {
        return compressPcmPath;
    }

    public int getCompressResult() {
        return compressResult;
    }

    public int getCompressVersion() {
        return compressVersion;
    }

    public int getCompressVoiVersion() {
        return compressVoiVersion;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public int getDeviceNo() {
        return deviceNo;
    }

    public double getDoubleLatitude() {
        return doubleLatitude;
    }

    public double getDoubleLongitude() {
        return doubleLongitude;
    }

    public String getExtContent() {
        return extContent;
    }

    public String getFromActId() {
        return fromActId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public String getFromPhone() {
        return fromPhone;
    }

    public int getFromTempVersion() {
        return fromTempVersion;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public String getInputContent() {
        return inputContent;
    }

    public int getIntLatitude() {
        return intLatitude;
    }

    public int getIntLongitude() {
        return intLongitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getLatitudeFlag() {
        return latitudeFlag;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getLongitudeFlag() {
        return longitudeFlag;
    }

    public String getMarketingName() {
        return marketingName;
    }

    /**
     * Returns the same list given to setMembers, or null if it was never set, so callers must
     * handle null before iterating.
     */
    public List<Member> getMembers() {
        return members;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public int getPeopleNumNeedHelp() {
        return peopleNumNeedHelp;
    }

    public int getPicSecResult() {
        return picSecResult;
    }

    /**
     * Returns the stored array, null until setQuickHelp is called; element changes made by the
     * caller show up in this object.
     */
    public String[] getQuickHelp() {
        return quickHelp;
    }

    public int getQuickHelpLanguage() {
        return languageMark;
    }

    public int getReplyFlag() {
        return replyFlag;
    }

    public int getSelectedItemNum() {
        return selectedItemNum;
    }

    public List<Integer> getSelectedItems() {
        return selectedItems;
    }

    public SmcContentType getSendMode() {
        return sendMode;
    }

    public int getSendTemplateCode() {
        return sendTemplateCode;
    }

    public int getSendTemplateVersion() {
        return sendTemplateVersion;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getSmcMessageNumber() {
        return smcMessageNumber;
    }

    public int getStatus() {
        return status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSuperResolutionPath() {
        return superResolutionPath;
    }

    public int getTextSecResult() {
        return textSecResult;
    }

    public String getTitle() {
        return title;
    }

    public String getToPhoneNumber() {
        return toPhoneNumber;
    }

    public int getToSize() {
        return toSize;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public int getVoiSecResult() {
        return voiSecResult;
    }

    public boolean isCarryLocation() {
        return isCarryLocation;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setAudioWave(String audioWave) {
        this.audioWave = audioWave;
    }

    public void setBeidouMsgId(String beidouMsgId) {
        this.beidouMsgId = beidouMsgId;
    }

    public void setCarryLocation(boolean isCarryLocation) {
        this.isCarryLocation = isCarryLocation;
    }

    public void setCause(int cause) {
        this.mCause = cause;
    }

    public void setCompressBitBytes(byte[] compressBitBytes) {
        this.compressBitBytes = compressBitBytes;
    }

    public void setCompressBitPath(String compressBitPath) {
        this.compressBitPath = compressBitPath;
    }

    public void setCompressFigurePath(String compressFigurePath) {
        this.compressFigurePath = compressFigurePath;
    }

    public void setCompressLen(int compressLen) {
        this.compressLen = compressLen;
    }

    public void setCompressPcmPath(String compressPcmPath) {
        this.compressPcmPath = compressPcmPath;
    }

    public void setCompressResult(int compressResult) {
        this.compressResult = compressResult;
    }

    public void setCompressVersion(int compressVersion) {
        this.compressVersion = compressVersion;
    }

    public void setCompressVoiVersion(int compressVoiVersion) {
        this.compressVoiVersion = compressVoiVersion;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public void setDeviceNo(int deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDoubleLatitude(double doubleLatitude) {
        this.doubleLatitude = doubleLatitude;
    }

    public void setDoubleLongitude(double doubleLongitude) {
        this.doubleLongitude = doubleLongitude;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    public void setFromActId(String fromActId) {
        this.fromActId = fromActId;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public void setFromPhone(String fromPhone) {
        this.fromPhone = fromPhone;
    }

    public void setFromTempVersion(int fromTempVersion) {
        this.fromTempVersion = fromTempVersion;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

    public void setIntLatitude(int intLatitude) {
        this.intLatitude = intLatitude;
    }

    public void setIntLongitude(int intLongitude) {
        this.intLongitude = intLongitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLatitudeFlag(int latitudeFlag) {
        this.latitudeFlag = latitudeFlag;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLongitudeFlag(int longitudeFlag) {
        this.longitudeFlag = longitudeFlag;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    /**
     * Accepts null or an empty list alike and keeps the reference without copying; later additions
     * to the caller's list appear through getMembers.
     */
    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setQuickHelp(String[] quickHelp) {
        this.quickHelp = quickHelp;
    }

    public void setReplyFlag(int replyFlag) {
        this.replyFlag = replyFlag;
    }

    /**
     * The parameter send does not shadow the field isSend, so the unqualified assignment writes
     * the field.
     */
    public void setSend(boolean send) {
        isSend = send;
    }

    public void setSendMode(SmcContentType sendMode) {
        this.sendMode = sendMode;
    }

    public void setSendTemplateCode(int sendTemplateCode) {
        this.sendTemplateCode = sendTemplateCode;
    }

    public void setSendTemplateVersion(int sendTemplateVersion) {
        this.sendTemplateVersion = sendTemplateVersion;
    }

    /**
     * Any long is stored unchanged, including 0 or a negative value; no relation to utcTime is
     * enforced.
     */
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSmcMessageNumber(int smcMessageNumber) {
        this.smcMessageNumber = smcMessageNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSuperResolutionPath(String superResolutionPath) {
        this.superResolutionPath = superResolutionPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToPhoneNumber(String toPhoneNumber) {
        this.toPhoneNumber = toPhoneNumber;
    }

    /**
     * Not checked against members.size(); for example, setting 3 while members holds two entries
     * leaves both values as given.
     */
    public void setToSize(int toSize) {
        this.toSize = toSize;
    }

    public void setUtcTime(long utcTime) {
        this.utcTime = utcTime;
    }

    /**
     * versionNumber is separate from compressVersion, compressVoiVersion and the template
     * versions; setting it leaves those unchanged.
     */
    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
