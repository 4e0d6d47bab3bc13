package com.elvonix.socialtop.request;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packs a request's fields into the single "data" form field: the pairs added since the last
 * GetData, as a JSON object, AES/CBC encrypted under the protocol key with a random IV, sent as
 * Base64 of IV followed by cipher text. Volley builds requests on several network threads at
 * once, so each thread keeps its own pending pairs.
 */
public class SocialTopEncrypt {

    private static final byte[] KEY = "SocialTopPayload".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ThreadLocal<JSONObject> PENDING = new ThreadLocal<JSONObject>() {
        @Override
        protected JSONObject initialValue() {
            return new JSONObject();
        }
    };

    public static void AddToList(String key, String value) {
        try {
            PENDING.get().put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String GetData() {
        byte[] plain = PENDING.get().toString().getBytes(StandardCharsets.UTF_8);
        PENDING.remove();
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
