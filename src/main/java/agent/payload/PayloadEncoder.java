/*
 * Serializes three request objects into fixed-size byte lists for a binary protocol: a 4-byte drop
 * record, a 48-byte IP filter rule and a 12-byte report threshold. Each encoder writes its fields
 * in a fixed order into a preallocated buffer, then copies the buffer into an ArrayList<Byte>. The
 * two address helpers each fill a 16-byte slot in the caller's ByteWriter, and the filter-rule
 * encoder uses them for both the source and the destination address. Only encodeIpFilterRules lets
 * validation failures escape, as AppException; the other methods log failures and carry on.
 */
package agent.payload;

import io.bytes.ByteWriter;
import app.exception.AppException;
import app.exception.ByteWriteException;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.DropExDataInfo;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.IpFilterRulesInfo;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.SetRptThresholdInfo;
import com.huawei.hms5gkit.agentservice.utils.CommonUtils;
import com.huawei.hms5gkit.agentservice.utils.IpAddressUtils;
import com.huawei.hms5gkit.agentservice.utils.LogUtil;

import java.util.ArrayList;

/**
 * 按网络协议约定封装二进制结构
 */
public class PayloadEncoder {

    public static ArrayList<Byte> encodeDropExData(DropExDataInfo dropExDataInfo) {
        ArrayList<Byte> byteList = new ArrayList<>();
        byte[] rst = new byte[4];
        try {
            int index = 0;
            // Byte 0 is the priority; bytes 1 to 3 copy the first three reserved values, each
            // narrowed to one byte.
            rst[index++] = Integer.valueOf(dropExDataInfo.getPriorityType()).byteValue();
            for (int i = 0; i < 3; ++i) {
                // 保留字段
                byte b = (byte) dropExDataInfo.getRsv()[i];
                if (index + 1 > rst.length) {
                    throw new ByteWriteException("failed to write byte to bytes");
                }
                rst[index++] = b;
            }
        } catch (Exception e) {
            LogUtil.e(String.format("[DropExDataService] ConvertObjToBytes error: %s", e.getMessage()));
        }
        for (byte b : rst) {
            byteList.add(b);
        }
        return byteList;
    }

    public static ArrayList<Byte> encodeIpFilterRules(IpFilterRulesInfo ipFilterRulesInfo) throws AppException {
        ArrayList<Byte> byteList = new ArrayList<>();
        // 48 bytes: version, flag mask, DSCP, source mask, destination mask, priority and two
        // reserved bytes (8), then a 16-byte source address and a 16-byte destination address
        // (32), then four port bounds in the remaining 8.
        ByteWriter bytes = new ByteWriter(new byte[48]);

        LogUtil.i("[SetRptThresholdService] ConvertObjToBytes enter: " + ipFilterRulesInfo.toString());
        try {
            bytes.writeByte(Integer.valueOf(ipFilterRulesInfo.getPktVersion()).byteValue());
            // 是否根据dscp值来过滤
            if (!CommonUtils.validateBitVal(ipFilterRulesInfo.getOpDscp())) {
                throw new AppException("OpDscp is invalid bit value: " + ipFilterRulesInfo.getOpDscp());
            }
            // The flag byte is built as a binary string: three leading zeros, then the DSCP,
            // destination port, source port, destination IP and source IP flags, most significant
            // first.
            String bitMask = "000" + ipFilterRulesInfo.getOpDscp();

            // 是否根据目的端口来过滤
            if (!CommonUtils.validateBitVal(ipFilterRulesInfo.getOpDstPort())) {
                throw new AppException("OpDstPort is invalid bit value: " + ipFilterRulesInfo.getOpDstPort());
            }
            bitMask += ipFilterRulesInfo.getOpDstPort();

            // 是否根据源端口来过滤
            if (!CommonUtils.validateBitVal(ipFilterRulesInfo.getOpSrcPort())) {
                throw new AppException("OpSrcPort is invalid bit value: " + ipFilterRulesInfo.getOpSrcPort());
            }
            bitMask += ipFilterRulesInfo.getOpSrcPort();

            // 是否根据目的Ip来过滤
            if (!CommonUtils.validateBitVal(ipFilterRulesInfo.getOpDstIpAddr())) {
                throw new AppException("OpDstIpAddr is invalid bit value: " + ipFilterRulesInfo.getOpDstIpAddr());
            }
            bitMask += ipFilterRulesInfo.getOpDstIpAddr();

            // 是否根据源Ip来过滤
            if (!CommonUtils.validateBitVal(ipFilterRulesInfo.getOpSrcIpAddr())) {
                throw new AppException("OpSrcIpAddr is invalid bit value: " + ipFilterRulesInfo.getOpSrcIpAddr());
            }
            bitMask += ipFilterRulesInfo.getOpSrcIpAddr();
            // Parsed in base 2, so flags 1,0,1,0,1 give "00010101", which is 21; with single-digit
            // flags the three leading zeros keep the value at most 31, inside byte range.
            bytes.writeByte(Byte.valueOf(bitMask, 2));

            // dscp 值
            bytes.writeByte(Integer.valueOf(ipFilterRulesInfo.getDscpValue()).byteValue());
            // srcipaddrmask
            bytes.writeByte(Integer.valueOf(ipFilterRulesInfo.getSrcIpMask()).byteValue());
            // dstipaddrmask
            bytes.writeByte(Integer.valueOf(ipFilterRulesInfo.getDstIpMask()).byteValue());

            // 规则优先级
            bytes.writeByte(Integer.valueOf(ipFilterRulesInfo.getPriorityType()).byteValue());

            for (int i = 0; i < 2; ++i) {
                // 保留字段
                bytes.writeByte((byte) ipFilterRulesInfo.getRsv()[i]);
            }

            // 源Ip地址
            String ipAddrTemp = ipFilterRulesInfo.getSrcIpAddr();
            // A null or blank address becomes 16 zero bytes, so the slot size and the offsets of
            // the later port fields stay fixed.
            if (ipAddrTemp == null || ipAddrTemp.trim().equals("")) {
                // 如果为空则全部写为00
                ByteWriter.writeZeros(16, bytes);
            } else {
                if (IpAddressUtils.isIpv4Address(ipAddrTemp)) {
                    writeIpv4Address(ipAddrTemp, bytes);
                } else if (IpAddressUtils.isIpv6Address(ipAddrTemp)) {
                    writeIpv6Address(ipAddrTemp, bytes);
                } else {
                    throw new AppException("srcIpAddr is invalid ipv4 or ipv6: " + ipAddrTemp);
                }
            }

            // 目的Ip地址
            ipAddrTemp = ipFilterRulesInfo.getDstIpAddr();
            if (ipAddrTemp == null || ipAddrTemp.trim().equals("")) {
                // 如果为空则全部写为00
                ByteWriter.writeZeros(16, bytes);
            } else {
                if (IpAddressUtils.isIpv4Address(ipAddrTemp)) {
                    writeIpv4Address(ipAddrTemp, bytes);
                } else if (IpAddressUtils.isIpv6Address(ipAddrTemp)) {
                    writeIpv6Address(ipAddrTemp, bytes);
                } else {
                    throw new AppException("dstIpAddr is invalid ipv4 or ipv6: " + ipAddrTemp);
                }
            }

            bytes.writeShortLittleEndian(ipFilterRulesInfo.getSrcPortMin());
            bytes.writeShortLittleEndian(ipFilterRulesInfo.getSrcPortMax());
            bytes.writeShortLittleEndian(ipFilterRulesInfo.getDstPortMin());
            bytes.writeShortLittleEndian(ipFilterRulesInfo.getDstPortMax());
        } catch (AppException exception) {
            // Validation errors go back to the caller; any other failure is logged and yields an
            // empty list rather than a partial rule.
            throw exception;
        } catch (Exception e) {
            LogUtil.e(String.format("[IpFilterRulesService] ConvertObjToBytes error: %s", e.getMessage()));
            return byteList;
        }
        for (byte b : bytes.data) {
            byteList.add(b);
        }
        return byteList;
    }

