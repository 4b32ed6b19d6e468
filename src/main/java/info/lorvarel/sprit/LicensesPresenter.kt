package info.lorvarel.sprit

class LicensesPresenter(private val view: LicensesActivity){


    init {

        view.lifecycle().subscribe {
            // Loads the bundled licenses page whenever the lifecycle emits.
            view.webView.loadUrl("file:///android_asset/licenses.html")
        }
    }

}
