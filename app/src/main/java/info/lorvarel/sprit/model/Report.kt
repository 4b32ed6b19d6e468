/*
 * Models a fuel-station report: station details, a nested address, per-fuel prices and client
 * metadata, with the issue time taken when the object is built.
 */
package info.lorvarel.sprit.model

import android.os.Build
import java.math.BigDecimal
import org.joda.time.Instant

/**
 * Prices start with every Fuel value mapped to null, so each fuel key exists before any price is
 * known.
 */
data class Report(
    val uuid: String,
    var name: String? = null,
    var brand: String? = null,
    var latitude: Float? = null,
    var longitude: Float? = null,
    var closed: Boolean? = null,
    val address: Address = Address(),
    var prices: Map<Fuel, @JvmSuppressWildcards BigDecimal?> = Fuel.values().associate { it to null },
    val client: Client = Client(),
    val issueTime: Instant = Instant.now()
) {

    data class Address(
        var street: String? = null,
        var houseNumber: String? = null,
        var place: String? = null,
        var postcode: String? = null
    )

    // systemVersion and device default to the running device's Build values when the object is
    // constructed.
    data class Client(
        val platform: String = "android",
        var systemVersion: String? = Build.VERSION.RELEASE,
        val device: String? = "${Build.MANUFACTURER} ${Build.MODEL}",
        var uuidDevice: String? = null,
        val version: String = "2.84.0", // app version name
        val build: Int = 504 // app build number
    )
}
