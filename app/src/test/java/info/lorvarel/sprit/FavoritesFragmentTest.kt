/*
 * Checks the favorites drawer of the map screen. Favorites saved in preferences are fetched and
 * listed cheapest first for the selected fuel, each with its brand icon, and a click on a row
 * opens that station's detail. With no favorites the drawer shows its empty image and makes no
 * request. The companion starts the map screen with given favorites and reads the drawer's rows,
 * and other screen tests use both.
 */
package info.lorvarel.sprit

import Start
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.lorvarel.sprit.R
import info.lorvarel.sprit.map.MapActivity
import info.lorvarel.sprit.model.Fuel
import info.lorvarel.sprit.model.PetrolStation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StationServer
import state.AppPreferences

@RunWith(RobolectricTestRunner::class)
class FavoritesFragmentTest {

    private val server = StationServer.start()

    @Test
    fun favoritesAreListedByPriceWithTheirIconsAndOpenTheirDetail() {
        val activity = startMap("g-aral-weender", "k-star-holland", "g-jet-groner")
        val rows = rows(activity)
        // Cells 1 to 3 of each row are joined by spaces, and the order follows the E5 price:
        // 1.75⁹, then 1.76⁹, then 1.79⁹.
        assertEquals(listOf("JET Göttingen 1.75⁹", "star Kassel 1.76⁹", "Aral Göttingen 1.79⁹"),
                rows.map { row -> (1..3).joinToString(" ") { (row.getChildAt(it) as TextView).text } })
        // The second row shows the lock drawable from resources, while the first shows a
        // downloaded bitmap icon.
        assertEquals(R.drawable.ic_lock, shadowOf((rows[1].getChildAt(0) as ImageView).drawable).createdFromResId)
        assertTrue((rows[0].getChildAt(0) as ImageView).drawable is BitmapDrawable)

        // A station whose E5 list is empty sorts last.
        val empty = DetailActivityTest.station("g-aral-weender").copy(uuid = "empty", fuelPrices = mapOf(Fuel.E5 to emptyList()))
        assertEquals(listOf("g-jet-groner", "empty"),
                listOf(empty, DetailActivityTest.station("g-jet-groner")).sortedWith(PetrolStation.Comparators.price).map { it.uuid })

        // Clicking the cheapest row starts the detail screen with that station as its extra.
        rows[0].performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals("g-jet-groner", (detail.getSerializableExtra("station") as PetrolStation).uuid)
    }

    @Test
    fun withoutFavoritesTheEmptyImageShowsWithoutARequest() {
        // The request count is taken first, to show that starting with no favorites adds none.
        val requests = server.requests.size
        val activity = startMap()
        assertTrue(rows(activity).isEmpty())
        // Child 1 of the drawer is the empty image, while child 0 is the list.
        assertEquals(View.VISIBLE, activity.findViewById<ViewGroup>(R.id.favorites)!!.getChildAt(1).visibility)
        assertEquals(requests, server.requests.size)
    }

    companion object {
        fun startMap(vararg favorites: String): MapActivity {
            StationServer.start()
            AppPreferences.fuel.set(Fuel.E5)
            AppPreferences.favorites.set(favorites.toSet())
            val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
            // Two seconds give the favorites fetch and the icon loads time to finish before rows
            // are read.
            Start.settle(2)
            return activity
        }

        /** The rows of the favorites drawer. */
        fun rows(activity: MapActivity): List<ViewGroup> {
            // Child 0 of the drawer is its list, and a RecyclerView's children are only the rows
            // laid out.
            val list = activity.findViewById<ViewGroup>(R.id.favorites)!!.getChildAt(0) as RecyclerView
            return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
        }
    }
}
