/*
 * Encodes a priority filter rule set as a 4-byte header (count and three reserved bytes) followed
 * by six 48-byte rule slots, with zeros in the slots no rule fills. For a non-negative count whose
 * rules all encode fully, the payload is 4 + 6 × 48 = 292 bytes. Each present rule goes through
 * PayloadEncoder.encodeIpFilterRules, whose AppException is passed on to the caller.
 */
package agent.payload;

import app.exception.AppException;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.IpFilterRulesInfo;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.SetPriFilterRulesInfo;
import com.huawei.hms5gkit.agentservice.utils.LogUtil;

import java.util.ArrayList;

public class PriFilterRulesEncoder {
    private static final int PFRULES_MAXNUM = 6;

    public static ArrayList<Byte> encodePriFilterRules(SetPriFilterRulesInfo setPriFilterRulesInfo) throws AppException {
        ArrayList<Byte> byteList = new ArrayList<>();
        String validRulesDesc = "validRulesNum: " + setPriFilterRulesInfo;
        LogUtil.i("[SetPriFilterRulesService] ConvertObjToBytes enter");
        try {
            int validRulesNum = setPriFilterRulesInfo.getValidRulesNum();
            // Counts above six are clamped, and the clamped value is what goes into the header
            // byte.
            if (validRulesNum > PFRULES_MAXNUM) {
                LogUtil.i(String.format(
                        "[SetPriFilterRulesService] ConvertObjToBytes warning: %s exceed max validNum (%d), use {%d} instead",
                        validRulesDesc, PFRULES_MAXNUM, PFRULES_MAXNUM));
                validRulesNum = PFRULES_MAXNUM;
            }
            LogUtil.i(String.format("[SetPriFilterRulesService] ConvertObjToBytes validNum = %d",
                    validRulesNum));
            byteList.add((byte) validRulesNum);
            for (int i = 0; i < 3; ++i) {
                // rsv
                byteList.add((byte) setPriFilterRulesInfo.getRsv()[i]);
            }

            // 遍历配置数目进行转换
            IpFilterRulesInfo[] ipFilterRules = setPriFilterRulesInfo.getIpFilterRulesInfo();
            // The encoded slots are also bounded by the array length: with count 6 and two rules
            // supplied, two rules are encoded and four 48-byte zero blocks follow.
            int loopNum = validRulesNum;
            if (loopNum > ipFilterRules.length) {
                loopNum = ipFilterRules.length;
            }
            for (int i = 0; i < loopNum; ++i) {
                byteList.addAll(PayloadEncoder.encodeIpFilterRules(ipFilterRules[i]));
            }
            // 根据剩余数目填充固定
            for (int i = 0; i < (PFRULES_MAXNUM - loopNum); ++i) {
                for (int j = 0; j < 48; ++j) {
                    byteList.add((byte) 0x00);
                }
            }
        } catch (AppException exception) {
            throw exception;
        } catch (Exception e) {
            LogUtil.e(
                    String.format("[SetPriFilterRulesService] ConvertObjToBytes error: %s", e.getMessage()));
        }
        LogUtil.i("[SetPriFilterRulesService] ConvertObjToBytes out, length = " + byteList.size());
        return byteList;
    }
}
