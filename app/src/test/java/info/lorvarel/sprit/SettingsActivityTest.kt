/*
 * Robolectric tests of SettingsActivity check the order of its preference keys, that the fuel
 * entry's summary follows AppPreferences.fuel and its dialog writes the picked fuel back, that
 * after recreation the dialog still works while the old screen's entry stops following the fuel,
 * that the feedback, imprint and licenses entries start their intents, and that imprint and
 * licenses load HTML from the assets. Entries are found by key through the activity's
 * preferenceFragment, and startSettings calls Start.settle(1) after setup.
 */
package info.lorvarel.sprit

import Start
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.preference.Preference
import info.lorvarel.sprit.model.Fuel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import state.AppPreferences

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun fuelEntryShowsTheStoredFuelAndItsDialogStoresAChoice() {
        AppPreferences.fuel.set(Fuel.E5)
        val activity = startSettings()
        val screen = activity.preferenceFragment.preferenceScreen
        // The keys must match in this exact order, so adding, removing or moving an entry on the
        // screen fails here until the list is updated.
        assertEquals(listOf("pref_fuel", "pref_feedback", "pref_imprint", "pref_licenses", "pref_version"),
                (0 until screen.preferenceCount).map { screen.getPreference(it).key })
        val fuel = preference(activity, "pref_fuel")
        assertEquals("Super E5", fuel.summary)
        // The summary is read again after the stored fuel changes and already shows Diesel, with
        // no click or settle in between.
        AppPreferences.fuel.set(Fuel.DIESEL)
        assertEquals("Diesel", fuel.summary)

        fuel.performClick()
        Start.settle(1)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        // Index 1 stores E10 here and index 2 stores Diesel in the next test, so these checks rely
        // on the order of the dialog's list.
        shadowOf(dialog).clickOnItem(1)
        assertEquals(Fuel.E10, AppPreferences.fuel.get())
        assertEquals("Super E10", fuel.summary)
    }

    @Test
    fun aRecreatedScreenKeepsTheDialogCancelableAndTheOldOneNoLongerFollowsTheFuel() {
        AppPreferences.fuel.set(Fuel.E5)
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val old = preference(controller.get(), "pref_fuel")
        old.performClick()
        Start.settle(1)
        // After recreate, the latest dialog is the one for the new activity, and a choice on it
        // must reach the new screen's entry.
        controller.recreate()
        Start.settle(1)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        shadowOf(dialog).clickOnItem(2)
        assertEquals("Diesel", preference(controller.get(), "pref_fuel").summary)
        // The entry of the destroyed screen still shows E5 after Diesel was chosen, so it no
        // longer follows the stored fuel.
        assertEquals("Super E5", old.summary)
    }

    @Test
    fun entriesStartFeedbackImprintAndLicensesAndShowTheVersion() {
        val activity = startSettings()
        preference(activity, "pref_feedback").performClick()
        // nextStartedActivity takes intents off the queue in the order they were started, so each
        // check reads the intent of the click just before it.
        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals("mailto:", feedback.dataString)
        preference(activity, "pref_imprint").performClick()
        assertEquals(ImprintActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        preference(activity, "pref_licenses").performClick()
        assertEquals(LicensesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("2.84.0 (504)", preference(activity, "pref_version").summary)
    }

    @Test
    fun imprintAndLicensesLoadTheirPagesFromTheAssets() {
        val imprint = Robolectric.buildActivity(ImprintActivity::class.java).setup().get()
        assertEquals("file:///android_asset/imprint.html", shadowOf(imprint.webView).lastLoadedUrl)
        assertTrue(imprint.assets.open("imprint.html").reader().readText().contains("Sprit"))
        val licenses = Robolectric.buildActivity(LicensesActivity::class.java).setup().get()
        assertEquals("file:///android_asset/licenses.html", shadowOf(licenses.webView).lastLoadedUrl)
        assertTrue(licenses.assets.open("licenses.html").reader().readText().contains("RxJava"))
    }

    private fun startSettings(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        Start.settle(1)
        return activity
    }

    /**
     * The !! turns a missing key into a NullPointerException, so a renamed key fails at the lookup
     * rather than at an assertion.
     */
    private fun preference(activity: SettingsActivity, key: String): Preference =
            activity.preferenceFragment.findPreference(key)!!
}