    public static ArrayList<Byte> encodeRptThreshold(SetRptThresholdInfo setRptThresholdInfo) {
        ArrayList<Byte> byteList = new ArrayList<>();
        // 12 bytes: priority, three reserved bytes, then the maximum and the minimum threshold,
        // each written with writeIntLittleEndian.
        ByteWriter bytes = new ByteWriter(new byte[12]);
        try {
            // 优先级
            bytes.writeByte(Integer.valueOf(setRptThresholdInfo.getPriorityType()).byteValue());

            for (int i = 0; i < 3; ++i) {
                // 保留字段
                bytes.writeByte((byte) setRptThresholdInfo.getRsv()[i]);
            }

            // 上报阈值
            bytes.writeIntLittleEndian(setRptThresholdInfo.getRptMaxThres());
            bytes.writeIntLittleEndian(setRptThresholdInfo.getRptMinThres());
        } catch (Exception e) {
            LogUtil.e(String.format("[SetRptThresholdService] ConvertObjToBytes error: %s", e.getMessage()));
        }
        for (byte b : bytes.data) {
            byteList.add(b);
        }
        return byteList;
    }

    public static void writeIpv4Address(String dstIpAddrTemp, ByteWriter bytes) {
        String[] dstIpIntAddrStrs = dstIpAddrTemp.split("\\.");
        try {
            if (dstIpIntAddrStrs.length == 4) {
                for (int i = 0; i < dstIpIntAddrStrs.length; ++i) {
                    int comNet = Integer.valueOf(dstIpIntAddrStrs[i]);
                    bytes.writeByte(Integer.valueOf(comNet).byteValue());
                }

                ByteWriter.writeZeros(12, bytes);
            } else {
                // padding 16
                ByteWriter.writeZeros(16, bytes);
                LogUtil.w(String.format("[SetRptThresholdService] ConvertObjToBytes error: data format %s is invalid", dstIpAddrTemp));
            }
        } catch (Exception e) {
            LogUtil.e(
                    String.format("[SetRptThresholdService] transIpAddr error: %s %s", dstIpAddrTemp, e.getMessage()));
        }
    }

    /**
     * Writes the eight colon-separated groups, each parsed in base 16 and written with
     * writeShortLittleEndian. Only the full eight-group form matches; a compressed form such as
     * "fe80::1" splits into three parts and is written as 16 zeros with a warning.
     */
    public static void writeIpv6Address(String dstIpAddrTemp, ByteWriter bytes) {
        String[] dstIpIntAddrStrs = dstIpAddrTemp.split(":");
        try {
            if (dstIpIntAddrStrs.length == 8) {
                for (int i = 0; i < dstIpIntAddrStrs.length; ++i) {
                    int byteValue1 = Integer.parseInt(dstIpIntAddrStrs[i], 16);
                    bytes.writeShortLittleEndian((short) byteValue1);
                }
            } else {
                // padding 16
                ByteWriter.writeZeros(16, bytes);
                LogUtil.w(String.format("[SetRptThresholdService] ConvertObjToBytes error: data format %s is invalid", dstIpAddrTemp));
            }
        } catch (Exception e) {
            LogUtil.e(
                    String.format("[SetRptThresholdService] transIpAddr error: %s %s", dstIpAddrTemp, e.getMessage()));
        }
    }
}
