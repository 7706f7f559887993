/*
 * Builds display text: a strikethrough span over the whole string, and a copy with its first
 * character upper-cased.
 */
package com.cydavo.shop.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

/**
 * 文本格式化工具类
 */
public class TextFormatter {

    /**
     * 给文字加删除线（原价显示）
     */
    public static SpannableString strikeThrough(String text) {
        // A null text becomes an empty span, so callers always get a non-null SpannableString.
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 首字母大写，例如 "color" 变为 "Color"
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first char is upper-cased, in the default locale, and the rest is kept as is;
        // "color" gives "Color".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
