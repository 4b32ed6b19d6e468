/*
 * Adapts a PetrolStation into an item the map clustering library can place, positioned at the
 * station's coordinates and titled with its uuid.
 */
package app.map

import info.lorvarel.sprit.model.PetrolStation
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class MarkerData(val petrolStation: PetrolStation) : ClusterItem {

    override fun getPosition(): LatLng {
        return LatLng(petrolStation.latitude, petrolStation.longitude)
    }

    override fun getTitle(): String {
        return petrolStation.uuid
    }

    override fun getSnippet(): String {
        return ""
    }

}
