/*
 * Runs the map screen: a Google map with clustered station markers, a favorites drawer on the
 * start edge, a location button and a settings menu. onCreate sets up the toolbar, drawer and
 * button at once. The map, cluster manager, permission handling and presenter are wired only when
 * getMapAsync delivers the map, which is why googleMap and clusterManager are lateinit. The public
 * camera, bounds and listener helpers read googleMap, so calling them before that callback throws
 * an uninitialized-property error; presenter.start() is the last call in the callback. The drawer
 * title follows the drawer's state through the listener added in setupDrawer.
 */
package info.lorvarel.sprit.map

import android.Manifest
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.maps.android.clustering.ClusterManager
import com.jakewharton.rxbinding2.view.RxMenuItem
import com.jakewharton.rxbinding2.view.RxView
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import de.lorvarel.sprit.R
import info.lorvarel.sprit.AppApplication
import info.lorvarel.sprit.BaseActivity
import info.lorvarel.sprit.DetailActivity
import info.lorvarel.sprit.FuelSelectDialogFragment
import info.lorvarel.sprit.SettingsActivity
import app.map.MarkerData
import app.map.MapPresenter
import app.map.PetrolStationRenderer
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import org.jetbrains.anko.intentFor
import state.AppPreferences
import util.LocationHost
import util.SnackbarHost
import util.ToastHost

class MapActivity : BaseActivity(), SnackbarHost, ToastHost, LocationHost {
    var snackbar: Snackbar? = null
    lateinit var googleMap: GoogleMap
    lateinit var clusterManager: ClusterManager<MarkerData>
    val defaultZoom: Int = 11
    /**
     * Built when the activity is constructed, before onCreate, with this activity passed in; it is
     * started only once the map is ready.
     */
    private val presenter = MapPresenter(this)
    lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    lateinit var rxPermissions: RxPermissions
    lateinit var favoritesDrawer: DrawerLayout
    lateinit var fabMap: FloatingActionButton

