/*
 * Lenient parsers plus price formatting and an email check. The parsers trim first, and any
 * exception, including the one from a null input, becomes zero.
 */
package com.cydavo.ttutil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 数字解析和格式化。解析失败(null, 空字符串, 非数字)时返回 0, 不抛异常。
 */
public class NumberUtils {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static int toInt(String value) {
        try {
            // Trimming lets " 12 " parse. Out-of-range input such as "3000000000" throws inside
            // parseInt and so gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * 价格数字: 日元(符号带 ¥ 或为 JPY)没有小数, 其他币种保留两位小数, 四舍五入, 小数点为 '.'
     * 如 formatNumber(12.345, "US$") 为 "12.35", formatNumber(1200.5, "JP¥") 为 "1201"
     */
    public static String formatNumber(double number, String currencySymbol) {
        // A null symbol counts as a non-yen currency, giving two decimals.
        boolean noDecimals = currencySymbol != null && (currencySymbol.contains("¥") || currencySymbol.contains("JPY"));
        // Building the BigDecimal from Double.toString rounds the decimal text and not the binary
        // value. 1.005 becomes 1.01, while new BigDecimal(1.005) would hold 1.00499… and give
        // 1.00.
        BigDecimal value = new BigDecimal(Double.toString(number)).setScale(noDecimals ? 0 : 2, BigDecimal.ROUND_HALF_UP);
        // Locale.US symbols keep '.' as the separator whatever the device locale. The pattern has
        // no grouping, so 1234.5 gives "1234.50".
        DecimalFormat format = new DecimalFormat(noDecimals ? "0" : "0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    /**
     * 是否是邮箱地址
     */
    public static boolean isEmail(String email) {
        // The address is trimmed before matching, so surrounding spaces are accepted.
        return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
    }
}
