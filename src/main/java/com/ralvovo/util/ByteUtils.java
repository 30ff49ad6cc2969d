/*
 * Reads four bytes as a big-endian unsigned 32-bit value.
 */
package com.ralvovo.util;

public class ByteUtils {
    public static long readUnsignedInt(byte[] partialIntBuffer, int partialIntBufferOffset) {
        // Masking with 0xffffffffL undoes sign extension: bytes FF 00 00 01 give int -16777215,
        // which is returned as 4278190081.
        return (((partialIntBuffer[partialIntBufferOffset] & 0xff) << 24) |
                ((partialIntBuffer[partialIntBufferOffset + 1] & 0xff) << 16) |
                ((partialIntBuffer[partialIntBufferOffset + 2] & 0xff) << 8) |
                ((partialIntBuffer[partialIntBufferOffset + 3] & 0xff))) & 0xffffffffL;
    }
}
