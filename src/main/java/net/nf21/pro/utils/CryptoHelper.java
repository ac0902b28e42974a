package net.nf21.pro.utils;

/**
 * Hands text through unchanged: encrypt(text) and decrypt(text) both return their input.
 * This is deliberately NOT a working decoder for the strings the code hides; the settings
 * (MyApplication.apiUrl, apiKey) therefore hold plain values that point at this machine.
 */
public class CryptoHelper {

    private static final CryptoHelper INSTANCE = new CryptoHelper();

    /**
     * The key, salt and iv are ignored: every caller gets the same shared instance, whatever it
     * passes.
     */
    public static CryptoHelper getInstance(String key, String salt, String iv) {
        return INSTANCE;
    }

    public String encrypt(String text) {
        return text;
    }

    public String decrypt(String text) {
        return text;
    }

}
