/*
 * Hashes the string's bytes, in the platform default charset, with MD5 and returns 32 lowercase
 * hex characters, or null on failure.
 */
package com.obvibex.justibian.util;

import java.security.MessageDigest;

/**
 * md5 工具
 */

public class Md5Utils {
    /**
     * md5 加密
     *
     * @param pwd 待加密的字符串
     * @return 加密后的MD5
     */
    public static String md5(String pwd) {
        try {
            //  1.创建加密对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //  2.加密
            byte[] result = digest.digest(pwd.getBytes());
            //  3.遍历result,转成32位的字符串
            StringBuffer sb = new StringBuffer();
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as "ff".
            for (byte b : result) {
                //  与运算
                int num = b & 0xff;
                //  16进制
                String hex = Integer.toHexString(num);
                // toHexString drops leading zeros, so 0x0a gives "a", padded here to "0a".
                if (hex.length() == 1) { // 补0
                    hex = "0" + hex;
                }
                sb.append(hex);

            }
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
