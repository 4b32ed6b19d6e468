/*
 * Drives the map screen by turning camera moves into viewport events and merging them with
 * connectivity and fuel-preference streams into one shared state. start() wires everything up:
 * camera changes push viewports into ViewportState.subject, and three filtered branches of the
 * combined state either show a zoom-in hint and clear the markers, show a no-connection hint, or
 * fetch stations for enlarged bounds. Fetched stations are reconciled with stationCache, which
 * stays in step with the cluster manager's items through clearCache, removeStaleStations and
 * putStations. Every subscription ends at the activity's DESTROY event.
 */
package app.map

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.net.NetworkInfo.State
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.snackbar.Snackbar
import com.google.maps.android.clustering.ClusterManager
import com.trello.rxlifecycle3.android.ActivityEvent.DESTROY
import de.lorvarel.sprit.R
import info.lorvarel.sprit.map.MapActivity
import info.lorvarel.sprit.model.PetrolStation
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit.SECONDS
import javax.net.ssl.SSLException
import app.network.PetrolStationService
import state.AppPreferences
import state.ViewportState

/**
 * Presenter of the map screen.
 * Posts model updates to the view and responds to camera changes.
 */

internal class MapPresenter(view: MapActivity) {

    private val activity = view

    /**
     * Initial camera target and zoom, applied in start() before any viewport has been emitted.
     */
    private val center = LatLng(51.5, 9.9)
    private val zoom = 5.5f
    val locationZoom = 15f
    /**
     * Divisor for the margin in expandBounds: with 1.4, each side grows by about 0.71 of the span,
     * so the fetched area is about 2.43 times as wide and as tall as the visible one.
     */
    private val boundsScale = 1.4f

    /**
     * Keyed by station uuid and holds the same MarkerData objects that were added to the cluster
     * manager, so a station can be removed from both.
     */
    val stationCache = HashMap<String, MarkerData>()

    /**
     * The fuel value is dropped, so a preference change only forces a fresh emission of the
     * combined state.
     */
    private data class Meta(val connectivity: Connectivity, val view: ViewportState.Viewport)

