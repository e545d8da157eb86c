/*
 * Converts a send header between bytes and an object in big-endian order: the shared header fields
 * with a 4-byte rsv and an 8-byte offset placed between seq and timeStamp, 33 bytes in all.
 * createHeader and toByteArray use the same field order and must change together. Unlike the
 * response header, a write failure here is logged and yields null instead of an exception.
 */
package com.huawei.caas.hitrans.fts;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * send message header
 *
 */
public class SendMessageHeader extends MessageHeader {
    private static final String TAG = "SendMessageHeader";

    private int rsv;
    private long offset;

    /**
     * Parses from the start of the whole buffer; fewer than 33 bytes throws EOFException, and any
     * trailing bytes are left unread.
     */
    public static SendMessageHeader createHeader(byte[] buffer) throws IOException {
        SendMessageHeader head = new SendMessageHeader();
        try (ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                DataInputStream dataStream = new DataInputStream(byteStream);) {
            head.setVersion(dataStream.readByte());
            head.setType(dataStream.readByte());
            head.setFileId(dataStream.readShort());
            head.setSeq(dataStream.readInt());
            head.setRsv(dataStream.readInt());
            // offset occupies bytes 12-19, after seq at 4-7 and rsv at 8-11, and timeStamp follows
            // at 20-27.
            head.setOffset(dataStream.readLong());
            head.setTimeStamp(dataStream.readLong());
            head.setLen(dataStream.readInt());
            head.setSpecialType(dataStream.readByte());
        }
        return head;
    }

    public long getOffset() {
        return offset;
    }

    public int getRsv() {
        return rsv;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setRsv(int rsv) {
        this.rsv = rsv;
    }

    public byte[] toByteArray() {
        // Stays null when a write fails, so callers must check for null.
        byte[] array = null;
        try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream)) {
            dataStream.writeByte(version);
            dataStream.writeByte(type);
            dataStream.writeShort(fileId);
            dataStream.writeInt(seq);
            dataStream.writeInt(rsv);
            dataStream.writeLong(offset);
            dataStream.writeLong(timeStamp);
            dataStream.writeInt(len);
            dataStream.writeByte(specialType);
            array = byteStream.toByteArray();
        } catch (IOException exception) {
            HwLogUtil.e(TAG, "write send message header failed, " + this.toString());
        }
        return array;
    }

    @Override
    public String toString() {
        return "SendMessageHeader{" + "rsv=" + rsv + ", offset=" + offset + ", version=" + version + ", type=" + type
            + ", fileId=" + fileId + ", seq=" + seq + ", len=" + len + ", timeStamp=" + timeStamp + ", specialtype="
            + specialType + '}';
    }
}
