package state

import android.content.Context
import android.preference.PreferenceManager
import info.lorvarel.sprit.model.Fuel
import r1.c_2
import r1.e_2

object AppPreferences {
    lateinit var rxPreferences: e_2

    fun init(context: Context) {
        // Must run before any getter, otherwise the lateinit property throws on first access.
        rxPreferences = e_2.a(PreferenceManager.getDefaultSharedPreferences(context))
    }

    fun getFavorites(): c_2<Set<String>> {
        return rxPreferences.c("favorites")
    }

    fun getFuel(): c_2<Fuel> {
        // Falls back to E5 when no fuel has been stored yet.
        return rxPreferences.b("fuel", Fuel.E5, Fuel::class.java)
    }
}
