/*
 * Converts text to and from a brace escape form. getString replaces each character outside the
 * XML-allowed ranges with "{hex}". getEmoji reverses this by turning every {…} token back into the
 * character with that hex code.
 */
package com.welsalio.app.utlis.user;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {
    public static String getEmoji(Context context, String text) {
        String ret =  text;
        // Non-greedy, so "{a}{b}" matches as two tokens rather than one.
        Pattern p = Pattern.compile("\\{(.*?)\\}");
        Matcher m = p.matcher(text);
        while(m.find()){
            String sa = m.group().toString();
            String name = sa.substring(1, sa.length()-1);
            try {
                // replace() swaps every copy of the token in one pass. A token that is not valid
                // hex, such as "{}", is logged and left as it is.
                ret = ret.replace(sa, String.valueOf((char) Integer.parseInt(name, 16)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String getString(String xml) {
        StringBuilder stringBuffer = new StringBuilder();
        int length = xml.length();
        for (int i = 0; i < length; i++) {
            char c = xml.charAt(i);
            // Surrogate code units (0xD800–0xDFFF) fall outside the allowed ranges. Each half of a
            // surrogate pair is therefore escaped on its own, for example 0xD83D becomes "{d83d}".
            if (isInvalidXmlChar(c)) {
                // 是无效的xml字符则将其转化为安全字符
                String digit = "{" + Integer.toHexString(c) + "}";
                stringBuffer.append(digit);
            } else {
                stringBuffer.append(c);
            }
        }
        return stringBuffer.toString();
    }

    private static boolean isInvalidXmlChar(char c) {
        // 过滤无效xml字符（空字符保持原样）
        return c != 0 && !(c == 0x9 || c == 0xa || c == 0xd || (c >= 0x20 && c <= 0xd7ff)
                || (c >= 0xe000 && c <= 0xfffd) || (c >= 0x10000 && c <= 0x10ffff));
    }
}
