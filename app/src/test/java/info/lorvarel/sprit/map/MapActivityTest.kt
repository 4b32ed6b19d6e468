package info.lorvarel.sprit.map

import android.app.AlertDialog
import android.os.Looper
import info.lorvarel.sprit.FuelSelectDialogFragment
import info.lorvarel.sprit.model.Fuel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import state.AppPreferences

@RunWith(RobolectricTestRunner::class)
class MapActivityTest {

    @Test
    fun firstStartAsksForTheFuelOnce() {
        Robolectric.buildActivity(MapActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        shadowOf(dialog).clickOnItem(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Fuel.DIESEL, AppPreferences.fuel.get())
        assertFalse(dialog.isShowing)

        val next = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        assertTrue(next.supportFragmentManager.fragments.none { it is FuelSelectDialogFragment })
    }
}
