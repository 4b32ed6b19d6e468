package directions

import com.google.android.gms.maps.model.LatLng

/**
 * Builds the directions request from origin to destination. Its base is a setting, the system
 * property sprit.directions.baseUrl, that the start and the tests point at the server in stubs/.
 */
object DirectionsUrl {
    /**
     * Read once, when the object is first used. Changing the property after that has no effect.
     */
    private val baseUrl: String = System.getProperty("sprit.directions.baseUrl")
            ?: "https://maps.googleapis.com/maps/api/directions/json"

    fun create(origin: LatLng, destination: LatLng, key: String): String {
        return "$baseUrl?origin=${origin.latitude},${origin.longitude}" +
                "&destination=${destination.latitude},${destination.longitude}&key=$key"
    }
}
