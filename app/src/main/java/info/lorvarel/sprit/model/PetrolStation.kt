/*
 * Models a fuel station with its location, address, opening hours and per-fuel price lists, all
 * Serializable so a station can be passed whole. Favorite status and the selected fuel live in
 * AppPreferences, not on the station, so the favorite methods read and rewrite that shared
 * collection by uuid. Price display and price sorting both use the first entry of the list for the
 * chosen fuel.
 */
package info.lorvarel.sprit.model

import java.io.Serializable
import java.math.BigDecimal
import java.text.NumberFormat

import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsLast

import org.joda.time.Instant

import state.AppPreferences

data class PetrolStation(
        val uuid: String,
        val latitude: Double,
        val longitude: Double,
        val brand: String? = null,
        val icon: String? = null,
        val name: String,
        val closed: Boolean,
        val address: Address,
        val businessHoursExceptions: List<BusinessHoursException>? = null,
        val businessHours: List<BusinessHours>? = null,
        val fuelPrices: Map<Fuel, List<FuelPrice>>? = null
) : Serializable {

    /**
     * Writes back the stored favorites with this uuid added; deleteFavorite removes it the same
     * way.
     */
    fun addFavorite() {
        AppPreferences.favorites().set(AppPreferences.favorites().get() + uuid)
    }

    fun deleteFavorite() {
        AppPreferences.favorites().set(AppPreferences.favorites().get() - uuid)
    }

    /**
     * Reads the selected fuel from preferences on every call.
     */
    fun fuelPrice() = fuelPrice(AppPreferences.fuel().get())

    /**
     * Null when there is no price map, no entry for this fuel, or an empty list.
     */
    fun fuelPrice(fuel: Fuel) = fuelPrices?.get(fuel)?.firstOrNull()?.formattedPrice()

    fun isFavorite() = uuid in AppPreferences.favorites().get()

    /**
     * Every field defaults to an empty string, so a partial address can still be built.
     */
    data class Address(
            val street: String = "",
            val houseNumber: String = "",
            val place: String = "",
            val postcode: String = ""
    ) : Serializable

    data class BusinessHoursException(
            val fromTimestamp: Instant,
            val toTimestamp: Instant,
            val closed: Boolean
    ) : Serializable

    data class BusinessHours(
            val days: String,
            val time: String
    ) : Serializable

    data class FuelPrice(
            val price: BigDecimal,
            val startTime: Instant
    ) : Serializable {

        // Shows the last digit of the formatted price as a superscript digit.
        fun formattedPrice(): String {
            val format = NumberFormat.getInstance().format(price)
            // A final 0 falls to else and stays unchanged; a final character that is not a digit
            // makes toInt throw NumberFormatException. Example: 1.759 formats as "1.759" in a
            // dot-decimal locale and becomes "1.75⁹".
            return when (format.substring(format.length - 1).toInt()) {
                1 -> format.substring(0, format.length - 1) + '\u00B9'
                2 -> format.substring(0, format.length - 1) + '\u00B2'
                3 -> format.substring(0, format.length - 1) + '\u00B3'
                4 -> format.substring(0, format.length - 1) + '\u2074'
                5 -> format.substring(0, format.length - 1) + '\u2075'
                6 -> format.substring(0, format.length - 1) + '\u2076'
                7 -> format.substring(0, format.length - 1) + '\u2077'
                8 -> format.substring(0, format.length - 1) + '\u2078'
                9 -> format.substring(0, format.length - 1) + '\u2079'
                else -> format
            }
        }
    }

    object Comparators {
        /**
         * Uses the first entry for the selected fuel, like fuelPrice(). A station with no prices
         * for it, or an empty list, sorts last.
         */
        val price = compareBy<PetrolStation, BigDecimal?>(nullsLast(naturalOrder())) {
            // The fuel is read per comparison, so a sort uses whatever fuel is selected at that
            // moment.
            it.fuelPrices?.get(AppPreferences.fuel().get())?.firstOrNull()?.price
        }
    }
}
