/*
 * Describes one IP packet filter rule: source and destination address strings with masks, port
 * ranges, a DSCP value, a packet version, a priority type, several op ints and a reserved array.
 * The class is a plain mutable holder and validates nothing, so address formats, mask ranges, port
 * order and flag values are left to whoever fills it. Only getRsv does any work, repairing the
 * reserved array on read, and toString renders every field for logs.
 */
package com.huawei.hms5gkit.agentservice.interaction.model.domain;

import java.util.Arrays;

public class IpFilterRulesInfo {
    public int dscpValue;

    public String dstIpAddr;

    public int dstIpMask;

    /**
     * Ports are held as signed shorts, so a port above 32767 reads back negative; for example
     * 65535 stored as (short) 65535 is -1, and the int cast in toString keeps that sign.
     */
    public short dstPortMax;

    public short dstPortMin;

    public int opDscp;

    public int opDstIpAddr;

    public int opDstPort;

    public int opSpare;

    public int opSrcIpAddr;

    public int opSrcPort;

    public int pktVersion;

    public int priorityType;

    /**
     * Starts as two zeros; setRsv can still replace it with null or a shorter array, which getRsv
     * then repairs.
     */
    public int[] rsv = {0, 0};

    public String srcIpAddr;

    public int srcIpMask;

    public short srcPortMax;

    public short srcPortMin;

    /**
     * Returns the byte length of an IPv6 address (128 bits); it depends on no instance state.
     */
    public static int getAppIpv6AddrLen() {
        return 16;
    }

    public int getDscpValue() {
        return this.dscpValue;
    }

    public String getDstIpAddr() {
        return this.dstIpAddr;
    }

    public int getDstIpMask() {
        return this.dstIpMask;
    }

    public short getDstPortMax() {
        return this.dstPortMax;
    }

    public short getDstPortMin() {
        return this.dstPortMin;
    }

    public int getOpDscp() {
        return this.opDscp;
    }

    public int getOpDstIpAddr() {
        return this.opDstIpAddr;
    }

    public int getOpDstPort() {
        return this.opDstPort;
    }

    public int getOpSpare() {
        return this.opSpare;
    }

    public int getOpSrcIpAddr() {
        return this.opSrcIpAddr;
    }

    public int getOpSrcPort() {
        return this.opSrcPort;
    }

    public int getPktVersion() {
        return this.pktVersion;
    }

    public int getPriorityType() {
        return this.priorityType;
    }

    public int[] getRsv() {
        int[] current = this.rsv;
        // Stores a fresh {0, 0} when the array is null or shorter than two, so later calls return
        // that same array; an array longer than two is returned unchanged.
        if (current == null || current.length < 2) {
            this.rsv = new int[]{0, 0};
        }
        return this.rsv;
    }

    public String getSrcIpAddr() {
        return this.srcIpAddr;
    }

    public int getSrcIpMask() {
        return this.srcIpMask;
    }

    public short getSrcPortMax() {
        return this.srcPortMax;
    }

    public short getSrcPortMin() {
        return this.srcPortMin;
    }

    public void setDscpValue(int dscpValue) {
        this.dscpValue = dscpValue;
    }

    public void setDstIpAddr(String dstIpAddr) {
        this.dstIpAddr = dstIpAddr;
    }

    public void setDstIpMask(int dstIpMask) {
        this.dstIpMask = dstIpMask;
    }

    public void setDstPortMax(short dstPortMax) {
        this.dstPortMax = dstPortMax;
    }

    public void setDstPortMin(short dstPortMin) {
        this.dstPortMin = dstPortMin;
    }

    public void setOpDscp(int opDscp) {
        this.opDscp = opDscp;
    }

    public void setOpDstIpAddr(int opDstIpAddr) {
        this.opDstIpAddr = opDstIpAddr;
    }

    public void setOpDstPort(int opDstPort) {
        this.opDstPort = opDstPort;
    }

    public void setOpSpare(int opSpare) {
        this.opSpare = opSpare;
    }

    public void setOpSrcIpAddr(int opSrcIpAddr) {
        this.opSrcIpAddr = opSrcIpAddr;
    }

    public void setOpSrcPort(int opSrcPort) {
        this.opSrcPort = opSrcPort;
    }

    public void setPktVersion(int pktVersion) {
        this.pktVersion = pktVersion;
    }

    public void setPriorityType(int priorityType) {
        this.priorityType = priorityType;
    }

    public void setRsv(int[] rsv) {
        this.rsv = rsv;
    }

    public void setSrcIpAddr(String srcIpAddr) {
        this.srcIpAddr = srcIpAddr;
    }

    public void setSrcIpMask(int srcIpMask) {
        this.srcIpMask = srcIpMask;
    }

    public void setSrcPortMax(short srcPortMax) {
        this.srcPortMax = srcPortMax;
    }

    public void setSrcPortMin(short srcPortMin) {
        this.srcPortMin = srcPortMin;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null rsv as null instead of throwing, and the two address
        // strings are wrapped in single quotes.
        return "IpFilterRulesInfo{pktVersion=" + this.pktVersion + ", opSrcIpAddr=" + this.opSrcIpAddr + ", opDstIpAddr=" + this.opDstIpAddr + ", opSrcPort=" + this.opSrcPort + ", opDstPort=" + this.opDstPort + ", opDscp=" + this.opDscp + ", opSpare=" + this.opSpare + ", dscpValue=" + this.dscpValue + ", srcIpMask=" + this.srcIpMask + ", dstIpMask=" + this.dstIpMask + ", priorityType=" + this.priorityType + ", rsv=" + Arrays.toString(this.rsv) + ", srcIpAddr='" + this.srcIpAddr + "', dstIpAddr='" + this.dstIpAddr + "', srcPortMin=" + ((int) this.srcPortMin) + ", srcPortMax=" + ((int) this.srcPortMax) + ", dstPortMin=" + ((int) this.dstPortMin) + ", dstPortMax=" + ((int) this.dstPortMax) + '}';
    }
}
