/*
 * Keeps the list of favorite stations current while its fragment is resumed, and binds each
 * station to a list row. On each resume it combines the stored favorite IDs with the selected
 * fuel, fetches those stations and publishes them into favoritesList, sorted by price. The chain
 * ends at pause and starts again on the next resume. Each row gets the station and this presenter,
 * so a row can call openDetail, and the bindIcon adapter fills in the row's icon.
 */
package info.lorvarel.sprit

import android.widget.ImageView

import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField

import com.bumptech.glide.Glide
import com.trello.rxlifecycle3.android.FragmentEvent

import de.lorvarel.sprit.R

import info.lorvarel.sprit.model.Fuel
import info.lorvarel.sprit.model.PetrolStation

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

import me.tatarka.bindingcollectionadapter2.ItemBinding

import app.network.ApiConfig
import app.network.PetrolStationService

import org.jetbrains.anko.intentFor

import state.AppPreferences

class FavoritesPresenter(val fragment: FavoritesFragment) {

    val favoritesList = ObservableField<List<PetrolStation>>()


    init {


        fragment
                .lifecycle()
                .filter{ it == FragmentEvent.RESUME }
                .subscribe {
                    Observable.combineLatest(
                            AppPreferences.favorites.asObservable(),
                            AppPreferences.fuel.asObservable(), BiFunction { favs : Set<String>, _ : Fuel -> favs })
                            .compose(fragment.bindUntilEvent(FragmentEvent.PAUSE))
                            .flatMapSingle {if(it.isEmpty())
                                Single.just(listOf<PetrolStation>())
                            else {
                                PetrolStationService
                                        .fetchPetrolStationsByUuids(it)
                                        .onErrorResumeNext{
                                            // A failed fetch emits nothing, so the shown list
                                            // keeps its earlier contents and the outer chain stays
                                            // subscribed.
                                            Single.never<List<PetrolStation>>()
                                        }
                            }}
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { favoritesList.set(it.sortedWith(PetrolStation.Comparators.price)) }
                }
    }


    val stationCells = ItemBinding.of<PetrolStation>(this::bindStation)

    private fun bindStation(cell: ItemBinding<*>, i: Int, petrolStation: PetrolStation) {
        cell.set(3, R.layout.favorites_entry)
        cell.bindExtra(9, petrolStation)
        cell.bindExtra(8, this@FavoritesPresenter)
    }

    fun openDetail(petrolStation : PetrolStation) {
        fragment.startActivity(fragment.intentFor<DetailActivity>(AppApplication.IntentData.petrolStation to petrolStation))
    }

    companion object StationIconBinder {
        @JvmStatic
        @BindingAdapter("bindIcon")
        fun bindIcon(view: ImageView, station: PetrolStation){
            // A recycled row may still be loading the icon of the station it showed before.
            Glide.with(view.context).clear(view)
            // A closed station always shows the lock icon, whatever icon it has.
            if(station.closed){
                view.setImageResource(R.drawable.ic_lock)
            } else {
                // The fallback stays visible if the station has no icon or the load does not
                // finish. An icon path such as "/a.png" drops its first character and is appended
                // to ApiConfig.baseUrl.
                view.setImageResource(R.drawable.brand_icon_fallback)
                station.icon?.apply {
                    Glide
                            .with(view.context)
                            .load(ApiConfig.baseUrl+substring(1))
                            .into(view)
                }
            }
        }
    }

}
