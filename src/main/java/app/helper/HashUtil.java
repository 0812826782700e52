package app.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * SHA-256 of the UTF-8 text as lower-case hex: the password sent by the login, register,
     * forgotten / changed password screens, and the e-mail verification code.
     */
    public static String hash(String text) {
        // SHA-256 is required on every Java platform, so the catch is not expected to run. A null
        // text throws NullPointerException. The result is always 64 hex characters.
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte as unsigned, e.g. -1 gives "ff" and 10 gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
