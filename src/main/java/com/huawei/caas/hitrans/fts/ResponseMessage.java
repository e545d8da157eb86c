/*
 * Converts a response header between bytes and an object: createHeader parses a big-endian buffer
 * and toByteArray writes the same fields in the same order, so the two must change together. The
 * layout is the shared header fields plus a trailing one-byte response code, 22 bytes in all.
 */
package com.huawei.caas.hitrans.fts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * ResponseMessage
 *
 */
public class ResponseMessage extends MessageHeader {
    private static final String TAG = "ResponseMessage";

    private byte responseCode;

    public static ResponseMessage createHeader(byte[] buffer, int len) throws IOException {
        ResponseMessage head = new ResponseMessage();
        // Reads only the first len bytes; with fewer than 22 a read throws EOFException, so no
        // partly filled header is returned.
        try (ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer, 0, len);
                DataInputStream dataStream = new DataInputStream(byteStream)) {
            head.setVersion(dataStream.readByte());
            head.setType(dataStream.readByte());
            head.setFileId(dataStream.readShort());
            head.setSeq(dataStream.readInt());
            head.setTimeStamp(dataStream.readLong());
            head.setLen(dataStream.readInt());
            head.setSpecialType(dataStream.readByte());
            // Byte offsets: version 0, type 1, fileId 2-3, seq 4-7, timeStamp 8-15, len 16-19,
            // specialType 20, responseCode 21.
            head.setResponseCode(dataStream.readByte());
        }
        return head;
    }

    public byte getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(byte code) {
        this.responseCode = code;
    }

    public byte[] toByteArray() throws IOException {
        byte[] array;
        try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream)) {
            dataStream.writeByte(version);
            dataStream.writeByte(type);
            dataStream.writeShort(fileId);
            dataStream.writeInt(seq);
            dataStream.writeLong(timeStamp);
            dataStream.writeInt(len);
            dataStream.writeByte(specialType);
            dataStream.writeByte(responseCode);
            // Taken inside the try because DataOutputStream writes straight through to the byte
            // stream; any IOException reaches the caller.
            array = byteStream.toByteArray();
        }
        return array;
    }

    @Override
    public String toString() {
        return "ResponseMessage{" + "version=" + version + ", type=" + type + ", responseCode=" + responseCode
            + ", fileId=" + fileId + ", seq=" + seq + ", len=" + len + ", timeStamp=" + timeStamp + ", specialtype="
            + specialType + '}';
    }
}
