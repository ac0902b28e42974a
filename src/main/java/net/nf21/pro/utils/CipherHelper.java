package net.nf21.pro.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding cipher for the "powder" token. The key and iv arrive as strings of any
 * length; each is turned into 16 bytes by taking the MD5 of its UTF-8 bytes.
 */
public class CipherHelper {

    private final String key;
    private final String iv;

    public CipherHelper(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    /**
     * The iv is fixed for each instance, so the same key, iv and text always give the same bytes.
     * The output is the UTF-8 length rounded up to a multiple of 16: 5 bytes become 16, and 16
     * become 32.
     */
    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(md5(iv)));
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    public static String encode(byte[] data) {
        // NO_WRAP keeps the Base64 on one line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] md5(String value) throws Exception {
        // An MD5 digest is always 16 bytes. That gives an AES-128 key and a 16-byte CBC iv from
        // strings of any length.
        return MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
    }

}
