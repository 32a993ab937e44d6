package com.talririo.smartcall.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DecimalUtil {

    /** Two decimals with a dot, e.g. 37.3f gives "37.30". */
    public static String decimalformat2pointer(float value) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
