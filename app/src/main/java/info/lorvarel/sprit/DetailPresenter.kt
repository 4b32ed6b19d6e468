/*
 * Supplies a station detail screen with list item bindings and actions for one PetrolStation. The
 * price, opening-hours and exception lists all bind into the same text_cell layout with two text
 * extras, and labels are resolved through the activity. formatPrice works for every Fuel in
 * allFuels, and the map and report actions start new activities from the view.
 */
package info.lorvarel.sprit

import android.content.Intent
import android.net.Uri

import androidx.annotation.StringRes

import de.lorvarel.sprit.R

import info.lorvarel.sprit.model.Fuel
import info.lorvarel.sprit.model.PetrolStation

import me.tatarka.bindingcollectionadapter2.ItemBinding

import org.jetbrains.anko.intentFor
import org.joda.time.format.DateTimeFormat

class DetailPresenter(private val view: DetailActivity, val station: PetrolStation){
    private val formatter = DateTimeFormat.forPattern("dd. MMM - HH:mm")
    val stationPriceCells = ItemBinding.of<Fuel>(this::bindFuel)
    val stationHoursCells = ItemBinding.of<PetrolStation.BusinessHours>(this::bindHours)
    val exceptionCells = ItemBinding.of<PetrolStation.BusinessHoursException>(this::bindException)
    val allFuels: List<Fuel>
        get() = Fuel.values().toList()

    private fun bindHours(cell: ItemBinding<*>, pos: Int, businessHours: PetrolStation.BusinessHours) {
        cell.set(3, R.layout.text_cell)
        cell.bindExtra(6, businessHours.days)
        cell.bindExtra(11, businessHours.time)
    }

    private fun bindException(cell: ItemBinding<*>, pos: Int, item: PetrolStation.BusinessHoursException) {
        cell.set(3, R.layout.text_cell)
        // Puts the exception period on two lines, such as "03. Mar - 08:00 <to>" and then "03. Mar
        // - 18:00", using the shared date pattern.
        cell.bindExtra(6, "${item.fromTimestamp.toString(formatter)} ${resolveString(R.string.to)}\n${item.toTimestamp.toString(formatter)}")
        val openOrClose = resolveString(if(item.closed) R.string.closed else R.string.open).lowercase()
        cell.bindExtra(11, openOrClose)
    }

    private fun bindFuel(cell: ItemBinding<*>, pos: Int, fuel: Fuel){
        cell.set(3, R.layout.text_cell)
        cell.bindExtra(6, resolveString(fuel.label))
        cell.bindExtra(11, formatPrice(fuel))
    }

    private fun resolveString(@StringRes label: Int) = view.getString(label)

    fun formatPrice(fuel: Fuel) : String {
        // A missing price shows as "-", and a price of 1.459 becomes "1.459 €".
        return station.fuelPrice(fuel)?.let { "$it €" } ?: "-"
    }

    fun openMaps() {
        // Passes the station coordinates as the destination address of a maps link, so whichever
        // app handles the link can offer a route there.
        val gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=${station.latitude},${station.longitude}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        view.startActivity(mapIntent)
    }

    fun openReport(){
        // Hands the station to ReportActivity under the shared intent key.
        view.startActivity(view.intentFor<ReportActivity>(AppApplication.IntentData.petrolStation to station))
    }

}
