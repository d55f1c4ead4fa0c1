/*
 * Turns names between underscore and camel case with regular expressions, and looks up Android
 * resource ids by name in the app's own package. The string helpers build on getIdFromR and return
 * an empty string when no matching resource exists. Character case and separators in the name
 * decide which resource is found, so callers must pass names exactly as the resources declare
 * them.
 */
package com.belratro.common.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据R文件的名称获取相应的资源ID
 */
public class RUtils {

    /**
     * 下划线转驼峰
     *
     * @param line 源字符串
     * @param smallCamel 大小驼峰,是否为小驼峰
     * @return 转换后的字符串
     */
    public static String underlineToCamel(String line, boolean smallCamel) {
        if (line == null || "".equals(line)) {
            return line;
        }
        StringBuffer sb = new StringBuffer();
        // Each match is one run of letters and digits plus an optional trailing underscore, so any
        // other character is dropped. For example, "user_name" with smallCamel true matches
        // "user_" at start 0, giving "u" plus "ser", then "name", giving "N" plus "ame", for
        // "userName".
        Pattern pattern = Pattern.compile("([A-Za-z\\d]+)(_)?");
        Matcher matcher = pattern.matcher(line);
        //匹配正则表达式
        while (matcher.find()) {
            String word = matcher.group();
            //当是true 或则是遍历到第一个单词的时候
            sb.append(smallCamel && matcher.start() == 0 ? Character.toLowerCase(word.charAt(0)) : Character.toUpperCase(word.charAt(0)));
            int index = word.lastIndexOf('_');
            if (index > 0) {
                sb.append(word.substring(1, index).toLowerCase());
            } else {
                sb.append(word.substring(1).toLowerCase());
            }
        }
        return sb.toString();
    }

    /**
     * 驼峰转下划线
     *
     * @param line 源字符串
     * @return 转换后的字符串
     */
    public static String camelToUnderline(String line) {
        if (line == null || "".equals(line)) {
            return line;
        }
        // The first character is upper-cased so the leading word also matches the pattern. For
        // example, "userName" becomes "UserName", matches "User" and "Name", and gives
        // "user_name"; runs of capitals split per letter, so "ABC" gives "a_b_c".
        line = String.valueOf(line.charAt(0)).toUpperCase().concat(line.substring(1));
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("[A-Z]([a-z\\d]+)?");
        Matcher matcher = pattern.matcher(line);
        while (matcher.find()) {
            String word = matcher.group();
            sb.append(word.toLowerCase());
            // An underscore follows every word except one that ends exactly at the end of the
            // input.
            sb.append(matcher.end() == line.length() ? "" : "_");
        }
        return sb.toString();
    }

    /**
     * Returns the id of the named resource of the given type, or 0 when no such
     * resource exists.
     */
    public static int getIdFromR(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getMipmapId(Context context, String name) {
        return getIdFromR(context, name, "mipmap");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdFromR(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdFromR(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdFromR(context, name, "drawable");
    }

    public static String getStringSourceValueBySourceName(Context context, String name) {
        // 根据当前语言设置，获取相应语言的值(如果国际化做好了)
        int resourceId = getIdFromR(context, name, "string");
        // A zero id means the name is unknown, which falls back to an empty string rather than
        // throwing.
        if (resourceId > 0) {
            return context.getString(resourceId);
        } else {
            return "";
        }
    }

    public static String getXyErrorString(Context context, String errorCode) {
        if (errorCode == null || errorCode.equals("")) {
            return "";
        }
        // For example, "E:100" becomes "xy_error_e_100": lower-cased, with every colon replaced by
        // an underscore.
        String name = "xy_error_" + errorCode.toLowerCase().replace(":", "_");
        int resourceId = getIdFromR(context, name, "string");
        if (resourceId > 0) {
            return context.getString(resourceId);
        } else {
            return "";
        }
    }
}
