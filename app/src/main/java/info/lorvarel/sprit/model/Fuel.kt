/*
 * Enumerates fuel types, each paired with a string resource for its label.
 */
package info.lorvarel.sprit.model

import android.content.Context

import de.lorvarel.sprit.R

enum class Fuel(val label: Int) {
    E5(R.string.e5),
    E10(R.string.e10),
    DIESEL(R.string.diesel);

    companion object {
        /**
         * Array index equals the enum ordinal, since values() keeps declaration order.
         */
        fun getStringValues(context: Context) = Fuel.values().map { context.getString(it.label) }.toTypedArray()
    }
}
