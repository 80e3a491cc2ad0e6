/*
 * Hashes the UTF-8 bytes of a string with MD5; HYGameWebApi signatures and password fields depend
 * on this exact format.
 */
package com.nordevik.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HYGameMD5 {

    /**
     * 字符串的 MD5，32位大写十六进制
     */
    public static String upperCaseMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X keeps leading zeros and prints negative bytes unsigned, so 0x0A gives 0A
                // and -1 gives FF.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
