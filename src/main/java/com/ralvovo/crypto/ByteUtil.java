package com.ralvovo.crypto;

public class ByteUtil {
    
    public static int readUnsignedByte(byte [] data, int offset) {
        int ret = data[offset] & 0xFF;
        return ret;
    }
    
    public static int readUnsignedShort(byte [] data, int offset) {
        int ret = ((data[0+offset] & 0xFF) << 8) +
                (data[1+offset] & 0xFF);
        return ret;
    }
    
    public static byte[] shortToBytes(int value) {
        byte i0 = (byte) ((value >> 8) & 0xFF);
        byte i1 = (byte) (value & 0xFF);
        
        return new byte[] { i0, i1 };
    }
    
    public static byte[] longToBytes(long value) {
        byte i0 = (byte) ((value >> 24) & 0xFF);
        byte i1 = (byte) ((value >> 16) & 0xFF);
        byte i2 = (byte) ((value >> 8) & 0xFF);
        byte i3 = (byte) (value & 0xFF);
        
        return new byte[] { i0, i1, i2, i3 };
    }
    
    public static String toHex(byte []bytes) {
        StringBuilder sb = new StringBuilder();
        int len = bytes.length;
        for(int i = 0 ; i < len; i ++ ) {
            byte b = bytes[i];
            sb.append(String.format("%02X", b));
        }
        
        return sb.toString();
    }
}
