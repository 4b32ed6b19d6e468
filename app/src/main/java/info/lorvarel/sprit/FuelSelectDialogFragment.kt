/*
 * Shows a dialog that lists the fuels and saves the chosen one to AppPreferences.fuel. The
 * cancelable flag controls three things at once: the back key, touches outside the dialog, and a
 * cancel button. When the flag is false, the user must pick a fuel to close the dialog.
 */
package info.lorvarel.sprit

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import de.lorvarel.sprit.R

import info.lorvarel.sprit.model.Fuel

import state.AppPreferences

class FuelSelectDialogFragment(cancelable: Boolean = false) : DialogFragment() {

    // DialogFragment keeps this across recreation, which rebuilds the fragment without arguments,
    // and applies it to the dialog.
    init {
        isCancelable = cancelable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog
                .Builder(requireActivity())
                .setTitle(R.string.fuel_select)
                .setIcon(R.drawable.ic_car)
                .setItems(Fuel.getStringValues(requireActivity())) {dialog, pos ->
                            selectFuel(dialog, pos)
                }
                .setCancelable(isCancelable)

        if(isCancelable)
            builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
                onCancelClicked(dialog, which)
            }

        return builder
                .create()
                .apply {
                    // Kept in step with isCancelable, so a dialog that cannot be cancelled also
                    // ignores touches outside it.
                    setCanceledOnTouchOutside(isCancelable)
                }
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        // The dialog dismisses itself; nothing else to do
    }

    private fun selectFuel(dialog: DialogInterface, pos: Int) {
        AppPreferences.fuel.set(Fuel.values()[pos])

    }

}
