package com.jalrafen.alfabankpayment.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences file readable only with the secret: values are AES-encrypted with a random IV,
 * keys are replaced by their HMAC so they can still be looked up.
 */
public class SecurePreferences {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String MAC = "HmacSHA256";
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final SecretKeySpec cipherKey;
    private final SecretKeySpec macKey;
    private final boolean commit;

    /**
     * @param commit true writes synchronously (commit), false in the background (apply)
     */
    public SecurePreferences(Context context, String preferenceName, String secretKey, boolean commit) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        byte[] hash = sha256(secretKey.getBytes(UTF_8));
        cipherKey = new SecretKeySpec(hash, "AES");
        macKey = new SecretKeySpec(sha256(hash), MAC);
        this.commit = commit;
    }

    public void put(String key, String value) {
        save(preferences.edit().putString(hashKey(key), encrypt(value)));
    }

    public void removeValue(String key) {
        save(preferences.edit().remove(hashKey(key)));
    }

    /**
     * The decrypted values; entries that do not decrypt with this secret are left out.
     */
    public List<String> getAll() {
        List<String> values = new ArrayList<>();
        for (Object value : preferences.getAll().values()) {
            String decrypted = value instanceof String ? decrypt((String) value) : null;
            if (decrypted != null) {
                values.add(decrypted);
            }
        }
        return values;
    }

    private void save(SharedPreferences.Editor editor) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    private String hashKey(String key) {
        try {
            Mac mac = Mac.getInstance(MAC);
            mac.init(macKey);
            return Base64.encodeToString(mac.doFinal(key.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, cipherKey, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(UTF_8));
            byte[] result = new byte[IV_LENGTH + data.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(data, 0, result, IV_LENGTH, data.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String value) {
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, cipherKey, new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
