/*
 * Hashes a string with MD5 after encoding it in the given charset.
 */
package top.telmevo.sina.ToolsClass;

import java.security.MessageDigest;

/**
 * MD5 签名（小写十六进制）
 */
public class MD5Utils {

    public static String MD5Encode(String origin, String charsetname) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(origin.getBytes(charsetname));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into the range 0–255, so each byte
                // prints as exactly two hex digits; for example, -1 becomes "ff". The 16 digest
                // bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown charset or a missing algorithm returns null, so callers must handle null.
            return null;
        }
    }
}
