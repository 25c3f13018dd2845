/*
 * Builds hashed tokens. createToken joins a random dashless UUID, the caller's secret and a salt,
 * hashes the result with SHA-1, and returns the UUID followed by the hex digest. buildSalt derives
 * its text from Base36Codec output, hashes it and Base64-encodes the hex. If the digest step
 * throws, both methods return "-".
 */
package pl.dravenor.yoy.util;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.util.UUID;

public class DigestUtils {
    private static final String TAG = DigestUtils.class.getSimpleName();
    /**
     * Lowercase hex digits, indexed by a nibble value from 0 to 15.
     */
    protected final static char[] mHexChars = "0123456789abcdef".toCharArray();

    /*
     * Generate security token
     */
    public static synchronized String createToken(String aSecret) {
        String val = "-";
        String salt = buildSalt();
        // Removing the four dashes leaves 32 hex characters. They also prefix the token, so a
        // token is 32 + 40 = 72 characters, the 40 being SHA-1's 20 bytes in hex.
        String uid = UUID.randomUUID().toString().replaceAll("-", "");
        String secret = uid + aSecret + salt;
        secret = secret.trim();
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = secret.getBytes();
            final byte[] resultBytes = md.digest(bytes);
            final StringBuilder key = new StringBuilder(uid);
            key.append(toHex(resultBytes));
            val = key.toString();
        } catch (Exception e) { Log.e(TAG, "No algorithm exception", e); }
        return val;
    }

    /*
     * Generate salt
     */
    private static String buildSalt() {
        StringBuilder builder = new StringBuilder();
        // The salt is the same on every call. The cast binds before %, so i=2 gives (int)9.87 = 9.
        // At i=19, π^19 ≈ 2.8e9 exceeds the int range, the cast clamps it to 2147483647, and the
        // digit is 7. Each digit encodes to ten characters, giving 200 in total.
        for (int i = 0; i < 20; i++) {
            double section1 = Math.pow(Math.PI, i);
            int section2 = (int) section1 % (10);
            int bits = section2;
            builder.append(Base36Codec.encode(bits));
        }

        String val = "-";
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = builder.toString().getBytes();
            final byte[] resultBytes = md.digest(bytes);
            final String hexResult = toHex(resultBytes);
            final byte[] hexStringBytes = hexResult.getBytes();
            // NO_PADDING alone keeps Android's line wrapping, so the 54-character encoding of the
            // 40 hex bytes ends with a newline, which trim removes.
            val = Base64.encodeToString(hexStringBytes, Base64.NO_PADDING).trim();
        } catch (Exception e) { Log.e(TAG, "No algorithm exception", e); }
        return val;
    }

    /*
     * Convert to HEX value
     */
    public static String toHex(final byte[] buf) {
        // Two characters per byte: byte -1 gives "ff" and byte 10 gives "0a".
        final char[] result = new char[2 * buf.length];
        int i = 0;
        for (final byte value : buf) {
            // Masking maps negative bytes onto 128..255, so the shift and the low-nibble mask both
            // index within 0..15.
            final int bits = value & 0xff;
            result[2 * i] = mHexChars[bits >>> 4];
            result[2 * i + 1] = mHexChars[bits & 0x0f];
            i++;
        }
        return new String(result);
    }
}
