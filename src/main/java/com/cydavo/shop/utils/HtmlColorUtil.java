package com.cydavo.shop.utils;

/**
 * 生成带颜色的 html 文本，交给 Html.fromHtml 显示
 */
public class HtmlColorUtil {

    /**
     * 例如 colorText("#ff0000", "12") 得到 &lt;font color='#ff0000'&gt;12&lt;/font&gt;
     */
    public static String colorText(String color, String text) {
        return "<font color='" + color + "'>" + text + "</font>";
    }
}
