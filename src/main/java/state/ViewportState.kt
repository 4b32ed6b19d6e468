package state

import com.google.android.gms.maps.model.LatLngBounds
import s5.a_2

object ViewportState {

    data class View(val bounds: LatLngBounds, val zoom: Float)

    /**
     * Single shared instance for the whole process; observers receive View values pushed into it.
     */
    private var subject: a_2<View> = a_2.n0()

    fun getSubject(): a_2<View> {
        return subject
    }
}
