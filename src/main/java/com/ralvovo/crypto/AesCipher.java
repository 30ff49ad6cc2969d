package com.ralvovo.crypto;

import com.ralvovo.util.CodecUtils;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    static {
        Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
    }

    public static String DEFAULT_KEY_HEX = "YOUR_AES_KEY_HEX";

    private byte[] key;
    private byte[] iv;

    public static byte[] defaultKey() {
        return CodecUtils.hexToBytes(DEFAULT_KEY_HEX);
    }

    public static byte[] defaultIv() {
        return CodecUtils.hexToBytes(DEFAULT_KEY_HEX);
    }

    public AesCipher() {
        setKeyAndIv(defaultKey(), defaultIv());
    }

    public AesCipher(byte[] key, byte[] iv) {
        setKeyAndIv(key, iv);
    }

    private void setKeyAndIv(byte[] key, byte[] iv) {
        this.key = new byte[key.length];
        this.iv = new byte[iv.length];

        System.arraycopy(key, 0, this.key, 0, this.key.length);
        System.arraycopy(iv, 0, this.iv, 0, this.iv.length);
    }

    public byte[] decrypt(byte[] source) throws Exception {
        SecretKeySpec key = new SecretKeySpec(this.key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(this.iv));
        return cipher.doFinal(source);
    }

    public byte[] encrypt(byte[] source) {
        byte[] encrypted = null;

        try {
            SecretKeySpec key = new SecretKeySpec(this.key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(this.iv));
            encrypted = cipher.doFinal(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }
}
