package state

import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.subjects.BehaviorSubject

object ViewportState {

    data class Viewport(val bounds: LatLngBounds, val zoom: Float)

    /**
     * Single shared instance for the whole process; observers receive Viewport values pushed into it.
     */
    val subject: BehaviorSubject<Viewport> = BehaviorSubject.create()
}
