/*
 * Connects the settings screen's preferences to their actions when the activity lifecycle emits.
 * The fuel entry opens a cancelable fuel picker and shows the stored fuel as its summary. The
 * feedback, imprint and licenses entries open intents, and the version entry shows a fixed text.
 */
package info.lorvarel.sprit

import android.content.Intent

import androidx.preference.Preference

import com.trello.rxlifecycle3.android.ActivityEvent.DESTROY

import state.AppPreferences

class SettingsPresenter(private var view: SettingsActivity){

    init {
        view.lifecycle()
                .subscribe {
                    // A lookup returns null if the key is missing from the preference layout, and
                    // the ?.apply block then skips that entry.
                    val fuelPref : Preference? = view.preferenceFragment.findPreference("pref_fuel")
                    fuelPref?.apply {
                        onPreferenceClickListener = Preference.OnPreferenceClickListener {
                            // Passing true lets the user back out without changing the fuel.
                            FuelSelectDialogFragment(true).show(view.supportFragmentManager, "")
                            true
                        }
                    }

                    AppPreferences
                            .fuel
                            .asObservable()
                            .compose(view.bindUntilEvent(DESTROY))
                            .subscribe {
                                fuelPref?.setSummary(it.label)
                            }

                    val feedbackPref : Preference? = view.preferenceFragment.findPreference("pref_feedback")
                    feedbackPref?.apply {
                        intent = view.feedbackIntent
                    }

                    val imprintPref : Preference? = view.preferenceFragment.findPreference("pref_imprint")
                    imprintPref?.apply {
                        intent = Intent(view, ImprintActivity::class.java)
                    }

                    val licensesPref : Preference? = view.preferenceFragment.findPreference("pref_licenses")
                    licensesPref?.apply {
                        intent = Intent(view, LicensesActivity::class.java)
                    }

                    val versionPref : Preference? = view.preferenceFragment.findPreference("pref_version")
                    versionPref?.apply {
                        summary = "2.84.0 (504)"
                    }

                }
    }

}
