/*
 * Shows the licenses page under a toolbar titled licenses. LicensesPresenter is created during
 * construction, and webView looks the view up on every access.
 */
package info.lorvarel.sprit

import android.os.Bundle
import android.webkit.WebView
import de.lorvarel.sprit.R

class LicensesActivity : BaseActivity() {

    val webView: WebView
        get() = findViewById<WebView>(R.id.wv_licenses)!!

    init {
        LicensesPresenter(this)
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.licenses_activity)
        setupToolbar(R.string.licenses)
    }
}