    fun start() {
        activity.let {

            activity.moveCamera(center, zoom)
            // Every camera change emits the current viewport, which feeds the viewPort stream
            // below.
            activity.setCameraChangeListener { emitCamera() }

            // Location is switched on here only if permission was already granted; no request is
            // made.
            if (activity.rxPermissions.isGranted(ACCESS_FINE_LOCATION)) enableLocation()

            // The debounce passes a connectivity item only after one second without a newer one,
            // so rapid state flapping collapses into one event.
            val connectivity = activity.connectivity
                    .compose(activity.bindUntilEvent(DESTROY))
                    .debounce(1, SECONDS)

            // Shared by the viewport stream, which restarts it, and the fetch, whose doFinally
            // stops it.
            var updateClusterTimeout: Disposable? = null

            val viewPort = ViewportState
                    .subject
                    .compose(activity.bindUntilEvent(DESTROY))
                    .doOnNext {
                        // Each new viewport cancels the previous timer, so re-clustering runs
                        // every second from the latest viewport until a fetch finishes or another
                        // viewport arrives.
                        updateClusterTimeout?.dispose()
                        val seconds = Observable.interval(1, SECONDS)
                        updateClusterTimeout = activity.let {
                            seconds
                                    .compose(it.bindUntilEvent(DESTROY))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        activity.clusterManager.cluster() // Re-render visible markers.
                                    }
                        }
                    }

            // A fuel change clears all markers and the cache, so the next fetch adds every station
            // again. combineLatest emits nothing until this, connectivity and viewport have each
            // emitted at least once.
            val preferences = AppPreferences
                    .fuel
                    .asObservable()
                    .compose(activity.bindUntilEvent(DESTROY))
                    .doOnNext { clearCache(activity.clusterManager) }

            /*
             * Combines the latest connectivity, viewport and fuel items into one state
             * whenever any of them emits a new item.
             */

            val mapState = Observable.combineLatest(connectivity, viewPort, preferences) { con, view, _ ->
                Meta(con, view)
            }.share()

            /*
             * Shows a hint and clears the markers while the zoom is at or below the default zoom.
             */

            mapState
                    .filter { it.view.zoom <= activity.defaultZoom }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { showMessage(R.string.zoom_in) }
                    .subscribe { clearCache(activity.clusterManager) }

            // Network states other than CONNECTED and DISCONNECTED match neither filter, so a
            // zoomed-in state in such a state triggers nothing.
            val disconnectedF = { it: Meta -> it.connectivity.state() == State.DISCONNECTED }

            // Shows a hint when zoomed in without a connection.

            mapState
                    .filter { it.view.zoom >  activity.defaultZoom}
                    .filter(disconnectedF)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { showMessage(R.string.no_connection) }

            // The zoom filters here and in the hint branch split at defaultZoom, so each state
            // reaches exactly one of the zoom-in hint or the zoomed-in branches.
            val connectedF = { it: Meta -> it.connectivity.state() == State.CONNECTED }

            /**
             * Zoomed in and connected: dismisses the snackbar and emits the expanded visible bounds.
             */

            val viewConnected = mapState
                    .filter { it.view.zoom > activity.defaultZoom }
                    .filter(connectedF)
                    .doOnNext { activity.snackbar?.dismiss() }
                    .toFlowable(BackpressureStrategy.LATEST)
                    .map {
                        // Example: latitudes 50 to 51 give a border of 1 / 1.4 ≈ 0.714, so the
                        // request covers 49.286 to 51.714.
                        expandBounds(
                                northeast = it.view.bounds.northeast,
                                southwest = it.view.bounds.southwest
                        )
                    }

            /**
             * Loads the stations within the bounds, drops those already cached
             * and adds the new ones to the cluster manager.
             * Errors are shown to the user and end in an empty result.
             */

            viewConnected
                    .concatMap {
                        // concatMap runs one fetch at a time in order, while the LATEST strategy
                        // upstream drops surplus bounds instead of buffering all of them.
                        it.let {
                            val latFrom = it.southwest.latitude
                            val latTo = it.northeast.latitude
                            val lonFrom = it.southwest.longitude
                            val lonTo = it.northeast.longitude
                            PetrolStationService
                                    .fetchPetrolStations(latFrom, latTo, lonFrom, lonTo)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally { updateClusterTimeout?.dispose() }
                                    .toFlowable()
                                    .onErrorResumeNext(Function { error: Throwable ->
                                        if (error is SSLException) {
                                            // An SSL failure shows a fixed string; any other error
                                            // shows its own message.
                                            activity.showToast(R.string.ssl_exception)
                                        } else {
                                            activity.showToastMessage(error.localizedMessage)
                                        }
                                        activity.clusterManager.cluster()
                                        // Ending in an empty result keeps the outer stream alive,
                                        // and no stale-station removal runs for a failed fetch.
                                        Flowable.empty<List<PetrolStation>>()
                                    })
                        }
                    }.map {
                        // Runs on the full result. Example: cache {A, B} and result [B, C] remove
                        // A here, and the next line keeps only C.
                        removeStaleStations(activity.clusterManager, it)
                        val items = it.filterNot { stationCache.containsKey(it.uuid) }.map { MarkerData(it) }
                        items.toList()
                    }.filter {
                        // Checks the current zoom, not the one that started the fetch; if the user
                        // zoomed out meanwhile, the new items are discarded, although stale
                        // removal has already run.
                        ViewportState.subject.value!!.zoom > activity.defaultZoom
                    }.doOnNext { items ->
                        activity.clusterManager.let {
                            putStations(it, items)
                        }
                    }.observeOn(
                            AndroidSchedulers.mainThread()
                    ).subscribe {
                        // Re-renders the clusters once the new items are in the manager.
                        activity.clusterManager.cluster()
                    }

        }
    }

    /**
     * Pushes the activity's current visible bounds and zoom as a new viewport.
     */
    private fun emitCamera() = ViewportState
            .subject
            .onNext(ViewportState.Viewport(activity.visibleBounds, activity.getCurrentZoom()))

    /**
     * Clears the cache and the manager together so neither keeps entries the other lacks, then
     * re-clusters to redraw the empty map.
     */
    private fun clearCache(clusterManager: ClusterManager<MarkerData>) {
        stationCache.clear()
        clusterManager.clearItems()
        clusterManager.cluster()
    }

    /**
     * Observes location updates.
     * Smooth transition to found location.
     */

    fun enableLocation() {
        // A null location does nothing; otherwise the camera animates to it at locationZoom and
        // the my-location layer is enabled.
        activity.requestLocation { location ->
            location?.let { location ->
                activity.animateCamera(location,
                    locationZoom)
                activity.setMyLocationEnabled(true)
            }
        }
    }

    private fun showMessage(resId: Int) {
        // A snackbar that is shown or queued only gets new text; otherwise a new indefinite one is
        // created and stored in activity.snackbar, where the connected branch dismisses it.
        if (activity.snackbar?.isShownOrQueued() == true) {
            activity.snackbar?.setText(resId)
        } else activity.let { activity ->
            activity.snackbar = activity.createSnackbar(
                resId,
                activity.fabMap,
                Snackbar.LENGTH_INDEFINITE
            )
        }
    }

    private fun removeStaleStations(clusterManager: ClusterManager<MarkerData>, items: List<PetrolStation>) {
        // Stale entries are collected first and removed afterwards, because removing from
        // stationCache while iterating over it would throw ConcurrentModificationException.
        val map = LinkedHashMap<String, MarkerData>()
        stationCache.forEach { (k, v) ->
            if (items.firstOrNull { it.uuid == k } == null) {
                map[k] = v
            }
        }
        map.forEach { (k, v) ->
            clusterManager.removeItem(v)
            stationCache.remove(k)
        }
    }

    /**
     * Expands the bounds on each side by their size divided by [boundsScale].
     */

    private fun expandBounds(northeast: LatLng, southwest: LatLng): LatLngBounds {
        // Margin per side is the span divided by boundsScale, applied to both corners.
        val borderLat = (northeast.latitude - southwest.latitude) / boundsScale
        val borderLon = (northeast.longitude - southwest.longitude) / boundsScale

        return LatLngBounds(
                LatLng(southwest.latitude - borderLat,
                        southwest.longitude - borderLon),
                LatLng(northeast.latitude + borderLat,
                        northeast.longitude + borderLon)
        )
    }

    private fun putStations(clusterManager: ClusterManager<MarkerData>, items: List<MarkerData>) {
        items.let {
            // Cache and manager receive the same MarkerData instances, which removeStaleStations
            // relies on when calling removeItem.
            stationCache.putAll(it.associateBy { it.petrolStation.uuid })
            clusterManager.addItems(it)
        }
    }

}
