/*
 * Wraps the default shared preferences in RxSharedPreferences and exposes the favorites set and
 * the chosen fuel as reactive preferences; init must run before either getter.
 */
package state

import android.content.Context
import android.preference.PreferenceManager
import info.lorvarel.sprit.model.Fuel
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

object AppPreferences {
    lateinit var rxPreferences: RxSharedPreferences

    fun init(context: Context) {
        rxPreferences = RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context))
    }

    val favorites: Preference<Set<String>> get() {
        return rxPreferences.getStringSet("favorites")
    }

    fun favorites() = favorites

    val fuel: Preference<Fuel> get() {
        // Fuel.E5 is returned when no fuel has been stored.
        return rxPreferences.getEnum("fuel", Fuel.E5, Fuel::class.java)
    }

    fun fuel() = fuel
}
