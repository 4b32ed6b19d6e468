package info.lorvarel.sprit

import android.os.Bundle
import android.view.Menu
import android.widget.ScrollView
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import app.report.binding.AbstractReportBinding
import de.lorvarel.sprit.R
import info.lorvarel.sprit.model.PetrolStation
import info.lorvarel.sprit.model.Report
import l2.b_2
import l2.c_2
import n2.f_2
import n2.g_2
import util.ToastHost

/**
 * Also acts as the map's marker drag listener so the report follows the dragged marker.
 */
class ReportActivity : BaseActivity(), c_2.e_2, ToastHost {

    lateinit var presenter: ReportPresenter
    lateinit var reportSwitch: SwitchCompat
    lateinit var googleMap: c_2
    lateinit var reportScroll: ScrollView

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)

        val station = intent.getSerializableExtra(AppApplication.IntentData.petrolStation) as PetrolStation

        // A fresh report is tied to the station's uuid; its coordinates change only when the
        // marker is dragged.
        val report = Report(station.uuid)
        presenter = ReportPresenter(this, station, report)

        val binding = DataBindingUtil.setContentView<AbstractReportBinding>(this, R.layout.report_activity)
        binding.reportViewModel = presenter

        setupToolbar(R.string.report)

        reportSwitch = findViewById(R.id.report_switch)
        reportScroll = findViewById(R.id.report_scroll)

        supportFragmentManager.h0(R.id.report_map).let {
            (it as SupportMapFragment).h {
                googleMap = it

                val stationLocation = LatLng(station.latitude, station.longitude)

                // Of the map UI settings, only c is turned off; the rest keep their defaults.
                googleMap.f().c(false)

                val marker = googleMap.a(g_2().p(stationLocation))
                // The marker's result is null-checked before calling b on it.
                marker?.b()
                // Zoom 18 is closer than the detail screen's 15, to allow fine marker placement.
                googleMap.g(b_2.b(stationLocation, 18f))

                // Consuming marker clicks avoids the default camera move on tap.
                googleMap.k { true }

                googleMap.l(this)
                // Keep the scroll view from taking over touches while the map is moved
                googleMap.j { reportScroll.requestDisallowInterceptTouchEvent(true) }
                googleMap.i { reportScroll.requestDisallowInterceptTouchEvent(false) }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.report_menu, menu)

        val sendReport = menu.findItem(R.id.menuSendReport)
        l3.b_2.a(sendReport).b0 { presenter.send() }

        return true
    }

    /**
     * While dragging, the scroll view must not steal touches from the marker.
     */
    override fun a(marker: f_2) {
        reportScroll.requestDisallowInterceptTouchEvent(true)
    }

    /**
     * The report stores the dropped marker position as floats, so some coordinate precision is
     * lost.
     */
    override fun b(marker: f_2) {
        presenter.report.latitude = marker.a().c.toFloat()
        presenter.report.longitude = marker.a().e.toFloat()
    }

    /**
     * Scrolling is handed back to the scroll view after the drag ends.
     */
    override fun c(marker: f_2) {
        reportScroll.requestDisallowInterceptTouchEvent(false)
    }
}
