/*
 * Builds price strings from a number and a currency symbol, usually the current symbol from
 * DataControl. Each formatting method returns an empty string when context is null. The symbol and
 * the number formatted by NumberUtils are placed into a fixed pattern or into the price format
 * resources. roundToTwoDecimals is a separate half-up rounding helper.
 */
package com.cydavo.shop.utils;

import android.content.Context;

import com.cydavo.shop.R;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.NumberUtils;

import java.math.BigDecimal;

/**
 * 格式化价格工具类
 *
 */
public class PriceFormatter {
    /**
     * 格式化价格
     */
    public static String formatPrice(Context context, double price) {
        if (context == null)
            return "";
        // A fixed pattern rather than a resource: the symbol, one space, then the number.
        String strPrice = "%1$s %2$s" ;
        String csymbol = DataControl.getInstance().getDataCollection().getCurrency().getCsymbol();
        if (csymbol == null) {
            csymbol = "";
        }
        return String.format(strPrice, csymbol, NumberUtils.formatNumber(price, csymbol));

    }

    /**
     * 格式化没有币种的价格
     */
    public static String formatPriceNoCurrency(Context context, double price) {
        if (context == null)
            return "";
        String strPrice = context.getResources().getString(R.string.price_format_no_currency);
        String csymbol = DataControl.getInstance().getDataCollection().getCurrency().getCsymbol();
        // The symbol is passed to NumberUtils as read, without the null-to-empty step the other
        // methods use; it is not itself a format argument.
        return String.format(strPrice, NumberUtils.formatNumber(price, csymbol));
    }

    /**
     * 价格带货币符号
     */
    public static String formatPriceWithSymbol(Context context, double price) {
        if (context == null)
            return "";
        String strPrice = context.getResources().getString(R.string.price_format);

        String csymbol = DataControl.getInstance().getDataCollection().getCurrency().getCsymbol();
        if (csymbol == null) {
            csymbol = "";
        }
        return String.format(strPrice, csymbol, NumberUtils.formatNumber(price, csymbol));
    }

    /**
     * 格式化价格
     */
    public static String formatPriceSymbolTrailing(Context context, double price) {
        if (context == null)
            return "";
        String strPrice = context.getResources().getString(R.string.price_format);
        String csymbol = DataControl.getInstance().getDataCollection().getCurrency().getCsymbol();
        if (csymbol == null) {
            csymbol = "";
        }
        // Same resource as formatPriceWithSymbol, but the number is the first format argument and
        // the symbol the second.
        return String.format(strPrice, NumberUtils.formatNumber(price, csymbol), csymbol);
    }

    /**
     * 根据合计的货币格式化
     */
    public static String formatPriceWithCurrency(Context context, double totalPrice, String totalCurrency) {
        if (context == null)
            return "";
        String strPrice = context.getResources().getString(R.string.price_format);
        // Uses the caller's currency for both the symbol argument and number formatting, not the
        // current currency from DataControl.
        return String.format(strPrice, totalCurrency, NumberUtils.formatNumber(totalPrice, totalCurrency));
    }
    /**
     * 格式化价格
     */
    public static String formatPriceDefault(Context context, double price) {

        if (context == null)
            return "";
        // Same pattern and steps as formatPrice, so both give the same text for the same input.
        String strPrice = "%1$s %2$s";
        String csymbol = DataControl.getInstance().getDataCollection().getCurrency().getCsymbol();
        if (csymbol == null) {
            csymbol = "";
        }
        return String.format(strPrice, csymbol, NumberUtils.formatNumber(price, csymbol));

    }

    /**
     * 四舍五入保留两位小数
     */
    public static double roundToTwoDecimals(double val) {
        // BigDecimal.valueOf(double) uses the decimal string of the value, so 2.675 rounds to 2.68
        // even though it is stored as 2.67499….
        BigDecimal bg = BigDecimal.valueOf(val).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Half-up rounds ties away from zero, so -1.005 becomes -1.01 before it is converted back
        // to a double.
        return bg.doubleValue();
    }
}
