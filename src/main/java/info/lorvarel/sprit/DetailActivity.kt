package info.lorvarel.sprit

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.appbar.CollapsingToolbarLayout
import databinding.DetailBinding
import directions.DistanceTask
import de.lorvarel.sprit.R
import info.lorvarel.sprit.model.PetrolStation
import k6.g_2
import l2.b_2
import l2.c_2
import util.LocationHost

class DetailActivity : BaseActivity(), LocationHost {

    lateinit var presenter: DetailPresenter
    lateinit var googleMap: c_2
    lateinit var collapsingToolbar: CollapsingToolbarLayout
    lateinit var stationLocation: LatLng

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)

        // The cast fails if the starting intent carries no PetrolStation under this key.
        val station = intent.getSerializableExtra(AppApplication.IntentData.petrolStation) as PetrolStation

        presenter = DetailPresenter(this, station)

        val binding = DataBindingUtil.setContentView<DetailBinding>(this, R.layout.detail_activity)
        binding.vm = presenter

        setSupportActionBar(findViewById<Toolbar>(R.id.parallax_toolbar))

        supportActionBar?.let {
            it.s(true)
        }

        stationLocation = LatLng(station.latitude, station.longitude)
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)

        // The map arrives asynchronously, so googleMap is only usable after configureMap has run.
        supportFragmentManager.h0(R.id.detail_map).let {
            (it as SupportMapFragment).h { configureMap(it) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.detail_menu, menu)
        val active = menu.findItem(R.id.menuActiveFavorite)
        val inactive = menu.findItem(R.id.menuInactiveFavorite)
        
        // Exactly one of the two favorite items is visible, reflecting the station's current
        // state.
        updateFavoriteMenu(active, inactive, presenter.station.isFavorite())

        l3.b_2.a(active).b0 {
            presenter.station.deleteFavorite()
            updateFavoriteMenu(active, inactive, false)
        }

        l3.b_2.a(inactive).b0 {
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
        // the snapshot callback runs.
        googleMap.m { onSnapshotReady(it) }
        return true
    }

    private fun onSnapshotReady(snapshot: Bitmap?) {
        findViewById<View>(R.id.map_snapshot).let {
            (it as ImageView).setImageBitmap(snapshot)
        }

        finish()
    }

    private fun configureMap(map: c_2) {
        googleMap = map

        googleMap.f().let {
            it.a(false)
            it.c(false)
        }

        googleMap.a(n2.g_2().p(stationLocation))
        // Consuming every marker click keeps the default marker behaviour from moving the camera.
        googleMap.k { true }
        // Location and camera work wait until the map has loaded.
        googleMap.i { setupLocation() }
    }

    private fun setupLocation() {
        // The load callback is cleared first so setupLocation does not run again.
        googleMap.i { }
        requestLocation { locationPoint ->
            // Without a user location, only center the station
            if (locationPoint == null) {
                // Without a user location the camera only centers the station at zoom 15.
                googleMap.g(b_2.b(stationLocation, 15f))
            } else {
                focusOnRoute(locationPoint)
            }
        }
    }

    private fun focusOnRoute(locationPoint: LatLng) {
        googleMap.h(true)

        val bounds = LatLngBounds.Builder()
                .include(stationLocation)
                .include(locationPoint)
                .build()

        // Padding of 50 is converted by g_2.a before use, so both points stay clear of the map
        // edges.
        val padding = g_2.a(this, 50)
        googleMap.g(b_2.a(bounds, padding))
        loadDirections(locationPoint)
    }

    private fun loadDirections(locationPoint: LatLng) {
        q0.c_2.b(this)

        val task = DistanceTask(googleMap) { distance ->
            collapsingToolbar.let {
                // The distance is appended to the existing title, e.g. "Station" becomes "Station
                // - 3 km"; the content description mirrors it.
                it.title = "${it.title} - $distance"
                it.contentDescription = it.title
            }
        }

        val url = q0.d_2.a(locationPoint, stationLocation, getString(R.string.google_directions_key))
        task.execute(url)
    }
}
