/*
 * Builds the payload that reports the latest stored reply. parseReply fills the fields from an
 * SmcReplyMsg and decides replyFound. encodeQuery packs a 4-bit version and a 1-bit found flag,
 * followed, only when a reply was found, by a 14-bit message id, a 4-bit reply number, a 17-bit
 * phone suffix and a 14-bit time gap. The result is 5 bits when nothing is found and 54 bits when
 * a reply is found.
 */
package letters;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.smcmodel.SmcReplyMsg;

import im.smc.BitArray;

public class QueryLettersMessageItem extends LettersMessageItem {

    /**
     * Whole minutes between the reply time and the query time.
     */
    public long timeGap;
    /**
     * Last five digits of the reply number as an int; at most 99999, which fits the 17 encoded
     * bits (maximum 131071).
     */
    public int phoneSuffix;
    public int replyFound = 0;

    public final BitArray getReplyFoundBits() {
        return LettersUtils.intToBits(replyFound, 1);
    }

    public final BitArray getPhoneSuffixBits() {
        return LettersUtils.longToBits(phoneSuffix, 17);
    }

    public void setReplyFound(int replyFound) {
        this.replyFound = replyFound;
    }

    public void setPhoneSuffix(int phoneSuffix) {
        this.phoneSuffix = phoneSuffix;
    }

    public void setTimeGap(long timeGap) {
        this.timeGap = timeGap;
    }

    /**
     * A null reply returns without touching any field, so the defaults the caller set remain. A
     * non-numeric message id falls back to 0.
     */
    public void parseReply(SmcReplyMsg smcReplyMsg, long nowTime) {
        if (smcReplyMsg == null) {
            LogUtils.error("QueryLettersMessageItem", "SmcReplyMsg is null");
            return;
        }
        setProtocolVersion(1);
        int smcMsgId = 0; //回复对应的北斗消息ID
        try {
            smcMsgId = Integer.parseInt(smcReplyMsg.getBeidouMsgId());
        } catch (NumberFormatException e) {
            LogUtils.error("QueryLettersMessageItem", "getReplyLetters, beidouMsgId change to int error");
        }
        setBeidouMsgId(smcMsgId);
        setReplyMsgNo(smcReplyMsg.getReplyMsgNo());   //回复对应的序列号

        //获取回复号码后5位,null时默认-1
        int phoneShort = -1;
        String phoneNumber = smcReplyMsg.getReplyPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = phoneNumber.replace("+86", "");
        }
        // A number of 5 digits or fewer leaves phoneShort at -1, so the reply counts as not found.
        // For example, +8612345678901 becomes 12345678901, giving the suffix 78901.
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.length() > 5) {
                try {
                    phoneShort = Integer.parseInt(phoneNumber.substring(phoneNumber.length() - 5));
                } catch (NumberFormatException e) {
                    LogUtils.error("QueryLettersMessageItem", "phoneNumber format exception");
                    phoneShort = -1;
                }
            }
        }

        //距回复的时间差，单位分钟，超过7天视为无效
        long timeGap = nowTime / (60 * 1000) - smcReplyMsg.getReplyTime() / (60 * 1000);

        // Each time is floored to minutes before subtracting. Seven days is 10080 minutes; a gap
        // of 10080 or more, an empty number or a missing suffix each mean not found, and in that
        // case phone, suffix and gap are left unset.
        if (TextUtils.isEmpty(phoneNumber) || timeGap >= 7 * 24 * 60 || phoneShort == -1) {
            setReplyFound(0); //未查找到对应回复短信
        } else {
            setReplyFound(1);  // 查找到对应回复短信
            setPhoneNumber(phoneNumber);
            setPhoneSuffix(phoneShort);
            setTimeGap(timeGap);
        }
        LogUtils.info("QueryLettersMessageItem", "smcMsgId:" + smcMsgId + ", msgNo:" + getReplyMsgNo() + "phoneShort:" + phoneShort);
    }

    public final BitArray getTimeGapBits() {
        return LettersUtils.longToBits(timeGap, 14);
    }

    /**
     * Starts from the fresh BitArray that getVersionBits returns and appends the fields in a fixed
     * order.
     */
    public BitArray encodeQuery() {
        BitArray finalBuild = getVersionBits();
        finalBuild.addAll(getReplyFoundBits());
        if (replyFound == 1) {
            finalBuild.addAll(getBeidouMsgIdBits());
            finalBuild.addAll(getReplyMsgNoBits());
            finalBuild.addAll(getPhoneSuffixBits());
            finalBuild.addAll(getTimeGapBits());
        }
        return finalBuild;
    }
}
