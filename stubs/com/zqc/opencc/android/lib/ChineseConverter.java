// Stand-in for OpenCC for Android (com.zqc.opencc.android.lib), not served: converts traditional to simplified
// Chinese character by character with a short table of common characters; others stay as they are.
package com.zqc.opencc.android.lib;

import android.content.Context;

public class ChineseConverter {
    private static final String TRADITIONAL =
            "這個們來說時會對開關門問題學習發現東車長電話點頭愛國語書寫讀聽見覺還進過後裡麼沒為與從"
                    + "麗貓龍鳥馬魚雲風機場區體氣視線錢買賣錯誤號碼請讓謝認識記憶網絡頁圖畫樂歡實際態應該"
                    + "當幾隻萬億經濟歷華夢園寶貝媽爺動劇戲聲節較變無蘭專業許辦劃傳統處邊遠離廣輕鬆歲親";
    private static final String SIMPLIFIED =
            "这个们来说时会对开关门问题学习发现东车长电话点头爱国语书写读听见觉还进过后里么没为与从"
                    + "丽猫龙鸟马鱼云风机场区体气视线钱买卖错误号码请让谢认识记忆网络页图画乐欢实际态应该"
                    + "当几只万亿经济历华梦园宝贝妈爷动剧戏声节较变无兰专业许办划传统处边远离广轻松岁亲";

    public static String convert(String text, ConversionType type, Context context) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = TRADITIONAL.indexOf(c);
            out.append(index >= 0 ? SIMPLIFIED.charAt(index) : c);
        }
        return out.toString();
    }
}
