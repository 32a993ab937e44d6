/*
 * Converts between base-2 strings and Ints, printing each result to standard output.
 */
package com.talririo.smart.base.utils

object FormatUtils {

    private var TAG = "FormatUtils"

    /**
     * Parses str as base 2, so "101" gives 5.
     */
    fun byteToInt(str: String): Int{
        var int = str.toInt(2)
        val builder = int.toString()
        println(TAG + "builder is " + builder)
        return builder.toInt()
    }

    // Binary string left-padded with zeros to at least 7 digits
    fun intToByte(decimal: Int): String {
        val binaryOg = Integer.toBinaryString(decimal)
        // 5 gives "101" and zeroLen 4, so the result is "0000101"; longer strings make zeroLen
        // negative and the range empty.
        val zeroLen = 7 - binaryOg.length
        val builder = StringBuilder()
        (1..zeroLen).forEach { builder.append("0") }
        builder.append(binaryOg)
        println(TAG + "builder is " + builder)
        return builder.toString()
    }
}
