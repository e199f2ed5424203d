/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes, always 32 characters, for use in
 * cache keys.
 */
package jp.obnotia.vamp.player.ad;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * キャッシュのキーに使う文字列のハッシュ（MD5 の16進表記）
 */
final class StringHasher {
    static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder buff = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte print as two digits; for example, -1
                // becomes "ff".
                buff.append(String.format("%02x", b & 0xff));
            }
            return buff.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
