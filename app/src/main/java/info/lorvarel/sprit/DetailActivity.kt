/*
 * Shows one petrol station received through the intent. DetailPresenter serves as the data-binding
 * view model, a map marks the station, and the menu toggles the station's favorite state. Once the
 * map has loaded, the user location is requested. With a location, the camera frames both points
 * and a directions request appends the distance to the collapsing toolbar's title; without one,
 * the camera centers the station at zoom 15. Going up puts a map snapshot into an image view
 * before finishing.
 */
package info.lorvarel.sprit

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jakewharton.rxbinding2.view.RxMenuItem
import app.report.binding.DetailBinding
import directions.DirectionsUrl
import directions.DistanceTask
import de.lorvarel.sprit.R
import info.lorvarel.sprit.model.PetrolStation
import org.jetbrains.anko.dip
import util.LocationHost

class DetailActivity : BaseActivity(), LocationHost {

    lateinit var presenter: DetailPresenter
    lateinit var googleMap: GoogleMap
    lateinit var collapsingToolbar: CollapsingToolbarLayout
    lateinit var stationLocation: LatLng

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)

        // The cast throws if the extra is missing or is not a PetrolStation, so callers must put
        // the station under IntentData.petrolStation.
        val station = intent.getSerializableExtra(AppApplication.IntentData.petrolStation) as PetrolStation

        presenter = DetailPresenter(this, station)

        val binding = DataBindingUtil.setContentView<DetailBinding>(this, R.layout.detail_activity)
        binding.setViewModel(presenter)

        setSupportActionBar(findViewById<Toolbar>(R.id.parallax_toolbar))

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        stationLocation = LatLng(station.latitude, station.longitude)
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)

        // The map arrives later through the callback, and googleMap stays uninitialized until
        // then, which onSupportNavigateUp checks.
        supportFragmentManager.findFragmentById(R.id.detail_map).let {
            (it as SupportMapFragment).getMapAsync { configureMap(it) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.detail_menu, menu)
        val active = menu.findItem(R.id.menuActiveFavorite)
        val inactive = menu.findItem(R.id.menuInactiveFavorite)
        
        // Exactly one of the two items is visible at a time, and the first choice comes from the
        // station's stored favorite flag.
        updateFavoriteMenu(active, inactive, presenter.station.isFavorite())

        // Each click updates the stored favorite and swaps item visibility directly, without
        // reading isFavorite() again.
        RxMenuItem.clicks(active).subscribe {
            presenter.station.deleteFavorite()
            updateFavoriteMenu(active, inactive, false)
        }

        RxMenuItem.clicks(inactive).subscribe {
            presenter.station.addFavorite()
            updateFavoriteMenu(active, inactive, true)
        }

        return true
    }

    private fun updateFavoriteMenu(active: MenuItem, inactive: MenuItem, isActive: Boolean) {
        active.isVisible = isActive
        inactive.isVisible = !isActive
    }

    override fun onSupportNavigateUp(): Boolean {
        // The map is captured into map_snapshot before finishing, so the screen closes only once
        // the snapshot callback runs; before the map has arrived it closes at once.
        if (::googleMap.isInitialized) googleMap.snapshot { onSnapshotReady(it) } else finish()
        return true
    }

    private fun onSnapshotReady(snapshot: Bitmap?) {
        findViewById<ImageView>(R.id.map_snapshot).setImageBitmap(snapshot)

        finish()
    }

    private fun configureMap(map: GoogleMap) {
        googleMap = map

        googleMap.uiSettings.let {
            it.isCompassEnabled = false
            it.isMyLocationButtonEnabled = false
        }

        googleMap.addMarker(MarkerOptions().position(stationLocation))
        // Returning true consumes marker clicks, so no info window opens and the camera does not
        // move to the marker.
        googleMap.setOnMarkerClickListener { true }
        googleMap.setOnMapLoadedCallback { setupLocation() }
    }

    private fun setupLocation() {
        // The loaded callback is replaced with a no-op, so location setup runs only once even if
        // the map reports loaded again.
        googleMap.setOnMapLoadedCallback { }
        requestLocation { locationPoint ->
            // Without a user location, only center the station
            if (locationPoint == null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(stationLocation, 15f))
            } else {
                focusOnRoute(locationPoint)
            }
        }
    }

    private fun focusOnRoute(locationPoint: LatLng) {
        googleMap.isMyLocationEnabled = true

        val bounds = LatLngBounds.Builder()
                .include(stationLocation)
                .include(locationPoint)
                .build()

        // Padding of 50 dp is converted to pixels before use, so both points stay clear of the map
        // edges.
        val padding = dip(50)
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
        loadDirections(locationPoint)
    }

    private fun loadDirections(locationPoint: LatLng) {
        // The callback appends the distance to the current title, so a title T becomes "T - "
        // followed by the distance. The content description is set to the new title so that it
        // includes the distance as well.
        val task = DistanceTask(googleMap) { distance ->
            collapsingToolbar.let {
                it.title = "${it.title} - $distance"
                it.contentDescription = it.title
            }
        }

        // The directions request goes from the user location to the station and uses the key from
        // string resources.
        val url = DirectionsUrl.create(locationPoint, stationLocation, getString(R.string.google_directions_key))
        task.execute(url)
    }
}
