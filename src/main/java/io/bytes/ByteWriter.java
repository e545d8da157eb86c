/*
 * Writes single bytes and 16-bit and 32-bit values into a caller-owned array in little-endian
 * order, advancing position after each write. Each write checks the bounds first and throws
 * ByteWriteException rather than writing part of a value.
 */
package io.bytes;

import app.exception.ByteWriteException;

import lombok.SneakyThrows;

/**
 * 字节写入类，以小端序向字节数组写入数据
 */
public class ByteWriter {
    public byte[] data;
    public int position;
    public int limit;

    public ByteWriter(byte[] byteArray) {
        this.data = byteArray;
        this.position = 0;
        this.limit = byteArray.length;
    }

    /**
     * Writes numZeros zero bytes one at a time. A zero or negative count writes nothing, and
     * running past limit throws partway, leaving the earlier zeros written.
     */
    public static void writeZeros(int numZeros, ByteWriter wrapper) {
        for (int i = 0; i < numZeros; i++) {
            wrapper.writeByte((byte) 0);
        }
    }

    @SneakyThrows
    public void writeByte(byte nextByte) {
        if (data == null || position + 1 > limit) {
            throw new ByteWriteException("failed to write byte to bytes");
        }
        data[position++] = nextByte;
    }

    public void writeIntLittleEndian(int nextInt) throws ByteWriteException {
        if (data == null || position + 4 > limit) {
            throw new ByteWriteException("failed to write int little endian to bytes");
        }
        // Lowest byte goes first: 0x12345678 is stored as 78 56 34 12, and position then moves on
        // by four in total.
        data[position + 3] = (byte) (nextInt >>> 24);
        data[position + 2] = (byte) (nextInt >>> 16);
        data[position + 1] = (byte) (nextInt >>> 8);
        data[position++] = (byte) nextInt;
        position += 3;
    }

    @SneakyThrows
    public void writeShortLittleEndian(short nextShort) {
        if (data == null || position + 2 > limit) {
            throw new ByteWriteException("failed to write short little endian to bytes");
        }

        // Low byte first: 0x1234 is stored as 34 12, and position advances by two.
        data[position + 1] = (byte) (nextShort >>> 8);
        data[position++] = (byte) nextShort;
        ++position;
    }
}
