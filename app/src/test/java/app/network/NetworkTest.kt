/*
 * Checks the app's network stack against the stub station server. Requests from the station
 * service and brand icon loads must both carry a Basic authorization header and English as the
 * language. The shared Moshi instance must read prices as exact decimals and start times as
 * instants, and write both back as strings. The server records each request it gets, so each test
 * inspects the relevant recorded one.
 */
package app.network

import Start
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import info.lorvarel.sprit.FavoritesPresenter
import info.lorvarel.sprit.model.PetrolStation
import org.joda.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StationServer
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val server = StationServer.start()

    @Test
    fun requestsCarryAuthorizationAndLanguageAndMoshiKeepsDecimalsAndInstants() {
        val station = PetrolStationService.fetchPetrolStationsByUuids(setOf("g-aral-weender")).blockingGet().single()
        // blockingGet has waited for the fetch, so the last recorded request is that fetch.
        val headers = server.requests.last().requestHeaders
        assertTrue(headers.getFirst("Authorization").startsWith("Basic "))
        assertEquals("en", headers.getFirst("Accept-Language"))

        val price = station.fuelPrices!!.getValue(info.lorvarel.sprit.model.Fuel.E5).single()
        assertEquals(BigDecimal("1.799"), price.price)
        assertEquals(Instant.parse("2026-12-12T06:00:00.000Z"), price.startTime)
        val adapter = MoshiProvider.moshi.adapter(PetrolStation.FuelPrice::class.java)
        // Instant(0).plus(6) is six milliseconds after the epoch, written as 00:00:00.006. The
        // price keeps its trailing zero because it is written as a string, not a number.
        val json = adapter.toJson(PetrolStation.FuelPrice(BigDecimal("1.4590"), Instant(0).plus(6)))
        assertEquals("{\"price\":\"1.4590\",\"startTime\":\"1970-01-01T00:00:00.006\"}", json)
        assertEquals(BigDecimal("1.4590"), adapter.fromJson(json)!!.price)
    }

    @Test
    fun brandIconsLoadThroughTheAppsOkHttpClient() {
        val station = PetrolStationService.fetchPetrolStationsByUuids(setOf("g-esso-kasseler")).blockingGet().single()
        val view = ImageView(RuntimeEnvironment.getApplication()).apply { layoutParams = ViewGroup.LayoutParams(40, 40) }
        FavoritesPresenter.bindIcon(view, station)
        // The icon loads in the background, so the looper runs for two seconds before the drawable
        // is checked.
        Start.settle(2)
        assertTrue(view.drawable is BitmapDrawable)
        // The icon request is found by its path, not by position, since other requests may follow
        // it.
        val icon = server.requests.last { it.requestURI.path == "/sprit/icons/esso.png" }.requestHeaders
        assertTrue(icon.getFirst("Authorization").startsWith("Basic "))
        assertEquals("en", icon.getFirst("Accept-Language"))
    }
}
