/*
 * Registers itself as a Moshi adapter object. BigDecimal then travels as its string form and Joda
 * Instant as ISO-8601 text, and the shared moshi instance feeds the Retrofit converter.
 */
package app.network

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import java.math.BigDecimal
import org.joda.time.Instant
import org.joda.time.format.ISODateTimeFormat

object MoshiProvider {

    val moshi: Moshi = Moshi.Builder()
            .add(this)
            .build()

    @ToJson
    fun bigDecimal(value: BigDecimal): String {
        return value.toString()
    }

    @FromJson
    fun bigDecimal(value: String): BigDecimal {
        return BigDecimal(value)
    }

    @ToJson
    fun instant(value: Instant): String {
        // Writes date, hours, minutes, seconds and milliseconds with no zone offset, while parse
        // accepts any ISO instant string.
        return ISODateTimeFormat.dateHourMinuteSecondMillis().print(value)
    }

    @FromJson
    fun instant(value: String): Instant {
        return Instant.parse(value)
    }

}
