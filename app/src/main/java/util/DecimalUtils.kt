/*
 * Converts between strings and BigDecimal, accepting a comma as the decimal separator; parse
 * returns null for unparsable text, and format returns an empty string for null.
 */
package util

import java.math.BigDecimal

object DecimalUtils {
    @JvmStatic
    fun parse(decimalAsString: String): BigDecimal? {
        return try {
            val locDecimalAsString = decimalAsString.replace(",", ".")
            BigDecimal(locDecimalAsString)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun format(decimal: BigDecimal?): String {
        return decimal?.toString() ?: ""
    }
}
