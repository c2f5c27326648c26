package com.welsalio.app.utlis;

public class StringCheckUtils {

    public static boolean isCollectionSplicing(String url){
        if(url==null){
            return false;
        }
        // matches needs the whole string to fit, so "" and "123" give false while "12a" gives
        // true.
        return !url.matches("^[0-9]*");
    }
    /**
     * 验证是否为邀请码
     *
     * @param realName
     * @return
     */
    public static boolean isInvitationCode(String realName) {
        // Exactly 8 characters: "L" then 7 letters or digits; null throws.
        return realName.matches("^L[0-9a-zA-Z]{7}");
    }
    /**
     * @param str 需要测试的字符串。
     * @return 如果字符串非空、长度不超过8且不含网址则返回真
     */
    public static boolean isSearch(String str) {
        // Only a literal ".com" or ".cn" counts as a link, so "1com" does not.
        return !(str == null || str.equals("") || str.length() > 8 || matchesRegex(".*(http://|https://|\\.com|\\.cn).*", str));

    }

    public static boolean checkSearch(String url) {
        String regex = ".*(http://|https://|\\.com|\\.cn).*";

        //去除字符串中的换行、制表符
        url = removeWhitespace(url);

        return matchesRegex(regex, url);
    }

    // 去除字符串中的换行符、制表符
    private static String removeWhitespace(String input) {
        // Inside the brackets "|" is literal, so pipe characters are removed along with newlines
        // and tabs.
        return input.replaceAll("[\\\n|\\\t]", "");
    }

    // 使用正则表达式检测字符串是否满足给定的模式
    private static boolean matchesRegex(String regex, String input) {
        return input.matches(regex);
    }

}
