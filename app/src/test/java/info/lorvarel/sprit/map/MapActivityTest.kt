/*
 * Robolectric tests drive MapActivity through camera moves, the fuel preference, marker clicks,
 * permission answers, the toolbar menu and the drawer, and read the results back from
 * ShadowGoogleMap, the snackbars, toasts and started intents. Camera moves go through moveTo,
 * which calls the activity's moveCamera and then Start.settle(3). A marker is mapped to its
 * station through the PetrolStationRenderer, and a null uuid marks a cluster. Eight of the ten
 * tests start through FavoritesFragmentTest.startMap; the first-start and destroyed-map tests
 * build the activity themselves, the latter after starting StationServer and setting the fuel.
 */
package info.lorvarel.sprit.map

import Start
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import de.lorvarel.sprit.R
import app.map.PetrolStationRenderer
import info.lorvarel.sprit.DetailActivity
import info.lorvarel.sprit.FavoritesFragmentTest
import info.lorvarel.sprit.FuelSelectDialogFragment
import info.lorvarel.sprit.SettingsActivity
import info.lorvarel.sprit.model.Fuel
import info.lorvarel.sprit.model.PetrolStation
import maps.ShadowGoogleMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StationServer
import state.AppPreferences
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapActivityTest {

    @Test
    fun firstStartAsksForTheFuelOnce() {
        Robolectric.buildActivity(MapActivity::class.java).setup()
        // Idling the main looper runs work posted during setup before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Not cancelable here, whereas the settings screen's fuel dialog shows a negative button.
        assertFalse(shadowOf(dialog).isCancelable)

        shadowOf(dialog).clickOnItem(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Fuel.DIESEL, AppPreferences.fuel.get())
        assertFalse(dialog.isShowing)

        // A second start after a fuel was chosen adds no FuelSelectDialogFragment, which is what
        // asking once means here.
        val next = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        assertTrue(next.supportFragmentManager.fragments.none { it is FuelSelectDialogFragment })
    }

    @Test
    fun stationsInTheExpandedBoundsBecomePriceMarkersAndClusters() {
        val activity = startMap()
        activity.moveTo(GOETTINGEN, 13f)
        // Shell and JET stand 20 m apart: one cluster, showing 2 and JET's price.
        assertEquals(setOf("g-aral-weender", "g-hannoversche", "g-esso-kasseler", null), activity.markers.map { activity.uuid(it) }.toSet())
        // The cluster marker is the one with a null uuid, and its items must be exactly Shell and
        // JET.
        assertEquals(setOf("g-shell-groner", "g-jet-groner"), activity.renderer.getCluster(activity.markers.first { activity.uuid(it) == null }).items.map { it.petrolStation.uuid }.toSet())
        assertEquals("1.79⁹", activity.price("g-aral-weender"))

        // Only Kassel's stations remain, so markers outside the new bounds are removed rather than
        // kept.
        activity.moveTo(KASSEL, 13f)
        assertEquals(setOf("k-aral-wilhelmshoeher", "k-total-frankfurter", "k-star-holland"), activity.markers.map { activity.uuid(it) }.toSet())
    }

    @Test
    fun zoomedOutOrFailedFetchesShowHintsAndLaterMovesStillFetch() {
        val activity = startMap()
        activity.moveTo(GOETTINGEN, 13f)
        // The same place at zoom 11 instead of 13 clears the markers and asks the user to zoom in.
        activity.moveTo(GOETTINGEN, 11f)
        assertTrue(activity.markers.isEmpty())
        assertEquals(activity.getString(R.string.zoom_in), activity.hint)

        // Across the date line the expanded box starts east of its end, which the server refuses.
        activity.moveTo(LatLng(50.0, 179.999), 13f)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 400"))
        activity.moveTo(GOETTINGEN, 13f)
        // Four markers, the three single stations and the Shell/JET cluster, so the earlier
        // failure did not stop later fetches.
        assertEquals(4, activity.markers.size)
    }

    @Test
    fun withoutConnectionTheHintShowsAndNothingIsFetched() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is how the connection is taken away; the call is deprecated, hence
        // the suppression.
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = startMap()
        activity.moveTo(GOETTINGEN, 13f)
        assertEquals(activity.getString(R.string.no_connection), activity.hint)
        assertTrue(activity.markers.isEmpty())
    }

    @Test
    fun anotherFuelClearsTheMarkersAndFetchesItsPrices() {
        val activity = startMap()
        activity.moveTo(GOETTINGEN, 13f)
        // markers is a copy taken from the shadow map, so before keeps the old Marker objects.
        val before = activity.markers
        AppPreferences.fuel.set(Fuel.DIESEL)
        Start.settle(3)
        // No old marker survives, even for stations shown again, so the fuel change replaces every
        // marker rather than updating it.
        assertTrue(activity.markers.none { it in before })
        assertEquals("1.65⁹", activity.price("g-aral-weender"))
    }

    @Test
    fun aDestroyedMapNoLongerFollowsTheFuel() {
        // This test builds the activity itself, so the server and the E5 fuel are set up here
        // first.
        StationServer.start()
        AppPreferences.fuel.set(Fuel.E5)
        val controller = Robolectric.buildActivity(MapActivity::class.java).setup()
        Start.settle(2)
        controller.get().moveTo(GOETTINGEN, 13f)
        val before = controller.get().markers
        controller.pause().stop().destroy()
        AppPreferences.fuel.set(Fuel.DIESEL)
        Start.settle(3)
        // Equal lists mean the same Marker objects in the same order, so the destroyed activity
        // drew nothing after the fuel change.
        assertEquals(before, controller.get().markers)
    }

    @Test
    fun tappingAStationOpensItsDetailAndTappingAClusterFitsIt() {
        val activity = startMap()
        activity.moveTo(GOETTINGEN, 13f)
        val map = ShadowGoogleMap.of(activity.googleMap)
        map.click(activity.markers.first { activity.uuid(it) == "g-esso-kasseler" })
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        assertEquals("g-esso-kasseler", (@Suppress("DEPRECATION") detail.getSerializableExtra("station") as PetrolStation).uuid)

        // The cluster click must bring the camera close to its two stations, 20 m apart, at a zoom
        // above 15.
        map.click(activity.markers.first { activity.uuid(it) == null })
        Start.settle(1)
        val camera = activity.googleMap.cameraPosition
        assertTrue(camera.zoom > 15f)
        assertEquals(51.53305, camera.target.latitude, 0.0001)
        assertEquals(9.91515, camera.target.longitude, 0.0001)
    }

    @Test
    fun grantedLocationMovesTheCameraThereAndTurnsOnTheLayer() {
        val application = RuntimeEnvironment.getApplication()
        // With both permissions granted and a GPS fix at 51.3, 9.5, the location button moves the
        // camera without a permission request.
        shadowOf(application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.3; longitude = 9.5 }
        @Suppress("DEPRECATION")
        shadowOf(application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val activity = startMap()
        activity.fab.performClick()
        Start.settle(1)
        assertEquals(LatLng(51.3, 9.5), activity.googleMap.cameraPosition.target)
        assertEquals(15f, activity.googleMap.cameraPosition.zoom)
        assertTrue(activity.googleMap.isMyLocationEnabled)
    }

    @Test
    fun refusedLocationShowsTheRationaleOrTheDenial() {
        val activity = startMap()
        activity.fab.performClick()
        // Without the rationale flag the refusal gives the denied hint and leaves the my-location
        // layer off.
        refuseLocation(activity)
        assertEquals(activity.getString(R.string.access_geolocation_denied), activity.hint)
        assertFalse(activity.googleMap.isMyLocationEnabled)

        Start.settle(3)
        // The stub's fragment reads this flag through shouldShowRequestPermissionRationale for
        // each refused name, so the second refusal gives the rationale hint.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true)
        activity.fab.performClick()
        refuseLocation(activity)
        assertEquals(activity.getString(R.string.access_geolocation_rationale), activity.hint)
    }

    @Test
    fun settingsItemOpensSettingsAndTheDrawerSwitchesTheTitle() {
        val activity = startMap()
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.menuShowSettings, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.favoritesDrawer.openDrawer(Gravity.START)
        drawFrames(activity)
        assertEquals(activity.getString(R.string.favorites), activity.supportActionBar!!.title)
        activity.favoritesDrawer.closeDrawer(Gravity.START)
        drawFrames(activity)
        assertEquals(activity.getString(R.string.app_name), activity.supportActionBar!!.title)
    }

    private fun startMap() = FavoritesFragmentTest.startMap()

    /** Draws the window frame by frame, which moves a settling drawer along. */
    private fun drawFrames(activity: MapActivity) {
        // Sixty frames, each followed by 16 ms of main-looper time, give the drawer 960 ms to
        // finish moving.
        val canvas = Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888))
        repeat(60) {
            activity.window.decorView.draw(canvas)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /** Answers the permission request as Android's dialog does when both are refused. */
    private fun refuseLocation(activity: MapActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        // The permission request shows up as an activity started for result, and the answer goes
        // back through receiveResult with RESULT_OK.
        val request = shadowOf(activity).nextStartedActivityForResult
        val permissions = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // The result lists both names with PERMISSION_DENIED for each, in the same order.
        val result = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(2) { PERMISSION_DENIED })
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        Start.settle(1)
    }

    private fun MapActivity.moveTo(target: LatLng, zoom: Float) {
        moveCamera(target, zoom)
        Start.settle(3)
    }

    /**
     * getMarkers copies the list, so each read gives a new list of the markers present at that
     * moment.
     */
    private val MapActivity.markers get() = ShadowGoogleMap.of(googleMap).markers

    /** The station a marker stands for, or null for a cluster. */
    private val MapActivity.renderer get() = clusterManager.renderer as PetrolStationRenderer

    /**
     * getClusterItem is null for a cluster marker, so uuid is null there and tests pick the
     * cluster by that null.
     */
    private fun MapActivity.uuid(marker: Marker) = renderer.getClusterItem(marker)?.petrolStation?.uuid

    /** The price the station's marker shows. */
    private fun MapActivity.price(uuid: String) =
            markers.map { renderer.getClusterItem(it) }.first { it?.petrolStation?.uuid == uuid }!!.petrolStation.fuelPrice()

    /** The text of the snackbar shown last. */
    private val MapActivity.hint
        get() = snackbars(window.decorView).lastOrNull { it.isShown }?.text?.toString()

    /**
     * Walks the views depth-first in child order and collects every snackbar text view; hint keeps
     * the last one still shown.
     */
    private fun snackbars(view: View): List<TextView> = when {
        view.id == com.google.android.material.R.id.snackbar_text -> listOf(view as TextView)
        view is ViewGroup -> (0 until view.childCount).flatMap { snackbars(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        val GOETTINGEN = LatLng(51.5413, 9.9158)
        val KASSEL = LatLng(51.3127, 9.4797)
    }
}
