/*
 * Shows the settings screen: the layout with its toolbar, a preference fragment filled from the
 * settings XML, and a presenter made over the activity. The fragment must be attached before the
 * presenter is built, and commitNow in onCreate ensures this.
 */
package info.lorvarel.sprit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import de.lorvarel.sprit.R

class SettingsActivity : BaseActivity() {

    /**
     * Set in onCreate; reading it before then throws, because it is lateinit.
     */
    lateinit var preferenceFragment: PreferenceFragmentCompat

    /**
     * A mail about the app; the mail app asks for the address.
     */
    val feedbackIntent: Intent
        get() = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.settings_activity)
        setupToolbar(R.string.settings)
        preferenceFragment = SettingsFragment()
        // Committed at once, so the presenter finds the preferences.
        supportFragmentManager.beginTransaction().replace(R.id.settings_container, preferenceFragment).commitNow()
        // Made last, after the fragment's preferences exist.
        SettingsPresenter(this)
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.settings, rootKey)
        }
    }
}
