/*
 * Shows the imprint page under a toolbar. ImprintPresenter is created during construction, and
 * webView looks the view up on each access.
 */
package info.lorvarel.sprit

import android.os.Bundle
import android.webkit.WebView
import de.lorvarel.sprit.R

class ImprintActivity : BaseActivity() {

    val webView: WebView
        get() = findViewById(R.id.wv_imprint)

    init {
        ImprintPresenter(this)
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.imprint_activity)
        setupToolbar(R.string.imprint)
    }
}
