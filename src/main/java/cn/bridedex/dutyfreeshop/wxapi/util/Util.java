/*
 * Computes SHA-1 digests of text for callers, encoding the input as UTF-8 first.
 */
package cn.bridedex.dutyfreeshop.wxapi.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.bridedex.dutyfreeshop.utils.CommonUtils;

public class Util {

    /**
     * UTF-8 텍스트의 SHA-1 (16진수 소문자)
     */
    public static String sha1(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return CommonUtils.bytesToHexString(digest.digest(str.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide SHA-1 and UTF-8, so these failures are rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
