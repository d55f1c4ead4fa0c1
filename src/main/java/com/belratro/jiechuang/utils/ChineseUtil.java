/*
 * Two independent string checks. isMessyCode flags any character that plain ASCII or readable
 * Chinese text would not contain. getEncoding returns the first charset in a fixed list that
 * encodes and decodes the string without changing it.
 */
package com.belratro.jiechuang.utils;

import java.io.UnsupportedEncodingException;

/**
 * 乱码判断与字符串编码识别（扫码结果重新解码时使用）。
 */
public class ChineseUtil {

    /**
     * Order matters because the first charset that round-trips wins, so GB2312 is tried before the
     * wider GBK.
     */
    private static final String[] ENCODINGS = {"GB2312", "ISO-8859-1", "UTF-8", "GBK"};

    /**
     * 含有字母、数字、标点、空白、中文之外的字符（如错误字符集产生的替换符、控制符、
     * 单字节字符集解出的西欧字符）即视为乱码。
     */
    public static boolean isMessyCode(String str) {
        // Null counts as not garbled.
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // In the ASCII range only control characters that are not whitespace count as garbage,
            // so tabs and newlines pass.
            if (c < 0x80) {
                if (Character.isISOControl(c) && !Character.isWhitespace(c)) {
                    return true;
                }
            } else if (c <= 0xFF || !isNormal(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNormal(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return Character.isLetterOrDigit(c)
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * 返回能让字符串原样往返的编码（按 GB2312、ISO-8859-1、UTF-8、GBK 顺序），都不行时返回 ""。
     */
    public static String getEncoding(String str) {
        for (String encoding : ENCODINGS) {
            // An unsupported charset name is skipped rather than ending the search.
            try {
                // A charset that cannot represent a character fails the equality test, so the next
                // one is tried. For a string of only ASCII characters, GB2312 already round-trips
                // and is returned.
                if (str.equals(new String(str.getBytes(encoding), encoding))) {
                    return encoding;
                }
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        // A null str never reaches this line, because the first getBytes call throws
        // NullPointerException.
        return "";
    }
}
