/*
 * Drives the station detail screen under Robolectric against the stub server. Each test fetches a
 * station from the station API, starts DetailActivity with it as the station extra and runs the
 * looper for a second. The tests check what the content below the map shows and that the favorite
 * menu item writes the favorites preference, with the map screen's drawer following. They also
 * check that the buttons start the maps and report screens, that up snapshots the map and closes,
 * and how the camera frames the station with or without a known location.
 */
package info.lorvarel.sprit

import Start
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.network.PetrolStationService
import app.report.binding.DetailBinding
import com.google.android.gms.maps.model.LatLng
import de.lorvarel.sprit.R
import info.lorvarel.sprit.model.Fuel
import info.lorvarel.sprit.model.PetrolStation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StationServer
import state.AppPreferences

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    /**
     * The station fetches and the screen's own requests all go to this server.
     */
    private val server = StationServer.start()

    @Test
    fun detailShowsTitleAddressPricesHoursExceptionsAndOpenState() {
        val aral = startDetail("g-aral-weender")
        val content = content(aral)
        // The brand becomes the collapsing toolbar's title.
        assertEquals("Aral", aral.collapsingToolbar.title)
        assertEquals("Weender Landstraße 100", (content.getChildAt(0) as TextView).text)
        assertEquals("37075 Göttingen", (content.getChildAt(1) as TextView).text)
        // The open state is shown as enabled or disabled, and this station is open.
        assertTrue(content.getChildAt(2).isEnabled)
        // Prices show their third decimal raised, so the server's 1.799 for E5 reads 1.79⁹.
        assertEquals(listOf("Super E5 1.79⁹ €", "Super E10 1.73⁹ €", "Diesel 1.65⁹ €"), cells(content.getChildAt(3)))
        assertEquals(listOf("Mo-Fr 06:00 - 22:00", "Sa-So 07:00 - 21:00"), cells(content.getChildAt(4)))
        assertEquals(View.VISIBLE, content.getChildAt(5).visibility)
        val exception = cells((content.getChildAt(5) as LinearLayout).getChildAt(0)).single()
        // An exception row joins its date cell and its state cell, and only the two ends are
        // checked.
        assertTrue(exception, exception.startsWith("24. Dec") && exception.endsWith("closed"))

        // No brand, closed, no E10 price, no business hours, no exceptions.
        val free = startDetail("g-hannoversche")
        assertEquals("Tankstelle Hannoversche Straße", free.collapsingToolbar.title)
        assertFalse(content(free).getChildAt(2).isEnabled)
        // A missing price shows a dash; index 1 is the E10 row, which follows E5.
        assertEquals("Super E10 -", cells(content(free).getChildAt(3))[1])
        // With no exceptions the whole section is gone, not just empty.
        assertEquals(View.GONE, content(free).getChildAt(5).visibility)
    }

    @Test
    fun favoriteItemTogglesTheStationAndTheDrawerFollows() {
        // The map screen is started first so its favorites drawer is alive to react when the
        // detail changes the favorites.
        val map = FavoritesFragmentTest.startMap()
        val detail = startDetail("g-aral-weender")
        val menu = detail.findViewById<Toolbar>(R.id.parallax_toolbar)!!.menu
        // Not yet a favorite, so only the inactive item is visible.
        assertFalse(menu.findItem(R.id.menuActiveFavorite).isVisible)

        // The settle gives the saved favorite time to reach the map's drawer before its rows are
        // counted.
        menu.performIdentifierAction(R.id.menuInactiveFavorite, 0)
        Start.settle(2)
        assertEquals(setOf("g-aral-weender"), AppPreferences.favorites.get())
        assertTrue(menu.findItem(R.id.menuActiveFavorite).isVisible)
        assertEquals(1, FavoritesFragmentTest.rows(map).size)

        // The active item removes the station again, leaving an empty set and an empty drawer.
        menu.performIdentifierAction(R.id.menuActiveFavorite, 0)
        Start.settle(2)
        assertEquals(emptySet<String>(), AppPreferences.favorites.get())
        assertTrue(FavoritesFragmentTest.rows(map).isEmpty())
    }

    @Test
    fun buttonsOpenMapsAndReportAndUpTakesASnapshotAndCloses() {
        val activity = startDetail("g-aral-weender")
        // findBinding works from a view inside the bound layout, here the app bar.
        val binding = DataBindingUtil.findBinding<DetailBinding>(activity.findViewById(R.id.appBar)!!)!!
        binding.fab.performClick()
        val maps = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        // The route intent puts the station's latitude and longitude after daddr as the
        // destination.
        assertEquals("http://maps.google.com/maps?daddr=51.5523,9.934", maps.dataString)

        binding.actionButton.performClick()
        val report = shadowOf(activity).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, report.component!!.className)

        // Up first takes the map as an image into mapSnapshot and then finishes; the one-second
        // settle lets the snapshot arrive.
        activity.onSupportNavigateUp()
        Start.settle(1)
        assertNotNull(binding.mapSnapshot.drawable)
        assertTrue(activity.isFinishing)

        // Up before the map has arrived closes without a snapshot.
        val early = Robolectric.buildActivity(DetailActivity::class.java, activity.intent).create().get()
        early.onSupportNavigateUp()
        assertTrue(early.isFinishing)
    }

    @Test
    fun mapFitsStationAndLocationWithTheDistanceOrCentresTheStation() {
        val application = RuntimeEnvironment.getApplication()
        val centred = startDetail("g-aral-weender")
        // With no known location the camera centres on the station at zoom 15.
        assertEquals(LatLng(51.5523, 9.934), centred.googleMap.cameraPosition.target)
        assertEquals(15f, centred.googleMap.cameraPosition.zoom)

        // The granted permission and a last known location make the camera fit bounds that hold
        // both points.
        shadowOf(application).grantPermissions(ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5413; longitude = 9.9158 }
        @Suppress("DEPRECATION")
        shadowOf(application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val routed = startDetail("g-aral-weender")
        val visible = routed.googleMap.projection.visibleRegion.latLngBounds
        assertTrue(visible.contains(LatLng(51.5523, 9.934)) && visible.contains(LatLng(51.5413, 9.9158)))
        // The title gains the distance from the location to the station, about 1.8 km for these
        // two points.
        assertEquals("Aral - 1.8 km", routed.collapsingToolbar.title)
    }

    private fun startDetail(uuid: String): DetailActivity {
        // Fixes the selected fuel, so each run starts from the same preference.
        AppPreferences.fuel.set(Fuel.E5)
        // The station reaches the screen as a serializable extra named station.
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java).putExtra("station", station(uuid))
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        Start.settle(1)
        return activity
    }


    companion object {
        /** The station as the station API serves it. */
        fun station(uuid: String): PetrolStation =
                PetrolStationService.fetchPetrolStationsByUuids(setOf(uuid)).blockingGet().single()
    }

    /** The views below the map: address, city, open state, prices, hours, exceptions, report. */
    private fun content(activity: DetailActivity) =
            DataBindingUtil.findBinding<DetailBinding>(activity.findViewById(R.id.appBar)!!)!!.actionButton.parent as LinearLayout

    /**
     * Reads each row of a list as its first two text cells joined by a space, such as a fuel name
     * and its price.
     */
    private fun cells(list: View): List<String> = (list as RecyclerView).let { rv ->
        (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i) as LinearLayout
            "${(row.getChildAt(0) as TextView).text} ${(row.getChildAt(1) as TextView).text}"
        }
    }
}
