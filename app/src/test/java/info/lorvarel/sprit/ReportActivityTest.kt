/*
 * Drives the report screen for a station against the stub server. Its nine-field form shows labels
 * and the station's current values and fills the presenter's report as text is typed. Prices and
 * postcodes outside their patterns show errors once a debounce has passed. The open switch and a
 * dragged map marker also update the report. Sending posts it, then either toasts and closes or
 * shows the server's refusal and stays. Each test starts the screen with a station fetched from
 * the server and reads the form through the field walk at the end.
 */
package info.lorvarel.sprit

import Start
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import de.lorvarel.sprit.R
import info.lorvarel.sprit.model.Fuel
import info.lorvarel.sprit.DetailActivityTest.Companion.station
import info.lorvarel.sprit.model.PetrolStation
import maps.ShadowGoogleMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import server.StationServer
import state.AppPreferences
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {

    private val server = StationServer.start()

    @Test
    fun fieldsShowLabelsAndCurrentValuesAndTypingFillsTheReport() {
        val activity = startReport(station("g-aral-weender"))
        val fields = fields(activity)
        // The label floats above each field; the field's own hint is the station's current value.
        assertEquals(listOf("Super E5", "Super E10", "Diesel", "Name", "Brand", "Street", "House number", "Postcode", "Place"),
                fields.map { it.hint.toString() })
        // Price hints use the raised third decimal seen on the detail screen, followed by the
        // name, brand and address parts.
        assertEquals(listOf("1.79⁹", "1.73⁹", "1.65⁹", "Aral Weender Landstraße", "Aral", "Weender Landstraße", "100", "37075", "Göttingen"),
                fields.map { ReflectionHelpers.getField<CharSequence>(it.editText, "mHint").toString() })

        // A comma is accepted as the decimal separator, so 1,759 ends up in the report as 1.759.
        listOf("1,759", "1.699", "1.619", "Aral Nord", "BP", "Weender Straße", "102", "37073", "Weende")
                .forEachIndexed { i, text -> fields[i].editText!!.setText(text) }
        // Read with no settle, so typing updates the report at once, without the debounce that the
        // errors wait for.
        val report = activity.presenter.report
        assertEquals(mapOf(Fuel.E5 to BigDecimal("1.759"), Fuel.E10 to BigDecimal("1.699"), Fuel.DIESEL to BigDecimal("1.619")), report.prices)
        assertEquals("Aral Nord" to "BP", report.name to report.brand)
        assertEquals(listOf("Weender Straße", "102", "37073", "Weende"),
                report.address.let { listOf(it.street, it.houseNumber, it.postcode, it.place) })
    }

    @Test
    fun pricesAndPostcodesOutsideTheirPatternShowTheErrorAfterTheDebounce() {
        val fields = fields(startReport(station("g-aral-weender")))
        assertTrue(fields.all { it.error == null })
        // 1.7 lacks the third decimal and 3707 is one digit short.
        fields[0].editText!!.setText("1.7")
        fields[7].editText!!.setText("3707")
        // The errors only appear after the settle, which outlasts the debounce.
        Start.settle(1)
        assertEquals("Enter a price such as 1.459", fields[0].error)
        assertEquals("Enter a postcode of five digits", fields[7].error)

        // Valid values clear the errors after the next debounce.
        fields[0].editText!!.setText("1,759")
        fields[7].editText!!.setText("37075")
        Start.settle(1)
        assertNull(fields[0].error)
        assertNull(fields[7].error)
    }

    @Test
    fun switchShowsTheOpenStateAndRecordsAChange() {
        val activity = startReport(station("g-aral-weender"))
        val open = activity.findViewById<SwitchCompat>(R.id.report_switch)!!
        // The switch starts on for an open station, and the report holds null for closed until the
        // switch changes.
        assertTrue(open.isChecked)
        assertNull(activity.presenter.report.closed)
        open.toggle()
        // Off reports closed as true, while switching back on returns it to null rather than
        // false, so only a change is reported.
        assertEquals(true, activity.presenter.report.closed)
        open.toggle()
        assertNull(activity.presenter.report.closed)

        val closed = startReport(station("g-hannoversche")).findViewById<SwitchCompat>(R.id.report_switch)!!
        assertFalse(closed.isChecked)
    }

    @Test
    fun draggingTheMarkerMovesTheReportedPosition() {
        val activity = startReport(station("g-aral-weender"))
        // ShadowGoogleMap gives access to the map's markers and can drag one.
        val map = ShadowGoogleMap.of(activity.googleMap)
        val marker = map.markers.single()
        assertTrue(marker.isDraggable)
        map.drag(marker, LatLng(51.56, 9.94))
        // The report keeps its position as floats, so the comparison uses 51.56f and 9.94f.
        assertEquals(51.56f to 9.94f, activity.presenter.report.latitude to activity.presenter.report.longitude)
    }

    @Test
    fun sendPostsTheReportThenToastsAndCloses() {
        // A fixed Android id makes the device id in the sent report predictable.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        val activity = startReport(station("g-jet-groner"))
        fields(activity)[1].editText!!.setText("1,689")
        activity.findViewById<SwitchCompat>(R.id.report_switch)!!.toggle()
        // The count is taken before sending, so the new report is found by that index.
        val reports = server.reports.size
        send(activity)
        val sent = server.reports[reports]
        assertEquals("g-jet-groner", sent["uuid"])
        // Prices go out keyed by fuel name, with the E10 price as the string 1.689.
        assertEquals("1.689", (sent["prices"] as Map<*, *>)["E10"])
        assertEquals(true, sent["closed"])
        assertEquals("device-7", (sent["client"] as Map<*, *>)["uuidDevice"])
        // issueTime is stamped when sending, so only its type is checked.
        assertTrue(sent["issueTime"] is String)
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRefusedReportShowsTheServersDescriptionAndStays() {
        // A uuid the server does not know makes it refuse, and the toast shows the server's
        // description, which names that uuid.
        val activity = startReport(station("g-jet-groner").copy(uuid = "gone"))
        send(activity)
        assertEquals("Unknown petrol station gone", ShadowToast.getTextOfLatestToast())
        // A refused report leaves the screen open.
        assertFalse(activity.isFinishing)
    }

    private fun send(activity: ReportActivity) {
        // Sends through the toolbar menu item, as a tap would, then waits a second for the post
        // and its reply.
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.menuSendReport, 0)
        Start.settle(1)
    }

    private fun startReport(station: PetrolStation): ReportActivity {
        // Fixes the selected fuel, so each run starts from the same preference.
        AppPreferences.fuel.set(Fuel.E5)
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java).putExtra("station", station)
        val activity = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        Start.settle(1)
        return activity
    }


    /** The form's fields, top to bottom. */
    private fun fields(activity: ReportActivity): List<TextInputLayout> {
        // Searches depth first with children in order; a TextInputLayout is taken whole and its
        // insides are not searched.
        fun walk(view: View): List<TextInputLayout> = when (view) {
            is TextInputLayout -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { walk(view.getChildAt(it)) }
            else -> emptyList()
        }
        // reportScroll holds the whole form, so the search starts there.
        return walk(activity.reportScroll)
    }
}