    /**
     * Read afresh from the current projection on each access, so it reflects wherever the camera
     * is at that moment.
     */
    val visibleBounds: LatLngBounds get() = googleMap.projection.visibleRegion.latLngBounds
    /**
     * Each access creates a new observable; the !! turns a null result from the library into a
     * NullPointerException.
     */
    val connectivity: Observable<Connectivity> get() = ReactiveNetwork.observeNetworkConnectivity(applicationContext)!!
    val fab: FloatingActionButton get() = fabMap
    fun moveCamera(position: LatLng, zoom: Float) = googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom))
    fun animateCamera(position: LatLng, zoom: Float) = googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom))
    fun setOnMapLoaded(listener: () -> Unit) = googleMap.setOnMapLoadedCallback(listener)
    fun setMyLocationEnabled(enabled: Boolean) = googleMap.setMyLocationEnabled(enabled)
    fun getCurrentZoom() = googleMap.cameraPosition.zoom
    /**
     * Feeds the listener each time the camera settles; the cluster manager keeps receiving
     * camera-idle events, since the map holds only one such listener.
     */
    fun setCameraChangeListener(listener: () -> Unit) = googleMap.setOnCameraIdleListener {
        clusterManager.onCameraIdle()
        listener()
    }
    /**
     * Anchored to the floating button and shown for the long duration.
     */
    private fun buildSnackbar(messageRes: Int) = createSnackbar(messageRes, fabMap, Snackbar.LENGTH_LONG)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The drawer toggle is told about the new configuration so its home icon stays in step
        // with the drawer.
        actionBarDrawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.map_activity)
        setupToolbar(R.string.app_name)
        // Shows the home slot that the drawer toggle draws its icon into.
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        with(findViewById<DrawerLayout>(R.id.favorites_drawer)) {
            favoritesDrawer = this
            // The two string resources are the accessibility descriptions for the open and closed
            // states, not titles.
            actionBarDrawerToggle = ActionBarDrawerToggle(this@MapActivity, this,
                    this@MapActivity.findViewById<Toolbar>(R.id.toolbar),
                    R.string.favorites,
                    R.string.close)
            addDrawerListener(actionBarDrawerToggle)
            // A second listener on the same drawer; the toggle animates the icon while
            // setupDrawer's listener keeps the toolbar title in step.
            setupDrawer(this)
        }
        fabMap = findViewById(R.id.fab_map)
        // Asks for a fuel choice on launch until one has been stored in the preferences.
        if (!AppPreferences.fuel.isSet) {
            val fuelSelectDialog = FuelSelectDialogFragment()
            fuelSelectDialog.show(supportFragmentManager, "")
        }
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { googleMap ->
            this.googleMap = googleMap

            // Switches off the built-in controls that the screen's own replace, before markers are added.
            this.googleMap.uiSettings.isMapToolbarEnabled = false
            this.googleMap.uiSettings.isZoomControlsEnabled = false
            this.googleMap.uiSettings.isMyLocationButtonEnabled = false

            clusterManager = ClusterManager(this, googleMap)
            clusterManager.setRenderer(PetrolStationRenderer(this, googleMap, clusterManager))

            // Lets the cluster manager recompute clusters whenever the camera stops.
            // setCameraChangeListener later swaps this listener for a wrapper that still forwards
            // onCameraIdle.
            googleMap.setOnCameraIdleListener(clusterManager)

            clusterManager.setOnClusterItemClickListener { item ->
                startActivity(intentFor<DetailActivity>(
                        AppApplication.IntentData.petrolStation to item.petrolStation))
                // Returning true consumes the click, so the map's default marker behaviour, such
                // as the info window and recentring, does not run.
                true
            }
            clusterManager.setOnClusterClickListener { cluster ->
                val bounds = LatLngBounds.builder()
                // The bounds grow to hold every item, so for items at two corners of a town the
                // camera fits both, with 200 pixels of padding on each side.
                cluster.items.forEach { item -> bounds.include(item.position) }
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 200));
                true
            }
            rxPermissions = RxPermissions(this)

            // ensureEach requests both permissions and then emits one result per permission, so
            // each tap yields two events. Granting both calls enableLocation twice, and a denial
            // builds one snackbar per denied permission.
            RxView.clicks(fabMap)
                    .compose(rxPermissions.ensureEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                    .subscribe { event ->
                        if (event.granted) presenter.enableLocation()
                        else buildSnackbar(if (event.shouldShowRequestPermissionRationale) R.string.access_geolocation_rationale else R.string.access_geolocation_denied)
                    }

            presenter.start()
        }

        // Initialize AppCenter Services
        AppCenter.start(application, "APP_CENTER_APP_SECRET", Analytics::class.java, Crashes::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.map_menu, menu)
        // Subscribed each time the menu is created; every tap opens the settings screen.
        RxMenuItem.clicks(menu.findItem(R.id.menuShowSettings)).subscribe {
            startActivity(intentFor<SettingsActivity>())
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after the drawer's saved state is restored, so the indicator matches whether the
        // drawer reopened open or closed.
        actionBarDrawerToggle.syncState()
    }

    private fun setupDrawer(drawerLayout: DrawerLayout) {
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            // Last slide fraction reported, from 0 when closed to 1 when fully open. The settling
            // branch reads it.
            private var offset = 0.0f

            override fun onDrawerOpened(drawerView: View) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                offset = slideOffset
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
                when (newState) {
                    // At rest, the title comes from the drawer's actual state, which corrects
                    // anything the settling branch left unchanged.
                    DrawerLayout.STATE_IDLE -> {
                        supportActionBar?.setTitle(if (favoritesDrawer.isDrawerOpen(
                                Gravity.START))
                            R.string.favorites
                        else R.string.app_name)
                    }
                    DrawerLayout.STATE_DRAGGING -> {

                    }
                    DrawerLayout.STATE_SETTLING -> {
                        // The title changes only near either end. If the drawer is open and
                        // released at 0.8, the title becomes favorites; a release at 0.2 restores
                        // the app name; at 0.5 the title stays until the drawer is idle.
                        if (favoritesDrawer.isDrawerOpen(Gravity.START) && offset > 0.7f) {
                            supportActionBar?.setTitle(R.string.favorites)
                        } else if (offset < 0.3f)
                            supportActionBar?.setTitle(R.string.app_name)
                    }
                }

            }
        })
    }
}
