/*
 * Lets the user report a correction for a petrol station. A new Report keyed by the station's uuid
 * is bound to the layout through ReportPresenter, and the menu's send item calls presenter.send().
 * The map shows a draggable marker at the station at zoom 18, and dragging the marker writes its
 * position into the report. While the camera moves or the marker is dragged, the surrounding
 * scroll view may not intercept touches; this is undone once the movement ends.
 */
package info.lorvarel.sprit

import android.os.Bundle
import android.view.Menu
import android.widget.ScrollView
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.jakewharton.rxbinding2.view.RxMenuItem
import app.report.binding.AbstractReportBinding
import de.lorvarel.sprit.R
import info.lorvarel.sprit.model.PetrolStation
import info.lorvarel.sprit.model.Report
import util.ToastHost

class ReportActivity : BaseActivity(), GoogleMap.OnMarkerDragListener, ToastHost {

    lateinit var presenter: ReportPresenter
    lateinit var reportSwitch: SwitchCompat
    lateinit var googleMap: GoogleMap
    lateinit var reportScroll: ScrollView

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)

        val station = intent.getSerializableExtra(AppApplication.IntentData.petrolStation) as PetrolStation

        // In this activity, coordinates are written into the report only by onMarkerDrag.
        val report = Report(station.uuid)
        presenter = ReportPresenter(this, station, report)

        val binding = DataBindingUtil.setContentView<AbstractReportBinding>(this, R.layout.report_activity)
        binding.setReportViewModel(presenter)

        setupToolbar(R.string.report)

        reportSwitch = findViewById(R.id.report_switch)
        reportScroll = findViewById(R.id.report_scroll)

        supportFragmentManager.findFragmentById(R.id.report_map).let {
            (it as SupportMapFragment).getMapAsync {
                googleMap = it

                val stationLocation = LatLng(station.latitude, station.longitude)

                // Of the map UI settings, only the location button is turned off; the rest keep their
                // defaults.
                googleMap.uiSettings.isMyLocationButtonEnabled = false

                val marker = googleMap.addMarker(MarkerOptions().position(stationLocation))
                // The marker is made draggable, or the drag listener never runs.
                marker?.isDraggable = true
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(stationLocation, 18f))

                // Consuming marker clicks keeps the map from opening an info window or moving the
                // camera to the marker.
                googleMap.setOnMarkerClickListener { true }

                googleMap.setOnMarkerDragListener(this)
                // Keep the scroll view from taking over touches while the map is moved
                googleMap.setOnCameraMoveStartedListener { reportScroll.requestDisallowInterceptTouchEvent(true) }
                googleMap.setOnCameraIdleListener { reportScroll.requestDisallowInterceptTouchEvent(false) }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.report_menu, menu)

        val sendReport = menu.findItem(R.id.menuSendReport)
        // Each tap on the send item calls send() again.
        RxMenuItem.clicks(sendReport).subscribe { presenter.send() }

        return true
    }

    /**
     * Paired with onMarkerDragEnd, this keeps the scroll view from taking the drag gesture away
     * from the marker.
     */
    override fun onMarkerDragStart(marker: Marker) {
        reportScroll.requestDisallowInterceptTouchEvent(true)
    }

    override fun onMarkerDrag(marker: Marker) {
        // Runs on every drag step, so the report holds the position of the last step. Doubles are
        // narrowed to Float, so 48.1372345678 becomes about 48.13723.
        presenter.report.latitude = marker.position.latitude.toFloat()
        presenter.report.longitude = marker.position.longitude.toFloat()
    }

    override fun onMarkerDragEnd(marker: Marker) {
        reportScroll.requestDisallowInterceptTouchEvent(false)
    }
}
