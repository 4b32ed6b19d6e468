/*
 * Lets an implementing Context get a position once. It tries the last known GPS fix, then the last
 * known network fix, and otherwise waits for a single GPS update delivered on the main looper. A
 * SecurityException from a missing location permission yields null through the callback.
 */
package util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import org.jetbrains.anko.locationManager

interface LocationHost {

    @SuppressLint("MissingPermission")
    fun requestLocation(callback: (LatLng?) -> Unit) {
        try {
            // The cast throws ClassCastException if the implementer is not a Context, and only
            // SecurityException is caught.
            val locationManager = (this as Context).locationManager
            val location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            // With no cached fix, the callback runs later, and it is never called if GPS delivers
            // no update.
            if (location == null) {
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, object: LocationListener {
                    override fun onLocationChanged(location: Location) {
                        callback.invoke(LatLng(location.latitude, location.longitude))
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                    override fun onProviderEnabled(provider: String) {}
                    override fun onProviderDisabled(provider: String) {}
                }, Looper.getMainLooper())
            } else {
                callback.invoke(LatLng(location.latitude, location.longitude))
            }
        } catch (se: SecurityException) {
            callback.invoke(null)
        }
    }
}
