/*
 * Masks the middle of a string with asterisks, keeping frontNum leading and endNum trailing
 * characters; any out-of-range count returns the input unchanged.
 */
package com.fennetra.cn.myapplication.utils;

public class StringUtils {

    /**
     * @param content  字符串
     * @param frontNum 替换第几位起,索引从0开始
     * @param endNum   末尾保留的字符个数
     * @return 替换后的字符串
     */
    public static String getStarString(String content, int frontNum, int endNum) {
        if (frontNum >= content.length() || frontNum < 0) {
            return content;
        }
        if (endNum >= content.length() || endNum < 0) {
            return content;
        }
        if (frontNum + endNum > content.length()) {
            return content;
        }

        String starStr = "";
        // One star per hidden character: "13812345678" with 3 and 4 hides 11-3-4 = 4 characters
        // and gives "138****5678". When frontNum plus endNum equals the length, no stars are
        // added.
        for (int i = 0; i < (content.length() - frontNum - endNum); i++) {
            starStr = starStr + "*";
        }
        return content.substring(0, frontNum) + starStr + content.substring(content.length() - endNum, content.length());
    }
}
