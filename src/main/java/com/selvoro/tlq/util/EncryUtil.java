/*
 * Computes an MD5 hex fingerprint of text with one static call that keeps no state, as the test
 * login helper does for a password.
 */
package com.selvoro.tlq.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryUtil {

    /**
     * MD5 摘要（UTF-8 编码），返回 32 位小写十六进制字符串；str 为 null 时按空串计算
     */
    public static String MD5(String str) {
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives an int in 0..255 and %02x pads it to two digits, so byte 0x0A
                // prints 0a and the 16 digest bytes always yield 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected; it is
            // rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
